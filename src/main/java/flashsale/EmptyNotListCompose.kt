/*
 * Shows an empty-state placeholder made of an image with a resource string under it, centered in
 * the area the caller's modifier gives. The outer Box takes that modifier and centers the inner
 * Column, which wraps its content and stacks the image, a spacer and the text on one horizontal
 * center line.
 */
package flashsale

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens
import com.valtaza.store.R
import com.valtaza.store.compose.exts.heightSpacer

@Composable
fun EmptyNotListCompose(modifier: Modifier = Modifier) {
    // Only this Box gets the caller's modifier, so the caller decides how much space the
    // placeholder fills.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.wrapContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.mipmap.dw_dt_sc),
                contentDescription = "",
                modifier = Modifier.wrapContentSize()
            )
            // Gap between the image and the text, taken from the shared spacing tokens.
            heightSpacer(DpTokens.dp17)
            Text(
                text = stringResource(id = R.string.str_order_no_data),
                style = TextStyle(
                    color = AppColors.hintTextColor,
                    fontSize = TextSizeTokens.sp14,
                )
            )
        }
    }
}
