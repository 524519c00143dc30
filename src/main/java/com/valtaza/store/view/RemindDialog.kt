/*
 * Shows a reminder dialog with a count, an order number and a product line, all taken from
 * constructor values, and closes on the acknowledge button. onCreateView inflates the layout and
 * clears the window background, and onViewCreated passes the view to bindViews, which fills the
 * text views. When skuInfo is present, the product line shows its sku name and a formatted unit.
 * Otherwise it shows a message chosen by type.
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

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.SkuInfo

import click.onClick

import app.feature.formatText

class RemindDialog(
    /* 提醒数量 */
    val num: Int = 0,
    /* 提醒内容 */
    val mOrderNumber: String = "",
    /* 提醒类型 */
    val type: Int = 1,
    /* 明细 */
    val skuInfo: SkuInfo? = null
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system with the defaults above: the caller's values are gone.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialog = dialog
        val window = dialog?.window
        val view = inflater.inflate(R.layout.pop_tip, container, false)
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    fun bindViews(view: View) {
        val tv_tip_num = view.findViewById<TextView>(R.id.tv_tip_num)
        val tv_tip_number = view.findViewById<TextView>(R.id.tv_tip_number)
        val remindKnow = view.findViewById<TextView>(R.id.tv_popup_know)
        val tv_tip_content = view.findViewById<TextView>(R.id.tv_tip_content)
        val tv_tip_price = view.findViewById<TextView>(R.id.tv_tip_price)

        tv_tip_num.text = num.toString()
        tv_tip_number.text = mOrderNumber

        // Type 2 picks new_back_goods_pop; type 1 and every other value pick new_message_pop, so
        // type 0 or 5 shows the same text as type 1.
        val string = when (type) {
            1 -> {
                StringUtils.getString(R.string.new_message_pop)
            }
            2 -> {
                StringUtils.getString(R.string.new_back_goods_pop)
            }
            else -> {
                StringUtils.getString(R.string.new_message_pop)
            }
        }

        // ObjectUtils.isNotEmpty is false for null, so the default skuInfo takes the else branch,
        // where tv_tip_price keeps whatever the layout gives it.
        if (ObjectUtils.isNotEmpty(skuInfo)) {
            tv_tip_content.text = "产品名称：" + skuInfo?.sku_name.orEmpty()
            // orEmpty turns a null unit into an empty string before formatText sees it.
            tv_tip_price.text = formatText(skuInfo?.unit.orEmpty())
        } else {
            // Same label prefix as the sku branch, followed by the type message instead of a
            // product name.
            tv_tip_content.text = "产品名称：$string"
        }

        // The acknowledge button only dismisses; nothing is reported back to the caller.
        remindKnow.onClick {
            /* 知道了 */
            dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
