/*
 * Shows a dialog for confirming a call number: a ComposeView in the dialog's XML layout hosts
 * CallNumberLayoutCompose, fed with a DialogVirtualModel. create must run first; it registers the
 * layout, theme and view setup with the base class through a DialogCallback and returns the same
 * instance for showing. Cancel only dismisses, while confirm passes the dialog and the chosen
 * number to the caller, then dismisses.
 */
package com.valtaza.store.compose.ui.dialog

import android.content.Context
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R
import com.valtaza.store.api.bean.DialogVirtualModel
import dialogs.DialogCallback
import app.torvelix.CallNumberLayoutCompose

/**
 * 呼叫号码弹窗
 *
 */
class CallNumberDialog : ABaseDialogFragment() {

    /**
     * Sets the window to 94% of the app screen width, truncated to whole pixels, and keeps the
     * current height; a 1080px screen gives 1015px.
     */
    override fun adjustWindowWidth() {
        dialog?.apply {
            window?.run {
                setLayout((ScreenUtils.getAppScreenWidth() * 0.94).toInt(), attributes.height)
            }

        }
    }

    fun create(
        context: Context,
        model: DialogVirtualModel,
        onConfirm: (type: CallNumberDialog, number: String) -> Unit
    ): CallNumberDialog {

        super.setup(context, object : DialogCallback {
            override fun getLayoutId(): Int {
                return R.layout.common_dialog_call_number
            }

            override fun getThemeStyle(): Int {
                return R.style.CommonContentDialogStyle
            }

            // When view is null the Compose content is never set.
            override fun initView(viewDialog: BaseDialogFragment, view: View?) {
                view?.run {
                    findViewById<ComposeView>(R.id.callNumber).run {
                        setContent {
                            setViewCompositionStrategy(
                                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                            )
                            CallNumberLayoutCompose(model, onCancel = {
                                dialog?.dismiss()
                            }) {
                                // onConfirm runs before the dismiss, so the caller receives the
                                // dialog while it is still open.
                                onConfirm(this@CallNumberDialog, it)
                                dialog?.dismiss()
                            }
                        }
                    }
                }
            }

            override fun onShow(dialog: BaseDialogFragment) {
            }

            override fun onDismiss(dialog: BaseDialogFragment) {
            }

        })
        return this
    }
}
