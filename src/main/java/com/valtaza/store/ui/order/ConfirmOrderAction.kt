/*
 * When invoked, shows the fragment's loading dialog if one exists, asks its model to close the
 * current order, then dismisses the dialog.
 */
package com.valtaza.store.ui.order

import com.valtaza.comment.view.CommentOrderDialog

class ConfirmOrderAction(
    private val fragment: ShopOrderFormFragment,
    private val dialog: CommentOrderDialog
) : () -> Unit {
    override fun invoke() {
        ShopOrderFormFragment.getLoadingDialog(fragment)?.show()
        fragment.newModel.closeOrder(ShopOrderFormFragment.getOrderId(fragment))
        dialog.dismiss()
    }

}
