/*
 * A function object that dismisses the given filter dialog, passed as the close icon's
 * single-click action.
 */
package com.valtaza.store.ui.cashCoupon.dialog

import androidx.appcompat.widget.AppCompatImageView

class DismissClickHandler(private val dialog: MyCashCouponFilterDialog<*>) : (AppCompatImageView) -> Unit {
    override fun invoke(view: AppCompatImageView) {
        onCloseClick(view)
    }

    private fun onCloseClick(view: AppCompatImageView) {
        dialog.dismiss()
    }
}
