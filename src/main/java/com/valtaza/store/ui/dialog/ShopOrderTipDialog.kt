/*
 * Shows an order notice built from a MsgBean in the "content" argument. It writes a row of goods
 * quantities, a message chosen by type, and a button label. The confirm button calls onConfirm and
 * then dismisses. Because onDismiss runs on every dismissal, onDismissCallback follows onConfirm
 * on confirm and also runs alone on any other close. Both callbacks are read only when these
 * events happen, so they can be set any time before then.
 */
package com.valtaza.store.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.MsgBean
import click.onClick

class ShopOrderTipDialog: DialogFragment(){
    /**
     * Both callbacks get "" as their argument; when null, nothing is called.
     */
    var onConfirm: ((Any) -> Unit?)? = null
    var onDismissCallback: ((Any) -> Unit?)? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindContent(view)
    }

    private fun bindContent(view: View) {
        val arguments = this.arguments
        val content = arguments?.getParcelable<MsgBean>("content")
        if (content != null) {
            val layoutView = requireView().findViewById<LinearLayout>(R.id.LL_shop_list_view)
            // Clears the children defined in the layout, so the row holds only the views built
            // here.
            layoutView.removeAllViews()
            val param = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val preText = TextView(requireContext())
            // Grey 14 dp label; setFontSize(14, true) treats the size as dp.
            SpanUtils.with(preText).append("商品数量：")
                .setForegroundColor(ColorUtils.getColor(R.color.color_B0B0B0))
                .setFontSize(14, true).create()
            layoutView.addView(preText, param)
            content.popup?.let {
                // Each entry needs at least two items: [0] goods name and [1] box count. For
                // ["Cola","3"] this gives "Cola*" in grey, then "3箱" in red, plus a grey ", " on
                // every entry except the last. An entry with fewer than two items throws
                // IndexOutOfBoundsException.
                it.forEachIndexed { index, list ->
                    if (it.size - 1 == index) {
                        val view = TextView(requireContext())
                        SpanUtils.with(view).append(list[0] + "*")
                            .setForegroundColor(ColorUtils.getColor(R.color.color_B0B0B0))
                            .setFontSize(14, true)
                            .append(list[1] + "箱").setFontSize(14, true)
                            .setForegroundColor(ColorUtils.getColor(R.color.bg_red_btn)).create()
                        layoutView.addView(view, param)
                    } else {
                        val view = TextView(requireContext())
                        SpanUtils.with(view).append(list[0] + "*")
                            .setForegroundColor(ColorUtils.getColor(R.color.color_B0B0B0))
                            .setFontSize(14, true)
                            .append(list[1] + "箱")
                            .setForegroundColor(ColorUtils.getColor(R.color.bg_red_btn))
                            .setFontSize(14, true)
                            .append(", ")
                            .setForegroundColor(ColorUtils.getColor(R.color.color_B0B0B0))
                            .create()
                        layoutView.addView(view, param)
                    }
                }
            }
            // The label is kept for type 1 (arrived goods); every other type switches to "立即查看".
            var btnTx = "前往收货"
            when (content.type) {
                1 -> { //表示 订单已到达
                    SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.tv_electronic_content))
                        .append("客官，你有一批货物已到店")
                        .append("\n")
                        .append("赶快去验收吧！").setBold()
                        .create()
                }
                else -> {
                    btnTx = "立即查看"
                    SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.tv_electronic_content))
                        .append(getPayHint(content.pay_type))
                        .setBold()
                        .create()
                }
            }
            val btnView = requireView().findViewById<AppCompatButton>(R.id.btn_electronic)
            btnView.text = btnTx
        }
        // The listener is set even when content is null, so confirm still works with default
        // texts.
        val btnConfirm = requireView().findViewById<AppCompatButton>(R.id.btn_electronic)
        btnConfirm.onClick {
            onConfirm?.invoke("")
            dismiss()
        }
    }

    /**
     * Returns the payment text for null, empty or "0", and the confirmation text for any other
     * integer. A value that is not a number throws NumberFormatException.
     */
    private fun getPayHint(payType: String?): String {
        var text = "亲，您有一笔订单需支付"
        if (payType.isNullOrEmpty()) {
            return text
        }
        when (payType.toInt()) {
            0 -> {
                text = "亲，您有一笔订单需支付"
            }
            else -> {
                text = "亲，您有一笔订单需确认"
            }
        }
        return text
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke("")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        val view = inflater.inflate(
            R.layout.layout_dialog_shop_display_msg,
            window?.findViewById(android.R.id.content),
            false
        )
        // No setLayout is called here, so the window keeps the size given by its theme and
        // content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }
}
