/*
 * Renders a product's write-off card: an image, a headline "unused" count, one label/value row per
 * SKU, then for each SKU a strip of counts for three expiry periods, and a button that reports a
 * tap back to the caller. CardItem drives the layout. ListSkuCompose turns each ProductSku into
 * (count, label, color) triples. HorRecentlyExpiredCompose lays those triples out as
 * RecentlyExpiredItemCompose cells with dividers between them, and TextItemCompose draws the
 * label/value rows. Nothing is remembered between recompositions; everything is read again from
 * the Product passed in.
 */
package ui.writeoff

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import com.valtaza.store.R
import com.valtaza.store.api.bean.Product
import com.valtaza.store.api.bean.ProductSku
import com.valtaza.store.compose.exts.heightSpacer
import app.ui.modifier.click
import app.ui.modifier.fillWidthIntrinsicHeight
import app.ui.modifier.LoadHttpImage
import app.ui.modifier.paddingTop
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.feature.TextFormatter

/**
 * Stateless card for one Product; the only interaction is the write-off button, which forwards to
 * onClickItem without passing any data, so the caller must already know which item the card
 * belongs to.
 */
@Composable
fun CardItem(
    item: Product,
    onClickItem: () -> Unit
) {
    // IntrinsicSize.Min height lets the inner weighted rows and columns measure against the
    // tallest child instead of stretching to the available height.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .background(Color.White)
            .padding(horizontal = DpTokens.dp3, vertical = DpTokens.dp75),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillWidthIntrinsicHeight(),
            horizontalArrangement = Arrangement.spacedBy(DpTokens.dp85),
            verticalAlignment = Alignment.Top
        ) {
            LoadHttpImage(
                model = item.icon,
                modifier = Modifier.size(DpTokens.dp67, DpTokens.dp41),
            )
            // weight(1f) gives this column all width left after the fixed-size image and the dp85
            // gap, so long SKU text wraps here rather than pushing the image out.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .then(Modifier.height(IntrinsicSize.Min)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillWidthIntrinsicHeight(),
                    horizontalArrangement = Arrangement.spacedBy(DpTokens.rowSpacing),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.unused),
                        style = TextStyle(
                            color = colorResource(R.color.primaryTextColor),
                            fontSize = TextSizeTokens.sp12,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    Text(
                        text = stringResource(R.string.piece),
                        style = TextStyle(
                            color = colorResource(R.color.secondaryTextColor),
                            fontSize = TextSizeTokens.sp12
                        )
                    )
                    // Takes the remaining row width so the large number sits right after the two
                    // labels and does not crowd them.
                    Text(
                        text = item.unused.toString(),
                        modifier = Modifier.weight(1f)
                            .then(Modifier.height(IntrinsicSize.Min)),
                        style = TextStyle(
                            color = colorResource(R.color.primaryTextColor),
                            fontSize = TextSizeTokens.sp18,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
                heightSpacer(DpTokens.dp450)
                Column(
                    modifier = Modifier.fillWidthIntrinsicHeight(),
                    verticalArrangement = Arrangement.spacedBy(DpTokens.dp60),
                    horizontalAlignment = Alignment.Start
                ) {
                    // One label/value row per SKU in list order; an empty sku_list leaves this
                    // column empty but keeps the dp450 spacer above it.
                    item.sku_list.forEach{ sku->
                        TextItemCompose(
                            title = sku.sku_short,
                            value = sku.unused.toString()
                        )
                    }
                }
            }
        }

        // The lambda parameter reuses the name item, so inside this block item is the ProductSku,
        // not the Product. Each SKU gets its own expiry strip, and ListSkuCompose draws nothing
        // for a SKU whose three counts are all zero.
        item.sku_list.forEach{ item->
            ListSkuCompose(
                modifier = Modifier.fillMaxWidth()
                    .paddingTop(DpTokens.dp450),
                item = item
            )
        }
        heightSpacer(DpTokens.dp450)
        // CenterEnd pushes the button to the right edge of the full-width box.
        Box(
            modifier  = Modifier.fillWidthIntrinsicHeight(),
            contentAlignment = Alignment.CenterEnd
        ) {
            // clip comes before background so the background is drawn with rounded corners;
            // padding comes after, so the padded area is inside the colored and clipped region.
            Text(
                text = stringResource(R.string.write_off),
                modifier = Modifier.clip(RoundedCornerShape(DpTokens.dp75))
                    .click {
                        onClickItem.invoke()
                    }
                    .background(colorResource(R.color.primaryColor))
                    .padding(horizontal = DpTokens.dp85, vertical = DpTokens.dp46),
                style = TextStyle(
                    color = colorResource(com.valtaza.network.R.color.white),
                    fontSize = TextSizeTokens.sp10
                )
            )
        }
    }
}

/**
 * Lays out the given cells in one row, each cell taking an equal share of the width.
 */
