/*
 * Builds a Compose screen that lists scanned-box records from a Mavericks view model. The screen
 * has a date-range picker, a type filter shown in a modal bottom sheet, and a list with
 * pull-to-refresh and load-more. Each state field (list, title, date range text, loading flag,
 * load-more flag) is collected on its own. User taps go to view model calls: selectType,
 * showSelectDialog and resetList. Opening and closing the sheet runs in coroutines from the
 * composition scope. fetchPage(0) is called when the lifecycle reports ON_CREATE.
 */
package com.valtaza.store.ui.me

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.store.R
import com.valtaza.store.compose.BaseComposeFragment
import com.valtaza.store.compose.exts.horSpacerLine
import com.valtaza.store.compose.exts.onLifecycleEventChange
import app.feature.findNavHostController
import kotlinx.coroutines.launch
import refresh.TextMapper
import refresh.VerticalRefreshableLayout
import app.scan.ui.bottomContent
import app.scan.ui.scanBoxItem
import app.scan.ui.ScanListViewModel
import app.scan.ui.ScantBoxListState
import app.scan.ui.ScantBoxSingletons
import app.compose.tablayout.SimpleToolBar
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.ShapeTokens
import app.theme.TextSizeTokens
import app.ui.modifier.BaseLoadingDialog
import app.ui.modifier.click

/**
 * 扫箱记录Fragment
 */
class ScantBoxListFragment:BaseComposeFragment() {

    /**
     * Builds the whole screen. Everything below reads from the single view model obtained here and
     * the sheet state remembered here.
     */
    @Composable
    override fun OnComposeLayout() {
        // Runs the base fragment's composition before this screen adds its own content.
        super.OnComposeLayout()
        // Captured once so the toolbar's back action can pop the navigation stack.
        val findNavHostController = findNavHostController()
        // Obtained through Mavericks with ScantBoxListState as its state type. Every
        // collectAsState call below selects one property of that state.
        val mViewModel: ScanListViewModel = mavericksViewModel<ScanListViewModel, ScantBoxListState>()
        // sheetState.show and hide are suspend functions, so click lambdas must launch them in
        // this composition-bound scope instead of calling them directly.
        val coroutineScope = rememberCoroutineScope()
        // Starts hidden, so the filter sheet appears only after the sort row is tapped.
        val sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)


        // Only ON_CREATE starts a load. Every other lifecycle event falls into the empty else
        // branch and does nothing.
        onLifecycleEventChange {
            when (it) {
                Lifecycle.Event.ON_CREATE -> {
                    // Page index 0 is passed to fetchPage.
                    mViewModel.fetchPage(0)
                }
                else -> {}
            }
        }

