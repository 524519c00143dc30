package app.feature

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.base.SharedViewModel
import com.valtaza.network.LiveDataBus
import com.valtaza.store.R
import com.valtaza.store.api.bean.DisRequestInfo
import com.valtaza.store.api.bean.HRFlowShop
import com.valtaza.store.api.bean.IconItem
import com.valtaza.store.api.bean.ItemSystemMsg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import storage.SpUtils
import app.network.ColorSpanHelper
import cache.CacheKeys
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Text shown on screens: numbers, money, phone numbers and the small views built around them.
 */
object TextFormatter {

    private const val MONEY_PATTERN = "######0.00"

    /** A number of any type, or numeric text; null when it is neither. */
    private fun decimalOf(value: Any?): BigDecimal? = when (value) {
        null -> null
        is BigDecimal -> value
        is Int -> BigDecimal(value)
        is Long -> BigDecimal(value)
        is Float -> if (value.isNaN() || value.isInfinite()) null else BigDecimal(value.toString())
        is Double -> if (value.isNaN() || value.isInfinite()) null else BigDecimal(value.toString())
        is Number -> BigDecimal(value.toString())
        else -> value.toString().trim().toBigDecimalOrNull()
    }

    // ---- numbers and money -------------------------------------------------------------------

    /** A number without trailing zeros ("12.50" gives "12.5"); other text as it is; null as "". */
    fun format(value: Any?): String {
        val number = decimalOf(value) ?: return value?.toString() ?: ""
        return number.stripTrailingZeros().toPlainString()
    }

    fun formatNumber(value: Any?): String = format(value)
    fun formatCount(value: Any?): String = format(value)
    fun formatNum(value: Any?): String = format(value)
    fun formatValue(value: Any?): String = format(value)
    fun formatPoints(value: Any?): String = format(value)
    fun stripZeroDecimal(value: Any?): String = format(value)

    /** Money with two decimals: "12.5" gives "12.50"; anything that is no number gives "0.00". */
    fun formatMoney(value: Any?): String =
        DecimalFormat(MONEY_PATTERN).format(decimalOf(value) ?: BigDecimal.ZERO)

    fun formatAmount(value: Any?): String = formatMoney(value)
    fun formatPrice(value: Any?): String = formatMoney(value)
    fun formatDecimal(value: Any?): String = formatMoney(value)

    /** The zero amount, as text. */
    fun defaultMoney(): String = "0.00"

    fun toDecimal(value: Any?, default: String): BigDecimal = decimalOf(value) ?: BigDecimal(default)

    fun multiply(a: Any?, b: Any?): BigDecimal =
        (decimalOf(a) ?: BigDecimal.ZERO).multiply(decimalOf(b) ?: BigDecimal.ZERO)

    fun hasAmount(value: Any?): Boolean = (decimalOf(value) ?: BigDecimal.ZERO) > BigDecimal.ZERO
    fun isPositive(value: Any?): Boolean = hasAmount(value)
    fun isPositiveAmount(value: Any?): Boolean = hasAmount(value)

    fun toDoubleOrDefault(value: Any?, default: Double = 0.0): Double = decimalOf(value)?.toDouble() ?: default
    fun parseDouble(value: Any?): Double = toDoubleOrDefault(value)

    /** The amount shown in a TextView, without its currency sign; 0 when there is none. */
    fun readAmount(view: TextView): Float =
        decimalOf(view.text.toString().replace("¥", "").replace("￥", ""))?.toFloat() ?: 0f

    /** The amount a TextView shows, without its currency sign; 0 when there is none. */
    fun TextView.moneyValue(): Float = readAmount(this)

    /** The amount a TextView shows, without its currency sign; 0 when there is none. */
    fun TextView.textToFloat(): Float = readAmount(this)

    fun toIntOrDefault(value: Any?, default: Int): Int =
        decimalOf(value)?.setScale(0, RoundingMode.DOWN)?.toInt() ?: default

