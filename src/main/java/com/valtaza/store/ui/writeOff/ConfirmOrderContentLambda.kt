/*
 * Draws the body of the goods-return confirmation screen and reads every shown value from the
 * fragment's view model UI state each time it composes. The class is itself a composable function
 * of PaddingValues. It stores only the gradient settings, the fragment and the bottom-sheet
 * handles, which it passes into the action objects it builds. Content runs top to bottom: toolbar,
 * address items drawn by fragment members, a summary row, then either an empty-product view or one
 * input block per SKU followed by a remark field and an optional tip. The apply dialog and the
 * loading dialog are declared last in the outer Box, so they draw over the scrolling content.
 */
package com.valtaza.store.ui.writeOff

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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.valtaza.store.R
import com.valtaza.store.compose.exts.spacerHeight
import com.valtaza.store.compose.exts.spacerWidth
import app.ui.modifier.LoadView
import app.ui.modifier.paddingBottom
import app.ui.modifier.paddingEnd
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingStart
import app.ui.modifier.paddingTop
import ui.writeoff.dialog.ApplyReturnGoodsComposeDialog
import kotlinx.coroutines.CoroutineScope
import app.theme.AppColors
import app.theme.DpTokens
import app.theme.TextSizeTokens
import app.compose.tablayout.BasicTextFieldHint
import app.compose.tablayout.SimpleToolBar
import ui.writeoff.WriteOffCompose

/**
 * colors and endY describe a vertical gradient that is clamped past endY. coroutineScope,
 * sheetState and sheetFlag are never read here directly; they are handed to OpenSheetAction so the
 * delivery-address item can open the modal sheet.
 */
