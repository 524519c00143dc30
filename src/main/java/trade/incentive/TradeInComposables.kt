/*
 * Supplies a reusable lazy-list item lambda that inserts a vertical spacer sized by
 * CouponType.instance.Spacing().
 */
package trade.incentive

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.valtaza.store.compose.exts.heightSpacer
import theme.CouponType

object TradeInComposables {
    val itemContent: @Composable (LazyItemScope.() -> Unit) = {
        heightSpacer(CouponType.instance.Spacing())
    }
}
