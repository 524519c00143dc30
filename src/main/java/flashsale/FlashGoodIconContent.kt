/*
 * Composable that draws one flash good through commodityDes. It passes the good's icon, its
 * spu_name as the title and its name as the description. The modifier wraps the content's own
 * size, and the icon size comes from the dp135 by dp76 tokens. The fields are read on each
 * composition.
 */
package flashsale

import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import app.theme.DpTokens
import com.valtaza.store.api.bean.FlashGood
import countdown.commodityDes

class FlashGoodIconContent(private val good: FlashGood) {
    @Composable
    operator fun invoke() {
        val modifier = Modifier.wrapContentSize()
        val iconUrl = good.icon
        val skuName = good.spu_name
        val chipText = good.name
        val iconSize = DpSize(width = DpTokens.dp135, height = DpTokens.dp76)
        commodityDes(
            modifier = modifier,
            icon = iconUrl,
            title = skuName,
            des = chipText,
            size = iconSize
        )
    }
}
