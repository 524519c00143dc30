/*
 * Draws a rounded result card with a badge image over it, inside a ConstraintLayout scope supplied
 * by the caller, for a list of product SKUs. All inputs are fixed in the constructor, and invoke()
 * must run as Composable content of that same scope, because each call resets the scope and
 * creates the two references that position the card and the image. When isSuccess is true the card
 * shows fixed headline text, the SKU list, the shop address and two buttons wired to onFirstClick
 * and onSecondClick. Otherwise it shows a styled summary of SKU counts and quantities, the same
 * list and one button wired to onOnlyClick. isCancelled and isPending only pick the summary's
 * highlight colour and the badge drawable.
 */
package ui.writeoff.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.valtaza.store.R
import com.valtaza.store.api.bean.ProductSku
import com.valtaza.store.api.bean.ShopInfo
import com.valtaza.store.compose.exts.heightSpacer
import app.ui.modifier.click
import app.ui.modifier.fillWidthIntrinsicHeight
import app.ui.modifier.paddingBottom
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingVertical
import app.theme.DpTokens
import app.theme.TextSizeTokens

/**
 * Keeps no state beyond these constructor values, so each recomposition rebuilds the whole card
 * from them.
 */
class OrderResultContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val gradientColors: List<Color>,
    private val gradientEndY: Float,
    private val isSuccess: Boolean,
    private val isCancelled: Boolean,
    private val isPending: Boolean,
    private val shopInfo: ShopInfo,
    private val skus: List<ProductSku>,
    private val onFirstClick: () -> Unit,
    private val onSecondClick: () -> Unit,
    private val onOnlyClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {

        // Resets the scope's reference bookkeeping before createRefs, so recompositions hand out
        // references the same way instead of adding new ones.
        scope.reset()

        // Destructuring order matters: the first reference positions the badge image and the
        // second positions the card.
        val (imageRef, cardRef) = scope.createRefs()

        Box(
            contentAlignment = Alignment.TopStart,
            modifier = with(scope) {
                // clip comes before background so the gradient is cut to the 20dp corners.
                // constrainAs has to be called inside with(scope) because it is a member of the
                // ConstraintLayout scope. The padding added after it insets the content but leaves
                // the gradient running to the card edge.
                Modifier
                    .clip(RoundedCornerShape(DpTokens.dp20))
                    .background(
                        brush = Brush.verticalGradient(
                            gradientColors,
                            endY = gradientEndY,
                            tileMode = TileMode.Clamp
                        )
                    )
                    .constrainAs(cardRef, boxConstraints)
            }
                .paddingHorizontal(DpTokens.dp15)
                .paddingBottom(DpTokens.dp20)
        ) {
            Column(
                modifier = Modifier.fillWidthIntrinsicHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Top gap before the headline, keeping the text clear of the badge area.
                heightSpacer(DpTokens.dp33)

                // Success shows two fixed centred lines; every other state falls through to the
                // computed summary below.
                if (isSuccess) {
                    Text(
                        stringResource(R.string.receive_success),
                        style = TextStyle(
                            color = colorResource(R.color.color_white),
                            fontSize = TextSizeTokens.sp24,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        ),
                        modifier = Modifier.fillWidthIntrinsicHeight()

                    )

                    heightSpacer(DpTokens.dp10)

                    Text(
                        stringResource(R.string.good_receive_address),
                        style = TextStyle(
                            color = colorResource(R.color.color_white),
                            fontSize = TextSizeTokens.sp14,
                            textAlign = TextAlign.Center
                        ),
                        modifier = Modifier.fillWidthIntrinsicHeight()
                    )
                } else {

                    val white = SpanStyle(
                        color = colorResource(R.color.color_white),
                        fontSize = TextSizeTokens.sp24,
                        fontWeight = FontWeight.Bold
                    )
                    // The highlight colour is color_FEF4A2 only when pending and not cancelled.
                    // Any other mix, including pending together with cancelled, uses color_DE5852.
                    val price = SpanStyle(
                        color = if (isPending && !isCancelled) colorResource(R.color.color_FEF4A2) else colorResource(
                            R.color.color_DE5852
                        ),
                        fontSize = TextSizeTokens.sp24,
                        fontWeight = FontWeight.Bold
                    )

                    // The text is built from five styled runs that alternate between white and
                    // highlight: label, success count, label plus newline, label, then quantity
                    // with units.
                    val annotatedString = buildAnnotatedString {
                        withStyle(white) {
                            append(stringResource(R.string.saoq_wri))
                        }

                        withStyle(price) {
                            val successCount =
                                skus.count { it.orderSuccess == "1".toInt() }
                            append(stringResource(R.string.number, successCount))
                        }

                        withStyle(white) {
                            append(stringResource(R.string.qipei))
                            // The newline splits the summary into two centred lines, one for the
                            // count and one for the quantity.
                            append('\n')
                        }

                        withStyle(white) {
                            append(stringResource(R.string.qubole))
                        }

                        withStyle(price) {
                            // Only SKUs with orderSuccess 1 add to the sum. A null or empty
                            // unusedEdit counts as 0, and any other text must parse as an Int or
                            // toInt throws. For example, successful SKUs with "3" and "" plus a
                            // failed SKU with "5" give 3.
                            val totalUnused = skus
                                .filter { it.orderSuccess == "1".toInt() }
                                .sumOf { it.unusedEdit.orEmpty().ifEmpty { "0" }.toInt() }
                            // 获取所有使用的单位（去重）
                            val units = skus.groupBy { it.unit.orEmpty() }.keys.joinToString("/")
                            // The units come from all SKUs, not just the successful ones. groupBy
                            // keys are distinct and kept in first-seen order, and null becomes "",
                            // so "kg", "kg", "box" joins to "kg/box", and an empty list gives "".
                            append(stringResource(R.string.g, totalUnused, units))
                        }
                    }

                    // textAlign is passed to Text directly because the annotated string carries
                    // span styles but no paragraph alignment.
                    Text(
                        annotatedString,
                        modifier = Modifier.fillWidthIntrinsicHeight(),
                        textAlign = TextAlign.Center
                    )
                }

                heightSpacer(DpTokens.dp10)

                // heightIn caps the list at 340dp, and verticalScroll lets longer lists scroll
                // inside that cap instead of pushing the buttons off the card.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = DpTokens.dp340)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(DpTokens.dp8),
                    horizontalAlignment = Alignment.Start
                ) {

                    // Each SKU gets one entry, in list order, with 8dp between entries from
                    // spacedBy.
                    skus.forEach { item ->
                        ProductReturnGoodSpecificationsCompose(item)
                    }

                }


                // The address hint appears only on success, with shopInfo.address formatted into
                // the string resource.
                if (isSuccess) {

                    heightSpacer(DpTokens.dp10)

                    Text(
                        stringResource(
                            R.string.good_receive_address_tips,
                            shopInfo.address
                        ),
                        style = TextStyle(
                            color = colorResource(R.color.color_white),
                            fontSize = TextSizeTokens.sp12,

                            ),
                        modifier = Modifier.fillWidthIntrinsicHeight()
                    )
                }

                // A fixed gap before the button row, used in both branches.
                heightSpacer(DpTokens.dp20)

                if (isSuccess) {

                    // Two buttons share the row equally through weight(1f), with 25dp between
                    // them.
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.spacedBy(DpTokens.dp25),
                        modifier = Modifier.fillWidthIntrinsicHeight()
                    ) {

                        // Clipping before click keeps the press feedback inside the rounded shape.
                        // Padding applied after click sits inside the touch area, so the whole
                        // pill is tappable.
                        Text(
                            stringResource(R.string.qx),
                            style = TextStyle(
                                color = colorResource(R.color.color_white),
                                fontSize = TextSizeTokens.sp18,
                                textAlign = TextAlign.Center
                            ),
                            modifier = Modifier
                                .clip(RoundedCornerShape(DpTokens.dp24))
                                .border(
                                    DpTokens.dp1,
                                    colorResource(R.color.color_80FFFFFF),
                                    RoundedCornerShape(
                                        DpTokens.dp24
                                    )
                                )
                                .click(onClick = onFirstClick)
                                .weight(1f)
                                .height(IntrinsicSize.Min)
                                .paddingVertical(DpTokens.dp12)
                        )

                        // Filled pill that calls onSecondClick. It has the same size and shape as
                        // the outlined one but no border.
                        Text(
                            stringResource(R.string.yyxx),
                            style = TextStyle(
                                color = colorResource(R.color.color_21BB8C),
                                fontSize = TextSizeTokens.sp18,
                                textAlign = TextAlign.Center
                            ),
                            modifier = Modifier
                                .clip(RoundedCornerShape(DpTokens.dp24))
                                .background(colorResource(R.color.color_FEF4A2))
                                .click(onClick = onSecondClick)
                                .weight(1f)
                                .height(IntrinsicSize.Min)
                                .paddingVertical(DpTokens.dp12)
                        )


                    }
                } else {

                    // With only one action, the row centres the button instead of splitting the
                    // width.
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Center,
                        modifier = Modifier.fillWidthIntrinsicHeight()
                    ) {

                        // wrapContentWidth plus 56dp horizontal padding sizes the button to its
                        // label rather than to the row.
                        Text(
                            stringResource(R.string.but_queding),
                            style = TextStyle(
                                color = colorResource(R.color.color_white),
                                fontSize = TextSizeTokens.sp18,
                                textAlign = TextAlign.Center
                            ),
                            modifier = Modifier
                                .clip(RoundedCornerShape(DpTokens.dp24))
                                .border(
                                    DpTokens.dp1,
                                    colorResource(R.color.color_80FFFFFF),
                                    RoundedCornerShape(
                                        DpTokens.dp24
                                    )
                                )
                                .click(onClick = onOnlyClick)
                                .wrapContentWidth()
                                .height(IntrinsicSize.Min)
                                .padding(horizontal = DpTokens.dp56, vertical = DpTokens.dp12)
                        )

                    }
                }
            }
        }

        // 图片叠加的层级，统一放到卡片后，在外面
        Image(
            painter = painterResource(
                when {
                    // The alternate drawable is used only when not successful, cancelled and not
                    // pending. Every other flag combination falls to icon_jsdd.
                    !isSuccess && isCancelled && !isPending -> R.drawable.gzd_pic_jsdd1

                    else -> R.drawable.icon_jsdd


                }
            ),
            contentDescription = "",
            modifier = with(scope) {
                // The image is drawn after the card, so it paints on top. remember keyed on
                // cardRef builds the constraint block again only when the card reference changes.
                Modifier.constrainAs(
                    imageRef,
                    remember(cardRef) { imageConstraints(cardRef) }
                )
            }
        )
    }
}
