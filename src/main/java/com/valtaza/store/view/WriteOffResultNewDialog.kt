/*
 * Shows the result of confirming a scanned order in a dialog sized to 85% of the screen width.
 * newInstance packs an OrderInfoResult and a type string into the fragment arguments, and
 * onViewCreated reads them back through loadArguments before bindViews fills the layout, so that
 * order must hold. bindViews branches twice: first on orderInfo.type (1 or 2) to compute exchange
 * amounts, then on the type argument ("1"/"3" or "2") to choose which of two content blocks and
 * hint texts appear. Views outside the first lookup go through findCachedView, which memoizes them
 * in viewCache, and the confirm button hands an empty string to the callback given to setCallback.
 */
package com.valtaza.store.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.feature.TextFormatter
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderInfoResult
import click.ViewClickUtils
import kotlin.math.roundToInt

/**
 * State comes from two places: orderInfo and type are restored from arguments, so they survive
 * recreation, while callback is a plain field that only setCallback fills. After a system
 * recreation it stays null, and the confirm click then does nothing.
 */
class WriteOffResultNewDialog : DialogFragment() {

    private var orderInfo: OrderInfoResult? = null
    private var type = ""
    private var callback: ((Any?) -> Unit)? = null
    /**
     * Filled lazily by findCachedView, keyed by view id, and not cleared anywhere in this class.
     */
    private val viewCache = mutableMapOf<Int, android.view.View>()

