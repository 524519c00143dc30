/*
 * Lets the user pick a cash-coupon amount and sends it back to the previous screen. Arguments seed
 * the balance text and the starting amount. The edit field is capped at the maximum, and a toggle
 * decides whether the coupon is used. Submit posts the amount under the LiveDataBus key
 * "live_acting_cash", then navigates up.
 */
package com.valtaza.store.ui.store

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.LiveDataBus
import com.valtaza.store.R
import click.ViewClickUtils
import listeners.SimpleTextWatcher

class CashCouponsModifyFragment : com.valtaza.store.BaseExtendFragment(){
    /**
     * Order price from the arguments; used only to choose which over-limit toast is shown.
     */
    private var price:Int = 0
    /**
     * Upper bound on the coupon amount, also shown in the balance text.
     */
    private var maxAmount = 0
    private var changeAmount = 0
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Whether the coupon is applied; it starts on and the use button flips it.
     */
    private var selected:Boolean = true
    override fun getLayoutId(): Int = 2131493067


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must be read before bindCouponViews, which displays maxAmount and
        // changeAmount.
        readArguments()
        setupHeaderBar()
        bindCouponViews()
    }

    /**
     * The non-local return skips getOrPut's insert when the root view or the id lookup is missing.
     * Nulls are therefore never cached, and a later call retries the lookup.
     */
    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) { view?.findViewById(id) ?: return null }
    }

    /**
     * A missing bundle or missing key leaves the field at 0.
     */
    fun readArguments() {
        arguments?.let { bundle ->
            price = bundle.getInt("cash_price",0)
            maxAmount = bundle.getInt("cash_edit_maxmun",0)
            changeAmount = bundle.getInt("cash_chang_amount",0)
        }
    }

    fun setupHeaderBar() {
        // The header's back area navigates up without posting any amount.
        activity?.findViewById<HeaderBar>(R.id.headerBar)?.let { header ->
            header.findViewById<FrameLayout>(R.id.headerBackLayout)?.let { back ->
                ViewClickUtils.onClick(back){ findNavController().navigateUp() }
            }
        }
    }

    fun bindCouponViews() {
        // 可用余额文本
        (findViewCached(R.id.tv_cash_coupons_available_all) as AppCompatTextView).apply {
            // Builds two bold white labels, followed by maxAmount formatted by ViewClickUtils.
            SpanUtils.with(this)
                .append(StringUtils.getString(2131886862))
                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                .setBold()
                .setFontSize(16,true)
                .append(StringUtils.getString(2131886414))
                .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                .setBold()
                .setFontSize(14,true)
                .append(ViewClickUtils.formatAmount(maxAmount.toString()))
                .create()
        }

        (findViewCached(R.id.et_cash_coupons_price) as AppCompatEditText).setText(changeAmount.toString())
        (findViewCached(R.id.et_cash_coupons_price) as AppCompatEditText).addTextChangedListener(
            object: SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // An empty field is left alone; only a value above maxAmount is replaced.
                    // Resetting the text re-enters this method, but the new value is not greater,
                    // so it stops there. For example, with a max of 50, typing 80 becomes 50.
                    if (s.toString().isNotEmpty()) {
                        // Assumes digits only; a non-numeric entry throws here.
                        if ((s.toString()).toBigInteger() > maxAmount.toBigInteger()){
                            (findViewCached(R.id.et_cash_coupons_price) as AppCompatEditText).setText(maxAmount.toString())
                            // The message wording depends on whether the order price itself
                            // exceeds maxAmount.
                            if (price > maxAmount){
                                ToastUtils.showLong("您输入的现金券超过最多可抵扣金额")
                            }else {
                                ToastUtils.showLong("您输入的现金券超过当前订单最多可抵扣金额")
                            }
                        }
                    }
                }
            }
        )
        (findViewCached(R.id.bt_cash_use) as AppCompatButton).apply c@{
            ViewClickUtils.onClick(this) {
                // The two background resources mark the on and off states.
                selected = !selected
                if (selected) {
                    this@c.setBackgroundResource(2131624600)
                } else {
                    this@c.setBackgroundResource(2131624598)
                }
            }
        }
        (findViewCached(R.id.btn_cash_coupons_submit) as AppCompatButton).apply {
            ViewClickUtils.onClick(this) {
                // This local price shadows the field and is the amount that gets posted. It is 0
                // when the coupon is unselected or the field is empty.
                val price = if (selected){
                    if ((findViewCached(R.id.et_cash_coupons_price) as AppCompatEditText).text?.isNotEmpty() == true) {
                        (findViewCached(R.id.et_cash_coupons_price) as AppCompatEditText).text.toString().toInt()
                    }else{
                        0
                    }
                }else { 0
                }
                LiveDataBus.setValue("live_acting_cash",Int::class.java,price)
                findNavController().navigateUp()
            }
        }
    }
}
