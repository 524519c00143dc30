/*
 * Dialog click callback that opens the brand commodity screen with the boolean "new" set to true,
 * then dismisses the dialog. It ignores the click value and uses the fragment's own NavController.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.valtaza.store.R
import com.valtaza.store.view.CustomizeDialog

/**
 * 带 new 标记跳转并关闭弹窗
 */
class NewFlagNavigation(private val fragment: ScanCodeFragment, private val dialog: CustomizeDialog) : (Any) -> Unit{
    override fun invoke(value: Any) {
        val bundle = Bundle()
        bundle.putBoolean("new",true)
        fragment.findNavController().navigate(R.id.action_dashboard_to_brand_commodity,bundle)
        // Dismissal comes after navigate, so the dialog still closes after the navigation request
        // is made.
        dialog.dismiss()
    }
}
