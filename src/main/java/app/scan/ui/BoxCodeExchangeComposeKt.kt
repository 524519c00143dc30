/*
 * Compose UI for a reward-count card, a totals row and a two-figure table, with every value read
 * from a Scan32User or ExchangeRow model. Counts pass through TextFormatter before display. The
 * desCountFirstByStyle and desCountFirstByStyleBeOverdue functions map a ScantBoxEvent to text
 * styles and pass them to desCountFirst, which lays out each label, unit and number. anniversary
 * also reads the "me" value from AppCache, and that value decides whether the exchange icon
 * appears and which icon it is. Nothing else is shared between the composables, and they need no
 * call order beyond normal composition.
 */
package app.scan.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.unit.Dp

import tradein.incentive.CatDetailsCompose

import com.valtaza.store.R
import com.valtaza.store.api.bean.Scan32User
import com.valtaza.store.compose.exts.heightSpacer
import com.valtaza.store.compose.exts.verSpacerLine
import com.valtaza.store.utils.AppCache

import app.feature.TextFormatter

import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens

import app.ui.modifier.click
import app.ui.modifier.clickNoEffect
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingStart
import app.ui.modifier.paddingVertical

/**
 * Renders the card in its expired form. It shows the activity icon, a thin vertical divider, the
 * two header labels, an optional expiry line and the big formatted count. It has no exchange
 * button and no suffix, unlike anniversary.
 */
@Composable
fun anniversaryBeOverdue(model: Scan32User) {
    Row(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Picks the icon from act_label, with null treated as empty. "act_gd78" has its own
        // drawable. Every other label, including one ending in "28", resolves to
        // iv_icon_xgw_2025_gd.
        val drawable = when (model.act_label.orEmpty()) {
            "act_2025_gd" -> painterResource(R.drawable.iv_icon_xgw_2025_gd)
            "act_gd78" -> painterResource(R.drawable.iv_icon_xgw_2024___1)
            else -> when {
                model.act_label?.endsWith("28") == true -> painterResource(R.drawable.iv_icon_xgw_2025_gd)
                else -> painterResource(R.drawable.iv_icon_xgw_2025_gd)
            }
        }
        Image(painter = drawable, contentDescription = "")
        // A Spacer with a fixed width, a fixed height and a background draws as a vertical rule
        // between the icon and the text column.
        Spacer(
            modifier = Modifier
                .paddingHorizontal(DpTokens.smallSpace)
                .width(DpTokens.dp1)
                .height(DpTokens.rowHeight)
                .background(AppColors.cardBackground)
        )
        // weight(1f) gives the column all the width the icon and divider leave, so the
        // SpaceBetween rows inside it push their last child to the right edge.
        Column(
            modifier = Modifier.weight(1f).wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // height(IntrinsicSize.Min) sizes this row to its children's minimum intrinsic
                // height. With Alignment.Bottom, the 14sp label and the 12sp unit then sit on a
                // shared bottom edge.
                Row(
                    modifier = Modifier.wrapContentWidth().height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(R.string.label_label_ops_26),
                        style = TextStyle(color = AppColors.primaryText, fontSize = TextSizeTokens.sp14),
                    )
                    Text(
                        text = stringResource(R.string.label_label_ops_27),
                        style = TextStyle(color = AppColors.secondaryText, fontSize = TextSizeTokens.sp12),
                    )
                }
                // The expiry line is shown only when expiration_time is non-null and non-empty.
                // The displayed text comes from formatExpirationTime, not from the raw field.
                if (model.expiration_time.isNullOrEmpty().not()) {
                    Text(
                        text = stringResource(R.string.scan_title_8, model.formatExpirationTime()),
                        modifier = Modifier.wrapContentSize(),
                        style = TextStyle(color = AppColors.titleText(), fontSize = TextSizeTokens.sp10),
                    )
                }
            }

            heightSpacer(DpTokens.smallSpace)

            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = AppColors.primaryText,
                                fontSize = TextSizeTokens.sp26,
                                fontWeight = FontWeight.Bold
                            )
                        ) {
                            // dh_num is formatted by TextFormatter.formatCount and drawn as a bold
                            // 26sp span, the dominant figure on the card.
                            append(TextFormatter.formatCount(model.dh_num))
                        }
                    },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}


