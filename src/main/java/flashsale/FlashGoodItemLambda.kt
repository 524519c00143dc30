/*
 * Renders one flash-sale product card inside a lazy list item. invoke looks up the good by index
 * and builds a fixed-width, white, rounded card through baseCommodityCard. The top of the card
 * shows the good's icon, and the bottom shows a divider, the price and an action image. The status
 * given at construction decides both whether the card is clickable and whether the image is shown.
 * One instance therefore serves every index of the same list.
 */
package flashsale

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.valtaza.store.R
import com.valtaza.store.api.bean.FlashGood
import com.valtaza.store.compose.exts.heightSpacer
import com.valtaza.store.compose.exts.horSpacerLine
import countdown.baseCommodityCard
import countdown.commodityOrder
import app.ui.modifier.click
import app.theme.AppColors
import app.theme.DpTokens

/**
 * Holds the list, status and callback once, so the same object can be handed out as item content
 * and called per index; scope is not read inside invoke.
 */
private class FlashGoodItemLambda(
    /**
     * 数据源列表
     */
    private val list: List<FlashGood>,
    /**
     * 秒杀状态, 只在活动期间才能点击
     */
    private val status: FlashStatus,
    /**
     * 秒杀商品点击事件回调
     */
    private val onClick: (good: FlashGood) -> Unit,
) {

    /**
     * 商品信息
     * @param scope LazyItemScope
     * @param index Int
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within list; an out-of-range index throws IndexOutOfBoundsException
        // instead of drawing anything.
        val good = list[index]
        // The modifier order matters: clip comes before background, so the white fill takes the
        // rounded corners, and padding comes last, so it insets only the content inside that fill.
        baseCommodityCard(
            modifier = Modifier
                .width(DpTokens.dp130)
                .clip(RoundedCornerShape(DpTokens.dp10))
                .click(enabled = status == FlashStatus.ACTIVE) {
                    // This captures the good resolved for this index, so the callback receives
                    // exactly the item the card shows; click is enabled only when status is
                    // ACTIVE.
                    onClick.invoke(good)
                }
                .background(Color.White)
                .padding(DpTokens.dp5),
            topContent = { FlashGoodIconContent(good = good)() },
            bottomContent = {
                // 分割线
                heightSpacer(height = DpTokens.dp5)
                horSpacerLine(thickness = DpTokens.dp0_3, color = AppColors.dividerColor())
                heightSpacer(height = DpTokens.dp5)
                commodityOrder(
                    modifier = Modifier.fillMaxWidth(),
                    price = { FlashGoodPriceContent(good = good)() },
                    content = {
                        if (status == FlashStatus.ACTIVE) {
                            // This uses the same ACTIVE check as the click modifier, so the image
                            // appears exactly when the card accepts clicks.
                            Image(
                                painter = painterResource(id = R.drawable.flash_sale_try_bg),
                                contentDescription = "",
                            )
                        }
                    },
                )
            },
        )
    }

}
