/*
 * Shows a one-shot success dialog with the sale count, a brand-dependent product name and the time
 * of display. Its data arrives through constructor parameters rather than arguments, so onCreate
 * closes the dialog whenever the system restores it. bindViews fills the views once the view
 * exists, and the button simply dismisses.
 */
package com.valtaza.store.view

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.feature.DateUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import click.ViewClickUtils

/**
 * numSj fills the count text, numDh is only compared with numSj, and brandType 2 selects the
 * CNSZAfter string while every other value selects bull.
 */
@SuppressLint("SetTextI18n")
class WriteOffSuccessDialog(
    private val numSj: Int = 0,
    private val numDh: Int = 0,
    private val brandType: Int = 1  // 品牌类型，默认为1
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_write_off_success, window?.findViewById<ViewGroup>(android.R.id.content), false)
        // The transparent window background lets the layout's own shape show, and the width is
        // left to the dialog's default.
        window?.setBackgroundDrawable(ColorDrawable(0))
        return view
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    fun bindViews(view: android.view.View) {
        val tvSaleCount = view.findViewById<TextView>(R.id.tv_sale_count)
        val tvButtonDialogSuccess = view.findViewById<TextView>(R.id.tv_button_dialog_success)
        val tvRedeemHint = view.findViewById<TextView>(R.id.tv_redeem_hint)
        val tvRedeemTime = view.findViewById<TextView>(R.id.tv_redeem_time)
        val tvProductName = view.findViewById<TextView>(R.id.tv_product_name)

        tvSaleCount.text = numSj.toString()
        // The hint appears only when the two counts differ, for example 5 and 3 show it while 4
        // and 4 hide it.
        if (numSj == numDh) {
            tvRedeemHint.visibility = android.view.View.GONE
        } else {
            tvRedeemHint.visibility = android.view.View.VISIBLE
        }

        // 根据类型设置产品名称
        val productName = when (brandType) {
            2 -> StringUtils.getString(R.string.CNSZAfter)
            else -> StringUtils.getString(R.string.bull)
        }
        tvProductName.text = "产品名称：$productName"

        // The time is taken when bindViews runs, not from any order data.
        tvRedeemTime.text = "核销时间：${DateUtils().currentTimeString()}"
        // The button only dismisses and passes no result back to the caller.
        ViewClickUtils.click(tvButtonDialogSuccess) { dismiss() }
    }
}