/**
 * Renders the active card: the icon, the header, a status line that depends on the activity year,
 * the count with an optional suffix, and an exchange icon. onExchange is wired only to the icon
 * image. It fires only when the cached "me" state shows that image.
 */
@Composable
fun anniversary(model: Scan32User, onExchange: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The icon mapping differs from the expired card. "act_2025_gd" and "act_gd78" have fixed
        // drawables, labels ending in "28" get the gd28 drawable, and anything else, including
        // null, falls to gd26_.
        val drawable = when (model.act_label.orEmpty()) {
            "act_2025_gd" -> painterResource(R.drawable.iv_icon_xgw_2025_gd__)
            "act_gd78" -> painterResource(R.drawable.iv_icon_xgw_2024___1)
            else -> when {
                model.act_label?.endsWith("28") == true -> painterResource(R.drawable.iv_icon_xgw_2025_gd28)
                else -> painterResource(R.drawable.iv_icon_xgw_2025_gd26_)
            }
        }
        Image(painter = drawable, contentDescription = "")
        Spacer(
            modifier = Modifier
                .paddingHorizontal(DpTokens.smallSpace)
                .width(DpTokens.dp1)
                .height(DpTokens.rowHeight)
                .background(AppColors.cardBackground)
        )
        Column(
            modifier = Modifier.weight(1f).wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier.wrapContentWidth().height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(R.string.label_label_ops_26),
                        style = TextStyle(color = AppColors.primaryText, fontSize = TextSizeTokens.sp14),
                    )
                    Text(
                        text = stringResource(R.string.label_label_ops_27),
                        style = TextStyle(color = AppColors.secondaryText, fontSize = TextSizeTokens.sp12),
                    )
                }

                when {
                    // For year-28 models the right side of the header shows the expiry date. Every
                    // other model shows the count expiring within seven days.
                    model.isYear28() -> {
                        if (model.expiration_time.isNullOrEmpty().not()) {
                            Text(
                                text = stringResource(R.string.scan_title_8, model.formatExpirationTime()),
                                modifier = Modifier.wrapContentSize(),
                                style = TextStyle(color = AppColors.titleText(), fontSize = TextSizeTokens.sp10),
                            )
                        }
                    }

                    else -> {
                        // The count is converted through TextFormatter.countOrZero and compared
                        // numerically. For example, a value of 3 shows scan_title_1 filled with
                        // "3", and 0 or less shows nothing.
                        val day7ExpNum = TextFormatter.countOrZero(model.day7_exp_num)
                        if (day7ExpNum > 0) {
                            Text(
                                text = stringResource(R.string.scan_title_1, day7ExpNum.toString()),
                                modifier = Modifier.wrapContentSize(),
                                style = TextStyle(color = AppColors.goldText(), fontSize = TextSizeTokens.sp10),
                            )
                        }
                    }
                }
            }

            heightSpacer(DpTokens.smallSpace)

            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            style = SpanStyle(
                                color = AppColors.primaryText,
                                fontSize = TextSizeTokens.sp26,
                                fontWeight = FontWeight.Bold
                            )
                        ) {
                            append(TextFormatter.formatCount(model.dh_num))
                        }

                        when {
                            // Only the first matching branch appends a suffix. A model for which
                            // none of these checks is true shows the bare number.
                            model.isYear29() || model.isJH() -> {
                                // Every suffix style uses small gold 10sp text with a positive
                                // BaselineShift. This lifts the suffix above the baseline of the
                                // large digits it follows.
                                withStyle(
                                    style = SpanStyle(
                                        color = AppColors.goldText(),
                                        fontSize = TextSizeTokens.sp10,
                                        baselineShift = BaselineShift(0.15f)
                                    )
                                ) {
                                    append(" ")
                                    // The year-29 and JH suffix is a fixed literal written inline.
                                    // It is not a string resource, unlike the three kh_q branches
                                    // below.
                                    append("(自获得起有效期6个月)")
                                }
                            }

                            // The three GD branches each append the kh_q resource. They are kept
                            // as separate checks, so their order only matters if a model satisfies
                            // more than one of them.
                            model.isYear29GD() -> {
                                withStyle(
                                    style = SpanStyle(
                                        color = AppColors.goldText(),
                                        fontSize = TextSizeTokens.sp10,
                                        baselineShift = BaselineShift(0.15f)
                                    )
                                ) {
                                    append(" ")
                                    append(stringResource(R.string.kh_q))
                                }
                            }

                            model.isYear30GD() -> {
                                withStyle(
                                    style = SpanStyle(
                                        color = AppColors.goldText(),
                                        fontSize = TextSizeTokens.sp10,
                                        baselineShift = BaselineShift(0.15f)
                                    )
                                ) {
                                    append(" ")
                                    append(stringResource(R.string.kh_q))
                                }
                            }

                            model.isYear78GD() -> {
                                withStyle(
                                    style = SpanStyle(
                                        color = AppColors.goldText(),
                                        fontSize = TextSizeTokens.sp10,
                                        baselineShift = BaselineShift(0.15f)
                                    )
                                ) {
                                    append(" ")
                                    append(stringResource(R.string.kh_q))
                                }
                            }
                        }
                    },
                    modifier = Modifier.weight(1f)
                )

                // The cache is read during composition. Because remember has no key, the state
                // keeps the value from the first composition of this call site, and later cache
                // changes reach it only if the state object itself is written.
                val meCacheValue = AppCache.accessor.getMeCache()
                val meCache = remember { mutableStateOf(meCacheValue) }
                // State "0" always shows the exchange icon, whatever the model type. Any other
                // state shows an icon only for year-28 models.
                when (meCache.readState()) {
                    "0" -> {
                        val painter = painterResource(id = R.drawable.iv_icon_dh)
                        Image(
                            painter = painter,
                            contentDescription = "",
                            modifier = Modifier.clickNoEffect(onClick = onExchange)
                        )
                    }

                    else -> {
                        when {
                            model.isYear28() -> {
                                // This branch runs only when the state is not "0". "2" then shows
                                // the paid icon and any other value shows the exchange icon, and
                                // both stay clickable with onExchange.
                                val painter = when (meCache.readState()) {
                                    "2" -> painterResource(id = R.drawable.iv_icon_payed)
                                    else -> painterResource(id = R.drawable.iv_icon_dh)
                                }

                                Image(
                                    painter = painter,
                                    contentDescription = "",
                                    modifier = Modifier.clickNoEffect(onClick = onExchange)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Returns the state's value. Reading value inside a composable subscribes the caller, so that
 * caller recomposes when the state is written.
 */
fun MutableState<String>.readState(): String = value

/**
 * A generic two-slot row that places start then end. The default SpaceBetween arrangement pushes
 * end to the far side when the modifier gives the row spare width.
 */
@Composable
fun baseItem(
    start: @Composable () -> Unit,
    end: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.SpaceBetween,
    verticalAlignment: Alignment.Vertical = Alignment.Top
) {
    Row(
        modifier = modifier,
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = verticalAlignment
    ) {
        start()
        end()
    }
}

/**
 * The styling for the expired figures. RefreshingState shrinks all three texts, LoadingState greys
 * the bold number, and every other event, including the EmptyState default, uses the light bold
 * number.
 */
@Composable
fun desCountFirstByStyleBeOverdue(
    modifier: Modifier = Modifier,
    des: String,
    count: String,
    unit: String,
    scantBoxEvent: ScantBoxEvent = ScantBoxEvent.EmptyState
) {
    // The unit is 9sp only for RefreshingState and 10sp otherwise, and it is always drawn in the
    // dark colour.
    val desCountFirstUnitTextStyle = when (scantBoxEvent) {
        ScantBoxEvent.RefreshingState -> TextStyle(
            color = AppColors.darkText(), fontSize = TextSizeTokens.sp9,
        )

        else -> TextStyle(
            color = AppColors.darkText(), fontSize = TextSizeTokens.sp10,
        )
    }

    // The number's colour marks its state. For example, detail passes LoadingState for the
    // expiring figure, which turns it grey, while the default event leaves the total in the light
    // colour.
    val desCountFirstCountTextStyle = when (scantBoxEvent) {
        ScantBoxEvent.LoadingState -> TextStyle(
            color = AppColors.grayText(), fontSize = TextSizeTokens.sp16,
            fontWeight = FontWeight.Bold
        )

        ScantBoxEvent.RefreshingState -> TextStyle(
            color = AppColors.primaryText, fontSize = TextSizeTokens.sp12,
        )

        else -> TextStyle(
            color = AppColors.lightText(), fontSize = TextSizeTokens.sp16,
            fontWeight = FontWeight.Bold
        )
    }

    val desCountFirstDesTextStyle = when (scantBoxEvent) {
        ScantBoxEvent.RefreshingState -> TextStyle(
            color = AppColors.titleText(), fontSize = TextSizeTokens.sp10,
        )

        else -> TextStyle(
            color = AppColors.titleText(), fontSize = TextSizeTokens.sp12,
        )
    }

    // Both paddings are set to smallSpace. This replaces desCountFirst's defaults of dp1 between
    // label and unit and dp6 before the number.
    desCountFirst(
        modifier = modifier,
        des = des,
        desTextStyle = desCountFirstDesTextStyle,
        count = count,
        countTextStyle = desCountFirstCountTextStyle,
        unit = unit,
        unitTextStyle = desCountFirstUnitTextStyle,
        desInnerPadding = DpTokens.smallSpace,
        desCountFirstOuterPadding = DpTokens.smallSpace,
    )
}

/**
 * The styling for the active figures. InitialState and FailureState use the smaller label and unit
 * sizes, and the number style has five outcomes chosen by event.
 */
@Composable
fun desCountFirstByStyle(
    modifier: Modifier = Modifier,
    des: String,
    count: String,
    unit: String,
    scantBoxEvent: ScantBoxEvent = ScantBoxEvent.EmptyState
) {

    // The unit text drops to 9sp for the two compact states, InitialState and FailureState,
    // matching the smaller label below.
    val desCountFirstUnitTextStyle = when (scantBoxEvent) {
        ScantBoxEvent.InitialState, ScantBoxEvent.FailureState -> TextStyle(
            color = AppColors.darkText(), fontSize = TextSizeTokens.sp9,
        )

        else -> TextStyle(
            color = AppColors.darkText(), fontSize = TextSizeTokens.sp10,
        )
    }

    // EmptyState is subtle, LoadingState is grey and SuccessState is red, all bold 16sp.
    // InitialState is red at 12sp, not bold. Every remaining event, such as FailureState or
    // RefreshingState, falls to blue 12sp.
    val desCountFirstCountTextStyle = when (scantBoxEvent) {
        ScantBoxEvent.EmptyState -> TextStyle(
            color = AppColors.subtleText(), fontSize = TextSizeTokens.sp16,
            fontWeight = FontWeight.Bold
        )

        ScantBoxEvent.LoadingState -> TextStyle(
            color = AppColors.grayText(), fontSize = TextSizeTokens.sp16,
            fontWeight = FontWeight.Bold
        )

        ScantBoxEvent.SuccessState -> TextStyle(
            color = AppColors.redText(), fontSize = TextSizeTokens.sp16,
            fontWeight = FontWeight.Bold
        )

        ScantBoxEvent.InitialState -> TextStyle(
            color = AppColors.redText(), fontSize = TextSizeTokens.sp12,
        )

        else -> TextStyle(
            color = AppColors.blueText(), fontSize = TextSizeTokens.sp12,
        )
    }

    // The label matches the unit's rule, so InitialState and FailureState get 10sp and every other
    // event gets 12sp.
    val desCountFirstDesTextStyle = when (scantBoxEvent) {
        ScantBoxEvent.InitialState, ScantBoxEvent.FailureState -> TextStyle(
            color = AppColors.titleText(), fontSize = TextSizeTokens.sp10,
        )

        else -> TextStyle(
            color = AppColors.titleText(), fontSize = TextSizeTokens.sp12,
        )
    }

    // Only the three styles vary with the event. The strings and both paddings are passed through
    // unchanged.
    desCountFirst(
        modifier = modifier,
        des = des,
        desTextStyle = desCountFirstDesTextStyle,
        count = count,
        countTextStyle = desCountFirstCountTextStyle,
        unit = unit,
        unitTextStyle = desCountFirstUnitTextStyle,
        desInnerPadding = DpTokens.smallSpace,
        desCountFirstOuterPadding = DpTokens.smallSpace,
    )
}

/**
 * Lays out one figure as the label, then the unit, then the number, in that order. The label and
 * unit are grouped in an inner row with their own spacing. The unit's default is read from
 * resources at composition time, so callers that omit it get label_label_ops_27.
 */
@Composable
fun desCountFirst(
    modifier: Modifier = Modifier,
    des: String,
    desTextStyle: TextStyle = TextStyle(
        color = AppColors.titleText(), fontSize = TextSizeTokens.sp10,
    ),
    count: String,
    countTextStyle: TextStyle = TextStyle(
        color = AppColors.redText(), fontSize = TextSizeTokens.sp12,
    ),
    unit: String = stringResource(R.string.label_label_ops_27),
    unitTextStyle: TextStyle = TextStyle(
        color = AppColors.darkText(), fontSize = TextSizeTokens.sp9,
    ),
    desInnerPadding: Dp = DpTokens.dp1,
    desCountFirstOuterPadding: Dp = DpTokens.dp6,
) {
    // desCountFirstOuterPadding spaces the label group from the number, while desInnerPadding
    // spaces the label from its unit. Changing one does not affect the other.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(desCountFirstOuterPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.wrapContentSize(),
            horizontalArrangement = Arrangement.spacedBy(desInnerPadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = des,
                style = desTextStyle
            )
            Text(
                text = unit,
                style = unitTextStyle
            )
        }
        Text(
            text = count,
            style = countTextStyle
        )
    }
}

/**
 * Shows the total and the expiring figure on the left and the CatDetailsCompose control on the
 * right. A click on that control calls onExchange, which by default does nothing.
 */
@Composable
fun detail(model: Scan32User, modifier: Modifier = Modifier, onExchange: () -> Unit = {}) {
    baseItem(
        start = {
            Row(
                modifier = Modifier.wrapContentSize(),
                horizontalArrangement = Arrangement.spacedBy(DpTokens.dp30),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // isExpirationBool selects the styling pair. The expired branch uses the BeOverdue
                // styles, and the active branch sets the total to EmptyState (subtle bold) and the
                // expiring figure to LoadingState (grey bold).
                when {
                    model.isExpirationBool() -> {
                        // The total is the sum of use_dh_num, dh_num and exp_num, each converted
                        // through countOrZero. For example, 3 + 5 + 2 is displayed as "10".
                        desCountFirstByStyleBeOverdue(
                            des = stringResource(R.string.label_label_ops_76),
                            count = (TextFormatter.countOrZero(model.use_dh_num) +
                                    TextFormatter.countOrZero(model.dh_num) +
                                    TextFormatter.countOrZero(model.exp_num)).toString(),
                            unit = stringResource(R.string.label_label_ops_27),
                        )
                        // The second figure takes its text from model.expNumber() as given,
                        // without passing it through TextFormatter.
                        desCountFirstByStyleBeOverdue(
                            des = stringResource(R.string.label_label_ops_29),
                            count = model.expNumber(),
                            unit = stringResource(R.string.label_label_ops_27),
                            scantBoxEvent = ScantBoxEvent.LoadingState
                        )
                    }

                    else -> {
                        desCountFirstByStyle(
                            des = stringResource(R.string.label_label_ops_76),
                            count = (TextFormatter.countOrZero(model.use_dh_num) +
                                    TextFormatter.countOrZero(model.dh_num) +
                                    TextFormatter.countOrZero(model.exp_num)).toString(),
                            unit = stringResource(R.string.label_label_ops_27),
                            scantBoxEvent = ScantBoxEvent.EmptyState
                        )
                        desCountFirstByStyle(
                            des = stringResource(R.string.label_label_ops_29),
                            count = model.expNumber(),
                            unit = stringResource(R.string.label_label_ops_27),
                            scantBoxEvent = ScantBoxEvent.LoadingState
                        )
                    }
                }
            }
        },
        end = {
            CatDetailsCompose(
                modifier = Modifier.click(onClick = onExchange),
                isOk = model.isExpirationBool()
            )
        },
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    )
}

/**
 * Renders a white rounded card with a title and two figures separated by a thin vertical divider.
 * Whether the row is highlighted decides both the background treatment and the state styling.
 */
@Composable
fun titleTable(dhModel: ExchangeRow) {

    // isHighlighted is checked first, so a highlighted row never gets the banner image even if
    // hasBanner is true.
    val model = when {
        dhModel.isHighlighted() -> {
            // The clip comes before the background so the fill is rounded. The padding comes
            // after, so the white fill also covers the padded area.
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(DpTokens.cornerRadius))
                .background(AppColors.whiteBackground())
                .paddingVertical(DpTokens.dp8)
        }

        dhModel.hasBanner() -> {
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(DpTokens.cornerRadius))
                .background(AppColors.whiteBackground())
                .paint(painterResource(R.drawable.iv_bgi_jd), alignment = Alignment.TopEnd)
                .paddingVertical(DpTokens.dp8)
        }

        else -> {
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(DpTokens.cornerRadius))
                .background(AppColors.whiteBackground())
                .paddingVertical(DpTokens.dp8)
        }
    }

    Column(
        modifier = model,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = dhModel.title(),
            style = TextStyle(color = AppColors.primaryText, fontSize = TextSizeTokens.sp11),
        )

        heightSpacer(DpTokens.dp10)

        // IntrinsicSize.Min gives the row a definite height, so the divider between the two
        // figures can match the height of the text.
        Row(
            modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min)
                .paddingStart(DpTokens.dp6),
            horizontalArrangement = Arrangement.spacedBy(DpTokens.dp30),
            verticalAlignment = Alignment.CenterVertically
        ) {
            when {
                dhModel.isHighlighted() -> {
                    // Highlighted rows use the BeOverdue styles with RefreshingState, which
                    // shrinks all texts and draws the numbers in the primary colour at 12sp.
                    desCountFirstByStyleBeOverdue(
                        des = stringResource(R.string.label_label_ops_153),
                        count = TextFormatter.formatCount(dhModel.firstCount()),
                        unit = stringResource(R.string.label_label_ops_27),
                        scantBoxEvent = ScantBoxEvent.RefreshingState
                    )
                    verSpacerLine(thickness = DpTokens.dp0_5, color = AppColors.dividerColor())

                    desCountFirstByStyleBeOverdue(
                        des = stringResource(R.string.label_label_ops_46),
                        count = TextFormatter.formatCount(dhModel.secondCount()),
                        unit = stringResource(R.string.label_label_ops_64),
                        scantBoxEvent = ScantBoxEvent.RefreshingState
                    )
                }

                else -> {
                    // In the normal row, the first figure uses InitialState (red 12sp) and the
                    // second uses FailureState (blue 12sp), so the two numbers differ in colour.
                    desCountFirstByStyle(
                        des = stringResource(R.string.label_label_ops_153),
                        count = TextFormatter.formatCount(dhModel.firstCount()),
                        unit = stringResource(R.string.label_label_ops_27),
                        scantBoxEvent = ScantBoxEvent.InitialState
                    )
                    verSpacerLine(thickness = DpTokens.dp0_5, color = AppColors.dividerColor())
                    desCountFirstByStyle(
                        des = stringResource(R.string.label_label_ops_46),
                        count = TextFormatter.formatCount(dhModel.secondCount()),
                        unit = stringResource(R.string.label_label_ops_64),
                        scantBoxEvent = ScantBoxEvent.FailureState
                    )
                }
            }
        }
    }
}
