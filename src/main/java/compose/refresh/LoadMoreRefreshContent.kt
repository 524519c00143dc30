/*
 * Draws the 30dp-tall centered footer row of a load-more refresh layout, with an arrow icon beside
 * a label. When fresh is false, the arrow and a spacer come before the pull text. Once the state's
 * progress is nonzero, the arrow spins. When fresh is true, the arrow and spacer are dropped and
 * the loading text is shown alone. Progress is read from the RefreshLayoutState on each
 * composition, so the spin starts and stops as the state changes.
 */
package compose.refresh

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.DpTokens
import com.valtaza.store.R
import com.valtaza.store.compose.exts.widthSpacer
import refresh.RefreshLayoutState
import resources.LoadMoreResources

@Composable
fun LoadMoreRefreshContent(state: RefreshLayoutState, fresh: Boolean = false) {

    // Rotation in degrees stays at 0 while fresh or before any pull progress, so the arrow sits
    // still; otherwise it comes from an infinite animation.
    val rotate = if (fresh || state.progress() == 0f) {
        0f
    } else {
        val infiniteTransition = rememberInfiniteTransition("")
        // Runs linearly from 0 to 360 every 1000 ms and restarts, so the arrow turns once per
        // second at a constant speed.
        infiniteTransition.animateFloat(
            initialValue = 0f, targetValue = 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(1000, easing = LinearEasing),
                repeatMode = RepeatMode.Restart
            ), label = ""
        ).value
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(30.dp),
        horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically
    ) {
        // The spacer goes with the arrow, so hiding both leaves only the text centered in the row.
        if (!fresh) {
            Image(
                painter = LoadMoreResources.arrowIcon(), "", modifier = Modifier
                    .size(20.dp)
                    .rotate(rotate)
            )
            widthSpacer(DpTokens.dp10)
        }

        // The label follows fresh alone, while the arrow's spin also depends on progress.
        val title = if (fresh) {
            LoadMoreResources.loadingText()
        } else {
            LoadMoreResources.pullText()
        }
        Text(
            title,
            color = colorResource(id = R.color.new_main_title), fontSize = 14.sp
        )
    }
}
