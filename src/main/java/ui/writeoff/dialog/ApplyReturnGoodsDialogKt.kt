/*
 * Builds the return-goods result dialog and the card for one returned SKU. The dialog is composed
 * only while show is true. It scans skuList for three orderSuccess states (below 0, exactly 0,
 * exactly 1), picks a background colour pair from them, and passes everything, with the callbacks,
 * to OrderResultContent inside a ConstraintLayout. The SKU card uses the same orderSuccess value
 * to pick its border colour and corner icon, then lists the return amount, product name, order
 * number and failure text, showing the last two only when present. The two constraint helpers
 * place a card below a top margin and an icon centred over that card.
 */
package ui.writeoff.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.text.style.TextAlign
import com.valtaza.store.compose.exts.heightSpacer
import app.ui.modifier.click
import app.ui.modifier.fillWidthIntrinsicHeight
import app.ui.modifier.paddingBottom
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingVertical
import app.theme.DpTokens
import app.theme.TextSizeTokens
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import com.valtaza.store.R
import com.valtaza.store.api.bean.ProductSku
import com.valtaza.store.api.bean.ShopInfo
import com.valtaza.store.compose.exts.widthSpacer
import app.feature.TextFormatter
import app.ui.modifier.ModifierExts
import app.theme.DpTokens.dp0_5
import app.theme.DpTokens.dp10
import app.theme.DpTokens.dp100
import app.theme.DpTokens.dp13
import app.theme.DpTokens.dp5
import app.theme.DpTokens.dp6
import app.theme.DpTokens.dp7
import app.theme.TextSizeTokens.sp12
import app.theme.TextSizeTokens.sp14
import app.theme.TextSizeTokens.sp26


/**
 * 申请退货 -
 *  弹窗
 */
@Composable
fun ApplyReturnGoodsComposeDialog(
    show: Boolean,
    skuList: List<ProductSku>,
    shopInfo: ShopInfo,
    onDismissRequest:()->Unit,
    onClose: () -> Unit,
    onDetermine: () -> Unit
) {
    if(show){
        Dialog(onDismissRequest = onDismissRequest) {
            // Any SKU with a negative orderSuccess counts as an error; "0".toInt() just yields 0,
            // so this check and the next two compare against plain integers.
            val hasError = skuList.any { it.orderSuccess < "0".toInt() }
            val hasWarning = skuList.any { it.orderSuccess == "0".toInt() }
            // True as soon as one SKU has orderSuccess 1, even if others failed; for example,
            // states [1, -1] make both hasAllSuccess and hasError true.
            val hasAllSuccess = skuList.any{it.orderSuccess == "1".toInt()}
            // The first colour pair is used whenever any SKU has orderSuccess 0 or below; only
            // lists with no such value, such as [1, 1] or an empty list, fall through to the
            // second pair.
            val bgColors = if(hasError || hasWarning){
                listOf(colorResource(R.color.fffffafb), colorResource(R.color.ffffffff))
            }else {
                listOf(colorResource(R.color.ffcffcc), colorResource(R.color.ffffffff))
            }

            // Converts dp100 to pixels with the current screen density, so at density 2.0 it
            // becomes 200f; the value is passed on as a Float, not a Dp.
            val minPaddingTop = with (LocalDensity.current) { dp100.toPx() }
            ConstraintLayout(
                modifier = ModifierExts.fillWidthIntrinsicHeight(
                    Modifier
                )
            ){
                // Passes the ConstraintLayout scope as this, an empty lambda, and the flags and
                // callbacks in fixed positional order; hasAllSuccess, hasError and hasWarning are
                // all Booleans, so swapping them would still compile. The value returned is itself
                // invoked at once by the trailing ().
                OrderResultContent(this, {}, bgColors, minPaddingTop, hasAllSuccess, hasError, hasWarning, shopInfo, skuList,
                    onDismissRequest, onDetermine, onClose)()
            }
        }

    }

}

/**
 * 产品 退货的 规格 项
 */
