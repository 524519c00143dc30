/*
 * Builds an order notice dialog from a MsgBean passed in the "content" argument. onViewCreated
 * clears the view cache and then calls bindContent, which fills two lists with one TextView per
 * row, sets the headline text and button label from the message type, and wires the button. The
 * button click runs the confirm callback and then dismisses. onDismiss runs the dismiss callback
 * on every dismissal, so a confirm click triggers both callbacks in that order. Both callbacks
 * receive an empty string, not the message.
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
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.MsgBean
import click.onSingleClick

class ShopOrderTipDialogBak : DialogFragment() {

    /**
     * Maps view ids to views found in the current layout; onViewCreated empties it so that a
     * recreated layout never returns views from the old one.
     */
    private val viewCache by lazy { mutableMapOf<Int, View>() }

    // Returns the cached view, or looks it up once the fragment view exists
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedView(@IdRes id: Int): T {
        // The non-local return skips getOrPut, so a miss before the view exists is not cached and
        // is retried on the next call; a hit stores the view until the fragment view is recreated.
        return viewCache.getOrPut(id) { view?.findViewById<View>(id) ?: return null as T } as T
    }

    /**
     * Set through setConfirmCallback; it is invoked only by the button click, and the argument is
     * always "".
     */
    private var confirmCallback: ((msgBean: Any) -> Unit)? = null
    private var dismissCallback: ((msgBean: Any) -> Unit)? = null
    fun bindContent(view: View) {
        val msg = arguments?.getParcelable<MsgBean>("content")
        msg?.let {
            // Clears both containers first so that binding again does not append duplicate rows.
            findCachedView<LinearLayout>(R.id.LL_shop_list).removeAllViews()
            findCachedView<LinearLayout>(R.id.LL_follow_list).removeAllViews()
            // All rows in both lists share this one wrap-content params object.
            val layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

            // Each popup entry gives one row: entry[0] plus "*" in the share colour, entry[1] in
            // the select colour, then a unit character, all 16sp and bold. For example, ["A", "3"]
            // renders as "A*3" followed by the unit.
            it.popup?.forEach {info->
                val tv = TextView(requireContext())
                SpanUtils.with(tv).append(info[0] + "*")
                    .setForegroundColor(ColorUtils.getColor(R.color.text_color_share)).setFontSize(16, true)
                    .setBold().append("${info[1]}").setFontSize(16, true).setBold()
                    .setForegroundColor(ColorUtils.getColor(R.color.text_color_select)).append("箱").setFontSize(16, true)
                    .setBold().setForegroundColor(ColorUtils.getColor(R.color.text_color_share)).create()
                findCachedView<LinearLayout>(R.id.LL_shop_list).addView(tv, layoutParams)
            }

            // Only the second component of each follow_hr entry is used; each row shows the item
            // name, awarded_num and a unit character at 14sp.
            it.follow_hr?.forEach {(_, item)->
                val tv = TextView(requireContext())
                tv.text = item.name + item.awarded_num + "罐"
                tv.textSize = 14f
                tv.setTextColor(ColorUtils.getColor(R.color.text_color_gray_gold))
                findCachedView<LinearLayout>(R.id.LL_follow_list).addView(tv, layoutParams)
            }
            // A null or empty follow_hr hides the whole follow section; the "!= true" test covers
            // null.
            if (it.follow_hr?.isNotEmpty() != true) (findCachedView<LinearLayout>(R.id.LL_follow_list_view) as LinearLayout).visibility =
                View.GONE
            // The if-expression paints the content TextView as a side effect and yields the button
            // label. Type 1 shows the goods-arrived text; any other type uses getPayTypeText.
            val txt = if (it.type == 1) {
                SpanUtils.with(findCachedView(R.id.tv_electronic_content)).append("客官，你有一批货物已到店").append("\n").append("赶快去验收吧！")
                    .setBold().create()
                "查看详情"
            } else {
                SpanUtils.with(findCachedView(R.id.tv_electronic_content)).append(getPayTypeText(it.pay_type)).setBold().create()
                "立即查看"
            }
            (findCachedView<AppCompatButton>(R.id.btn_electronic) as AppCompatButton).text = txt
        }
        (findCachedView<AppCompatButton>(R.id.btn_electronic) as AppCompatButton).onSingleClick {
            confirmCallback?.invoke("")
            // Dismissing then reaches onDismiss, so dismissCallback also runs after
            // confirmCallback.
            dismiss()
        }
    }

    fun setDismissCallback(block: (msgBean: Any) -> Unit) {
        dismissCallback = block
    }

    fun setConfirmCallback(block: (msgBean: Any) -> Unit) {
        confirmCallback = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        val window = dialog?.window
        // The window's content view is passed only to resolve layout params; attachToRoot is
        // false, and the DialogFragment attaches the returned view.
        return inflater.inflate(R.layout.pop_pay, window?.findViewById<ViewGroup>(android.R.id.content), false)
            .apply {
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on any kind of dismissal, including back press or an outside touch, not only after
        // a button click.
        dismissCallback?.invoke("")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCache.clear()
        bindContent(view)
    }

    /**
     * A null or empty payType yields the pay text. Otherwise the string is parsed as an integer: 0
     * yields the pay text and any other number yields the confirm text, so "2" gives the confirm
     * text. A non-numeric string makes toInt throw NumberFormatException.
     */
    fun getPayTypeText(payType: String?): String {
        val txt = when {
            payType.isNullOrEmpty() -> ("亲，您有一笔订单需支付")

            else -> when (payType.toInt()) {
                0 -> ("亲，您有一笔订单需支付")
                else -> ("亲，您有一笔订单需确认")
            }
        }
        return txt
    }
}
