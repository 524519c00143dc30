/*
 * Renders a Compose screen that lists box-code exchange entries taken from the `list` property of
 * BoxCodeExchangeViewModel's state. The top is a fixed header: a toolbar with back navigation, an
 * optional tip whose middle span is a tappable link, and a notice line. Below it a LazyColumn
 * fills the remaining height and shows one card per entry. BrBoxCodeExchangeCardCompose picks an
 * expired or an active card layout from isExpirationBool, and then picks exchange rows from the
 * model's predicate methods. Tapping a card's action row navigates on, passing the entry's
 * act_label.
 */
package com.valtaza.store.ui.branch.box

import android.os.Bundle
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.store.R
import com.valtaza.store.api.bean.Scan32User
import com.valtaza.store.compose.BaseComposeFragment
import com.valtaza.store.compose.exts.heightSpacer
import com.valtaza.store.utils.AppCache
import app.feature.findNavHostController
import app.feature.orDefault
import app.feature.saveSharedSelection
import app.feature.toCountText
import app.ui.modifier.horizontalPadding
import app.ui.modifier.innerPadding
import app.ui.modifier.verticalPadding
import app.scan.ui.ExchangeRow
import app.scan.ui.ScantBoxEvent
import app.scan.ui.anniversaryBeOverdue
import app.scan.ui.eventSummaryLine
import app.scan.ui.exchangeRowItem
import app.scan.ui.summaryLine
import app.scan.ui.userActionRow
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.ShapeTokens
import app.theme.TextSizeTokens
import app.compose.tablayout.SimpleToolBar
import com.valtaza.store.viewmodel.BoxCodeExchangeViewModel
import ui.branch.box.BrBoxCodeExchangeState
import app.scan.ui.anniversary
import kotlin.math.PI
import kotlin.math.tan

/**
 * All UI comes from OnComposeLayout, and every navigation here goes through findNavHostController:
 * the back button, the tip link and each card's action row.
 */
class BrBoxCodeExchangeComposeFragment : BaseComposeFragment() {