@Composable
fun ProductReturnGoodSpecificationsCompose(sku:ProductSku){
    // Only orderSuccess 1 gets the first border colour; 0, negative and any other value share the
    // second. Both branches use the same 10dp clip and 0.5dp rounded border.
    val boxModifier = if(sku.orderSuccess == "1".toInt()){
        ModifierExts.fillWidthIntrinsicHeight(
            modifier =
                Modifier
                    .clip(shape = RoundedCornerShape(size = dp10))
                    .border(
                        width = dp0_5, color = colorResource(
                            R.color.ffbd61
                        ), shape = RoundedCornerShape(size = dp10)
                    )
        )
    }else{
        ModifierExts.fillWidthIntrinsicHeight(
            modifier =
                Modifier
                    .clip(shape = RoundedCornerShape(size = dp10))
                    .border(
                        width = dp0_5, color = colorResource(
                            R.color.ff633e
                        ), shape = RoundedCornerShape(size = dp10)
                    )
        )
    }
    // Children default to TopStart alignment; the status icon overrides this with TopEnd.
    Box(modifier = boxModifier,contentAlignment = Alignment.TopStart){
        //右上角的 状态提示
        val sucId = if(sku.orderSuccess == "1".toInt()) R.mipmap.icon_onorder else R.mipmap.icon_order_false

        // Negative states get no corner icon; 1 shows icon_onorder and every other non-negative
        // value, such as 0, shows icon_order_false.
        if(sku.orderSuccess >= "0".toInt()){
            // The icon is declared before the Column, so without zIndex(1f) the Column would be
            // drawn over it; the raised z-index keeps the icon on top.
            Image(painter = painterResource(id = sucId), contentDescription ="", modifier = Modifier.align(Alignment.TopEnd).zIndex(1f))
        }
        // The content is padded 13dp left and right, 5dp at the top and 10dp at the bottom, and
        // each child is separated by 6dp.
        Column(
            modifier = ModifierExts.paddingBottom(
                ModifierExts
                    .paddingTop(
                    ModifierExts.fillWidthIntrinsicHeight(Modifier)
                        .padding(horizontal = dp13), dp5
                ),
                dp10
            ),
            verticalArrangement = Arrangement.spacedBy(dp6),
            horizontalAlignment = Alignment.Start
        ) {
            //退货金额
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(color = colorResource(id = R.color.ff545464), fontSize = sp14)) {
                        append(stringResource(id = R.string.return_price))
                    }
                    // Appended outside any withStyle block, so the prefix takes the Text's default
                    // style rather than the 14sp or 26sp spans around it.
                    append(stringResource(id = R.string.price_prefix))

                    withStyle(SpanStyle(color = colorResource(id = R.color.ff171c27), fontSize = sp26, fontWeight = FontWeight.Bold)) {
                        // A null or empty unusedEdit is replaced by "0" before formatting, so the
                        // formatter is never given an empty string.
                        val price = TextFormatter.format((sku.unusedEdit ?: "").ifEmpty { "0" })
                        append(price)
                    }

                    withStyle(SpanStyle(color = colorResource(id = R.color.ff545464), fontSize = sp14)) {
                        // A null unit appends nothing, leaving the amount with no suffix.
                        append(sku.unit ?: "")
                    }
                }
            )
            //单品名称
            Row(modifier = ModifierExts.fillWidthIntrinsicHeight(Modifier),verticalAlignment = Alignment.Top) {
                Text(
                    text = stringResource(R.string.single_product),
                    modifier = Modifier
                        .wrapContentSize(),
                    style = TextStyle(color = colorResource(id = R.color.ff545464), fontSize = sp12)
                )
                widthSpacer(dp7)
                // weight(1f) gives the name all the width left after the label and the 7dp spacer,
                // so long names wrap within the row instead of running past it.
                Text(
                    text = sku.sku_name,
                    modifier = Modifier
                        .weight(1f)
                        .height(IntrinsicSize.Min),
                    style = TextStyle(color = colorResource(id = R.color.ff171c27), fontSize = sp12)
                )
            }
            //单号
            if(sku.order.isNullOrEmpty().not()){
                // Built only when order is neither null nor empty; the label and value keep their
                // natural sizes side by side.
                Row(
                    modifier = Modifier
                        .wrapContentSize(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.order_number),
                        modifier = Modifier
                            .wrapContentSize(),
                        style = TextStyle(
                            color = colorResource(id = R.color.ff545464),
                            fontSize = sp12
                        )
                    )
                    widthSpacer(dp7)
                    // The elvis fallback only satisfies the nullable type, because .not() on
                    // isNullOrEmpty does not smart-cast order; inside this branch order is always
                    // non-empty.
                    Text(
                        text = sku.order ?: "",
                        modifier = Modifier
                            .wrapContentSize(),
                        style = TextStyle(
                            color = colorResource(id = R.color.ff171c27),
                            fontSize = sp12
                        )
                    )
                }

            }

            //错误显示
            if(sku.failDes.isNullOrEmpty().not()){
                // failDes is passed as the format argument of package_result_error; the line is
                // skipped when failDes is null or empty.
                Text(
                    text = stringResource(id = R.string.package_result_error,sku.failDes),
                    modifier = Modifier
                        .wrapContentSize(),
                    style = TextStyle(
                        color = colorResource(id = R.color.ff633e),
                        fontSize = sp12
                    )
                )
            }
        }
    }
}

/** The result card: below the top icon's overlap, across the dialog's width. */
internal val boxConstraints: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top, margin = DpTokens.dp50)
    start.linkTo(parent.start)
    end.linkTo(parent.end)
    width = Dimension.fillToConstraints
}

/** The result icon: at the top, centred over the card, overlapping its top edge. */
internal fun imageConstraints(cardRef: ConstrainedLayoutReference): ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    centerHorizontallyTo(cardRef)
}
