/*
 * Dialog click callback that ignores its argument and only dismisses the dialog.
 */
package com.valtaza.store.ui.scan

import com.valtaza.store.view.CustomizeDialog

/**
 * 点击后关闭弹窗
 */
class DismissOnClick(private val dialog: CustomizeDialog) : (Any) -> Unit{
    override fun invoke(value: Any) {
        dialog.dismiss()
    }

}
