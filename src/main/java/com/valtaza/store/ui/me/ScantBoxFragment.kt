/*
 * Builds a points screen in Compose: the fragment gets a NavController and a Mavericks view model,
 * then draws a scrolling column of point cards and a tips card over a stretched background image.
 * All data comes from ScantBoxState through two separate subscriptions, one on items and one on
 * listTips, so each part of the screen redraws only when its own field changes. Tips are requested
 * from the view model whenever an ON_RESUME event reaches the lifecycle callback; nothing in this
 * file requests items. Each card's link goes to one fixed destination, and the toolbar's back
 * action pops the navigation stack.
 */
package com.valtaza.store.ui.me

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.zIndex
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.store.R
import com.valtaza.store.compose.BaseComposeFragment
import com.valtaza.store.compose.exts.onLifecycleEventChange
import com.valtaza.store.compose.exts.verSpacerLine
import app.ui.modifier.click
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingStart
import app.ui.modifier.paddingVertical
import app.feature.findNavHostController
import app.scan.ui.ScantBoxState
import app.scan.ui.ScantBoxViewModel
import app.scan.ui.TextLabel
import app.scan.ui.TextLabelCompose
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.ShapeTokens
import app.theme.TextSizeTokens
import app.compose.tablayout.SimpleToolBar

/**
 * Compose-based fragment that shows point cards from ScantBoxState.items and styled tip lines from
 * ScantBoxState.listTips.
 */
class ScantBoxFragment : BaseComposeFragment() {

