/*
 * Draws the body of a write-off dialog inside a ConstraintLayout scope: a rounded card with a
 * gradient, and a corner icon anchored to that card. The card holds a title, a list of item cards
 * capped in height that scrolls, and one or two buttons. When showFull is true it shows totals for
 * all items with back and confirm buttons. Otherwise it shows how many items succeeded and a
 * single submit button. All input arrives through constructor fields, and invoke drives the
 * Composer by hand, so every group and node it opens must be closed in reverse order. The
 * file-level suppression lets the code reach Compose layout members that ordinary callers cannot
 * see.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valtaza.store.ui.writeOff.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.valtaza.store.R
import com.valtaza.store.api.bean.WriteOffItem
import com.valtaza.store.compose.exts.heightSpacer

import app.feature.toIntSafe
import app.ui.modifier.click
import app.ui.modifier.fillWidthIntrinsicHeight
import app.ui.modifier.paddingBottom
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingVertical
import app.theme.DpTokens
import app.theme.TextSizeTokens

import kotlin.jvm.internal.Lambda

/**
 * A two-argument function object (composer, changed) that holds everything the dialog content
 * reads. parentChanged and dialogChanged are change flags passed in by the caller. groups is a
 * list of item lists, each drawn as one card. The three callbacks back the buttons.
 * onLayoutChanged is invoked when the scope's helper hash changes during a pass. gradientColors
 * and gradientEndY feed the card's background brush.
 */
