/*
 * Shows a confirmation popup for cancelling a redemption, filled from a PackLogListExBean given to
 * the constructor or assigned to listBean before the view is built. When the view is created,
 * bindViews copies the bean's counts, bill code, distributor, phone and product fields into the
 * layout and wires two buttons. The cancel button closes the dialog, while the confirm button only
 * hands an empty string to the callback set through setCallback, leaving the caller to act and
 * dismiss.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListExBean
import app.feature.TextFormatter
import click.clickNoRepeat

/**
 * 取消兑换弹框
 */
class CancelRedemptionDialog(mBean: PackLogListExBean = PackLogListExBean()) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * Read only in bindViews, so a replacement bean appears only if it is assigned before the view
     * is created.
     */
    var listBean:PackLogListExBean = mBean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        // Inflated against the window's content view for layout parameters but not attached; the
        // fragment framework adds the returned view itself.
        val view = inflater.inflate(
            R.layout.dialog_cancel_redemption,
            window?.findViewById(android.R.id.content), false
        )
        // A transparent window background leaves only the layout's own drawing visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    //绑定控件并管理数据
    fun bindViews(view: View) {
        val tvNumber = view.findViewById<TextView>(R.id.tv_number)
        val tvBillCode = view.findViewById<TextView>(R.id.tv_bill_code)
        val tvDeliver = view.findViewById<TextView>(R.id.tv_deliver)
        val tvPhone = view.findViewById<TextView>(R.id.tv_phone)
        val mChange = view.findViewById<TextView>(R.id.tv_cancel)
        val mConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        val tvGoodsName = view.findViewById<TextView>(R.id.tv_goods_name)
        val tvPackCount = view.findViewById<TextView>(R.id.tv_pack_count)

        listBean.let {
            // Shows count_sj unless it is 0, in which case count_dh is shown: count_sj 3 and
            // count_dh 5 gives 3, count_sj 0 and count_dh 5 gives 5, and equal counts show that
            // shared value.
            if (it.count_sj!=0){
                if (it.count_dh == it.count_sj){
                    tvNumber.text = it.count_dh.toString()
                }else tvNumber.text = it.count_sj.toString()
            }else tvNumber.text = it.count_dh.toString()
            tvBillCode.text = it.check_no
            tvDeliver.text = "配送商：" + it.a_jxs
            tvPhone.text = "联系方式：" + TextFormatter.formatPhone(it.a_jxsdh)

            // When sku_info is null the product name and unit keep the layout's text; null fields
            // inside it become empty text.
            it.sku_info?.let { skuInfo ->
                tvGoodsName.text = TextFormatter.concat("产品名称：", skuInfo.sku_name ?: "")
                tvPackCount.text = skuInfo.unit?:""
            }
        }

        //取消
        mChange.let { tv ->
            tv.clickNoRepeat {
                this@CancelRedemptionDialog.dismiss()
            }
        }

        mConfirm.clickNoRepeat {
            // Confirm does not dismiss the dialog, and with no callback set the tap has no effect.
            callback?.invoke("")
        }
    }


    private var callback: ((Any) -> Unit)? = null
    fun setCallback(block: (result: Any) -> Unit) {
        callback = block
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

}
