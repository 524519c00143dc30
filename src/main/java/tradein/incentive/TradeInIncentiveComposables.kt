/*
 * Supplies a lazy-list item body whose sole content is a vertical spacer of the DpTokens.dp69
 * height.
 */
package tradein.incentive

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.theme.DpTokens
import com.valtaza.store.compose.exts.heightSpacer

object TradeInIncentiveComposables {

    fun incentiveItemContent() : (@Composable LazyItemScope.() -> Unit) = {
        heightSpacer(DpTokens.dp69)
    }
}
