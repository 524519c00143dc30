/*
 * Click callback for the exchange card. When state holds "0", it shows a confirmation dialog whose
 * confirm button runs ExchangeDialogConfirmAction for the same user. Any other value skips the
 * dialog and navigates to QuantityOneInputFragment with the user parcelled under "_entity".
 */
package com.valtaza.store.ui.me

import android.os.Bundle

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState

import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.Scan32User
import com.valtaza.store.view.CustomizeDialog

import app.feature.findNavHostController

class BoxCodeExchangeClickAction(
    private val fragment: BoxCodeExchangeComposeFragment,
    private val scope: ColumnScope,
    private val state: MutableState<String>,
    private val user: Scan32User
) : () -> Unit {
    override fun invoke() {
        // This is exact string equality, so only "0" opens the dialog; values such as "00" or ""
        // navigate.
        if (state.value == "0") {
            val dialog = CustomizeDialog(
                StringUtils.getString(R.string.kind_tips),
                StringUtils.getString(R.string.exchange_dialog_content),
                StringUtils.getString(R.string.cancel),
                confirm = StringUtils.getString(R.string.confirm)
            ).apply {
                setConfirmListener(ExchangeDialogConfirmAction(fragment, this, user))
            }
            // Uses the fragment's child manager, so the dialog belongs to this fragment.
            val fm = fragment.childFragmentManager
            // Only the runtime type name of the ColumnScope is used, as the dialog's tag.
            val tag = scope.javaClass.simpleName
            dialog.show(fm, tag)
        } else {
            fragment.findNavHostController().navigate(R.id.QuantityOneInputFragment, Bundle().apply {
                putParcelable("_entity", user)
            })
        }
    }
}
