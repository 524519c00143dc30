/*
 * Fills the confirm-write-off dialog with a Compose view that drives ConfirmWriteOffViewModel. The
 * groups are loaded into the view model when the composition's lifecycle is created. The view
 * model state's items feed the dialog's list. Each dialog button is routed either to a view-model
 * action or to dismissal.
 */
package com.valtaza.store.ui.writeOff.dialog

import android.view.View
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
 * Content of ConfirmWriteOffDialog.show: lists the groups; confirming writes the items off one
 * by one and marks each row with its result; the closing button then calls onClose and dismisses.
 */
class ShowAction(
    private val list: List<List<WriteOffItem>>,
    private val dialog: ConfirmWriteOffDialog,
    private val lat: String,
    private val lng: String,
    private val onClose: () -> Unit,
) : DialogCallback {

    override fun initView(dialogFragment: BaseDialogFragment, contentView: View?) {
        // Without a content view, or without the compose_view_show view inside it, nothing is set
        // up and the dialog stays empty.
        val composeView = contentView?.findViewById<ComposeView>(R.id.compose_view_show) ?: return
        // The composition is disposed when the dialog's view tree lifecycle is destroyed, not when
        // the view detaches.
        composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        composeView.setContent {
            val viewModel: ConfirmWriteOffViewModel = viewModel<ConfirmWriteOffViewModel>()
            onLifecycleEventChange { event ->
                if (event == Lifecycle.Event.ON_CREATE) {
                    viewModel.onAction(ConfirmWriteOffAction.ActionLoadItems(list))
                }
            }
            // A dismiss request skips onClose. Only the dialog's own closing button calls onClose,
            // and it does so before dismissing. ActionConfirm passes 1 here where ShowNowAction
            // passes 2, and that is the only difference between their confirms.
            dialog.ContentViewCompose(
                skuList = viewModel.getState().items,
                onDismissRequest = { dialog.dismiss() },
                onDetermine = { viewModel.onAction(ConfirmWriteOffAction.ActionConfirm(1, lat, lng)) },
                onClose = {
                    onClose()
                    dialog.dismiss()
                }
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.base_compose_fragment_view
}
