/*
 * Builds the Compose pieces of a product card: a picture with a title and a subtitle, a price
 * line, and an order button. commodityCard takes a RecommendationResult and passes it into
 * baseCommodityCard. It puts commodityDes in the top slot and a commodityOrder row in the bottom
 * slot. That row places the price at one end and the order button at the other. commodityPriceDes
 * splits the price string at the decimal point into styled spans, and a LaunchedEffect fills the
 * remembered state lists that the text reads.
 */
package countdown

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import com.valtaza.store.R
import com.valtaza.store.api.bean.RecommendationResult
import com.valtaza.store.compose.exts.heightSpacer
import app.feature.TextFormatter
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.ui.modifier.ModifierExts
import app.ui.modifier.LoadHttpImage
import app.ui.modifier.paddingBottom

/**
 * 基础卡片
 */
@Composable
fun baseCommodityCard(
    modifier: Modifier = Modifier,
    topContent: @Composable () -> Unit,
    bottomContent: @Composable () -> Unit,
) {
    // The two slots are stacked in call order with no gap between them, so callers add their own
    // spacers, as commodityCard does with a 5dp spacer before the price row.
    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        topContent()
        bottomContent()
    }
}

/**
 * 全部 text
 */
@Composable
fun catAllText(
    modifier: Modifier = Modifier,
    text: String = stringResource(id = R.string.cat_all),
    style: TextStyle = TextStyle(
        color = AppColors.catAllTextColor,
        fontSize = TextSizeTokens.sp12
    )
) {
    androidx.compose.material.Text(text = text, modifier = modifier, style = style)
}

/**
 * 商品卡片
 */
@Composable
fun commodityCard(
    modifier: Modifier = Modifier,
    model: RecommendationResult,
    onClick: (RecommendationResult) -> Unit = {}
) {

    baseCommodityCard(
        modifier = modifier,
        topContent = {
            commodityDes(
                Modifier.fillMaxWidth(),
                model.icon,
                model.spu_name,
                model.name,
                DpSize(DpTokens.dp172, DpTokens.dp96)
            )
        },
        bottomContent = {
            heightSpacer(height = DpTokens.dp5)
            commodityOrder(Modifier.fillMaxWidth(), {
                // commodityPriceDes later splits this string on ".", so whatever this call returns
                // decides whether a separate decimal span is drawn.
                val priceStr = TextFormatter.stripZeroDecimal(model.price)
                commodityPriceDes(
                    modifier = Modifier.height(IntrinsicSize.Min),
                    price = priceStr,
                    integerSize = TextSizeTokens.sp21,
                    decimalSize = TextSizeTokens.sp14,
                    symbolSize = TextSizeTokens.sp14,
                )
            }, {
                // Modifier order matters here. The clip comes first, so the gradient background
                // drawn after it is cut to the shape with 15dp top-start and bottom-end corners
                // and 3dp on the other two. The padding is applied last, so it insets the text
                // inside the gradient instead of around it.
                placeOrderButton(
                    modifier = ModifierExts.click(
                        Modifier.clip(
                            RoundedCornerShape(
                                topStart = DpTokens.dp15,
                                topEnd = DpTokens.dp3,
                                bottomStart = DpTokens.dp3,
                                bottomEnd = DpTokens.dp15
                            )
                        )
                    ) {
                        // The callback receives the whole model rather than an id, so the caller
                        // decides what placing an order with it means.
                        onClick.invoke(model)
                    }
                        .background(
                            brush = Brush.horizontalGradient(
                                listOf(
                                    AppColors.orderGradientStart,
                                    AppColors.orderGradientEnd
                                )
                            )
                        )
                        .padding(horizontal = DpTokens.dp10, vertical = DpTokens.dp2),
                    text = stringResource(id = R.string.room_lucky_order)
                )
            })
        }
    )
}

