/*
 * Shows a money amount as a bottom-aligned horizontal row of four children: a prefix label, an
 * integer part, a "." separator and a decimal part. init reads the styled attributes into the
 * fields, builds the children in that fixed order, then calls setMoneyText. setMoneyText splits
 * the amount at the separator and hands the two parts to the two NumberRunningTextView children.
 * Every other setter stores its value and then updates children by index, so those setters rely on
 * that child order.
 */
package com.valtaza.store.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children

import com.blankj.utilcode.util.SizeUtils
import com.valtaza.store.R

class MoneyLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {
    /**
     * Defaults to "0.00" and is replaced by the XML attribute in init; it keeps the raw text,
     * commas included.
     */
    private var moneyText = "0.00"
    private val decimalSeparator = "."

    // 金额颜色
    private var moneyColor = Color.parseColor("#F02828")

    // 前缀颜色
    private var prefixColor = Color.parseColor("#F02828")

    // 元字号
    private var yuanSize = SizeUtils.sp2px(18f)
    /**
     * Text size of the decimal part only; the separator uses yuanSize.
     */
    private var centSize = SizeUtils.sp2px(14f)

    // 前缀字号
    private var prefixSize = SizeUtils.sp2px(12f)

    // 前缀与数字间距
    private var prefixPadding = SizeUtils.dp2px(4f)

    // 数字与小数点的间距
    private var suffixPaddingStart = SizeUtils.dp2px(2f)
    /**
     * These become the separator's left and right padding, the gaps on either side of the ".".
     */
    private var suffixPaddingEnd = SizeUtils.dp2px(2f)

    // 金额文本
    private var integerPart: String? = null
    /**
     * Both are derived by setMoneyText and stay null until its first call.
     */
    private var decimalPart: String? = null

    // 前缀文本
    private var prefixText: String? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.BOTTOM // 底部对齐（数字与底部对齐）

        // 初始化自定义属性
        context.obtainStyledAttributes(attrs, R.styleable.MoneyLineView).apply {
            moneyText = getString(R.styleable.MoneyLineView_moneyText) ?: ""
            // An empty or missing moneyText attribute falls back to "0.00"; it is split into the
            // children's parts once they are built.
            if (moneyText?.isEmpty() == true) moneyText = "0.00" // 防止空字符串
            // Each attribute falls back to the field's current value, so an unset attribute keeps
            // the default above.
            moneyColor = getColor(R.styleable.MoneyLineView_moneyColor, moneyColor)
            yuanSize = getDimensionPixelSize(R.styleable.MoneyLineView_yuanSize, yuanSize)
            centSize =
                getDimensionPixelSize(R.styleable.MoneyLineView_centSize, centSize)
            prefixText = getString(R.styleable.MoneyLineView_prefixText)
            prefixSize = getDimensionPixelSize(R.styleable.MoneyLineView_prefixSize, prefixSize)
            prefixColor = getColor(R.styleable.MoneyLineView_prefixColor, prefixColor)
            prefixPadding =
                getDimensionPixelSize(R.styleable.MoneyLineView_prefixPadding, prefixPadding)
            suffixPaddingStart =
                getDimensionPixelSize(R.styleable.MoneyLineView_suffixPaddingStart, suffixPaddingStart)
            suffixPaddingEnd =
                getDimensionPixelSize(R.styleable.MoneyLineView_suffixPaddingEnd, suffixPaddingEnd)
            // Every attribute has been read by this point, because the TypedArray must not be used
            // after recycle.
            recycle()
        }
        // The children must exist before setMoneyText runs, since it calls first() and last() on
        // them, which would throw on an empty list.
        buildChildViews()
        setMoneyText(moneyText)
    }


    private fun buildChildViews() {
        // 创建前缀
        val prefixTextView = AppCompatTextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            // The prefix's end padding is the gap between the prefix and the number.
            setPadding(0, 0, prefixPadding, 0)
            text = prefixText
            setTextColor(prefixColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, prefixSize.toFloat())
        }
        addView(prefixTextView)

        // 创建整数部分
        val intPart = NumberRunningTextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            setTextColor(moneyColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, yuanSize.toFloat())
            setUseCommaFormat(true)
            // integerPart is still null here; init's setMoneyText call right after the build
            // puts the XML amount in place of the literal "null".
            setContent(integerPart.toString())
        }
        addView(intPart)

        // 创建小数点
        val dotPart = AppCompatTextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            setPadding(suffixPaddingStart, 0, suffixPaddingEnd, 0)
            setTextColor(moneyColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, yuanSize.toFloat())
            text = decimalSeparator
        }
        addView(dotPart)

        // 创建小数部分
        val floatPart = NumberRunningTextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            setTextColor(moneyColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, centSize.toFloat())
            setTextType(1)
            setUseCommaFormat(false)
            // As with the integer part, this placeholder is replaced when init calls setMoneyText.
            setContent(decimalPart.toString())
        }
        addView(floatPart)
    }

    /**
     * The setters store the value and apply it to the child views built in init: the prefix
     * (child 0), the integer part (1), the separator (2) and the decimal part (3).
     */
    fun setCentSize(@Px px: Int) {
        centSize = px
        (getChildAt(3) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, px.toFloat())
    }

    /**
     * Applies to children 1 to 3, the integer part, separator and decimal part; the prefix keeps
     * prefixColor.
     */
    fun setMoneyColor(@ColorInt color: Int) {
        moneyColor = color
        (1..3).forEach { (getChildAt(it) as TextView).setTextColor(color) }
    }

    fun setMoneyText(text: String) {
        this@MoneyLineView.moneyText = text
        val decimalIndex = text.indexOf(decimalSeparator)
        // The split happens at the first "." only. For example, "1,234.56" gives "1234" and "56",
        // "88" gives "88" and "", and "1.2.3" gives "1" and "2.3".
        integerPart = moneyText.substring(0, if (moneyText.contains(decimalSeparator)) decimalIndex else moneyText.length).replace(",", "")
        decimalPart = if (moneyText.contains(decimalSeparator)) moneyText.substring(decimalIndex + 1, moneyText.length) else ""
        // The two number children are found by type rather than index: the first one is the
        // integer part and the last one is the decimal part.
        val integerPartView = children.toList()
            .filterIsInstance<NumberRunningTextView>()
            .first()
        val floatPartView = children.toList()
            .filterIsInstance<NumberRunningTextView>()
            .last()
        integerPartView.setContent(integerPart.toString())
        floatPartView.setContent(decimalPart.toString())
    }

    fun setPrefixColor(@ColorInt color: Int) {
        prefixColor = color
        (getChildAt(0) as TextView).setTextColor(color)
    }

    /**
     * This replaces all of the prefix's padding, leaving only the end gap.
     */
    fun setPrefixPadding(@Px px: Int) {
        prefixPadding = px
        getChildAt(0).setPadding(0, 0, px, 0)
    }

    fun setPrefixSize(@Px px: Int) {
        prefixSize = px
        (getChildAt(0) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, px.toFloat())
    }

    fun setPrefixText(value: String) {
        prefixText = value
        (getChildAt(0) as TextView).text = value
    }

    /**
     * Applies to children 1 and 2, the integer part and the separator; the decimal part keeps
     * centSize.
     */
    fun setYuanSize(@Px px: Int) {
        yuanSize = px
        (1..2).forEach { (getChildAt(it) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, px.toFloat()) }
    }
}
