/*
 * Builds a horizontal counter from a minus label, a numeric edit field and a plus label, with a
 * divider between each pair. Label clicks step the shared value by one and clamp it to the
 * min..max range. Typed text is parsed in the field's watcher, which caps values above max and
 * treats empty input as min. Both paths rewrite the field text, so the watcher is the one place
 * that compares against lastValue and calls the listener set through setOnValueChangeListener.
 * setRange stores the bounds without touching the current value, so they take effect on the next
 * step or edit.
 */
package com.valtaza.store.widgets

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.store.R
import click.ViewClickUtils

class CustomEditAASubtract @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayoutCompat(context, attrs) {
    private var editText: AppCompatEditText? = null
    /**
     * Inclusive bounds used by adjustValue; typed text is checked only against max, and an empty
     * field falls back to min.
     */
    private var min = 0L
    private var max = Long.MAX_VALUE

    /**
     * Starts at -1 so the first value the watcher sees, even the default 0, counts as a change.
     */
    private var lastValue = -1L
    /**
     * Takes min's default of 0, since setRange can only be called after construction.
     */
    private var value = min

    private var onValueChanged: ((Long) -> Unit)? = null
    /**
     * Reports the parsed number rather than the raw field text, so an empty field reads as min.
     */
    val currentText: String
        get() = value.toString()


    init {
        orientation = HORIZONTAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_vertical_54dp)
        background = ResourceUtils.getDrawable(R.drawable.transparent)
        buildLayout()
    }

    /**
     * Steps, clamps and writes back: with min 0, max 5 and value 5, adjustValue(1) gives 6 and
     * then 5. The setText runs the watcher, which notifies only if the clamped value differs from
     * lastValue, so repeated presses at a bound notify nothing.
     */
    private fun adjustValue(offset: Long) {
        value += offset
        if (value < min) value = min
        if (value > max) value = max
        editText?.apply {
            setText(value.toString())
            // Keeps the caret at the end after the text is replaced.
            setSelection(text?.length ?: 0)
            // Hides the soft keyboard if it is up when a label is pressed.
            if (KeyboardUtils.isSoftInputVisible(ActivityUtils.getTopActivity())) {
                KeyboardUtils.hideSoftInput(this)
            }
        }
    }

    /**
     * Holds a single callback, so a later call replaces the earlier one.
     */
    fun setOnValueChangeListener(block: (Long) -> Unit) {
        onValueChanged = block
    }

    /**
     * Adds the children in the order minus, field, plus; SHOW_DIVIDER_MIDDLE draws the divider
     * between each pair.
     */
    private fun buildLayout() {
        val paddingLr = SizeUtils.dp2px(8f)
        //减
        AppCompatTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
            setTextColor(ColorUtils.getColor(R.color.txc_f7d8b5))
            text = "-"
            paint.isFakeBoldText = true
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            setPadding(
                SizeUtils.dp2px(22f),
                paddingLr,
                SizeUtils.dp2px(22f),
                paddingLr
            )
            gravity = Gravity.CENTER_VERTICAL
            // Each click accepted by ViewClickUtils steps the value by -1.
            ViewClickUtils.setOnSingleClickListener(this, 100L, onSingleClick = { adjustValue(-1) })
        }.also { addView(it) }
        //输入框
        AppCompatEditText(context).apply {
            // Zero width with weight 1 lets the field fill the space left between the two labels.
            layoutParams = LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                1f
            ).apply {
                // LayoutParams has none of these members, so these calls resolve to the enclosing
                // edit field.
                setPadding(
                    0,
                    paddingLr,
                    0,
                    paddingLr
                )
                setSingleLine()
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                setTextColor(ColorUtils.getColor(R.color.txc_3d3935))
                paint.isFakeBoldText = true
                gravity = Gravity.CENTER
                background = null
            }
            // Set before the watcher is attached, so the initial text never reaches the listener.
            setText(value.toString())
            inputType = InputType.TYPE_CLASS_NUMBER
            gravity = Gravity.CENTER
            // A ten-digit limit keeps the largest input, 9999999999, well within Long range for
            // toLong.
            filters = arrayOf(InputFilter.LengthFilter(10))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // A cleared field sets value to min and shows it as a hint, so the user can
                    // keep typing into an empty field.
                    if (s.isNullOrEmpty()) {
                        value = min
                        hint = value.toString()
                    } else {
                        value = s.trim().toString().toLong()
                        // With max 50, typing 75 sets value to 50 and rewrites the text. That
                        // setText re-enters this watcher, which reads 50 and passes this check.
                        if (value > max) {
                            value = max
                            value.toString().also {
                                this@apply.setText(it)
                                this@apply.setSelection(it.length)
                            }
                        }
                    }
                    // After capping, both the nested call and this outer call see max; the nested
                    // call notifies first and updates lastValue, so the outer call stays silent.
                    if (lastValue != value) {
                        onValueChanged?.invoke(value)
                        lastValue = value
                    }
                }
            })
            editText = this
        }.also { addView(it) }
        //加
        AppCompatTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
            setTextColor(ColorUtils.getColor(R.color.txc_f7d8b5))
            text = "+"
            paint.isFakeBoldText = true
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            setPadding(
                SizeUtils.dp2px(22f),
                paddingLr,
                SizeUtils.dp2px(22f),
                paddingLr
            )
            gravity = Gravity.CENTER_VERTICAL
            // Each accepted click steps the value by +1.
            ViewClickUtils.setOnSingleClickListener(this, 100L, onSingleClick = { adjustValue(1) })
        }.also { addView(it) }
    }

    /**
     * Clamps neither the current value nor the field text.
     */
    fun setRange(min: Long, max: Long) {
        this.min = min
        this.max = max
    }

    /**
     * Parses with toLong, so the text must be a whole number. The setText then runs the watcher,
     * which caps the value at max and notifies if it changed.
     */
    fun setCurrentText(text: String) {
        value = text.toLong()
        editText?.setText(this@CustomEditAASubtract.value.toString())
    }

}