@OptIn(InternalComposeApi::class)
class ConfirmWriteOffContent(
    val scope: ConstraintLayoutScope,
    val parentChanged: Int,
    val onLayoutChanged: () -> Unit,
    val gradientColors: List<Color>,
    val gradientEndY: Float,
    val showFull: Boolean,
    val isPartial: Boolean,
    val hasSuccess: Boolean,
    val groups: List<List<WriteOffItem>>,
    val dialog: ConfirmWriteOffDialog,
    val onCancel: () -> Unit,
    val dialogChanged: Int,
    val onConfirm: () -> Unit,
    val onSubmit: () -> Unit,
) : Lambda<Unit>(2) {

    /**
     * Emits the whole content in one pass. It opens and closes replaceable groups and layout nodes
     * directly on the composer, and the order of these calls must match on every recomposition so
     * that slots line up.
     */
    @Composable
    fun invoke(composer: Composer, changed: Int) {
        // (changed and 11) is compared with 2. For example, changed = 2 gives 2, so the body runs
        // only if the composer is not skipping. changed = 0 gives 0, so the body always runs.
        if (changed and 11 != 2 || !composer.skipping) {
            // The hash is read before reset so that the value after this pass can be compared with
            // it at the end of invoke.
            val helpersHash = scope.helpersHashCode
            // Resets the scope's reference state before createRefs is called, so the refs are
            // handed out anew in the same order on each pass.
            scope.reset()
            val layoutScope = scope
            // Takes bits from the caller's flags and always sets 8. For example, parentChanged = 0
            // gives 8, and parentChanged = 0x380 gives (0x70 and 0x70) or 8 = 0x78.
            val scopeChanged = (parentChanged shr 3 and 0x70) or 8
            // Flags of the layout scope: skip when it is unchanged
            val dirty = if (scopeChanged and 0xe == 0) {
                scopeChanged or (if (composer.changed(layoutScope)) 4 else 2)
            } else {
                scopeChanged
            }
            // When the masked flags equal 18 and the composer is skipping, everything up to the
            // icon is skipped. Otherwise the card and icon are emitted.
            if (dirty and 0x5b == 18 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // By the constraints below, bottomRef positions the card and topRef positions the
                // corner icon, whatever their names suggest.
                val (topRef, bottomRef) = layoutScope.createRefs()

                val main = Modifier
                // Order matters here. The clip comes before the background so the gradient follows
                // the 20dp corners. The padding comes after constrainAs and the background, so it
                // insets the content without shrinking the painted card.
                val modifier = with(layoutScope) {
                    main.clip(RoundedCornerShape(DpTokens.dp20))
                        .background(
                            brush = Brush.verticalGradient(
                                colors = gradientColors,
                                endY = gradientEndY
                            )
                        )
                        .constrainAs(bottomRef) {
                            // The card is pinned to the parent's top, start and end. Its bottom is
                            // left free, so its height comes from its content.
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                }.paddingHorizontal(DpTokens.dp24)
                    .paddingBottom(DpTokens.dp20)

                // Opens the group for the card's Box. It is closed by the final
                // endReplaceableGroup calls after the Box node ends.
                composer.startReplaceableGroup(733328855)
                // The Box places its child at TopStart and does not pass its minimum constraints
                // on to the child.
                val boxMeasurePolicy = rememberBoxMeasurePolicy(Alignment.TopStart, false)
                composer.startReplaceableGroup(-1323940314)

                // The density, layout direction and view configuration are read here and written
                // into the new node below, so the node sees the same locals as its parent.
                val density = composer.consume(LocalDensity)
                val layoutDirection = composer.consume(LocalLayoutDirection)
                val viewConfiguration = composer.consume(LocalViewConfiguration)

                val applyLayout = ComposeUiNode.Constructor
                // Wraps the modifier chain in a function that is applied to the node after the
                // fixed setters have run.
                val updateLayout = materializerOf(modifier)
                if (composer.applier !is Applier<*>) {
                    invalidApplier()
                }
                // On the first composition a new node is created. On later passes the existing
                // node at this position is reused and only its changed properties are updated.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(applyLayout)
                } else {
                    composer.useNode()
                }
                // The fixed setters run between disableReusing and enableReusing, and the modifier
                // is applied afterwards. This is the same order used for every node in this
                // method.
                composer.disableReusing()

                // Writes the measure policy, the three locals and the current composition-local
                // map into the node. Each set only takes effect when its value differs from the
                // one stored in the node.
                val updater = Updater<ComposeUiNode>(composer)
                updater.let {
                    it.set(boxMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                    it.set(density, ComposeUiNode.SetDensity)
                    it.set(layoutDirection, ComposeUiNode.SetLayoutDirection)
                    it.set(viewConfiguration, ComposeUiNode.SetViewConfiguration)
                    it.set(composer.currentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                }
                composer.enableReusing()
                updateLayout.invoke(SkippableUpdater<ComposeUiNode>(composer))

                // Opens the content group of the Box. It is closed just before the Box's endNode.
                composer.startReplaceableGroup(2058660585)

                BoxScopeInstance.run {
                    val main = Modifier
                    // The inner column fills the card's width and takes its height from its
                    // children's intrinsic height.
                    val modifier = main.fillWidthIntrinsicHeight()
                    composer.startReplaceableGroup(-483455358)
                    // Children are stacked from the top and centred horizontally. This centres the
                    // title, the list block, the notice and the button row.
                    val colMeasurePolicy = columnMeasurePolicy(
                        Arrangement.Top,
                        Alignment.CenterHorizontally
                    )

                    // Same node-emission steps as the Box above, here producing the Column node.
                    composer.startReplaceableGroup(-1323940314)
                    val density = composer.consume(LocalDensity)
                    val layoutDirection = composer.consume(LocalLayoutDirection)
                    val viewConfiguration = composer.consume(LocalViewConfiguration)

                    val applyLayout = ComposeUiNode.Constructor
                    val updateLayout = materializerOf(modifier)
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(applyLayout)
                    } else {
                        composer.useNode()
                    }
                    composer.disableReusing()

                    val updater = Updater<ComposeUiNode>(composer)
                    updater.let {
                        it.set(colMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                        it.set(density, ComposeUiNode.SetDensity)
                        it.set(layoutDirection, ComposeUiNode.SetLayoutDirection)
                        it.set(viewConfiguration, ComposeUiNode.SetViewConfiguration)
                        it.set(composer.currentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                    }
                    composer.enableReusing()
                    updateLayout.invoke(SkippableUpdater<ComposeUiNode>(composer))

                    // Opens the column's content group, which is closed just before the column's
                    // endNode.
                    composer.startReplaceableGroup(2058660585)

                    ColumnScopeInstance.run {

                        // Top gap before the title; it is emitted in both modes.
                        heightSpacer(height = DpTokens.dp33)

                        // Counts the items across all groups. For example, groups [[a, b], [c]]
                        // gives 3, and an empty list gives 0.
                        val total = groups.sumOf { it.size }

                        // In each branch, the title's composable calls sit inside their own
                        // replaceable group. Switching showFull between passes therefore replaces
                        // the title instead of mismatching slots.
                        if (showFull) {
                            composer.startReplaceableGroup(1812631757)

                            // Title spans use the primary colour at 24sp bold. Subtitle spans copy
                            // this style and change only the colour.
                            val colorTitle = colorResource(R.color.text_primary)
                            val styleTitle = SpanStyle(
                                color = colorTitle,
                                fontSize = TextSizeTokens.sp24,
                                fontWeight = FontWeight.Bold
                            )

                            val colorSubTitle = colorResource(R.color.text_hint)
                            val styleSubTitle = styleTitle.copy(color = colorSubTitle)

                            // buildAnnotatedString is inline, so stringResource can be called
                            // inside it. Each piece is wrapped in its own group to keep those
                            // calls in fixed slots.
                            val title = buildAnnotatedString {

                                // This outer group stays open for the whole string and is closed
                                // at the end of the builder. The inner group closes after the
                                // first span.
                                composer.startReplaceableGroup(1812632220)

                                composer.startReplaceableGroup(1812632275)

                                withStyle(styleTitle) {
                                    append(stringResource(id = R.string.wo_dialog_title_default))
                                }
                                composer.endReplaceableGroup()
                                composer.startReplaceableGroup(1812632456)
                                withStyle(styleSubTitle) {
                                    // The total is passed as the format argument of the subtitle
                                    // resource.
                                    append(
                                        stringResource(
                                            id = R.string.wo_dialog_subtitle_total,
                                            total
                                        )
                                    )
                                }
                                composer.endReplaceableGroup()

                                // The trailing newline is inside the styled span, so the next
                                // piece starts on a new line.
                                composer.startReplaceableGroup(1812632851)
                                withStyle(styleTitle) {
                                    append(stringResource(id = R.string.wo_dialog_button_message))
                                    append('\n')
                                }
                                composer.endReplaceableGroup()

                                composer.startReplaceableGroup(1812633024)
                                withStyle(styleTitle) {
                                    append(stringResource(id = R.string.wo_dialog_button_ok))
                                }
                                composer.endReplaceableGroup()

                                composer.startReplaceableGroup(1812633194)
                                withStyle(styleSubTitle) {
                                    // The first argument sums the parsed count_sj values of every
                                    // item: counts "2" and "3" give 5, provided toIntSafe parses
                                    // them. The second argument joins the distinct units in
                                    // first-seen order, so units kg, kg, box give "kg/box". An
                                    // item with no sku_info or no unit adds an empty key, so kg
                                    // plus such an item gives "kg/".
                                    append(
                                        stringResource(
                                            id = R.string.wo_dialog_popup_subtitle,
                                            groups.sumOf { group -> group.sumOf { item -> item.count_sj.toIntSafe() } },
                                            groups
                                                .flatten()
                                                .groupBy { it.sku_info?.unit ?: "" }
                                                .keys
                                                .joinToString("/")
                                        )
                                    )
                                }
                                composer.endReplaceableGroup()

                                // This last span sits outside any inner group but inside the outer
                                // one.
                                withStyle(styleTitle) {
                                    append(stringResource(id = R.string.wo_dialog_popup_button))
                                }

                                // Closes the group opened at the start of the builder. The builder
                                // adds no more composable calls after this.
                                composer.endReplaceableGroup()
                            }

                            // The title is centred and has no width modifier in this mode, unlike
                            // the result title below.
                            Text(
                                text = title,
                                textAlign = TextAlign.Center
                            )

                            heightSpacer(height = DpTokens.titleSpacing)

                            // Closes the showFull branch group.
                            composer.endReplaceableGroup()

                        } else {

                            // Opens the result-mode branch group, which is closed after the spacer
                            // below the result title.
                            composer.startReplaceableGroup(1812634467)

                            val colorTitle = colorResource(R.color.text_primary)
                            val styleTitle = SpanStyle(
                                color = colorTitle,
                                fontSize = TextSizeTokens.sp24,
                                fontWeight = FontWeight.Bold
                            )

                            val styleSubTitle: SpanStyle
                            // The subtitle uses the error colour unless at least one item
                            // succeeded and the result is not partial. For example, hasSuccess =
                            // true and isPartial = false gives the hint colour. Any other
                            // combination gives the error colour.
                            if (!hasSuccess || isPartial) {
                                // Each side of the condition has its own group, because
                                // colorResource is called at a different position in each.
                                composer.startReplaceableGroup(1812635152)
                                styleSubTitle = styleTitle.copy(
                                    color = colorResource(R.color.text_error)
                                )
                                composer.endReplaceableGroup()
                            } else {
                                composer.startReplaceableGroup(1812634879)
                                val colorSubTitle =
                                    colorResource(R.color.text_hint)
                                styleSubTitle = styleTitle.copy(
                                    color = colorSubTitle
                                )
                                composer.endReplaceableGroup()
                            }

                            // Unlike the full title, this string has no popup-button span at the
                            // end.
                            val title = buildAnnotatedString {

                                composer.startReplaceableGroup(1812635481)
                                composer.startReplaceableGroup(1812635536)

                                withStyle(styleTitle) {
                                    append(stringResource(id = R.string.wo_dialog_title_result))
                                }
                                composer.endReplaceableGroup()

                                composer.startReplaceableGroup(1812635797)

                                // Counts only items whose orderSuccess is exactly 1. For example,
                                // values 1, 0, 1 give 2. Any other value counts as not successful.
                                withStyle(styleSubTitle) {
                                    append(
                                        stringResource(
                                            id = R.string.wo_dialog_subtitle_success,
                                            groups.sumOf { group -> group.sumOf { item -> if (item.orderSuccess == 1) 1 else 0 } }
                                        )
                                    )
                                }
                                composer.endReplaceableGroup()
                                composer.startReplaceableGroup(1812636431)
                                withStyle(styleTitle) {
                                    append(stringResource(id = R.string.wo_dialog_button_message))
                                    append('\n')
                                }
                                composer.endReplaceableGroup()

                                composer.startReplaceableGroup(1812636680)
                                withStyle(styleTitle) {
                                    append(stringResource(id = R.string.wo_dialog_button_ok))
                                }
                                composer.endReplaceableGroup()

                                // The count argument sums count_sj over successful items only. The
                                // unit argument is still built from every item, including
                                // unsuccessful ones, in the same way as in the full title.
                                withStyle(styleSubTitle) {
                                    append(
                                        stringResource(
                                            id = R.string.wo_dialog_popup_subtitle,
                                            groups
                                                .map { group ->
                                                    group.filter { item -> item.orderSuccess == 1 }
                                                }
                                                .sumOf {
                                                    it.sumOf { writeOffItem ->
                                                        writeOffItem.count_sj.toIntSafe()
                                                    }
                                                },
                                            groups
                                                .flatten()
                                                .groupBy { it.sku_info?.unit ?: "" }
                                                .keys
                                                .joinToString("/")
                                        )
                                    )
                                }
                            }
                            // Closes the group opened at the start of this builder. It runs after
                            // buildAnnotatedString returns, while the builder for the full title
                            // closes its outer group inside the lambda.
                            composer.endReplaceableGroup()

                            // Here the title fills the card's width and wraps to its intrinsic
                            // height before the text is centred.
                            Text(
                                modifier = Modifier.fillWidthIntrinsicHeight(),
                                text = title,
                                textAlign = TextAlign.Center
                            )

                            // The gap below the title is 20dp in result mode, versus titleSpacing
                            // in full mode.
                            heightSpacer(height = DpTokens.dp20)

                            composer.endReplaceableGroup()
                        }

                        val main = Modifier
                        val modifier = main.fillMaxWidth()
                        // The scroll state is remembered at this slot, so the list keeps its
                        // scroll position across recompositions.
                        val scrollState = rememberScrollState()
                        // heightIn comes before verticalScroll, so the visible area is capped at
                        // 340dp and any content beyond that scrolls inside it.
                        val scrollModifier = modifier.heightIn(
                            max = DpTokens.dp340
                        ).verticalScroll(scrollState)

                        // Cards are 43dp apart and aligned to the start edge, unlike the centred
                        // outer column.
                        val arrangement = Arrangement.spacedBy(DpTokens.dp43)
                        composer.startReplaceableGroup(-483455358)
                        val colMeasurePolicy = columnMeasurePolicy(
                            arrangement,
                            Alignment.Start
                        )
                        composer.startReplaceableGroup(-1323940314)

                        val density = composer.consume(LocalDensity)
                        val layoutDirection = composer.consume(LocalLayoutDirection)
                        val viewConfiguration = composer.consume(LocalViewConfiguration)

                        val applyLayout = ComposeUiNode.Constructor
                        // The node takes the scroll modifier, not the plain fillMaxWidth one, so
                        // the height cap and the scrolling apply to this column.
                        val updateLayout = materializerOf(scrollModifier)
                        if (composer.applier !is Applier<*>) {
                            invalidApplier()
                        }
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(applyLayout)
                        } else {
                            composer.useNode()
                        }
                        composer.disableReusing()

                        val updater = Updater<ComposeUiNode>(composer)
                        updater.let {
                            it.set(colMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                            it.set(density, ComposeUiNode.SetDensity)
                            it.set(layoutDirection, ComposeUiNode.SetLayoutDirection)
                            it.set(viewConfiguration, ComposeUiNode.SetViewConfiguration)
                            it.set(composer.currentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                        }
                        composer.enableReusing()
                        updateLayout.invoke(SkippableUpdater<ComposeUiNode>(composer))

                        composer.startReplaceableGroup(2058660585)

                        // Emits one card per group, in list order, always with false as the second
                        // argument. The loop sits inside its own group, so a change in the number
                        // of groups stays within that group.
                        ColumnScopeInstance.run {
                            composer.startReplaceableGroup(1812638706)
                            groups.forEach { list ->
                                dialog.ProductWriteOffItemCardCompose(list, false)
                            }
                            composer.endReplaceableGroup()
                        }

                        // Closes, in order: the content group, the column node, then the two
                        // groups opened before its measure policy.
                        composer.endReplaceableGroup()
                        composer.endNode()
                        composer.endReplaceableGroup()
                        composer.endReplaceableGroup()

                        // The optional notice is wrapped in a group that is always opened, so it
                        // occupies the same slot whether or not showFull is true.
                        composer.startReplaceableGroup(1812639130)

                        // In full mode only, an 18dp gap and a notice line are added under the
                        // list.
                        if (showFull) {
                            heightSpacer(height = DpTokens.dp18)

                            Text(
                                text = stringResource(R.string.wo_dialog_popup_subtitle_2),
                                style = TextStyle(
                                    color = colorResource(
                                        R.color.text_primary
                                    ),
                                    fontSize = TextSizeTokens.notice
                                )
                            )
                        }

                        composer.endReplaceableGroup()

                        // Gap before the buttons; it is emitted in both modes.
                        heightSpacer(height = DpTokens.dp20)

                        // Full mode shows two buttons of equal width, 25dp apart. Result mode
                        // shows a single centred button.
                        if (showFull) {
                            composer.startReplaceableGroup(1812639738)

                            val main = Modifier
                            val modifier = main.fillWidthIntrinsicHeight()
                            val spacedBy = Arrangement.spacedBy(DpTokens.dp25)

                            composer.startReplaceableGroup(693286680)
                            // Children are aligned to the top and separated by the spacing above.
                            val rowMeasurePolicy = rowMeasurePolicy(
                                spacedBy,
                                Alignment.Top
                            )
                            composer.startReplaceableGroup(-1323940314)

                            val density = composer.consume(LocalDensity)
                            val layoutDirection = composer.consume(LocalLayoutDirection)
                            val viewConfiguration = composer.consume(LocalViewConfiguration)

                            val applyLayout = ComposeUiNode.Constructor
                            val updateLayout = materializerOf(modifier)
                            if (composer.applier !is Applier<*>) {
                                invalidApplier()
                            }
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(applyLayout)
                            } else {
                                composer.useNode()
                            }
                            composer.disableReusing()

                            val updater = Updater<ComposeUiNode>(composer)
                            updater.let {
                                it.set(rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                                it.set(density, ComposeUiNode.SetDensity)
                                it.set(layoutDirection, ComposeUiNode.SetLayoutDirection)
                                it.set(viewConfiguration, ComposeUiNode.SetViewConfiguration)
                                it.set(composer.currentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                            }
                            composer.enableReusing()
                            updateLayout.invoke(SkippableUpdater<ComposeUiNode>(composer))

                            composer.startReplaceableGroup(2058660585)

                            RowScopeInstance.run {
                                val main = Modifier

                                // The back button is outlined: clipped and bordered with the same
                                // 43dp rounded shape, with primary-coloured text.
                                val textBack = stringResource(id = R.string.wo_dialog_button_back)

                                val styleButton = TextStyle(
                                    color = colorResource(R.color.text_primary),
                                    fontSize = TextSizeTokens.sp18,
                                    textAlign = TextAlign.Center
                                )

                                val modifierButton = main
                                    .clip(RoundedCornerShape(DpTokens.dp43))
                                    .border(
                                        DpTokens.dp1,
                                        colorResource(R.color.border_primary),
                                        RoundedCornerShape(DpTokens.dp43)
                                    )

                                // Keeps one wrapper lambda across passes and replaces it only when
                                // a different onCancel instance arrives or nothing has been stored
                                // yet. changed and rememberedValue read consecutive slots, so
                                // their order must not change.
                                composer.startReplaceableGroup(1157296644)

                                val changedCancel =
                                    composer.changed(onCancel)
                                var rememberedCancel =
                                    composer.rememberedValue()
                                if (changedCancel || rememberedCancel == Composer.Empty) {
                                    rememberedCancel = {
                                        onCancel.invoke()
                                    }
                                    composer.updateRememberedValue(rememberedCancel)
                                }
                                composer.endReplaceableGroup()

                                // The click is applied before weight and padding, so the whole
                                // padded area of the button responds to clicks. weight(1f) shares
                                // the row's width equally with the confirm button.
                                val modifier = modifierButton
                                    .click(onClick = rememberedCancel as () -> Unit)
                                    .weight(1f)

                                // Intrinsic minimum height plus 12dp vertical padding sets the
                                // button height from its text.
                                Text(
                                    text = textBack,
                                    modifier = modifier
                                        .height(IntrinsicSize.Min)
                                        .paddingVertical(DpTokens.dp12),
                                    style = styleButton,
                                )

                                val textConfirm = stringResource(id = R.string.wo_dialog_button)

                                val styleConfirm = TextStyle(
                                    color = colorResource(R.color.button_text),
                                    fontSize = TextSizeTokens.sp18,
                                    textAlign = TextAlign.Center
                                )

                                // The confirm button is filled with the hint colour and uses the
                                // button text colour instead of a border.
                                val modifierConfirm = main
                                    .clip(RoundedCornerShape(DpTokens.dp43))
                                    .background(colorResource(R.color.text_hint))

                                // Same remember pattern as the back button, keyed on onConfirm.
                                composer.startReplaceableGroup(1157296644)

                                val changedConfirm =
                                    composer.changed(onConfirm)
                                var rememberedConfirm =
                                    composer.rememberedValue()
                                if (changedConfirm || rememberedConfirm == Composer.Empty) {
                                    rememberedConfirm = {
                                        onConfirm.invoke()
                                    }
                                    composer.updateRememberedValue(rememberedConfirm)
                                }
                                composer.endReplaceableGroup()

                                // The modifier order matches the back button, so both buttons have
                                // the same size and clickable area.
                                Text(
                                    text = textConfirm,
                                    modifier = modifierConfirm
                                        .click(onClick = rememberedConfirm as () -> Unit)
                                        .weight(1f)
                                        .height(IntrinsicSize.Min)
                                        .paddingVertical(DpTokens.dp12),
                                    style = styleConfirm
                                )
                            }

                            // Closes, in order: the row's content group, the row node, the group
                            // opened before the density reads, the group opened before its measure
                            // policy and the full-mode branch group.
                            composer.endReplaceableGroup()
                            composer.endNode()
                            composer.endReplaceableGroup()
                            composer.endReplaceableGroup()
                            composer.endReplaceableGroup()

                        } else {
                            // Opens the result-mode button row group, which is closed after its
                            // row node ends.
                            composer.startReplaceableGroup(1812642134)

                            val main = Modifier
                            val modifier = main.fillWidthIntrinsicHeight()
                            // Centres the single button horizontally in the full-width row.
                            val center = Arrangement.Center

                            composer.startReplaceableGroup(693286680)
                            val rowMeasurePolicy =
                                rowMeasurePolicy(
                                    center,
                                    Alignment.Top
                                )

                            composer.startReplaceableGroup(-1323940314)

                            val density = composer.consume(LocalDensity)
                            val layoutDirection = composer.consume(LocalLayoutDirection)
                            val viewConfiguration = composer.consume(LocalViewConfiguration)

                            val applyLayout = ComposeUiNode.Constructor
                            val updateLayout = materializerOf(modifier)
                            if (composer.applier !is Applier<*>) {
                                invalidApplier()
                            }
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(applyLayout)
                            } else {
                                composer.useNode()
                            }
                            composer.disableReusing()

                            val updater = Updater<ComposeUiNode>(composer)
                            updater.let {
                                it.set(rowMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                                it.set(density, ComposeUiNode.SetDensity)
                                it.set(layoutDirection, ComposeUiNode.SetLayoutDirection)
                                it.set(viewConfiguration, ComposeUiNode.SetViewConfiguration)
                                it.set(composer.currentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
                            }
                            composer.enableReusing()
                            updateLayout.invoke(SkippableUpdater<ComposeUiNode>(composer))

                            composer.startReplaceableGroup(2058660585)

                            RowScopeInstance.run {
                                val main = Modifier

                                // The submit button uses the same outlined style as the back
                                // button.
                                val textSubmit = stringResource(id = R.string.wo_dialog_button_submit)

                                val styleButton = TextStyle(
                                    color = colorResource(R.color.text_primary),
                                    fontSize = TextSizeTokens.sp18,
                                    textAlign = TextAlign.Center
                                )

                                val modifierButton = main
                                    .clip(RoundedCornerShape(DpTokens.dp43))
                                    .border(
                                        DpTokens.dp1,
                                        colorResource(R.color.border_primary),
                                        RoundedCornerShape(DpTokens.dp43)
                                    )

                                // Same remember pattern as the other buttons, keyed on onSubmit.
                                composer.startReplaceableGroup(1157296644)

                                val changedSubmit =
                                    composer.changed(onSubmit)
                                var rememberedSubmit =
                                    composer.rememberedValue()
                                if (changedSubmit || rememberedSubmit == Composer.Empty) {
                                    rememberedSubmit = {
                                        onSubmit.invoke()
                                    }
                                    composer.updateRememberedValue(rememberedSubmit)
                                }
                                composer.endReplaceableGroup()

                                // The button sizes to its text instead of taking a weight.
                                val modifier = modifierButton
                                    .click(onClick = rememberedSubmit as () -> Unit)
                                    .wrapContentWidth()
                                    .height(IntrinsicSize.Min)

                                // 31dp horizontal and 12dp vertical padding sit inside the
                                // clipped, bordered and clickable area.
                                Text(
                                    text = textSubmit,
                                    modifier = modifier
                                        .padding(DpTokens.dp31, DpTokens.dp12),
                                    style = styleButton,
                                )
                            }

                            // Closes the row's content group, node and its three enclosing groups,
                            // matching the five ends in the full-mode branch.
                            composer.endReplaceableGroup()
                            composer.endNode()
                            composer.endReplaceableGroup()
                            composer.endReplaceableGroup()
                            composer.endReplaceableGroup()
                        }
                    }

                    // Closes the outer column: its content group, its node and the two groups
                    // opened before its measure policy.
                    composer.endReplaceableGroup()
                    composer.endNode()
                    composer.endReplaceableGroup()
                    composer.endReplaceableGroup()
                }

                // Closes the Box: its content group, its node and the two groups opened before its
                // measure policy.
                composer.endReplaceableGroup()
                composer.endNode()
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()

                // Chooses the corner icon. showFull always gives the cancel icon. Otherwise,
                // isPartial = true with hasSuccess = false gives the close icon, and every other
                // case gives the cancel icon.
                val painter = painterResource(
                    id = when {
                        showFull -> R.drawable.w_d_cancel
                        isPartial && !hasSuccess -> R.drawable.w_d_close
                        else -> R.drawable.w_d_cancel
                    }
                )

                // The constraint block is remembered and rebuilt only when bottomRef changes or
                // nothing has been stored yet.
                composer.startReplaceableGroup(1157296644)

                val changedImage = composer.changed(bottomRef)
                var rememberedImage = composer.rememberedValue()
                if (changedImage || rememberedImage == Composer.Empty) {
                    // The icon's top and end are linked to the card's top and end, so it sits at
                    // the card's top-end corner.
                    val imageConstraint: ConstrainScope.() -> Unit = {
                        top.linkTo(bottomRef.top)
                        end.linkTo(bottomRef.end)
                    }
                    rememberedImage = imageConstraint
                    composer.updateRememberedValue(rememberedImage)
                }
                composer.endReplaceableGroup()

                // The icon is emitted after the card, so it is drawn on top of the card where the
                // two overlap.
                Image(
                    painter = painter,
                    contentDescription = "",
                    modifier = with(layoutScope) {
                        Modifier.constrainAs(
                            topRef,
                            rememberedImage as ConstrainScope.() -> Unit
                        )
                    },
                )
            }

            // A changed helper hash means the scope's helpers changed during this pass, so the
            // caller is notified to lay out again.
            if (scope.helpersHashCode != helpersHash) {
                onLayoutChanged.invoke()
            }
        } else {
            // Reached when the masked flags equal 2 and the composer is skipping. The whole
            // content group is then reused unchanged.
            composer.skipToGroupEnd()
        }
    }
}