@Composable
fun commodityDes(
    modifier: Modifier = Modifier,
    icon: String,
    title: String,
    des: String,
    size: DpSize = DpSize(DpTokens.desImageWidth, DpTokens.dp96)
) {
    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The image is centered horizontally while the column keeps its texts at Start.
        // ContentScale.Fit keeps the whole picture inside the given size without cropping, for
        // example the 172x96dp box commodityCard passes.
        LoadHttpImage(icon, Modifier.size(size).align(Alignment.CenterHorizontally), ContentScale.Fit)
        heightSpacer(height = DpTokens.dp5)
        // The title and the description are each limited to one line with an ellipsis, so long
        // names do not change the height of the card.
        Text(
            text = title,
            style = TextStyle(color = colorResource(id = R.color.flash_card_num), fontSize = TextSizeTokens.sp12),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        Text(
            text = des,
            style = TextStyle(color = AppColors.desTextColor, fontSize = TextSizeTokens.sp10),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

@Composable
fun commodityOrder(
    modifier: Modifier = Modifier,
    price: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    // SpaceBetween only spreads the price and the button apart when the row is wider than its
    // content, as it is under commodityCard's fillMaxWidth.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        price()
        content()
    }
}

@Composable
fun commodityPriceDes(
    modifier: Modifier = Modifier.wrapContentSize().height(IntrinsicSize.Min),
    price: String,
    tag: String = "",
    symbol: String = "￥",
    integerSize: TextUnit = TextSizeTokens.sp16,
    decimalSize: TextUnit = TextSizeTokens.sp9,
    integerColor: Color = AppColors.priceColor,
    decimalColor: Color = integerColor,
    symbolSize: TextUnit = TextSizeTokens.sp11,
    symbolColor: Color = AppColors.priceColor,
    symbolSmallSize: TextUnit = TextSizeTokens.sp7,
    tagSize: TextUnit = TextSizeTokens.sp9,
    tagColor: Color = AppColors.tagTextColor,
) {
    // 预设参数，必须是和 @Composable 同级
    val priceTexts = remember { mutableStateListOf<Pair<String, SpanStyle>>() }
    val tagTexts = remember { mutableStateListOf<Pair<String, TextStyle>>() }
    // The effect restarts whenever price or tag changes and rebuilds the span lists. Until it
    // first runs, both lists are empty, so the first frame shows no price text. An empty price or
    // tag skips its block, which leaves the earlier list in place. Changing only colors, sizes or
    // the symbol does not rerun the effect.
    LaunchedEffect(
        price,
        tag
    ) {
        if (price.isNotEmpty()) {
            // Example: "12.50" splits into ["12", "50"] and gives the spans "￥", a bold "12" at
            // integerSize, and a bold ".50" at decimalSize. "99" gives only the symbol and "99".
            // Any text after a second dot, as in "1.2.3", is not used.
            val split = price.split(".")
            val texts = ArrayList<Pair<String, SpanStyle>>()
            with(texts) {
                add(symbol to SpanStyle(color = symbolColor, fontSize = symbolSize))
                add(
                    split[0] to SpanStyle(
                        color = integerColor,
                        fontSize = integerSize,
                        fontWeight = FontWeight.Bold,
                    )
                )
                if (split.size > 1) {
                    add(
                        ".${split[1]}" to SpanStyle(
                            color = decimalColor,
                            fontSize = decimalSize,
                            fontWeight = FontWeight.Bold,
                        )
                    )
                }
            }
            // The list is replaced in place. Because it is snapshot state, the Text that reads it
            // below recomposes with the new spans.
            priceTexts.clear()
            priceTexts.addAll(texts)
        }

        if (tag.isNotEmpty()) {
            val texts = ArrayList<Pair<String, TextStyle>>()
            with(texts) {
                // The tag line repeats the same currency symbol, but at the smaller
                // symbolSmallSize and in tagColor.
                add(symbol to TextStyle(color = tagColor, fontSize = symbolSmallSize))
                add(tag to TextStyle(color = tagColor, fontSize = tagSize))
            }
            tagTexts.clear()
            tagTexts.addAll(texts)
        }
    }
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(DpTokens.dp2)
    ) {
        // All price spans go into one annotated string, so the symbol, the integer part and the
        // decimals share one baseline even though their font sizes differ.
        Text(
            text = buildAnnotatedString {
                priceTexts.forEach {
                    withStyle(style = it.second) {
                        append(it.first)
                    }
                }
            }
        )
        // The tag row sits at the bottom of the Top-aligned outer row and is raised 1.5dp by its
        // bottom padding. drawBehind comes after that padding, so the horizontal line is drawn
        // through the middle of the tag text area, behind the text, to strike it through.
        Row(
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .wrapContentSize()
                .height(IntrinsicSize.Min)
                .align(alignment = Alignment.Bottom)
                .paddingBottom(DpTokens.dp1_5)
                .drawBehind(onDraw = {
                    // 在内容绘制前执行，在中间画一条横线
                    drawLine(
                        AppColors.tagTextColor,
                        Offset(0f, size.height / 2), Offset(size.width, size.height / 2)
                    )
                })
        ) {
            // Each pair is its own Text, so the small symbol and the tag are bottom aligned by the
            // row rather than sharing a baseline.
            tagTexts.forEach {
                Text(text = it.first, style = it.second)
            }
        }
    }
}

@Composable
fun horTowImages(
    modifier: Modifier = Modifier,
    @DrawableRes icon1: Int,
    @DrawableRes icon2: Int,
    horizontal: Arrangement.Horizontal = Arrangement.spacedBy(DpTokens.imageSpacing),
    vertical: Alignment.Vertical = Alignment.CenterVertically,
) {
    // Shows the two drawable resources side by side, spaced by imageSpacing and centered
    // vertically by default, with empty content descriptions.
    Row(
        modifier = modifier,
        horizontalArrangement = horizontal,
        verticalAlignment = vertical,
    ) {
        Image(painter = painterResource(id = icon1), contentDescription = "")
        Image(painter = painterResource(id = icon2), contentDescription = "")
    }
}

/**
 * 商品下单 按钮
 */
@Composable
fun placeOrderButton(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle = TextStyle(
        color = AppColors.orderButtonTextColor,
        fontSize = TextSizeTokens.sp12,
        fontWeight = FontWeight.Bold
    )
) {
    // commodityCard passes only a modifier and text, so its button uses this bold 12sp default
    // style.
    Text(text = text, modifier = modifier, style = style)
}
