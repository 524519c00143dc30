/*
 * Dialog that shows the details of an award, read from a SocketBean under the "socket_data"
 * arguments key, and lets the user go and check it. onCreateView inflates the layout, makes the
 * window background transparent and sizes the window to 85% of the screen width. onViewCreated
 * then runs showAwardInfo, which wires the button to the registered callback and fills the text
 * views from the bean's msg. If the argument or its msg is missing, the text views keep their
 * layout defaults, but the button is still wired.
 */
package com.valtaza.store.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import click.onClick
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.SocketBean
import kotlin.math.roundToInt

class AwardDistributionDialog(): DialogFragment() {
    /**
     * Maps view ids to views already found, for findCachedView.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private var callback: (() -> Unit)? = null
    /**
     * Returns a cached view or finds and caches it. It returns null before the fragment has a
     * view, which the !! calls rely on not happening.
     */
    private fun <T : View> Fragment.findCachedView(@IdRes id: Int): T? =
        viewCache[id] as T? ?: view?.findViewById<T>(id)?.also { viewCache[id] = it }
    fun showAwardInfo() {
        // The button is wired before the argument is read, so it works even when no award data is
        // present.
        val btnGoCheck = findCachedView<Button>(R.id.bt_go_check)!!
        btnGoCheck.onClick {
            callback?.invoke()
            dismiss()
        }
        arguments?.getParcelable<SocketBean>("socket_data")?.let {
            it.msg?.let { msgBean ->
                if (msgBean.pur_id?.isNotEmpty() == true && msgBean.pur_id == "0"){
                    findCachedView<TextView>(R.id.tv_even_reward)!!.text =
                        StringUtils.getString(R.string.coupon_bottom_d)
                }else{
                    findCachedView<TextView>(R.id.tv_even_reward)!!.text =
                        StringUtils.getString(R.string.send_gift)
                }
                findCachedView<TextView>(R.id.tv_dis_complement_result)!!.text =
                    StringUtils.getString(R.string.msg_reward, msgBean.title ?: "")
                // The awarded count is written to both tv_hui_rang_ticket and tv_hui_num.
                findCachedView<TextView>(R.id.tv_hui_rang_ticket)!!.text =
                    msgBean.awarded_num.toString()
                findCachedView<TextView>(R.id.tv_hui_title)!!.text = msgBean.title ?: ""
                findCachedView<TextView>(R.id.tv_hui_date)!!.text =
                    StringUtils.getString(R.string.tv_blind_box_header_title_1, msgBean.send_time)
                findCachedView<TextView>(R.id.tv_hui_num)!!.text = msgBean.awarded_num.toString()
                // A null or empty exp_time hides the expiry line. Otherwise the line is made
                // visible again and filled, so visibility is set on both paths.
                if (msgBean.exp_time.isNullOrEmpty()) {
                    findCachedView<TextView>(R.id.tv_hui_exp_date)!!.visibility = View.GONE
                } else {
                    findCachedView<TextView>(R.id.tv_hui_exp_date)!!.visibility = View.VISIBLE
                    findCachedView<TextView>(R.id.tv_hui_exp_date)!!.text =
                        StringUtils.getString(R.string.msg_reward_coupon_time, msgBean.exp_time ?: "")
                }
            }
        }

    }

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        // Inflating against the window's content view lets the root's layout attributes resolve
        // without attaching the view, since attachToRoot is false.
        val view = inflater.inflate(R.layout.dialog_award_distribution, window?.findViewById(android.R.id.content), false)
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Width is the screen width times 0.85, rounded; a 1080-pixel-wide screen gives 918
            // px. The height wraps the content.
            setLayout((ScreenUtils.getScreenWidth() *0.85).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showAwardInfo()
    }

}