    companion object {

        // The keys "VerifyQrBean" and "type" must match those read in loadArguments; otherwise
        // orderInfo ends up null and type ends up empty.
        fun newInstance(verifyQrBean: OrderInfoResult, type: String): WriteOffResultNewDialog {
            return WriteOffResultNewDialog().apply {
                val bundle: Bundle? = Bundle().apply {
                    putParcelable("VerifyQrBean", verifyQrBean)
                    putString("type", type)
                }
                setArguments(bundle)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        val window = dialog?.window
        // attachToRoot is false, so the content view only supplies layout params and the dialog
        // attaches the view itself.
        val view = inflater.inflate(R.layout.dialog_write_off_result_new, window?.findViewById<ViewGroup>(android.R.id.content), false)
        // Color 0 is fully transparent, so only the layout's own background is drawn.
        window?.setBackgroundDrawable(ColorDrawable(0))
        // For example, a 1080 px wide screen gives 918.0, which rounds to 918 px; the height wraps
        // the content.
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.85).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.setCanceledOnTouchOutside(false)
        return view
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews reads orderInfo and type, so the arguments must be loaded first.
        loadArguments()
        bindViews(view)
    }

    fun loadArguments() {
        arguments?.let { args ->
            type = args.getString("type", "")
            orderInfo = args.getParcelable("VerifyQrBean")
        }
    }

    /**
     * Returns null when the fragment has no view yet or the id is absent. Callers cast the result
     * straight to a concrete type, so every id they pass must exist in
     * dialog_write_off_result_new.
     */
    fun findCachedView(id: Int): android.view.View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById<android.view.View>(id) ?: return null
            viewCache[id] = cachedView
        }
        return cachedView
    }

    fun bindViews(view: android.view.View) {
        val dialogCheckWriteOff = view.findViewById<TextView>(R.id.dialog_check_write_off)
        val tvResultTitle = view.findViewById<TextView>(R.id.tv_result_title)
        val llFirst = view.findViewById<LinearLayout>(R.id.ll_first)
        val llSecond = view.findViewById<LinearLayout>(R.id.ll_second)
        val tvCardCount = view.findViewById<TextView>(R.id.tv_card_count)
        val tvPayMoney = view.findViewById<TextView>(R.id.tv_pay_money)
        val viewExchangeValue = view.findViewById<TextView>(R.id.view_exchange_value)
        val viewExchangeDetail = view.findViewById<TextView>(R.id.view_exchange_detail)
        val tvPayTime = view.findViewById<TextView>(R.id.tv_pay_time)
        val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
        val tvCallTime = view.findViewById<TextView>(R.id.tv_call_time)

        // 核销时间
        if (orderInfo?.call_time.isNullOrEmpty()) {
            tvCallTime.visibility = android.view.View.GONE
            ivIcon.background = AppCompatResources.getDrawable(requireContext(), R.mipmap.dialog_zh_no_icon)
        } else {
            ivIcon.background = AppCompatResources.getDrawable(requireContext(), R.mipmap.dialog_zh_gz_icon)
            tvCallTime.visibility = android.view.View.VISIBLE
            tvCallTime.text = "核销时间：${orderInfo?.call_time ?: ""}"
        }

        // 按品牌类型显示不同内容
        when (orderInfo?.type) {
            1 -> {
                (findCachedView(R.id.tv_k_Exchange_info) as TextView).text = StringUtils.getString(R.string.str_caneing_bull_exchange_info)
                // Only cards with a reward count here, for example card_count 10 and no_reward_num
                // 3 give 7.
                val count = (orderInfo?.card_count ?: 0) - (orderInfo?.no_reward_num ?: 0)
                if (count > 0) {
                    (findCachedView(R.id.tv_k_Exchange_pack_info) as TextView).text = StringUtils.getString(R.string.str_caneing_bull_exchange_pack_info)
                    val hnExcNumExchange = orderInfo?.hnExcNum
                    // A server-supplied hnExcNum takes precedence and is shown as is, with no
                    // per-card breakdown.
                    if (hnExcNumExchange.isNullOrEmpty()) {
                        val callMoney = orderInfo?.call_money
                        // The string "0.0" is treated like an unset value, but "0" is not and
                        // takes this branch. call_money must parse as a float, because toFloat
                        // throws on any other text.
                        if (!callMoney.isNullOrEmpty() && callMoney != "0.0") {
                            val callMoneyStr = callMoney ?: "0.15"
                            val peas = count * callMoneyStr.toFloat()
                            viewExchangeValue.text = "${TextFormatter.format(peas.toString())}罐"
                            viewExchangeDetail.text = "(${callMoneyStr}罐 * $count)"
                        } else {
                            // Default rate of 0.15 per card, for example 7 cards give 1.05 before
                            // TextFormatter formats it.
                            val peas = count * 0.15
                            viewExchangeValue.text = "${TextFormatter.format(peas.toString())}罐"
                            viewExchangeDetail.text = "(0.15罐 * $count)"
                        }
                    } else {
                        viewExchangeValue.text = "${TextFormatter.format(hnExcNumExchange)}罐"
                        viewExchangeDetail.visibility = android.view.View.GONE
                    }
                } else {
                    (findCachedView(R.id.tv_k_Exchange_pack_info) as TextView).visibility = android.view.View.GONE
                    viewExchangeValue.visibility = android.view.View.GONE
                    viewExchangeDetail.visibility = android.view.View.GONE
                }
            }
            2 -> {
                (findCachedView(R.id.tv_k_Exchange_info) as TextView).text = StringUtils.getString(R.string.str_zm_exchange_info)
                (findCachedView(R.id.tv_k_Exchange_pack_info) as TextView).text = StringUtils.getString(R.string.str_zm_exchange_p_info)
                orderInfo?.let {
                    // For example, card_count 10 and exc_num 4 leave 6 unexchanged cards, and the
                    // exchanged part shows 0.15 × 4 = 0.6.
                    val noExchangeNum = it.card_count - it.exc_num
                    if (it.exc_num > 0) {
                        viewExchangeValue.text = "${TextFormatter.format((0.15f * it.exc_num).toString())}(罐)"
                        viewExchangeDetail.text = "(0.15罐 * ${it.exc_num})"
                    } else {
                        (findCachedView(R.id.tv_k_Exchange_pack_info) as TextView).visibility = android.view.View.GONE
                        viewExchangeValue.visibility = android.view.View.GONE
                        viewExchangeDetail.visibility = android.view.View.GONE
                    }
                    // A second block, hidden otherwise, covers the cards that were not exchanged.
                    if (noExchangeNum > 0) {
                        (findCachedView(R.id.cons_zm_exchange_pack) as ConstraintLayout).visibility = android.view.View.VISIBLE
                        (findCachedView(R.id.tv_k_Exchange_pack_info_zm) as TextView).text = StringUtils.getString(R.string.str_zm_exchange_pack_info)
                        val callMoney = it.call_money
                        // Falls back to 0.05 per unexchanged card when call_money is null, empty or
                        // not a number.
                        val money = (callMoney?.toFloatOrNull() ?: 0.05f) * noExchangeNum
                        val pay_money = it.pay_money ?: "0"
                        val exchangeMoney = pay_money.toFloatOrNull() ?: 0f
                        // Only an empty call_money shows the computed total with its breakdown.
                        // Any other value, numeric or not, is formatted and shown as the total
                        // itself, without a breakdown.
                        if (callMoney.isNullOrEmpty()) {
                            (findCachedView(R.id.tv_k_exchange_pack_zm) as TextView).text = "${TextFormatter.format(money.toString())}(元)"
                            (findCachedView(R.id.tv_k_exchange_details_zm) as TextView).visibility = android.view.View.VISIBLE
                            (findCachedView(R.id.tv_k_exchange_details_zm) as TextView).text = "(0.05元 * $noExchangeNum)"
                        } else {
                            (findCachedView(R.id.tv_k_exchange_pack_zm) as TextView).text = "${TextFormatter.format(it.call_money ?: "0")}元"
                            (findCachedView(R.id.tv_k_exchange_details_zm) as TextView).visibility = android.view.View.GONE
                        }
                    } else {
                        (findCachedView(R.id.cons_zm_exchange_pack) as ConstraintLayout).visibility = android.view.View.GONE
                    }
                }
            }
        }

        tvCardCount.text = "${orderInfo?.card_count ?: 0}"
        tvPayMoney.text = "¥${orderInfo?.pay_money?.let { TextFormatter.format(it) }}"
        tvPayTime.text = "到账时间：${orderInfo?.pay_time ?: ""}"
        val callMoney = orderInfo?.call_money
        // The type argument picks the block: "1" and "3" show llFirst, "2" shows llSecond, and any
        // other value leaves both as the layout defines them.
        when (type) {
            "1", "3" -> {
                (findCachedView(R.id.tv_k_info) as TextView).text = StringUtils.getString(R.string.str_write_off_success_single)
                tvResultTitle.text = getResultTitle()
                llFirst.visibility = android.view.View.VISIBLE
                llSecond.visibility = android.view.View.GONE
                // Only types 1 and 2 adjust the hint lines; any other type keeps the layout's
                // default visibility.
                when (orderInfo?.type) {
                    1 -> {
                        (findCachedView(R.id.tv_hn_off_result_title_one) as TextView).visibility = android.view.View.VISIBLE
                        (findCachedView(R.id.tv_hn_off_result_title_two) as TextView).visibility = android.view.View.VISIBLE
                        (findCachedView(R.id.tv_hn_off_result_title_three) as TextView).visibility = android.view.View.GONE
                        // This repeats the rewardable count from the exchange section above, so
                        // the copy and the exchange rows appear together.
                        val realNum = (orderInfo?.card_count ?: 0) - (orderInfo?.no_reward_num ?: 0)
                        // 有可奖励数量时才显示文案
                        (findCachedView(R.id.tv_zm_content_copywriting) as TextView).visibility =
                            if (realNum > 0) android.view.View.VISIBLE else android.view.View.GONE
                    }
                    2 -> {
                        (findCachedView(R.id.tv_hn_off_result_title_one) as TextView).visibility = android.view.View.VISIBLE
                        (findCachedView(R.id.tv_hn_off_result_title_two) as TextView).visibility = android.view.View.VISIBLE
                        (findCachedView(R.id.tv_hn_off_result_title_two) as TextView).text = "【我的-收益累计】查看换购支付金额、换购红包"
                        (findCachedView(R.id.tv_hn_off_result_title_three) as TextView).visibility = android.view.View.GONE
                        (findCachedView(R.id.tv_hn_off_result_title_four) as TextView).visibility = android.view.View.GONE
                        (findCachedView(R.id.tv_zm_content_copywriting) as TextView).visibility = android.view.View.GONE
                    }
                }
            }
            "2" -> {
                (findCachedView(R.id.tv_k_info) as TextView).text = StringUtils.getString(R.string.str_write_off_success)
                tvResultTitle.text = getResultTitle()
                llFirst.visibility = android.view.View.GONE
                llSecond.visibility = android.view.View.VISIBLE
                // Types other than 1 or 2 keep the layout's default tip text.
                when (orderInfo?.type) {
                    1 -> (findCachedView(R.id.tv_tip_clerk_content) as TextView).text = "【我的-我的助力-红牛兑换】查看换购支付金额记录"
                    2 -> (findCachedView(R.id.tv_tip_clerk_content) as TextView).text = "【我的-我的助力-战马换购】查看换购支付金额、换购奖励记录"
                }
            }
        }

        // The lambda only invokes the callback and does not dismiss, so closing the dialog is left
        // to whoever set the callback.
        ViewClickUtils.click(dialogCheckWriteOff) { callback?.invoke("") }
    }

    /**
     * An existing call_time always wins and gives the "verified again" string, whatever type is.
     * Otherwise type "2" gets its own literal, while "1", "3" and unknown values share one.
     */
    fun getResultTitle(): String {
        return if (!orderInfo?.call_time.isNullOrEmpty()) StringUtils.getString(R.string.code_verified_again) else {
            when (type) {
                "1", "3" -> "恭喜您换购确认成功"
                "2" -> "恭喜您为店铺助力成功"
                else -> "恭喜您换购确认成功"
            }
        }
    }

    /**
     * This must be called again after any recreation, since the callback is not stored in the
     * arguments.
     */
    fun setCallback(callback: (Any?) -> Unit) {
        this.callback = callback
    }

}
