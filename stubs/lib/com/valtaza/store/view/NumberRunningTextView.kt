package com.valtaza.store.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.text.DecimalFormat

/**
 * Stand-in for the rolling-number TextView library (NumberRunningTextView, not served) that
 * MoneyLineView builds its integer and decimal parts from. Only the members MoneyLineView calls:
 * setContent shows the number at once (no rolling animation); with comma format on, a whole number
 * gets grouping commas; text type 1 shows the digits as given.
 */
class NumberRunningTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    private var useCommaFormat = false
    private var textType = 0

    fun setUseCommaFormat(use: Boolean) {
        useCommaFormat = use
    }

    fun setTextType(type: Int) {
        textType = type
    }

    fun setContent(content: String) {
        val number = content.toBigDecimalOrNull()
        text = if (textType != 1 && useCommaFormat && number != null) DecimalFormat("#,##0").format(number) else content
    }
}
