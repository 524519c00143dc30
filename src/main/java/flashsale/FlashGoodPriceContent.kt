/*
 * Composable that formats the good's flash_price and price with TextFormatter and hands both
 * strings to commodityPriceDes. The modifier sets that block's height to its minimum intrinsic
 * height.
 */
package flashsale

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.feature.TextFormatter
import com.valtaza.store.api.bean.FlashGood
import countdown.commodityPriceDes

class FlashGoodPriceContent(private val good: FlashGood) {
    @Composable
    operator fun invoke() {
        val modifier = Modifier.height(IntrinsicSize.Min)
        val flashPrice = TextFormatter.format(good.flash_price)
        val originPrice = TextFormatter.format(good.price)
        commodityPriceDes(modifier, flashPrice, originPrice)
    }
}
