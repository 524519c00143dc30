/*
 * A text view whose text is rebuilt as spans each time one of its properties is set. render splits
 * moneyText at the first dot and gives the prefix, yuan and cents their own size and colour spans.
 */
package com.valtaza.store.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.SizeUtils

/**
 * An amount shown as prefix (currency sign), yuan part and cent part, each at its own size and
 * colour. The text is the plain amount with its prefix, so moneyValue() reads the amount back.
 */
class MoneyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    /**
     * Initial values go straight to the backing fields without running the setters, so nothing is
     * rendered until a property is first set. Until then the view shows whatever text it was
     * given.
     */
    var prefixText: String = ""
        set(value) { field = value; render() }
    var moneyColor: Int = Color.parseColor("#F02828")
        set(value) { field = value; render() }
    var prefixColor: Int = Color.parseColor("#F02828")
        set(value) { field = value; render() }
    /**
     * Sizes are in pixels, converted from sp at construction, and AbsoluteSizeSpan reads them as
     * px.
     */
    var yuanSize: Int = SizeUtils.sp2px(18f)
        set(value) { field = value; render() }
    var centSize: Int = SizeUtils.sp2px(14f)
        set(value) { field = value; render() }
    var prefixSize: Int = SizeUtils.sp2px(12f)
        set(value) { field = value; render() }
    /** Space after the prefix, in px (kept; the spans set no gap). */
    var prefixPadding: Int = SizeUtils.dp2px(4f)
        set(value) { field = value; render() }

    var moneyText: String = "0.00"
        /**
         * The setter gets a different JVM name so it does not clash with setMoneyText(String)
         * below, which stays callable from Java under that name.
         */
        @JvmName("assignMoneyText") set(value) { field = value; render() }

    fun setMoneyText(text: String) {
        moneyText = text
    }

    private fun render() {
        // Example: "128.50" gives yuan "128" and cents ".50", so the dot takes the cent size.
        // "128" gives empty cents. Only the first dot splits the text.
        val dot = moneyText.indexOf('.')
        val yuan = if (dot < 0) moneyText else moneyText.substring(0, dot)
        val cents = if (dot < 0) "" else moneyText.substring(dot)
        val builder = SpannableStringBuilder()
        // An empty prefix adds no text and no spans.
        if (prefixText.isNotEmpty()) {
            builder.append(prefixText)
            builder.setSpan(AbsoluteSizeSpan(prefixSize), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(prefixColor), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        var start = builder.length
        builder.append(yuan)
        builder.setSpan(AbsoluteSizeSpan(yuanSize), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(moneyColor), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        start = builder.length
        builder.append(cents)
        builder.setSpan(AbsoluteSizeSpan(centSize), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(moneyColor), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text = builder
    }
}
