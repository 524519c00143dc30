/*
 * Confirmation dialog that names a kind of payment in a reminder message and reports back only if
 * the user confirms. The caller builds it with a payType, registers a handler through setCallback,
 * and shows it. onCreateView inflates the layout over a transparent window background.
 * onViewCreated then passes the view to bindViews, which sets the message and wires both buttons.
 * Confirm calls the handler with an empty string and then dismisses; Cancel only dismisses.
 */
package com.valtaza.store.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import click.singleClick
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.SkuPayGoodsDataBean

/**
 * payType and mList are kept only in this instance and not in the arguments bundle, so a copy
 * rebuilt by the system lacks them.
 */
class ActingOkOrderDialog(private val payType: Int = 0, private val mList: MutableList<SkuPayGoodsDataBean>?  = null) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * Stays null until setCallback is called; confirming with no handler only dismisses.
     */
    private var callback: ((Any?) -> Unit)? = null
    fun bindViews(rootView: View) {
        val btnCancel: AppCompatButton = rootView.findViewById(R.id.bt_to_cancel)
        val btnConfirm: AppCompatButton = rootView.findViewById(R.id.bt_to_confirm)
        val tvMessage: AppCompatTextView = rootView.findViewById(R.id.tv_dialog_message)


        // payType picks the name that fills the pay_remind_2 format: 0 gives gift_voucher, 1 gives
        // gift_pag_title_card and 2 gives oil_card. Any other value, such as 3 or -1, falls
        // through to gift_cash_coupon.
        tvMessage.text = when (payType) {
            0 -> {
                StringUtils.getString(R.string.pay_remind_2, StringUtils.getString(R.string.gift_voucher))
            }
            1 -> {
                StringUtils.getString(R.string.pay_remind_2, StringUtils.getString(R.string.gift_pag_title_card))
            }

            2 -> {
                StringUtils.getString(R.string.pay_remind_2, StringUtils.getString(R.string.oil_card))
            }

            else -> {

                StringUtils.getString(R.string.pay_remind_2, StringUtils.getString(R.string.gift_cash_coupon))
            }
        }

        btnCancel.singleClick {
            dismiss()
        }
        btnConfirm.singleClick {
            // 确认
            callback?.invoke("")
            dismiss()
        }
    }

    fun setCallback(callback: (Any?) -> Unit) {
        this.callback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The dialog already exists when onCreateView runs, so its window can be styled here
        // before the view is returned.
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_acting_ok_order, container, false)
        window?.run {
            // Replaces the window's default background with a transparent one behind the inflated
            // layout.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

}
