/*
 * Offers two confirmation dialogs built on the same base. One has a single confirm button on the
 * cancel_account_dialog layout. The other has confirm and cancel buttons on the
 * privacy_policy_dialog layout. Each method registers a DialogCallback through setUp and returns
 * the dialog for chaining. Every button runs the caller's action first and then dismisses.
 */
package com.valtaza.store.ui.me.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import dialogs.DialogCallback
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.store.R
import click.singleClick

class CancelAccountDialog : ABaseDialogFragment() {
    fun showWithConfirm(
        context: Context,
        onConfirm: () -> Unit,
    ): CancelAccountDialog {
        super.setUp(context, object : DialogCallback {
            override fun bindView(dialog: BaseDialogFragment, v: View?) {
                // With no view, no click handler is attached, so no button reacts.
                if (v != null) {
                    v.findViewById<AppCompatTextView>(R.id.jump_grant)
                        .singleClick {
                            onConfirm.invoke()
                            dismiss()
                        }
                }
            }

            override fun layoutRes(): Int {
                return R.layout.cancel_account_dialog
            }

            override fun onDismiss(dialog: BaseDialogFragment) {

            }

            override fun onShow(dialog: BaseDialogFragment) {
            }

            override fun themeRes(): Int {
                return com.valtaza.network.R.style.CommonContentDialogStyle
            }
        })
        return this
    }

    fun showWithConfirmAndCancel(
        context: Context,
        onConfirm: () -> Unit,
        onCancel: (() -> Unit)? = null,
    ): CancelAccountDialog {
        super.setUp(context, object : DialogCallback {
            override fun bindView(dialog: BaseDialogFragment, v: View?) {
                if (v != null) {
                    // The agree view runs the optional onCancel. When onCancel is null, the click
                    // only dismisses.
                    v.findViewById<AppCompatTextView>(R.id.agree).singleClick {
                        onCancel?.invoke()
                        dismiss()
                    }
                    // jump_grant is the confirm button in both layouts.
                    v.findViewById<AppCompatTextView>(R.id.jump_grant)
                        .singleClick {
                            onConfirm.invoke()
                            dismiss()
                        }
                }

            }
            override fun layoutRes(): Int {
                // This is a different layout from showWithConfirm, and it must contain both the
                // agree and the jump_grant views.
                return R.layout.privacy_policy_dialog
            }

            override fun onDismiss(dialog: BaseDialogFragment) {

            }

            override fun onShow(dialog: BaseDialogFragment) {

            }

            override fun themeRes(): Int {
                return com.valtaza.network.R.style.CommonContentDialogStyle
            }
        })
        return this
    }
}