    fun intOrDefault(value: Any?, default: Int): Int = toIntOrDefault(value, default)
    fun orDefault(value: Any?): Int = toIntOrDefault(value, 0)
    fun parseOrDefault(value: Any?): Int = toIntOrDefault(value, 0)
    fun countOrZero(value: Any?): Int = toIntOrDefault(value, 0)
    fun parseCount(value: Any?): Int = toIntOrDefault(value, 0)
    fun intOrZero(value: Any?): Int = toIntOrDefault(value, 0)
    fun toIntSafe(value: Any?): Int = toIntOrDefault(value, 0)

    /** Counts below zero show as zero. */
    fun normalizeCount(count: Int): Int = if (count < 0) 0 else count

    fun isEmptyValue(value: Any?): Boolean = value == null || value.toString().isBlank()

    /** A distance in metres, as "850m" below one kilometre and "1.2km" above. */
    fun formatDistance(value: Any?): String {
        val metres = decimalOf(value) ?: return value?.toString() ?: ""
        return if (metres < BigDecimal(1000)) {
            format(metres.setScale(0, RoundingMode.HALF_UP)) + "m"
        } else {
            format(metres.divide(BigDecimal(1000)).setScale(1, RoundingMode.HALF_UP)) + "km"
        }
    }

    // ---- text ---------------------------------------------------------------------------------

    fun concat(first: String?, second: String?): String = (first ?: "") + (second ?: "")
    fun joinText(first: String?, second: String?): String = concat(first, second)
    fun formatText(text: String?): String = text ?: ""
    /**
     * A goods item's attributes: the value (last entry) of each attribute, joined with spaces, as
     * the purchase dialog shows them; plain text as it is.
     */
    fun formatAttr(attr: Any?): String = when (attr) {
        null -> ""
        is List<*> -> attr.joinToString(" ") { (it as? List<*>)?.lastOrNull()?.toString() ?: it.toString() }
        else -> attr.toString()
    }

    fun textString(view: TextView): String = view.text?.toString()?.trim() ?: ""

    /** An 11-digit mobile number with its middle four digits hidden: 138****5678. */
    fun maskPhone(phone: String?): String {
        if (phone == null) return ""
        return if (phone.length == 11) phone.substring(0, 3) + "****" + phone.substring(7) else phone
    }

    fun formatMobile(phone: String?): String = maskPhone(phone)
    fun formatPhone(phone: String?): String = phone ?: ""

    /** Month or day as two digits: "3" gives "03". */
    fun padTwoDigits(value: String?): String = (value ?: "").padStart(2, '0')
    fun padZero(value: String?): String = padTwoDigits(value)
    fun toTwoDigits(value: String?): String = padTwoDigits(value)
    fun formatDatePart(value: String?): String = padTwoDigits(value)

    /** A day of a display record: -1 not yet due, 0 not passed, 1 passed. */
    fun statusText(status: Int?): String = when (status) {
        -1 -> "未开始"
        0 -> "未通过"
        1 -> "已通过"
        else -> ""
    }

    fun getStatusText(status: Int?): String = statusText(status)

    /** The gifts that come with an order: "A2罐，B1罐". */
    private fun giftText(vararg lists: List<HRFlowShop>?): String =
        lists.filterNotNull().flatten().joinToString("，") { "${it.name ?: ""}${it.awarded_num}罐" }

    fun formatHrText(followHr: List<HRFlowShop>?, hrList: List<HRFlowShop>?): String = giftText(followHr, hrList)
    fun combineHrNames(followHr: List<HRFlowShop>?, hr2: List<HRFlowShop>?): String = giftText(followHr, hr2)

    /** Shows the gifts of an order row under tv_follow_shop_tip, hidden when there are none. */
    fun bindFollowHr(holder: BaseViewHolder, followHr: List<HRFlowShop>?) {
        val tip = holder.getViewOrNull<TextView>(R.id.tv_follow_shop_tip) ?: return
        if (followHr.isNullOrEmpty()) {
            tip.visibility = View.GONE
        } else {
            tip.visibility = View.VISIBLE
            tip.text = "随货搭赠：" + giftText(followHr)
        }
    }

    /** Prize rate types of vouchers handed over by another user. */
    fun isSendType(prizeRateType: Int?): Boolean = prizeRateType == 2
    fun isSpecialRate(prizeRateType: Int?): Boolean = isSendType(prizeRateType)

