/*
 * Wired the same way as ShowAction, plus a closing step. A remembered confirmed flag records that
 * the user pressed confirm. An effect keyed on that flag and on whether the items are empty closes
 * the dialog once both hold. Confirm sends ActionConfirm with 2.
 */
package com.valtaza.store.ui.writeOff.dialog

import android.view.View
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.WriteOffItem
import com.valtaza.store.compose.exts.onLifecycleEventChange
import com.valtaza.store.ui.writeOff.dialog.viewModels.ConfirmWriteOffViewModel
import df.ConfirmWriteOffAction
import dialogs.DialogCallback

/**
 * Content of ConfirmWriteOffDialog.showNow: lists the groups; confirming sends the whole batch,
 * which shows one toast for the result and clears the items; the dialog then calls onClose and
 * dismisses.
 */
class ShowNowAction(
    private val list: List<List<WriteOffItem>>,
    private val onClose: () -> Unit,
    private val dialog: ConfirmWriteOffDialog,
    private val lat: String,
    private val lng: String,
) : DialogCallback {

    override fun initView(dialogFragment: BaseDialogFragment, contentView: View?) {
        val composeView = contentView?.findViewById<ComposeView>(R.id.compose_view_show) ?: return
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            val viewModel: ConfirmWriteOffViewModel = viewModel<ConfirmWriteOffViewModel>()
            // The flag is remembered only for this composition, so it resets if the ComposeView is
            // rebuilt.
            var confirmed by remember { mutableStateOf(false) }
            onLifecycleEventChange { event ->
                if (event == Lifecycle.Event.ON_CREATE) {
                    viewModel.onAction(ConfirmWriteOffAction.ActionLoadItems(list))
                }
            }
            // Read once per composition; the closing effect and the list both use this value.
            val items = viewModel.getState().items
            // The batch clears the items once it has reported; that ends the dialog.
            LaunchedEffect(confirmed, items.isEmpty()) {
                // The effect restarts whenever either key changes. An empty list before confirm
                // does not close the dialog, because confirmed is still false. Confirming with an
                // already empty list closes it at once, because the confirmed key changes.
                if (confirmed && items.isEmpty()) {
                    onClose()
                    dialog.dismiss()
                }
            }
            // confirmed is set before the action is sent, so the flag is already true when the
            // items clear. The dialog's own close button can still end it before any confirm; it
            // calls onClose and then dismisses, while a dismiss request skips onClose.
            dialog.ContentViewCompose(
                skuList = items,
                onDismissRequest = { dialog.dismiss() },
                onDetermine = {
                    confirmed = true
                    viewModel.onAction(ConfirmWriteOffAction.ActionConfirm(2, lat, lng))
                },
                onClose = {
                    onClose()
                    dialog.dismiss()
                }
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.base_compose_fragment_view
}