class ConfirmOrderContentLambda(
    private val colors: List<Color>,
    private val endY: Float,
    private val fragment: ConfirmOrderFragment,
    private val coroutineScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val sheetFlag: MutableState<Boolean>
) : @Composable (PaddingValues) -> Unit
{
    @Composable
    override fun invoke(paddingValue: PaddingValues) {
        // The scroll state is remembered, so the scroll position survives recomposition. It is
        // attached only to the middle Column, so the toolbar above it stays fixed while everything
        // below it scrolls.
        val scrollState = rememberScrollState()
        // A Box draws its children in declaration order. This lets ApplyReturnGoodsComposeDialog
        // and the loading dialog, declared after the Column, sit on top of it.
        Box(
            modifier = Modifier
                .padding(paddingValue)
                .fillMaxSize()
                .background(Brush.verticalGradient(colors, endY = endY, tileMode = TileMode.Clamp)),
            contentAlignment = Alignment.TopStart
        ) {
            // This Column holds the non-scrolling toolbar and the scrolling content beneath it.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The toolbar background is transparent so the gradient behind the Box shows
                // through. The back action goes through NavigateBackAction, which wraps the
                // fragment.
                SimpleToolBar(
                    title = stringResource(R.string.return_off_title),
                    backgroundColor = Color.Transparent,
                    action = NavigateBackAction(fragment = fragment)
                )
                // wrapContentHeight together with verticalScroll lets this column grow to its full
                // content height and scroll within the remaining space.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .verticalScroll(scrollState),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // with(fragment) brings the fragment's addressItem and deliveryAddressItem
                    // members into scope, so they are called on the fragment as receiver.
                    with(fragment) {
                        // The address comes from the UI state, and ResetStateAction is the
                        // callback the address item is given.
                        addressItem(
                            ConfirmOrderFragment.viewModelOf(fragment).uiState().address(),
                            ResetStateAction(fragment)
                        )
                        // The delivery-address item gets two separate callbacks:
                        // DealerSelectedHandler for choosing an entry and OpenSheetAction for
                        // opening the bottom sheet with the shared sheet state and flag.
                        deliveryAddressItem(
                            ConfirmOrderFragment.viewModelOf(fragment).uiState().deliveryAddress(),
                            selectedAction = DealerSelectedHandler(fragment),
                            sheetAction = OpenSheetAction(
                                coroutineScope,
                                fragment,
                                sheetState,
                                sheetFlag
                            )
                        )
                    }
                    // This is the section heading above the white card, indented 23dp to line up
                    // with the card content.
                    Text(
                        text = stringResource(R.string.sell_label),
                        modifier = Modifier
                            .paddingStart(h = DpTokens.dp23)
                            .paddingTop(h = DpTokens.dp5),
                        style = TextStyle(
                            color = colorResource(R.color.color231F20),
                            fontSize = TextSizeTokens.sp16,
                            fontWeight = FontWeight.Bold
                        )
                    )
                    DpTokens.dp5.spacerHeight()
                    // Modifier order sets the card shape. The horizontal 10dp padding comes first
                    // and insets the card from the screen edges. clip comes before background so
                    // only the top corners are rounded. The padding that follows the background is
                    // inside the white area. With a navigation-bar inset of 0, the white area
                    // below the last child is 20dp plus the 90dp bottom padding, 110dp in total.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .paddingHorizontal(h = DpTokens.dp10)
                            .clip(
                                shape = RoundedCornerShape(
                                    topStart = DpTokens.dp10,
                                    topEnd = DpTokens.dp10
                                )
                            )
                            .background(color = Color.White)
                            .padding(all = DpTokens.dp20)
                            .navigationBarsPadding()
                            .paddingBottom(h = DpTokens.dp90),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // height(IntrinsicSize.Min) sizes the row to the tallest child's minimum
                        // intrinsic height. The 16sp, 14sp and 22sp texts therefore share one row
                        // height and are centred vertically within it.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(IntrinsicSize.Min),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // This badge is clipped, then filled, then padded, so the coloured
                            // pill extends cornerRadius beyond the text horizontally and 2dp
                            // vertically.
                            Text(
                                text = stringResource(R.string.returnGoods),
                                modifier = Modifier
                                    .clip(shape = RoundedCornerShape(size = DpTokens.cornerRadius))
                                    .background(color = colorResource(R.color.color0DB37C))
                                    .padding(horizontal = DpTokens.cornerRadius, vertical = DpTokens.dp2),
                                style = TextStyle(
                                    color = Color.White, fontSize = TextSizeTokens.sp16
                                )
                            )
                            DpTokens.dp15.spacerWidth()
                            Text(
                                text = stringResource(R.string.boxSpec),
                                style = TextStyle(
                                    color = colorResource(R.color.color2D2A6E),
                                    fontSize = TextSizeTokens.sp16,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                            DpTokens.dp2.spacerWidth()
                            Text(
                                text = stringResource(R.string.box),
                                style = TextStyle(
                                    color = colorResource(R.color.color9B9B9B),
                                    fontSize = TextSizeTokens.sp14
                                )
                            )
                            DpTokens.dp5.spacerWidth()
                            // The unused value from returnInfo is shown as-is through toString, in
                            // the largest type on the row.
                            Text(
                                text = ConfirmOrderFragment.viewModelOf(fragment = fragment).uiState().returnInfo().unused.toString(),
                                style = TextStyle(
                                    color = colorResource(R.color.color2D2A6E),
                                    fontSize = TextSizeTokens.sp22,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                        }
                        // Whichever branch follows, it sits 20dp below the summary row.
                        DpTokens.dp20.spacerHeight()
                        // With no entries the empty-product view is drawn at its own content
                        // height, and the remark field, counter and tip are not shown
                        // at all; they appear only when sku_list has at least one entry.
                        if (ConfirmOrderFragment.viewModelOf(fragment = fragment).uiState().returnInfo().sku_list.isEmpty()) {
                            LoadView.emptyProductCompose(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                            )
                        }else{
                            // Each SKU gets its own Column with 10dp between its return input and
                            // its list entry. The loop index is what returnInput receives as
                            // skuIndex.
                            ConfirmOrderFragment.viewModelOf(fragment = fragment).uiState().returnInfo().sku_list.forEachIndexed { skuIndex, sku ->
                                Column(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalArrangement = Arrangement.spacedBy(space = DpTokens.dp10),
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // Input changes for this SKU go to SkuChangedHandler, which
                                    // wraps the fragment. The index and the SKU object are passed
                                    // together.
                                    fragment.returnInput(
                                        skuIndex = skuIndex,
                                        skuInfo = sku,
                                        action = SkuChangedHandler(fragment)
                                    )
                                    // isReturnRecord is passed as false for every SKU entry on
                                    // this screen.
                                    WriteOffCompose.ListSkuCompose(
                                        Modifier.fillMaxWidth(),
                                        sku,
                                        isReturnRecord = false
                                    )
                                }
                                // spacing between sku items, none after the last one
                                if (ConfirmOrderFragment.viewModelOf(fragment = fragment).uiState().returnInfo().sku_list.lastIndex != skuIndex){
                                    DpTokens.dp23.spacerHeight()
                                }
                            }
                            // This label above the remark field exists only in the non-empty
                            // branch, with 24dp above it and 7dp below.
                            Text(
                                text = stringResource(R.string.editOff),
                                modifier = Modifier
                                    .paddingBottom(h = DpTokens.dp7)
                                    .paddingTop(h = DpTokens.dp24),
                                style = TextStyle(
                                    color = colorResource(R.color.color666666),
                                    fontSize = TextSizeTokens.sp12
                                )
                            )
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // The field's value is read from the UI state on every
                                // composition, and edits are passed to TextInputHandler. The
                                // rounded grey background is clipped before it is filled, and the
                                // field is at least 69dp tall.
                                BasicTextFieldHint(
                                    value = ConfirmOrderFragment.viewModelOf(fragment).uiState().remark(),
                                    valueChange = TextInputHandler(fragment),
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(DpTokens.cornerRadius))
                                        .background(colorResource(R.color.colorF9F9F9))
                                        .fillMaxWidth()
                                        .heightIn(min = DpTokens.dp69)
                                        .padding(
                                            horizontal = DpTokens.dp12,
                                            vertical = DpTokens.dp8
                                        ),
                                    hintStr = stringResource(R.string.stillEditOff)
                                )
                                // The counter shows the current remark length against 50; a
                                // 12-character remark gives "12/50". This block only reports the
                                // length and does not limit it.
                                val text =
                                    "${ConfirmOrderFragment.viewModelOf(fragment).uiState().remark().length}/50"
                                // Aligned to BottomEnd inside the same Box, the counter overlays
                                // the lower right corner of the text field, 10dp in from the end
                                // and 3dp up from the bottom.
                                Text(
                                    text = text,
                                    modifier = Modifier
                                        .paddingBottom(h = DpTokens.dp3)
                                        .paddingEnd(h = DpTokens.dp10)
                                        .wrapContentSize()
                                        .align(Alignment.BottomEnd),
                                    style = TextStyle(
                                        color = colorResource(R.color.color8C8C8C),
                                        fontSize = TextSizeTokens.sp11
                                    )
                                )
                            }
                            // The tip is shown only when showTip is true, and only in the branch
                            // where sku_list is non-empty.
                            if (ConfirmOrderFragment.viewModelOf(fragment).uiState().showTip()){
                                DpTokens.dp15.spacerHeight()
                                // The tip is a literal string rather than a string resource. It
                                // uses AppColors.tipColor with a 19sp line height for its wrapped
                                // lines.
                                Text(
                                    text = "温馨提示:\n涉及战马新口味卡券的核销返货，请自行跟上级配送商沟通所需返货饮料的口味，若配送商无法满足口味需求，可选择战马310mL原味饮料或其他同规格口味饮料。",
                                        modifier = Modifier
                                            .fillMaxWidth(),
                                        style = TextStyle(
                                            color = AppColors.tipColor,
                                            fontSize = TextSizeTokens.sp10,
                                            fontWeight = FontWeight.Medium,
                                            textAlign = TextAlign.Start,
                                            lineHeight = TextSizeTokens.sp19
                                        )
                                    )
                            }
                        }

                    }
                }
            }
            // The dialog receives its state, its info and the address from the UI state, plus
            // three separate callbacks: confirm-and-exit, exit and submit. Its visibility is left
            // to the dialog itself, based on the state it is given.
            ApplyReturnGoodsComposeDialog(
                ConfirmOrderFragment.viewModelOf(fragment).uiState().applyDialogState(),
                ConfirmOrderFragment.viewModelOf(fragment).uiState().applyDialogInfo(),
                ConfirmOrderFragment.viewModelOf(fragment).uiState().address(),
                ConfirmAndExitAction(fragment),
                ExitAction(fragment),
                SubmitAction(fragment)
            )
            // The loading overlay follows the loading flag in the UI state, and CancelAction is
            // its cancel callback. Because it is declared last, it draws over the apply dialog as
            // well.
            LoadView.baseLoadingDialog(
                loading = ConfirmOrderFragment.viewModelOf(fragment = fragment).uiState().loading(),
                action = CancelAction(fragment)
            )
        }
    }
}
