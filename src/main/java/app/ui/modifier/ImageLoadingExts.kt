/*
 * Loads an image from any model that Coil accepts into Compose, fading it in and using one
 * drawable resource as both the placeholder and the error image. HttpImageCompose only forwards to
 * LoadHttpImage, but its default drawableRes is null, so it shows no placeholder, while
 * LoadHttpImage defaults to the launcher mipmap.
 */
package app.ui.modifier

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.valtaza.network.R

@Composable
fun HttpImageCompose(
    model: Any,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Crop,
    @DrawableRes
    drawableRes: Int? = null
) = LoadHttpImage(model, modifier, scale, drawableRes)

@Composable
fun LoadHttpImage(
    model: Any,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Crop,
    @DrawableRes
    drawableRes: Int? = R.mipmap.ic_launcher
) {
    // The request is built from the current composition's Context each time this function
    // recomposes.
    val request = ImageRequest.Builder(LocalContext.current)
        .data(model)
        .crossfade(true)
        .build()
    AsyncImage(
        model = request,
        contentDescription = "",
        modifier = modifier,
        placeholder = drawableRes?.let { painterResource(id = it) },
        error = drawableRes?.let { painterResource(id = it) },
        contentScale = scale
    )
}