    @Composable
    override fun OnComposeLayout() {
        // The base class's layout is called before anything of this screen is emitted.
        super.OnComposeLayout()
        // Mavericks resolves this view model from the composition's owner; the list below reads
        // only one property of its state.
        val viewModel: BoxCodeExchangeViewModel = mavericksViewModel()

        // navigationBarsPadding keeps the bottom of the list clear of the system navigation bar
        // insets, and the header column sits above the list in this Column.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.background())
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header wraps its content height, so it takes only what the toolbar, tip and
            // notice need and leaves the rest to the weighted list.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // ToolBar
                SimpleToolBar(
                    stringResource(R.string.box_code_exchange_title),
                    onClickBackButton = { findNavHostController().navigateUp() }
                )
                // The text block is inset by dp0_5 at start and end and by the section top padding
                // above.
                Column(
                    modifier = Modifier
                        .padding(
                            start = DpTokens.dp0_5,
                            top = DpTokens.getSectionTopPadding(),
                            end = DpTokens.dp0_5
                        )
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    // getString() runs on every recomposition, but remember without a key keeps
                    // the value from the first composition, so inviteCode holds that first value
                    // for as long as this block stays composed.
                    val accessor = AppCache.getString()
                    val inviteCode by remember {
                        mutableStateOf(accessor)
                    }
                    // The tip and its dp7 spacer are both inside this branch, so when inviteCode
                    // equals "2" the notice moves up directly under the header padding.
                    if (inviteCode != "2") {
                        // The tip has three spans, all at sp12; the start and end spans use the
                        // text colour and the middle one uses the link colour.
                        val annotatedString = buildAnnotatedString {
                            withStyle(
                                style = SpanStyle(
                                    color = AppColors.text(),
                                    fontSize = TextSizeTokens.sp12
                                )
                            ) {
                                append(stringResource(R.string.box_code_exchange_tip_start))
                            }
                            // The annotation opens right before the link text and is closed by
                            // pop() after it, so its range covers exactly the link characters.
                            pushStringAnnotation(tag = "01", annotation = "01")
                            withStyle(
                                style = SpanStyle(
                                    color = AppColors.link(),
                                    fontSize = TextSizeTokens.sp12
                                )
                            ) {
                                append(stringResource(R.string.box_code_exchange_tip_link))
                            }
                            // The end text is appended after pop(), so it lies outside the
                            // annotation and is not tappable.
                            pop()
                            withStyle(
                                style = SpanStyle(
                                    color = AppColors.text(),
                                    fontSize = TextSizeTokens.sp12
                                )
                            ) {
                                append(stringResource(R.string.box_code_exchange_tip_end))
                            }
                        }
                        // ClickableText hands back the character offset of the tap. Querying with
                        // start = end = offset returns only annotations whose range covers that
                        // character. A tap on the start or end text gives an empty list,
                        // firstOrNull is null, and nothing happens.
                        ClickableText(
                            text = annotatedString,
                            onClick = { offset ->
                                annotatedString.getStringAnnotations(
                                    tag = "01",
                                    start = offset,
                                    end = offset
                                ).firstOrNull()?.let {
                                    // A tap on the link first stores 0 under selectionKey and then
                                    // navigates to cleanupExpiredCodeFragment; the write comes
                                    // before the navigation call.
                                    saveSharedSelection(selectionKey, 0)
                                    findNavHostController().navigate(R.id.cleanupExpiredCodeFragment)
                                }
                            }
                        )
                        heightSpacer(height = DpTokens.dp7)
                    }
                    // The notice is shown in every case, at the smaller sp9 size.
                    Text(
                        text = stringResource(R.string.box_code_exchange_notice),
                        style = TextStyle(
                            color = AppColors.text(),
                            fontSize = TextSizeTokens.sp9
                        )
                    )
                }
            }
            // List
            val userList by viewModel.collectAsState(BrBoxCodeExchangeState::list)
            // collectAsState recomposes this list only when the state's `list` changes. weight(1f)
            // gives the LazyColumn all height left after the header, so only the cards scroll.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentPadding = PaddingValues(
                    horizontal = DpTokens.getSmallSpacing(),
                    vertical = DpTokens.dp10
                ),
                verticalArrangement = Arrangement.spacedBy(DpTokens.dp10)
            ) {
                // Each card's onClick sends userList[index].act_label, the same entry as user,
                // under the key "type_value" to brBoxCodeExchangeListFragment_copy1.
                itemsIndexed(userList) { index, user ->
                    BrBoxCodeExchangeCardCompose(
                        user,
                        onClick = {
                            findNavHostController().navigate(
                                R.id.brBoxCodeExchangeListFragment_copy1,
                                Bundle().apply {
                                    putString("type_value", userList[index].act_label)
                                }
                            )
                        }
                    )
                }
            }
        }
    }

    /**
     * Draws one card in one of two layouts chosen by isExpirationBool. Both share the same frame:
     * a header composable, a gap, an inset divider, an action row with an optional total, section
     * spacing, then exchange rows. The expired layout uses anniversaryBeOverdue, a fixed dp10 gap,
     * summaryLine, and rows that receive isExpired. The active layout uses anniversary, an
     * optional animated banner, eventSummaryLine, and rows that take ExchangeRow's default for
     * isExpired.
     */
    @Composable
    fun BrBoxCodeExchangeCardCompose(
        model: Scan32User,
        onClick: () -> Unit = {}
    ) {
        val name = model.isExpirationBool()
        // Keyed on name, the flag is recomputed when a recomposition brings a model with a
        // different isExpirationBool result, so a card reused for another entry does not keep the
        // old layout.
        val isExpired by remember(name) {
            mutableStateOf(name)
        }
        if (isExpired) {
            // This is the expired layout; the Surface has no click handler, so only the action row
            // reacts to taps.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentColor = AppColors.cardContent(),
                elevation = DpTokens.getSmallSpacing()
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            DpTokens.getCardHorizontalPadding(),
                            DpTokens.getCardTopPadding(),
                            DpTokens.getCardHorizontalPadding(),
                            DpTokens.dp0_5
                        )
                ) {
                    anniversaryBeOverdue(model)
                    // The expired card always places a dp10 gap before its divider.
                    heightSpacer(height = DpTokens.dp10)
                    // The padding is applied before the background, so the divider colour fills
                    // only the inset width of height getDividerHeight.
                    Spacer(
                        modifier = Modifier
                            .horizontalPadding(DpTokens.getDividerInset())
                            .fillMaxWidth()
                            .height(DpTokens.getDividerHeight())
                            .background(AppColors.divider())
                    )
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .innerPadding(DpTokens.getCardContentPadding())
                    ) {
                        // The row receives the onClick from the list, which is the only route from
                        // a card to the next screen.
                        userActionRow(
                            model,
                            Modifier
                                .fillMaxWidth()
                                .verticalPadding(DpTokens.dp10),
                            onClick
                        )
                        // Only isYear28 models show the total exchanged count; use_dh_num is
                        // formatted by toCountText and followed by the count unit.
                        if (model.isYear28()) {
                            summaryLine(
                                title = stringResource(R.string.box_code_exchanged_count),
                                value = model.use_dh_num.toCountText(),
                                unit = stringResource(R.string.box_code_count_unit)
                            )
                        }
                    }
                    heightSpacer(height = DpTokens.getSectionSpacing())
                    // The rows are spaced by getSmallSpacing, and each exchangeRowItem call adds
                    // one row.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalArrangement = Arrangement.spacedBy(DpTokens.getSmallSpacing())
                    ) {
                        // The checks run in order and the first match wins. An isYear28 model gets
                        // two rows, 32 and 54, with counts passed as they are. The other branches
                        // each give a single row with counts passed through orDefault. A model
                        // matching none of the four checks falls through to the single row_54 row.
                        if (model.isYear28()) {
                            listOf(
                                ExchangeRow(
                                    stringResource(R.string.box_code_row_32),
                                    model.use_dh_num_32,
                                    model.exc_num_32,
                                    false,
                                    isExpired
                                ),
                                ExchangeRow(
                                    stringResource(R.string.box_code_row_54),
                                    model.use_dh_num_54,
                                    model.exc_num_54,
                                    false,
                                    isExpired
                                )
                            ).forEach { exchangeRowItem(it) }
                        } else if (model.isJH()) {
                            // The isJH and isYear29GD branches build identical row_53 rows, so a
                            // model matching both looks the same either way.
                            exchangeRowItem(
                                ExchangeRow(
                                    stringResource(R.string.box_code_row_53),
                                    model.use_dh_num_53.orDefault(),
                                    model.exc_num_53.orDefault(),
                                    isExpired = isExpired
                                )
                            )
                        } else if (model.isYear29GD()) {
                            exchangeRowItem(
                                ExchangeRow(
                                    stringResource(R.string.box_code_row_53),
                                    model.use_dh_num_53.orDefault(),
                                    model.exc_num_53.orDefault(),
                                    isExpired = isExpired
                                )
                            )
                        } else if (model.isYear30GD()) {
                            // The isYear30GD and isYear78GD branches both show the row_52 counts.
                            exchangeRowItem(
                                ExchangeRow(
                                    stringResource(R.string.box_code_row_52),
                                    model.use_dh_num_52.orDefault(),
                                    model.exc_num_52.orDefault(),
                                    isExpired = isExpired
                                )
                            )
                        } else if (model.isYear78GD()) {
                            exchangeRowItem(
                                ExchangeRow(
                                    stringResource(R.string.box_code_row_52),
                                    model.use_dh_num_52.orDefault(),
                                    model.exc_num_52.orDefault(),
                                    isExpired = isExpired
                                )
                            )
                        } else {
                            // The fallback shows row_54 for any model not caught by the checks
                            // above.
                            exchangeRowItem(
                                ExchangeRow(
                                    stringResource(R.string.box_code_row_54),
                                    model.use_dh_num_54.orDefault(),
                                    model.exc_num_54.orDefault(),
                                    isExpired = isExpired
                                )
                            )
                        }
                    }
                }
            }
        } else {
            // This is the active layout: same frame as the expired card, with a different header,
            // an optional banner and no isExpired passed to the rows.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentColor = AppColors.cardContent(),
                elevation = DpTokens.getSmallSpacing()
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(
                            DpTokens.getCardHorizontalPadding(),
                            DpTokens.getCardTopPadding(),
                            DpTokens.getCardHorizontalPadding(),
                            DpTokens.dp0_5
                        )
                ) {
                    anniversary(model)
                    // The banner appears only for isYear30GD models with a non-empty
                    // expirationDes. Every other active card gets the same DpTokens.dp10 gap
                    // the expired card places before its divider.
                    if (model.isYear30GD() && !model.expirationDes.isNullOrEmpty()) {
                        // The tween lasts 2000 ms after a 1000 ms delay and then restarts. Each 3
                        // s cycle holds progress at 0 for 1 s, ramps linearly to 1 over 2 s, and
                        // then jumps back to 0. The transition exists only while the banner is
                        // composed.
                        val progress by rememberInfiniteTransition().animateFloat(
                            0f,
                            1f,
                            infiniteRepeatable(
                                tween(2000, 1000, LinearEasing),
                                RepeatMode.Restart
                            )
                        )
                        // The modifier order matters: clip comes first so the background and the
                        // sweeping band stay inside the rounded shape. padding comes after
                        // drawWithContent, so the draw scope spans the whole padded box and not
                        // just the text.
                        Text(
                            text = model.expirationDes,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(ShapeTokens.getRounded())
                                .background(AppColors.expirationBackground())
                                .drawWithContent {
                                    // The text and background are drawn first, and the band is
                                    // drawn over them; BlendMode.Plus adds its light to the pixels
                                    // below.
                                    drawContent()
                                    // A slanted light band sweeps diagonally over the content
                                    val slope = tan(20f * (PI / 180)).toFloat()
                                    // For example, with width 300 and height 40: bandWidth is 30
                                    // and bandHeight ≈ 10.9. Progress 0 gives x = -30 and y ≈
                                    // -10.9, just off the top-left. Progress 0.5 gives x = 135 and
                                    // y ≈ 14.5. Progress 1 gives x = 300 and y = 40, at the
                                    // bottom-right edge.
                                    val bandWidth = size.width / 10
                                    val bandHeight = slope * bandWidth
                                    val x = progress * (size.width + bandWidth) - bandWidth
                                    val y = progress * (size.height + bandHeight) - bandHeight
                                    // drawRect with no size fills the whole scope. The gradient's
                                    // default clamp tiling extends Transparent beyond the
                                    // start–end segment, so only the strip between the two points
                                    // lights up, peaking at 0.7 alpha white in its middle.
                                    drawRect(
                                        brush = Brush.linearGradient(
                                            listOf(
                                                Color.Transparent,
                                                Color.White.copy(alpha = 0.7f),
                                                Color.Transparent
                                            ),
                                            start = Offset(x, y),
                                            end = Offset(x + bandWidth, y + bandHeight)
                                        ),
                                        blendMode = BlendMode.Plus
                                    )
                                }
                                .padding(DpTokens.getSmallSpacing()),
                            style = TextStyle(
                                color = AppColors.expirationText(),
                                fontSize = TextSizeTokens.getExpirationSize(),
                                fontWeight = FontWeight.Normal
                            )
                        )
                    } else {
                        // Without a banner the active card gets the same dp10 gap that the expired
                        // card uses.
                        heightSpacer(height = DpTokens.dp10)
                    }
                    Spacer(
                        modifier = Modifier
                            .horizontalPadding(DpTokens.getDividerInset())
                            .fillMaxWidth()
                            .height(DpTokens.getDividerHeight())
                            .background(AppColors.divider())
                    )
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .innerPadding(DpTokens.getCardContentPadding())
                    ) {
                        // Here the action row is padded vertically by getDividerInset, while the
                        // expired layout uses dp10.
                        userActionRow(
                            model,
                            Modifier
                                .fillMaxWidth()
                                .verticalPadding(DpTokens.getDividerInset()),
                            onClick
                        )
                        if (model.isYear28()) {
                            // The total is drawn with eventSummaryLine and
                            // ScantBoxEvent.Secondary; the expired card uses plain summaryLine.
                            eventSummaryLine(
                                title = stringResource(R.string.box_code_exchanged_count),
                                value = model.use_dh_num.toCountText(),
                                unit = stringResource(R.string.box_code_count_unit),
                                event = ScantBoxEvent.Secondary
                            )
                        }
                    }
                    heightSpacer(height = DpTokens.getSectionSpacing())
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalArrangement = Arrangement.spacedBy(DpTokens.getSmallSpacing())
                    ) {
                        // The same first-match chain as the expired card, but no isExpired
                        // argument is passed, so every row uses ExchangeRow's default for it.
                        if (model.isYear28()) {
                            listOf(
                                ExchangeRow(
                                    stringResource(R.string.box_code_row_32),
                                    model.use_dh_num_32,
                                    model.exc_num_32,
                                    false
                                ),
                                ExchangeRow(
                                    stringResource(R.string.box_code_row_54),
                                    model.use_dh_num_54,
                                    model.exc_num_54,
                                    false
                                )
                            ).forEach { exchangeRowItem(it) }
                        } else if (model.isJH()) {
                            exchangeRowItem(
                                ExchangeRow(
                                    stringResource(R.string.box_code_row_53),
                                    model.use_dh_num_53.orDefault(),
                                    model.exc_num_53.orDefault()
                                )
                            )
                        } else if (model.isYear29GD()) {
                            exchangeRowItem(
                                ExchangeRow(
                                    stringResource(R.string.box_code_row_53),
                                    model.use_dh_num_53.orDefault(),
                                    model.exc_num_53.orDefault()
                                )
                            )
                        } else if (model.isYear30GD()) {
                            exchangeRowItem(
                                ExchangeRow(
                                    stringResource(R.string.box_code_row_52),
                                    model.use_dh_num_52.orDefault(),
                                    model.exc_num_52.orDefault()
                                )
                            )
                        } else if (model.isYear78GD()) {
                            exchangeRowItem(
                                ExchangeRow(
                                    stringResource(R.string.box_code_row_52),
                                    model.use_dh_num_52.orDefault(),
                                    model.exc_num_52.orDefault()
                                )
                            )
                        } else {
                            exchangeRowItem(
                                ExchangeRow(
                                    stringResource(R.string.box_code_row_54),
                                    model.use_dh_num_54.orDefault(),
                                    model.exc_num_54.orDefault()
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
