/*
 * Error consumer that toasts a non-empty error message, then prints the stack trace.
 */
package com.valtaza.store.ui.store.viewModel

import com.blankj.utilcode.util.ToastUtils

object StoreInfoErrorToaster : (Throwable) -> Unit {
    override fun invoke(e:Throwable) {

        if (!e.message.isNullOrEmpty()) {
            ToastUtils.showShort(e.message)
        }
        e.printStackTrace()
    }
}