    /** 1 for a gift voucher, 0 otherwise. */
    fun giftFlag(isGift: Any?): Int = if (isGift == true || isGift == 1) 1 else 0

    fun isFolded(payFold: Int?): Boolean = payFold == 2

    // ---- roles, flags and shared state --------------------------------------------------------

    /** condition "2" is a clerk. */
    fun isClerk(condition: String?): Boolean = condition == "2"

    /** conditions "0", "1" and "3" run a shop. */
    fun isManager(condition: String?): Boolean = condition == "0" || condition == "1" || condition == "3"

    /** True the first time it is asked for key, false after that. */
    fun isFirstShow(key: String): Boolean {
        val spKey = "first_show_$key"
        if (SPUtils.getInstance().getBoolean(spKey, false)) return false
        SPUtils.getInstance().put(spKey, true)
        return true
    }

    private const val READ_TIME_KEY = "system_msg_read_time_"

    /**
     * Whether releaseTime is newer than the release time last read under mode; with mode 1 it
     * also becomes the one last read.
     */
    fun isNewRelease(releaseTime: String, context: Context, mode: Int): Boolean {
        val key = READ_TIME_KEY + mode
        val last = SPUtils.getInstance().getString(key, "")
        val isNew = releaseTime.isNotEmpty() && releaseTime > last
        if (mode == 1) updateReadTime(releaseTime, context, mode)
        return isNew
    }

    fun updateReadTime(releaseTime: String, context: Context, mode: Int) {
        if (releaseTime.isEmpty()) return
        SPUtils.getInstance().put(READ_TIME_KEY + 0, releaseTime)
        SPUtils.getInstance().put(READ_TIME_KEY + mode, releaseTime)
    }

    /** The year-bill message kept on the bus, as a list. */
    fun getCachedMsg(): List<ItemSystemMsg> =
        listOfNotNull(LiveDataBus.getValue("system_bill_data", ItemSystemMsg::class.java))

    /** Selects a bottom tab of the main screen. */
    fun setSelectedTab(index: Int) {
        LiveDataBus.getInstance().with("FIRST_POSITION", Int::class.java).value = index
    }

    fun tabIndexOf(sharedViewModel: SharedViewModel?): Int = sharedViewModel?.tabIndexEvent?.value ?: 0
    fun resolveChannel(sharedViewModel: SharedViewModel?): Int = sharedViewModel?.tabIndexEvent?.value ?: 2
    fun resetTab(sharedViewModel: SharedViewModel?, index: Int) { sharedViewModel?.setTabIndex(index) }
    fun updateTabIndex(sharedViewModel: SharedViewModel?, index: Int) { sharedViewModel?.setTabIndex(index) }

    /** Ends the session: the stored token and login flag go, and the main screen is told. */
    fun logout() {
        SpUtils.remove(CacheKeys.tokenKey())
        SpUtils.put("Login", false)
        LiveDataBus.getInstance().with("_event_login", String::class.java).value = ""
    }

    // ---- timers -------------------------------------------------------------------------------

    /** Counts totalSeconds down once a second in scope: onStart, onTick(seconds left), onFinish. */
    fun countDown(
        totalSeconds: Long,
        scope: CoroutineScope,
        onTick: (Long) -> Unit,
        onStart: () -> Unit = {},
        onFinish: () -> Unit = {},
    ): Job = scope.launch {
        onStart()
        tickDown(totalSeconds, onTick)
        onFinish()
    }

    private suspend fun tickDown(totalSeconds: Long, onTick: (Long) -> Unit) {
        var left = totalSeconds
        while (left > 0) {
            onTick(left)
            delay(1000L)
            left--
        }
    }

    /** Like countDown; a failure ends in onError instead of onFinish. */
    fun countdownFlow(
        totalSeconds: Long,
        scope: CoroutineScope,
        onTick: (Long) -> Unit,
        onFinish: () -> Unit = {},
        onError: (Throwable) -> Unit = {},
    ): Job = scope.launch {
        try {
            tickDown(totalSeconds, onTick)
            onFinish()
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            onError(e)
        }
    }