@Composable
fun HorRecentlyExpiredCompose(list:List<Triple<String, String, Color>>) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .then(Modifier.height(IntrinsicSize.Min)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        list.forEachIndexed { index, item->
            RecentlyExpiredItemCompose(item)
            // Adds a divider only between cells. For 3 cells, indexes 0 and 1 get one each and
            // index 2 (lastIndex) gets none, so 2 dividers in total. An empty list draws nothing.
            if (index!=list.lastIndex){
                // Fixed-width divider offset down by dp13, so it does not take part in the
                // weighted split of the cells.
                Spacer(
                    modifier = Modifier.paddingTop(DpTokens.dp13)
                        .width(DpTokens.dp33)
                        .height(DpTokens.dp60)
                        .background(colorResource(R.color.dividerColor))
                )
            }
        }
    }
}

/**
 * modifier is applied only to the outer column, so callers control spacing around the strip;
 * showSku toggles the SKU title above it.
 */
@Composable
fun ListSkuCompose(
    modifier: Modifier = Modifier,
    item: ProductSku,
    showSku: Boolean = true
) {
    // The order fixes the on-screen order and colors: day_7 with primaryColor, then day_15 with
    // warningColor, then day_30 with successColor. Each Triple holds (count text, period label,
    // label color).
    val list = listOf(
        Triple(
            TextFormatter.countOrZero(item.day_7).toString(), stringResource(R.string.within_seven_days),
            colorResource(R.color.primaryColor),
        ),
        Triple(
            TextFormatter.countOrZero(item.day_15).toString(),
            stringResource(R.string.within_fifteen_days),
            colorResource(R.color.warningColor)
        ),
        Triple(
            TextFormatter.countOrZero(item.day_30).toString(),
            stringResource(R.string.within_thirty_days),
            colorResource(R.color.successColor)
        )
    )
    // Nothing is shown when no period has an expiring count
    val included = list.any { it.first.toInt() > 0 }
    // The check runs after the three Triples are built; each count is a whole number (a missing
    // one counts 0), so toInt() reads it back.
    if (!included) {
        // Example: counts 0, 0 and 3 give included = true and the strip is drawn; counts 0, 0 and
        // 0 return here and emit nothing, not even the SKU title.
        return
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(DpTokens.dp75),
        horizontalAlignment = Alignment.Start
    ) {
        // CardItem uses the default true, so sku_short is shown both here and in the
        // TextItemCompose rows above.
        if (showSku) {
            Text(
                text = item.sku_short,
                style = TextStyle(
                    color = AppColors.skuTitle,
                    fontSize = TextSizeTokens.sp9,
                    fontWeight = FontWeight.Medium
                )
            )
        }
        HorRecentlyExpiredCompose(list)
    }
}
/**
 * A RowScope extension so weight(1f) can split the parent Row; it can only be called inside a Row.
 */
@Composable
fun RowScope.RecentlyExpiredItemCompose(item: Triple<String, String, Color>) {
    Column(
        modifier = Modifier.weight(1f)
            .then(Modifier.height(IntrinsicSize.Min)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Builds one line from two styles: the period label in the triple's color, then a fixed
        // suffix in the secondary text color.
        val annotatedString = buildAnnotatedString {
            withStyle(
                SpanStyle(
                    color = item.third,
                    fontSize = TextSizeTokens.sp9,
                )
            ) {
                append(item.second)
            }
            withStyle(
                SpanStyle(
                    color = colorResource(R.color.secondaryTextColor),
                    fontSize = TextSizeTokens.sp9
                )
            ) {
                append("内到期")
            }
        }
        // Within this column, weight(1f) gives the label and the count equal shares of the height.
        Text(
            text = annotatedString,
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.Center
        )
        Text(
            text = item.first,
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = colorResource(R.color.primaryTextColor),
                fontSize = TextSizeTokens.sp10,
                textAlign = TextAlign.Center
            )
        )
    }
}

/**
 * The default styles call colorResource, which works because default argument expressions of a
 * composable are evaluated in composition.
 */
@Composable
fun TextItemCompose(
    title: String,
    value: String,
    titleStyle: TextStyle = TextStyle(
        color = colorResource(R.color.greyText),
        fontSize = TextSizeTokens.sp9
    ),
    valueStyle: TextStyle = TextStyle(
        color = colorResource(R.color.primaryTextColor),
        fontSize = TextSizeTokens.sp9,
        fontWeight = FontWeight.Bold
    )
) {
    Row(
        modifier = Modifier.fillWidthIntrinsicHeight(),
        horizontalArrangement = Arrangement.spacedBy(DpTokens.dp13),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title is not shown raw; it is inserted as the argument of the plus_one format
        // string.
        Text(
            text = stringResource(R.string.plus_one, title),
            style = titleStyle
        )
        // Takes the remaining width and fills the row height, so the value stays vertically
        // aligned with its title.
        Text(
            text = value,
            modifier = Modifier.weight(1f)
                .fillMaxHeight(),
            style = valueStyle
        )
    }
}
