/*
 * A bottom-anchored dialog fragment that shows coupon filter entries in a grid and hands the
 * tapped entry's type to the caller. create registers the layout, view setup and theme through
 * initDialog and returns the same instance. adjustWindowWidth stretches the window to full screen
 * width. The dialog closes from the close icon, or from a tap whose callback returns true.
 */
package com.valtaza.store.ui.cashCoupon.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.R
import com.valtaza.store.api.bean.ABaseMyCashCoupon
import dialogs.DialogCallback
import click.onSingleClick

class MyCashCouponFilterDialog<T: ABaseMyCashCoupon> : ABaseDialogFragment() {
    /**
     * spanCount sets the number of grid columns, three unless given. onClickSelect receives the
     * tapped item's type and returns whether the dialog should close.
     */
    fun create(
        context: Context,
        list: MutableList<T>,
        spanCount: Int = 3,
        onClickSelect: (Int) -> Boolean,
    ): MyCashCouponFilterDialog<T> {
        super.initDialog(context, object : DialogCallback {
            override fun getLayoutId(): Int {
                return R.layout.dialog_cash_coupon_filter
            }

            override fun initView(dialog: BaseDialogFragment, contentView: View?) {
                // Views are wired only when a content view exists; with a null view the grid gets
                // no adapter.
                contentView?.let {
                    //关闭
                    it.findViewById<AppCompatImageView>(R.id.ivSearchClose)
                        .onSingleClick(action =  DismissClickHandler(this@MyCashCouponFilterDialog))
                    val rvList = it.findViewById<RecyclerView>(R.id.rvList)
                    rvList.layoutManager = GridLayoutManager(context, spanCount)
                    val adapter = CouponFilterAdapter(list)
                    adapter.setOnItemClickListener { adapter, _, position ->
                        val item = adapter.getItem(position) as T
                        // A false result keeps the dialog open, so the caller can reject a choice.
                        if (onClickSelect(item.type)){
                            this@MyCashCouponFilterDialog.dismiss()
                        }
                    }
                    rvList.adapter = adapter
                }
            }

            override fun onShow(dialog: BaseDialogFragment?) {

            }

            override fun onDismiss(dialog: BaseDialogFragment?) {
            }

            override fun getThemeResId(): Int{
                return R.style.CommonContentDialogStyle
            }
        })
        return this
    }

    override fun adjustWindowWidth() {
        // Returns early until the fragment has a dialog with a window, because the layout can only
        // be set on a window.
        if (dialog == null) {
            return
        }
        if (dialog?.window == null) {
            return
        }
        // Width becomes the full app screen width, while height keeps the window's current value.
        dialog?.window?.setLayout(
            (ScreenUtils.getAppScreenWidth().times(1.0)).toInt(),
            dialog?.window!!.attributes.height
        )
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }
}