    // ---- views --------------------------------------------------------------------------------

    /**
     * Fills the tip area of the display-task screens with the task's requirement, one line per
     * rule: the period and days for a day-based task (periodic_type 1), one line per week of
     * period_list otherwise. A null info leaves the area empty.
     */
    fun showDisplayTips(info: DisRequestInfo?, layout: LinearLayout, context: Context) {
        layout.removeAllViews()
        info ?: return
        val lines = mutableListOf<String>()
        if (info.periodic_type == 1) {
            lines += "陈列周期：${info.periodic}天，需陈列${info.date_num}天"
        } else {
            val periods = info.period_list.orEmpty()
            if (periods.isEmpty()) {
                lines += "陈列周期：共${info.periodic_times}周，每周需陈列${info.date_num}天"
            }
            periods.forEach {
                lines += "第${it.week}周：需陈列${it.days}天，间隔${it.interval_days}天"
            }
        }
        if (info.need_num > 0) lines += "需完成${info.need_num}次"
        lines.forEach { line ->
            layout.addView(TextView(context).apply { text = line })
        }
    }

    /**
     * Marks the part of a scan result page's tip that matters: [count] characters of the tip's own
     * text from [start] take the tip colour (the orange of the 69/70 tip). A text too short for
     * the part is left as it is and the reason logged, as ColorSpanHelper words it.
     */
    fun formatTip(view: TextView, start: Int, count: Int) {
        val text = SpannableStringBuilder(view.text ?: "")
        try {
            text.setSpan(
                ForegroundColorSpan(ColorUtils.getColor(com.valtaza.network.R.color.color_FFFF8529)),
                start, start + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view.text = text
        } catch (e: IndexOutOfBoundsException) {
            val helper = ColorSpanHelper()
            LogUtils.e(helper.errorPrefix + e.message, helper.errorHelp)
        }
    }

    fun afterTextChanged(view: EditText, action: (String) -> Unit) {
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                action(s?.toString() ?: "")
            }
        })
    }

    /**
     * The empty view of a list when there is no network: a message and a button that runs retry.
     */
    fun networkErrorView(parent: ViewGroup, fragment: Fragment, retry: () -> Unit): View {
        val context = parent.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            addView(TextView(context).apply {
                text = StringUtils.getString(R.string.network_error)
                gravity = Gravity.CENTER
            })
            addView(Button(context).apply {
                text = StringUtils.getString(R.string.network_error_check_and_retry)
                setOnClickListener {
                    if (fragment.isAdded) retry()
                }
            })
        }
    }

    fun retryEmptyView(parent: ViewGroup, fragment: Fragment, retry: () -> Unit) = networkErrorView(parent, fragment, retry)
    fun errorView(parent: ViewGroup, fragment: Fragment, retry: () -> Unit) = networkErrorView(parent, fragment, retry)
    fun createRetryEmptyView(parent: ViewGroup, fragment: Fragment, retry: () -> Unit) = networkErrorView(parent, fragment, retry)
    fun createNetErrorView(parent: ViewGroup, fragment: Fragment, retry: () -> Unit) = networkErrorView(parent, fragment, retry)
    fun buildEmptyView(parent: ViewGroup, fragment: Fragment, retry: () -> Unit) = networkErrorView(parent, fragment, retry)

    /**
     * Adds one line per goods entry (its name) to [container]. A [textColor] or [gravity] of 0
     * keeps the text view's default.
     */
    fun addGoodsViews(
        container: ViewGroup,
        goods: List<IconItem>?,
        textSize: Float,
        textColor: Int,
        gravity: Int,
        paddingLeft: Int,
        paddingTop: Int,
        paddingRight: Int,
        paddingBottom: Int,
        params: ViewGroup.LayoutParams,
    ) {
        goods?.forEach { item ->
            container.addView(TextView(container.context).apply {
                layoutParams = ViewGroup.LayoutParams(params)
                this.textSize = textSize
                if (textColor != 0) setTextColor(textColor)
                if (gravity != 0) this.gravity = gravity
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
                text = item.name
            })
        }
    }
}