        // The sheet layout wraps the whole Scaffold so the sheet slides over the list. Zero
        // elevation and a transparent background leave the sheet's look entirely to bottomContent.
        ModalBottomSheetLayout(
            sheetContent = {
                val filterList = mViewModel.collectAsState(ScantBoxListState::filterSelectList).value
                bottomContent(
                    Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding(), filterList, onItemClick = {
                        mViewModel.selectType(it)
                        coroutineScope.launch { sheetState.hide() }
                    }) {
                    // This trailing lambda only hides the sheet and leaves the filter unchanged.
                    // onItemClick, by contrast, calls selectType first and then hides the sheet.
                    coroutineScope.launch { sheetState.hide() }
                }
            },
            sheetState = sheetState,
            sheetElevation = DpTokens.dp0,
            sheetBackgroundColor = Color.Transparent
        ) {
            // The Scaffold's paddingValues are applied to the inner Column so content stays clear
            // of the Scaffold's reserved areas.
            Scaffold(modifier = Modifier.fillMaxSize()) { paddingValues ->
                val timeRange = mViewModel.collectAsState(ScantBoxListState::dateRangeText).value
                // Despite its name, this collects the state's title property, which is shown as
                // the current filter label in the sort row.
                val filterText = mViewModel.collectAsState(ScantBoxListState::title).value
                // Passed to bottomEnabled, so the load-more gesture follows the state's
                // loadMoreEnable flag.
                val loadMoreEnable = mViewModel.collectAsState(ScantBoxListState::loadMoreEnable).value
                // Refresh and load-more states are read straight from view model properties, not
                // through collectAsState. TextMapper.toRefreshState converts them into the states
                // VerticalRefreshableLayout expects.
                val refreshStatus = TextMapper.toRefreshState(mViewModel.refreshState)
                val loadMoreStatus = TextMapper.toRefreshState(mViewModel.loadMoreState)
                // Column order matters: toolbar first, then the card holding the header and the
                // list.
                Column (
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxWidth()
                        .navigationBarsPadding()
                ){
                    // Reuses the same title string as the heading inside the card.
                    SimpleToolBar(
                        title = stringResource(id = R.string.me_scan_box_title),
                        background = Color.Transparent
                    ) {
                        // The back action only pops the navigation stack; it does not touch view
                        // model state.
                        findNavHostController.navigateUp()
                    }

                    // weight(1f, false) lets the card take the remaining height without being
                    // forced to fill it, so a short list keeps the card compact.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f, false)
                            .background(AppColors.cardBackground)
                            .padding(DpTokens.dp5)
                    ) {
                        // Header block; spacedBy(dp10) separates the heading from the date and
                        // filter row.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(DpTokens.dp10),
                            verticalArrangement = Arrangement.spacedBy(DpTokens.dp10)
                        )
                        {
                            // Bold 14sp heading, styled apart from the 12sp date and filter labels
                            // below.
                            Text(
                                text = stringResource(id = R.string.me_scan_box_title),
                                style = TextStyle(
                                    color = AppColors.textPrimary,
                                    fontSize = TextSizeTokens.sp14,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                            // SpaceBetween pushes the date picker to the start and the filter
                            // control to the end.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The calendar icon sits outside the clickable row, so only the
                                // date text and arrow open the picker.
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(DpTokens.dp5),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Decorative icon placed in front of the date range text.
                                    Image(painter = painterResource(id = R.drawable.ic_calender), contentDescription = "")
                                    // Only this inner row carries the click, covering the date
                                    // text and its arrow.
                                    Row(
                                        modifier = Modifier
                                            .click {
                                                // The picker dialog is shown through
                                                // childFragmentManager, so it is attached to this
                                                // fragment. The label displays dateRangeText from
                                                // state.
                                                mViewModel.showSelectDialog(childFragmentManager)
                                            },
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Shows the timeRange text collected from dateRangeText.
                                        Text(
                                            text = timeRange,
                                            style = TextStyle(
                                                color = AppColors.textSecondary,
                                                fontSize = TextSizeTokens.sp12,
                                                fontWeight = FontWeight.Normal
                                            )
                                        )

                                        // Arrow image placed after the date text inside the
                                        // clickable row.
                                        Image(painter = painterResource(id = R.drawable.ic_bottom), contentDescription = "")
                                    }
                                }

                                // Tapping the filter label or its icon opens the sheet. launch is
                                // required because show suspends.
                                Row(
                                    modifier = Modifier
                                        .click {
                                            coroutineScope.launch {
                                                sheetState.show()
                                            }
                                        },
                                    horizontalArrangement = Arrangement.spacedBy(DpTokens.dp5),
                                    verticalAlignment = Alignment.CenterVertically
                                ){
                                    // Shows the filterText value collected from the title
                                    // property.
                                    Text(
                                        text = filterText,
                                        style = TextStyle(
                                            color = AppColors.textPrimary,
                                            fontSize = TextSizeTokens.sp12,
                                            fontWeight = FontWeight.Normal
                                        )
                                    )

                                    // Sort icon placed after the filter label inside the clickable
                                    // row.
                                    Image(painter = painterResource(id = R.drawable.ic_sort), contentDescription = "")
                                }
                            }
                        }

                        // Also weighted with fill=false inside the card. It is clipped to a
                        // rounded shape before the page background is drawn, so the background
                        // follows the rounded corners.
                        VerticalRefreshableLayout(
                            topRefreshLayoutState = refreshStatus,
                            bottomRefreshLayoutState = loadMoreStatus,
                            modifier = Modifier
                                .padding(horizontal = DpTokens.dp5)
                                .fillMaxWidth()
                                .weight(1f, false)
                                .clip(ShapeTokens.ExtraLarge())
                                .background(AppColors.pageBackground)
                                .padding(horizontal = DpTokens.dp10),
                            bottomEnabled = loadMoreEnable
                        ) {
                            // Collected inside the refreshable content, so list changes recompose
                            // only this part of the screen.
                            val list = mViewModel.collectAsState(ScantBoxListState::list).value
                            // An empty list centers its single placeholder. Otherwise rows stack
                            // with zero spacing, and the divider boxes supply the gaps.
                            val layoutArrangement = if (list.isEmpty()) {
                                Arrangement.Center
                            } else Arrangement.spacedBy(
                                DpTokens.dp0)
                            // fillMaxSize lets the centered arrangement place the placeholder in
                            // the middle of the available area.
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = layoutArrangement,
                                contentPadding = PaddingValues(vertical = DpTokens.dp10)
                            ) {
                                // With zero records, one item is drawn from
                                // ScantBoxSingletons.itemContent instead of record rows.
                                if (list.isEmpty()) {
                                    // Exactly one item is emitted in the empty case.
                                    item(
                                        content = ScantBoxSingletons.itemContent
                                    )
                                } else {
                                    // Every record is followed by a divider, including the last
                                    // one.
                                    items(list) { item ->
                                        scanBoxItem(
                                            Modifier
                                                .fillMaxWidth()
                                                .height(IntrinsicSize.Min), item)
                                        // 10dp above and below a 0.5dp line gives each record a
                                        // 20.5dp separator.
                                        Box(modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(vertical = DpTokens.dp10)) {
                                            // Draws the 0.5dp line in the divider color.
                                            horSpacerLine(DpTokens.dp0_5, AppColors.divider)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Dialog visibility follows the state's loading flag. The lambda handed to the
                // dialog calls resetList on the view model.
                BaseLoadingDialog(mViewModel.collectAsState(ScantBoxListState::loading).value) {
                    // Calls resetList on the view model.
                    mViewModel.resetList()
                }
            }
        }
    }
}
