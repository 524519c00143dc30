/*
 * Renders one coupon card for a given lazy-list index. It looks the coupon up in the list it holds
 * and converts its raw type once. That single specified-type flag then picks the card background,
 * the tag colour and which price layout appears. Under the prices sits an action button whose look
 * and click target depend on whether the coupon reports itself as received, and whichever callback
 * fires receives the same item. Every amount passes through TextFormatter before it is shown.
 */
package flashsale

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.feature.TextFormatter
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.ui.modifier.click
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.verticalPadding
import com.valtaza.store.R
import com.valtaza.store.api.bean.CouponItem
import countdown.BaseSaleCardCompose
import countdown.SaleStyle1Compose
import countdown.SaleStyle2Compose
import countdown.isSpecifiedCouponType
import countdown.toCouponType

class CouponItemListEntry(private val items: List<CouponItem>, private val onReceive: (CouponItem) -> Unit, private val onUse: (CouponItem) -> Unit) {
    /**
     * As an extension on LazyItemScope, this can only be called from inside a lazy list item
     * block, where the caller supplies the item index.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie in 0 until items.size. There is no bounds check here, so an index
        // from a count that has drifted out of step with this list throws at this lookup.
        val item = items[index]
        // The converted type's specified check is read three times below (background, tag colour,
        // price layout), so all three always agree for one coupon.
        val type = item.type.toCouponType()
        // Only two backgrounds exist: every type that is not specified, including any unrecognised
        // one, falls through to the default drawable.
        val bgRes = if (type.isSpecifiedCouponType) {
            R.drawable.rob_coupon_bg_specified
        } else {
            R.drawable.rob_coupon_bg_default
        }
        // content stacks the type-name tag above the price block. A null type name shows as an
        // empty tag, and only the tag's bottom corners are rounded. btnContent holds the action
        // button, whose label comes from the item's receive status.
        BaseSaleCardCompose(
            image = bgRes,
            content = {
                Text(
                    text = item.type_name.orEmpty(),
                    modifier = Modifier
                        .clip(
                            RoundedCornerShape(
                                topStart = 0.dp,
                                topEnd = 0.dp,
                                bottomStart = DpTokens.dp7,
                                bottomEnd = DpTokens.dp7
                            )
                        )
                        .background(
                            if (type.isSpecifiedCouponType) AppColors.specifiedTagBg
                            else AppColors.discountTagBg
                        )
                        .padding(horizontal = DpTokens.dp21, vertical = DpTokens.dp2),
                    style = TextStyle(color = AppColors.textColor, fontSize = TextSizeTokens.sp10)
                )

                if (type.isSpecifiedCouponType) {
                    // Specified coupons show more_sub next to more_price.
                    SaleStyle1Compose(
                        money = TextFormatter.format(item.more_sub),
                        moreMoney = TextFormatter.format(item.more_price)
                    )
                } else {
                    // All other coupons show discount next to more_price, with both values
                    // formatted first.
                    SaleStyle2Compose(
                        discount = TextFormatter.format(item.discount),
                        moreMoney = TextFormatter.format(item.more_price)
                    )
                }
            },
            btnContent = {
                Text(
                    text = item.desByReceiveStatus(),
                    modifier = if (item.isReceived()) {
                        // Received coupons get an outlined pill. The 1dp border uses the same 13dp
                        // rounded shape as the clip, so the outline follows the curve. Because the
                        // click modifier comes before the padding, the padded area is clickable
                        // too.
                        Modifier
                            .clip(shape = RoundedCornerShape(DpTokens.dp13))
                            .border(
                                width = DpTokens.dp1,
                                color = AppColors.accentBorder,
                                shape = RoundedCornerShape(DpTokens.dp13)
                            )
                            .click(onClick = { onReceive.invoke(item) })
                            .paddingHorizontal(DpTokens.dp23)
                            .verticalPadding(value = DpTokens.couponLabelVerticalPadding)
                    } else {
                        // Other coupons get a pill filled with a linear gradient and wider
                        // horizontal padding (dp28 against dp23). The vertical padding token is
                        // shared, so both pill variants stay the same height.
                        Modifier
                            .clip(shape = RoundedCornerShape(DpTokens.dp13))
                            .background(
                                brush = Brush.linearGradient(listOf(AppColors.gradientStart, AppColors.gradientEnd))
                            )
                            .click(onClick = { onUse.invoke(item) })
                            .paddingHorizontal(DpTokens.dp28)
                            .verticalPadding(value = DpTokens.couponLabelVerticalPadding)
                    },
                    style = TextStyle(
                        color = colorResource(
                            id = if (item.isReceived()) R.color.color_FFEF1A6X else R.color.color_FFFFFFFF
                        ),
                        fontSize = TextSizeTokens.sp12,
                        fontWeight = FontWeight.Bold,
                        lineHeight = TextSizeTokens.sp26
                    )
                )
            }
        )
    }
}
