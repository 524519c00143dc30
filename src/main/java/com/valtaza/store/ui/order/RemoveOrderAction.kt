/*
 * When invoked, shows the fragment's loading dialog if one exists, sends the current order to the
 * model's refundOrder, then dismisses the dialog.
 */
package com.valtaza.store.ui.order

import com.valtaza.comment.view.CommentOrderDialog

class RemoveOrderAction(
    private val fragment: ShopOrderFormFragment,
    private val dialog: CommentOrderDialog
) : () -> Unit {
    override fun invoke() {
        ShopOrderFormFragment.getLoadingDialog(fragment)?.show()
        fragment.newModel.refundOrder(ShopOrderFormFragment.getOrderId(fragment),"")
        dialog.dismiss()
    }

}