    /**
     * Entry point for the fragment's Compose content. It sets up the controller, view model and
     * lifecycle hook first, then hands all three to ScantBoxContent inside a Scaffold, so the
     * content never looks them up itself.
     */
    @Composable
    override fun OnComposeLayout() {
        // The base implementation runs before this screen's own content is set up, so whatever it
        // composes comes first.
        super.OnComposeLayout()
        // Both the toolbar's back action and every card's link use this controller, so they act on
        // the same back stack.
        val navController = findNavHostController()
        // The view model comes from Mavericks, and this one instance is passed down. Both
        // collectAsState calls in ScantBoxContent then read the same ScantBoxState.
        val viewModel: ScantBoxViewModel = mavericksViewModel()

        // Other event types fall through and do nothing. Only ON_RESUME triggers a request.
        onLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Runs on every resume, not just the first one. Coming back from the destination
                // opened by a card's link asks for tips again, and the tips card then redraws from
                // the new listTips.
                viewModel.fetchTips()
            }
        }

        // The Scaffold has only a content slot. Its paddingValues reach the content untouched and
        // are applied there after the background painting.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
        ) { paddingValues ->
            ScantBoxContent(
                paddingValues = paddingValues,
                navController = navController,
                viewModel = viewModel,
            )
        }

    }

    /**
     * Lays out the whole screen in three parts: a fixed toolbar, a header row, and a scrolling
     * body. The body has one card per ScantBoxState.items entry followed by the tips card, and it
     * reads state only through viewModel.collectAsState.
     */
    @Composable
    private fun ScantBoxContent(
        paddingValues: PaddingValues,
        navController: NavController,
        viewModel: ScantBoxViewModel,
    ) {
        // Modifier order matters here. paint comes before padding, so the background image fills
        // the column's full bounds, including the Scaffold padding and the navigation bar inset.
        // FillBounds stretches the image to those bounds without keeping its aspect ratio.
        Column(
            modifier = Modifier
                .paint(
                    painter = painterResource(id = 2131624753),
                    contentScale = ContentScale.FillBounds
                )
                .padding(paddingValues)
                .fillMaxWidth()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The empty title and transparent background let the painted image show behind the
            // toolbar. The toolbar sits outside the scrolling column, so it stays in place while
            // the body scrolls.
            SimpleToolBar(
                title = "",
                background = Color.Transparent,
                onClick = { navController.navigateUp() },
            )
            // weight(1f) gives this column the height left under the toolbar. verticalScroll then
            // scrolls the cards inside that space instead of pushing the toolbar off screen.
            // paddingHorizontal insets all cards and the header from the screen edges.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .paddingHorizontal(DpTokens.screenPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // SpaceBetween puts the two header images at opposite ends of the row.
                // paddingStart shifts only the first image in from the left.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .paddingStart(DpTokens.itemSpacing),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Left header image. The empty contentDescription gives it no spoken label.
                    Image(
                        painter = painterResource(id = R.drawable.ic_cksm),
                        contentDescription = ""
                    )

                    // Right header image, pushed to the end of the row by SpaceBetween.
                    Image(
                        painter = painterResource(id = R.drawable.ic_cksm_icon),
                        contentDescription = ""
                    )
                }
                // spacedBy puts contentSpacing between every child: between cards, and also
                // between the last card and the tips card, since the tips column is a child too.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(DpTokens.contentSpacing),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Reading only ScantBoxState::items means changes to other state fields do not
                    // change this value. The cards below update only when the list itself changes.
                    val list by viewModel.collectAsState(ScantBoxState::items)
                    // Each entry yields one card, in list order. With an empty list no cards are
                    // drawn, and the tips card then comes straight after the header row.
                    list.forEach { item ->
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(ShapeTokens.medium)
                                .background(AppColors.cardBackground)
                                .padding(
                                    horizontal = DpTokens.contentSpacing,
                                    vertical = DpTokens.cardVerticalPadding,
                                ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // IntrinsicSize.Min gives this row a definite height: the tallest
                            // child's minimum intrinsic height. That bounded height is what lets
                            // the fillMaxHeight column below match the row instead of growing.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(IntrinsicSize.Min),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(DpTokens.itemSpacing),

                                ) {
                                // Leading image of the card's top row. It keeps its own size, and
                                // the spacedBy gap separates it from the divider.
                                Image(
                                    painter = painterResource(id = R.drawable.ic_cksm_copy),
                                    contentDescription = ""
                                )

                                // A vertical divider between the image and the text column, drawn
                                // with dividerWidth and the divider color. It sits in a row whose
                                // height is fixed by IntrinsicSize.Min above.
                                verSpacerLine(
                                    thickness = DpTokens.dividerWidth,
                                    color = AppColors.divider,
                                    weight = 0.75f
                                )

                                // weight(1f) takes whatever width the image and divider leave.
                                // fillMaxHeight together with SpaceBetween pins the label to the
                                // top and the title row to the bottom, however tall the image
                                // makes the row.
                                Column(
                                    modifier = Modifier
                                        .weight(1f)
                                        .fillMaxHeight(),
                                    verticalArrangement = Arrangement.SpaceBetween,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // Fixed label from the string resources, the same on every
                                    // card; only the row below changes per item.
                                    Text(
                                        text = stringResource(R.string.label_gainpoints),
                                        style = TextStyle(
                                            color = AppColors.primaryText,
                                            fontSize = TextSizeTokens.bodySize,
                                            fontWeight = FontWeight.Normal
                                        )
                                    )
                                    // Bottom alignment lines the smaller caption up with the base
                                    // of the bold title. spacedBy with Alignment.Start packs both
                                    // at the left with a labelSpacing gap.
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalAlignment = Alignment.Bottom,
                                        horizontalArrangement = Arrangement.spacedBy(
                                            DpTokens.labelSpacing,
                                            Alignment.Start
                                        )
                                    ) {
                                        // Per-item title in titleSize bold, the largest text on
                                        // the card.
                                        Text(
                                            text = item.title,
                                            style = TextStyle(
                                                color = AppColors.primaryText,
                                                fontSize = TextSizeTokens.titleSize,
                                                fontWeight = FontWeight.Bold
                                            )
                                        )
                                        // A hard-coded caption that puts item.expireDate inside
                                        // fixed text and parentheses. paddingVertical shifts it a
                                        // little against the bottom-aligned title.
                                        Text(
                                            text = "(积分有效期：${item.expireDate})",
                                            modifier = Modifier.paddingVertical(DpTokens.captionPadding),
                                            style = TextStyle(
                                                color = AppColors.secondaryText,
                                                fontSize = TextSizeTokens.captionSize,
                                                fontWeight = FontWeight.Normal
                                            )
                                        )
                                    }

                                }

                            }
                            // Holds three entries spread by SpaceBetween: the total figure at the
                            // left, the used figure in the middle and the link at the right. Top
                            // and bottom padding set it apart from the rows above and below.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        top = DpTokens.sectionTopPadding,
                                        bottom = DpTokens.itemSpacing
                                    ),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.SpaceBetween
                            ) {
                                // TextLabel bundles a title, a unit, a value and a separate
                                // TextStyle for each. TextLabelCompose draws it, and
                                // wrapContentSize keeps it only as wide as its content so
                                // SpaceBetween can spread the three entries.
                                TextLabelCompose(
                                    Modifier.wrapContentSize(),
                                    TextLabel(
                                        title = stringResource(2131886115),
                                        unit = stringResource(2131886671),
                                        value = item.totalPoints,
                                        titleStyle = TextStyle(
                                            color = AppColors.secondaryText,
                                            fontSize = TextSizeTokens.labelSize
                                        ),
                                        unitStyle = TextStyle(
                                            color = AppColors.hintText,
                                            fontSize = TextSizeTokens.captionSize
                                        ),
                                        valueStyle = TextStyle(
                                            color = AppColors.primaryText,
                                            fontSize = TextSizeTokens.valueSize,
                                            fontWeight = FontWeight.Bold
                                        )
                                    )
                                )
                                // Set up like the total figure and with the same unit resource.
                                // The only difference is that its value uses AppColors.hintText
                                // where the total uses primaryText.
                                TextLabelCompose(
                                    Modifier.wrapContentSize(),
                                    TextLabel(
                                        title = stringResource(2131886336),
                                        unit = stringResource(2131886671),
                                        value = item.usedPoints,
                                        titleStyle = TextStyle(
                                            color = AppColors.secondaryText,
                                            fontSize = TextSizeTokens.labelSize
                                        ),
                                        unitStyle = TextStyle(
                                            color = AppColors.hintText,
                                            fontSize = TextSizeTokens.captionSize
                                        ),
                                        valueStyle = TextStyle(
                                            color = AppColors.hintText,
                                            fontSize = TextSizeTokens.valueSize,
                                            fontWeight = FontWeight.Bold
                                        )
                                    )
                                )
                                // Link to the detail screen
                                Row(
                                    modifier = Modifier
                                        .wrapContentSize()
                                        .click { navController.navigate(2131298347) },
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(DpTokens.linkSpacing)
                                ) {
                                    // Link text in linkText color. It sits with the image below
                                    // inside the clickable row, so tapping either one navigates.
                                    Text(
                                        text = stringResource(2131887176),
                                        style = TextStyle(
                                            color = AppColors.linkText,
                                            fontSize = TextSizeTokens.labelSize,
                                            fontWeight = FontWeight.Normal
                                        )
                                    )
                                    // Trailing image of the link row, kept linkSpacing away from
                                    // the text by spacedBy.
                                    Image(
                                        painter = painterResource(id = 2131624022),
                                        contentDescription = ""
                                    )
                                }
                            }
                            // A Box stacks its children, so the corner image and the tip column
                            // share the same area. The image sits at the top right of the full
                            // card width.
                            Box(
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                // In a Box, a later child is drawn on top of an earlier one.
                                // Without zIndex(1000f), the Column declared after this image
                                // would cover it. The raised zIndex keeps the image visible over
                                // the column's background at TopEnd.
                                Image(
                                    painter = painterResource(id = 2131624752),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .zIndex(1000f)
                                        .align(Alignment.TopEnd)
                                )
                                // Inner panel with its own tipBackground and rounded clip. It
                                // holds a heading and one row of two figures, spaced by
                                // itemSpacing.
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clip(ShapeTokens.medium)
                                        .background(AppColors.tipBackground)
                                        .padding(
                                            horizontal = DpTokens.contentSpacing,
                                            vertical = DpTokens.itemSpacing,
                                        ),
                                    verticalArrangement = Arrangement.spacedBy(DpTokens.itemSpacing),
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // Fixed heading for the panel, the same on every card, in
                                    // labelSize primaryText.
                                    Text(
                                        text = stringResource(2131886532),
                                        style = TextStyle(
                                            color = AppColors.primaryText,
                                            fontSize = TextSizeTokens.labelSize
                                        )
                                    )
                                    // IntrinsicSize.Min again gives this row a definite height for
                                    // the divider between the two figures. paddingStart indents
                                    // the row by labelSpacing.
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(IntrinsicSize.Min)
                                            .paddingStart(DpTokens.labelSpacing),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Shows item.gainedPoints with its value in accentText at
                                        // bodySize. It uses the same unit resource as the total
                                        // and used figures.
                                        TextLabelCompose(
                                            Modifier.wrapContentSize(),
                                            TextLabel(
                                                title = stringResource(2131886682),
                                                unit = stringResource(2131886671),
                                                value = item.gainedPoints,
                                                titleStyle = TextStyle(
                                                    color = AppColors.secondaryText,
                                                    fontSize = TextSizeTokens.labelSize
                                                ),
                                                unitStyle = TextStyle(
                                                    color = AppColors.hintText,
                                                    fontSize = TextSizeTokens.captionSize
                                                ),
                                                valueStyle = TextStyle(
                                                    color = AppColors.accentText,
                                                    fontSize = TextSizeTokens.bodySize,
                                                    fontWeight = FontWeight.Bold
                                                )
                                            )
                                        )
                                        // Fixed gap before the divider. Together with the gap
                                        // after it, this sets the spacing around the line
                                        // independently on each side.
                                        Spacer(modifier = Modifier.width(DpTokens.dividerStartGap))
                                        // A thinner vertical divider than the one in the top row
                                        // (thinDividerWidth, weight 0.6f), drawn in the row sized
                                        // by IntrinsicSize.Min.
                                        verSpacerLine(
                                            thickness = DpTokens.thinDividerWidth,
                                            color = AppColors.divider,
                                            weight = 0.6f
                                        )
                                        // Gap after the divider. Changing only dividerEndGap moves
                                        // the second figure without moving the divider.
                                        Spacer(modifier = Modifier.width(DpTokens.dividerEndGap))
                                        // Shows item.gainedCount. Its unit comes from a different
                                        // string resource than the three point figures, and its
                                        // value is styled in primaryText rather than accentText.
                                        TextLabelCompose(
                                            Modifier.wrapContentSize(),
                                            TextLabel(
                                                title = stringResource(2131886720),
                                                unit = stringResource(2131887209),
                                                value = item.gainedCount,
                                                titleStyle = TextStyle(
                                                    color = AppColors.secondaryText,
                                                    fontSize = TextSizeTokens.labelSize
                                                ),
                                                unitStyle = TextStyle(
                                                    color = AppColors.hintText,
                                                    fontSize = TextSizeTokens.captionSize
                                                ),
                                                valueStyle = TextStyle(
                                                    color = AppColors.primaryText,
                                                    fontSize = TextSizeTokens.bodySize,
                                                    fontWeight = FontWeight.Bold
                                                )
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Tips: each entry is one line built from differently styled segments
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(ShapeTokens.medium)
                            .background(AppColors.cardBackground)
                            .padding(DpTokens.itemSpacing),
                        verticalArrangement = Arrangement.spacedBy(DpTokens.contentSpacing),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // A separate subscription to listTips alone. A change to items does not
                        // change this value, and a change to listTips does not change the list
                        // read for the cards.
                        val listTips by viewModel.collectAsState(ScantBoxState::listTips)
                        // Each entry becomes its own Text, in list order. With an empty list the
                        // column still draws, showing an empty padded card with its background.
                        for (tips in listTips) {
                            // lineHeight applies to the whole Text, so every segment of the line
                            // shares tipLineHeight whatever size its own style gives.
                            Text(
                                text = buildAnnotatedString {
                                    // Each entry is walked as (text, style) pairs in order. For
                                    // example, the pairs ("Scan ", A) and ("3", B) build "Scan 3",
                                    // with A covering the first five characters and B only the
                                    // last one.
                                    for ((text, style) in tips) {
                                        // withStyle pushes the style, runs the block and pops the
                                        // style again. Each style therefore covers only the text
                                        // appended inside its block, and nothing carries over to
                                        // the next pair.
                                        withStyle(style) {
                                            // Appends this segment at the end of the builder, so
                                            // segments join with no separator; any spacing has to
                                            // be part of the text itself.
                                            append(text)
                                        }
                                    }
                                },
                                lineHeight = TextSizeTokens.tipLineHeight
                            )
                        }
                    }


                }
            }
        }
    }
}
