/*
 * A bottom-anchored dialog fragment that lists write-off items in Compose and lets the user select
 * or deselect them. show() passes createDialog a callback that sets a ComposeView's content. In
 * that content, the lifecycle ON_CREATE event loads the header item and the grouped list into
 * WriteOffDialogViewModel, and ContentViewCompose is then drawn from the view model's state on
 * every recomposition. Checkbox and select-all taps become view model actions. The two bottom
 * buttons pass the view model's selected items to the caller's onCall, with code 1 for submit or 2
 * for refuse, and then dismiss the dialog.
 */
package com.valtaza.store.ui.writeOff.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.WriteOffItem
import com.valtaza.store.compose.exts.heightSpacer
import com.valtaza.store.compose.exts.onLifecycleEventChange
import com.valtaza.store.ui.writeOff.dialog.viewModels.WriteOffDialogViewModel
import df.WriteOffDialogAction
import app.feature.orFalse
import ui.writeoff.dialog.selectAllWriteOffSubmission
import ui.writeoff.dialog.writeOffCheckBox
import ui.writeoff.dialog.writeOffCheckBoxItem
import dialogs.DialogCallback
import com.valtaza.store.compose.exts.horSpacerLine
import app.ui.modifier.clickNoEffect
import app.ui.modifier.fillWidthIntrinsicHeight
import app.ui.modifier.paddingBottom
import app.ui.modifier.paddingEnd
import app.ui.modifier.paddingHorizontal
import app.ui.modifier.paddingTop
import app.feature.orZero
import app.navigation.ComposeScaffold
import app.theme.DpTokens
import app.theme.TextSizeTokens

/**
 * The fragment keeps no selection state of its own. Selection and the header item live in the view
 * model that the composition gets from viewModel(), so the fragment's only field is viewCache.
 */
class WriteOffBottomDialog : ABaseDialogFragment() {

    /**
     * A map of Views keyed by Int, emptied by clearViewCache below.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Stretches the dialog window to the full app screen width and pins it to the bottom edge,
     * which gives a bottom-sheet look. The window keeps whatever height its attributes already
     * hold.
     */
    override fun adjustWindowWidth() {
        // If there is no dialog, or no window, the method returns without changing anything, so
        // calling it early is harmless.
        if (dialog == null) return

        val window = dialog!!.window ?: return
        // Only the width changes. For example, on a 1080 px wide screen the layout becomes 1080 by
        // the existing attribute height, which may be a wrap or match constant rather than pixels.
        window.setLayout(ScreenUtils.getAppScreenWidth(), dialog!!.window!!.attributes.height)
        dialog!!.window!!.setGravity(Gravity.BOTTOM)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }


    /**
     * A stateless renderer: every value comes in as a parameter, and every tap goes out through a
     * callback. onSelectedClick encodes what was tapped as (selected, group, item, type). The
     * header row sends (-1, -1, -1), a group checkbox sends (groupIndex, -1, -1), and an item row
     * sends (groupIndex, index, item type, or 0 if the type is null).
     */
    @Composable
    fun ContentViewCompose(
        isAllSelected: Boolean,// 全部选中
        isSubmitEnabled: Boolean,// 激活提交按钮
        selectedItem : WriteOffItem?,
        list: List<List<WriteOffItem>>,//多维数组
        onSelectedClick: (selected: Boolean, groupIndex: Int, itemIndex: Int, spicutype: Int) -> Unit,
        onSelectedAllClick: (Boolean) -> Unit,
        onRefuseToWriteOffClick: () -> Unit,
        onSubmitClick : () -> Unit
    ) {

        // The whole tree runs inside ComposeScaffold.ProvideNavController for the host activity,
        // so nested components can reach navigation through it.
        ComposeScaffold.ProvideNavController(requireActivity()) {

            // Nothing is drawn, not even the bottom bar, until the state holds a header item. The
            // dialog therefore stays blank until the view model has received the item.
            if (selectedItem != null) {
                // The bottom select-all and submit bar is the last child of this Box and is
                // aligned to BottomCenter, so it overlays the lower part of the white card. The 90
                // dp spacers at the end of the card leave room for it, so the last rows are not
                // hidden behind it.
                Box(
                    modifier = Modifier.fillWidthIntrinsicHeight(),
                    contentAlignment = Alignment.TopStart
                ) {

                    // End alignment pushes the close image to the right edge above the white card,
                    // and the card fills the width below it.
                    Column(
                        modifier = Modifier
                            .fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.End
                    ) {
                        // 关闭按钮
                        Image(
                            modifier = Modifier
                                .paddingBottom(DpTokens.dp10)
                                .paddingEnd(DpTokens.dp12)
                                .wrapContentSize()
                                .clickNoEffect { dismiss() },
                            painter = painterResource(R.drawable.ic_add_popup2),
                            contentDescription = ""
                        )
                        // 白色背景
                        Column(
                            modifier = Modifier
                                .clip(
                                    RoundedCornerShape(
                                        topStart = DpTokens.dp20,
                                        topEnd = DpTokens.dp20
                                    )
                                )
                                .background(colorResource(id = R.color.white))
                                .fillWidthIntrinsicHeight()
                                .paddingTop(DpTokens.dp20)
                                .paddingHorizontal(DpTokens.dp15),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The title is centered inside an otherwise start-aligned column by
                            // its own align modifier.
                            Text(
                                modifier = Modifier
                                    .wrapContentSize()
                                    .align(alignment = Alignment.CenterHorizontally),
                                text = stringResource(id = R.string.app_write_off_v1),
                                style = TextStyle(
                                    color = colorResource(id = R.color.color_to_17C2ED),
                                    fontSize = TextSizeTokens.sp18,
                                    fontWeight = FontWeight.Bold,
                                )
                            )

                            heightSpacer(height = DpTokens.dp12)

                            if (selectedItem != null) {
                                // The header row is given position -1, and the index the row
                                // passes back is ignored. The callback always receives -1 for
                                // group, item and type, which the view model can read as a tap on
                                // the header item.
                                writeOffCheckBoxItem(
                                    item = selectedItem,
                                    position = -1,
                                    onSelectedClick = { selected, index ->
                                        onSelectedClick(selected, -1, -1,-1)
                                    }
                                )
                            }

                            // The grouped section, with its divider, summary line and scrolling
                            // groups, appears only when at least one group exists. An empty list
                            // shows just the header item above a 90 dp spacer.
                            if (list.isNotEmpty()) {
                                heightSpacer(height = DpTokens.dp15)
                                horSpacerLine()
                                heightSpacer(height = DpTokens.dp11)

                                // The summary is three spans joined in one centered Text: neutral
                                // text, then the item count in red, then neutral text again, all
                                // at 12 sp.
                                Text(
                                    text = buildAnnotatedString {
                                        withStyle(
                                            style = SpanStyle(
                                                color = colorResource(R.color.color_to_3A3E42),
                                                fontSize = TextSizeTokens.sp12
                                            )
                                        ) {
                                            append(stringResource(id = R.string.app_write_off_v26))
                                        }

                                        withStyle(
                                            style = SpanStyle(
                                                color = colorResource(R.color.color_to_F23030),
                                                fontSize = TextSizeTokens.sp12
                                            )
                                        ) {
                                            // The count is the total number of items across all
                                            // groups, not the number of groups. For example, [[a,
                                            // b], [c]] gives 3, which is passed as the format
                                            // argument of app_write_off_v27.
                                            append(
                                                stringResource(
                                                    id = R.string.app_write_off_v27,
                                                    formatArgs = arrayOf(list.sumOf { it.size })
                                                )
                                            )
                                        }

                                        withStyle(
                                            style = SpanStyle(
                                                color = colorResource(R.color.color_to_3A3E42),
                                                fontSize = TextSizeTokens.sp12
                                            )
                                        ) {
                                            append(stringResource(id = R.string.app_order_title81))
                                        }
                                    },
                                    textAlign = TextAlign.Center,
                                    modifier = Modifier
                                        .fillWidthIntrinsicHeight()
                                )

                                // The group list scrolls on its own and is capped at 450 dp tall,
                                // so a long list cannot push the card past the screen. Its scroll
                                // position is remembered across recompositions.
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .heightIn(max = DpTokens.dp450)
                                        .verticalScroll(state = rememberScrollState()),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // Each group gets a 15 dp gap and then its own block: a group
                                    // checkbox followed by its item rows, spaced 8 dp apart.
                                    list.forEachIndexed { groupIndex, group ->
                                        heightSpacer(DpTokens.dp15)
                                        // The group title comes from the first item's sku_info
                                        // group, or an empty string when that is null, so each
                                        // group must hold at least one item for first() to
                                        // succeed. The group box shows as checked only when every
                                        // item's selected flag is true, with null counted as
                                        // false. For example, 2 of 3 selected leaves it unchecked.
                                        Column(
                                            modifier = Modifier
                                                .fillWidthIntrinsicHeight(),
                                            verticalArrangement = Arrangement.spacedBy(space = DpTokens.dp8),
                                            horizontalAlignment = Alignment.Start
                                        ) {
                                            // 复选框
                                            writeOffCheckBox(
                                                title = group.first().sku_info?.group ?: "",
                                                isChecked = (group.count { it.selected.orFalse() } == group.size),
                                                onSelectedClick = { selected ->
                                                    onSelectedClick(selected, groupIndex, -1,-1)
                                                }
                                            )

                                            // Each row gets its position in the group. The
                                            // callback forwards the index the row reports, along
                                            // with this item's type, which lets the view model
                                            // tell item kinds apart.
                                            group.forEachIndexed { itemIndex, item ->
                                                writeOffCheckBoxItem(
                                                    item = item,
                                                    position = itemIndex,
                                                    onSelectedClick = { selected,index ->
                                                        // item的选中状态
                                                        onSelectedClick(selected, groupIndex, index,item.type.orZero())
                                                    }
                                                )
                                            }
                                        }
                                    }
                                    // 底部占位
                                    Spacer(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(DpTokens.dp90)
                                    )

                                }
                            } else {
                                // This reserves the same 90 dp as the spacer after the groups, so
                                // the overlaid bottom bar does not cover the header item when
                                // there are no groups.
                                Spacer(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(DpTokens.dp90)
                                )
                            }
                        }
                    }

                    // 底部全选及提交栏
                    selectAllWriteOffSubmission(
                        modifier = Modifier
                            .background(color = colorResource(id = R.color.color_white))
                            .clickNoEffect { }
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min)
                            .align(alignment = Alignment.BottomCenter)
                            .padding(horizontal = DpTokens.dp15, vertical = DpTokens.dp20),
                        isChecked = isAllSelected,
                        isEnabled = isSubmitEnabled,
                        onSelectedClick = onSelectedAllClick,
                        onRefuseToWriteOffClick = onRefuseToWriteOffClick,
                        onSubmitClick = onSubmitClick
                    )
                }
            }
        }
    }

    /**
     * Builds the dialog around this fragment and returns it, so the caller can chain further
     * calls. The item and list given here are only handed to the view model on the ON_CREATE
     * lifecycle event. onCall receives the currently selected items together with 1 for submit or
     * 2 for refuse.
     */
    fun show(
        context: Context,
        item : WriteOffItem?,
        list: List<List<WriteOffItem>>,//多维数组
        onCall: (cache: List<WriteOffItem>, submit: Int) -> Unit
    ): WriteOffBottomDialog {

        // The anonymous callback provides the layout, the animation, and the code that fills the
        // inflated view.
        super.createDialog(context, object : DialogCallback {

            override fun initView(dialog: BaseDialogFragment, contentView: View?) {

                // With no inflated content view, no Compose content is set and the dialog stays
                // empty.
                if (contentView != null) {
                    // The ComposeView is looked up by id inside base_compose_fragment_view, so
                    // that layout must contain compose_view_show.
                    val composeView = contentView.findViewById<ComposeView>(R.id.compose_view_show)
                    composeView.setContent {
                        // The composition is disposed when the view tree's lifecycle is destroyed,
                        // not when the view detaches.
                        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                        // viewModel() returns the instance held by the nearest
                        // ViewModelStoreOwner, so recompositions reuse one view model instead of
                        // creating new ones.
                        val viewModel: WriteOffDialogViewModel = viewModel<WriteOffDialogViewModel>()

                        // Only ON_CREATE is handled. It dispatches ActionUpdateItem with the
                        // header item and the grouped list, and all other lifecycle events are
                        // ignored.
                        onLifecycleEventChange { event ->
                            when (event) {
                                Lifecycle.Event.ON_CREATE -> {
                                    viewModel.onAction(
                                        WriteOffDialogAction.ActionUpdateItem(
                                            writeOff = item,
                                            list = list
                                        )
                                    )
                                }

                                else -> {}
                            }
                        }
                        // The state is read again on each recomposition, so changes made by the
                        // actions below are reflected in the checkboxes and buttons.
                        val state = viewModel.getState()

                        // The select-all checkbox is driven by state.allSelected, while the submit
                        // button's enabled flag comes from state.selectAll. Row and group taps
                        // become ActionSelectAll carrying the group index, item index and type,
                        // and the select-all bar becomes ActionSetSelected. Both exit buttons read
                        // getSelectedItems() before dismissing, so the caller receives the
                        // selection as it was at the moment of the tap.
                        ContentViewCompose(
                            isAllSelected = state.allSelected,
                            isSubmitEnabled = state.selectAll,
                            selectedItem = state.header,
                            list = state.items,
                            onSelectedClick = { selected, groupIndex, itemIndex,spicutype ->
                                viewModel.onAction(
                                    WriteOffDialogAction.ActionSelectAll(
                                        select = selected,
                                        index = groupIndex,
                                        subIndex = itemIndex,
                                        type = spicutype
                                    )
                                )
                            },
                            onSelectedAllClick = { selected ->
                                viewModel.onAction(WriteOffDialogAction.ActionSetSelected(selected))
                            },
                            onRefuseToWriteOffClick = {
                                // 不允许选择核销的事件
                                onCall(viewModel.getSelectedItems(), 2)
                                dismiss()
                            },
                            onSubmitClick = {
                                // 提交核销
                                onCall(viewModel.getSelectedItems(), 1)
                                dismiss()
                            }
                        )
                    }
                }
            }

            // Showing the dialog needs no extra work, because all content is set up in initView.
            override fun onShow(dialog: BaseDialogFragment) {}

            // This layout must provide the ComposeView looked up in initView.
            override fun getLayoutId(): Int = R.layout.base_compose_fragment_view
            // DialogAnimationBottom is the animation style for the dialog, which sits at the
            // bottom edge as set in adjustWindowWidth.
            override fun getAnimationStyle(): Int = R.style.DialogAnimationBottom
            // Dismissal needs no cleanup here. Results reach the caller only through onCall,
            // before dismiss() is called.
            override fun onDismiss(dialog: BaseDialogFragment) {}

        })
        // Returning the fragment itself allows a call chain right after show.
        return this
    }
}
