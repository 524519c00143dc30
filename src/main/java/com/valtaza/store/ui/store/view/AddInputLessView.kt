/*
 * A horizontal quantity stepper built in code: a decrease button, a numeric text field and an
 * increase button, each styled from XML attributes. The constructor reads every attribute into
 * private fields and only then calls initViews, which parses the starting text and creates the
 * three children from those fields. Clicks go through onClick to increase or decrease. These step
 * currentValue by intervalValue, clamp it to minValue..maxValue and write it into the field. That
 * write, like any typing, reaches afterTextChanged, which derives currentValue from the text
 * again, so currentValue is the one counter every path shares.
 */
package com.valtaza.store.ui.store.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.store.R

/**
 * 带输入框,加减号
 */
class AddInputLessView : LinearLayoutCompat, View.OnClickListener, TextWatcher {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setOrientation(HORIZONTAL)
        // The int form of setFocusable exists only from API 26 (O); with focusable-in-touch-mode
        // set as well, the container itself can take focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setFocusable(View.FOCUSABLE)
        }
        setFocusableInTouchMode(true)
        setGravity(Gravity.CENTER)

        // Each read below falls back to the given default when the XML leaves the attribute out;
        // getDimension returns pixels, which is why initViews applies sizes with COMPLEX_UNIT_PX.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.AddInputLessView)
        decreaseText = ta.getString(R.styleable.AddInputLessView_decreaseText) ?: "-"
        decreaseTextSize = ta.getDimension(R.styleable.AddInputLessView_decreaseTextSize, SizeUtils.sp2px(14f).toFloat())
        decreaseTextColor = ta.getColor(R.styleable.AddInputLessView_decreaseTextColor, ColorUtils.getColor(R.color.color_262323))
        decreaseBold = ta.getBoolean(R.styleable.AddInputLessView_decreaseIsBold, false)
        decreasePadding = ta.getDimensionPixelSize(R.styleable.AddInputLessView_decreasePadding, SizeUtils.dp2px(8f))

        increaseText = ta.getString(R.styleable.AddInputLessView_increaseText) ?: "+"
        increaseTextSize = ta.getDimension(R.styleable.AddInputLessView_increaseTextSize, SizeUtils.sp2px(14f).toFloat())
        increaseTextColor = ta.getColor(R.styleable.AddInputLessView_increaseTextColor, ColorUtils.getColor(R.color.color_262323))
        increaseBold = ta.getBoolean(R.styleable.AddInputLessView_increaseIsBold, false)
        increasePadding = ta.getDimensionPixelSize(R.styleable.AddInputLessView_increasePadding, SizeUtils.dp2px(8f))

        showButtons = ta.getBoolean(R.styleable.AddInputLessView_showButtons, true)
        inputEnabled = ta.getBoolean(R.styleable.AddInputLessView_inputEnabled, true)
        // The fallbacks here are the field initialisers, Int.MAX_VALUE and 1, which have already
        // run before this constructor body.
        maxValue = ta.getInt(R.styleable.AddInputLessView_maxValue, maxValue)
        minValue = ta.getInt(R.styleable.AddInputLessView_minValue, minValue)
        // Has to follow the minValue read: with no inputText attribute the starting text is
        // minValue, "1" by default.
        inputText = ta.getString(R.styleable.AddInputLessView_inputText) ?: minValue.toString()
        inputTextSize = ta.getDimension(R.styleable.AddInputLessView_inputTextSize, SizeUtils.sp2px(14f).toFloat())
        inputTextColor = ta.getColor(R.styleable.AddInputLessView_inputTextColor, ColorUtils.getColor(R.color.black))
        inputBold = ta.getBoolean(R.styleable.AddInputLessView_inputIsBold, false)
        inputPaddingVertical = ta.getDimensionPixelSize(R.styleable.AddInputLessView_inputPaddingVertical, SizeUtils.dp2px(2f))
        inputPaddingHorizontal = ta.getDimensionPixelSize(R.styleable.AddInputLessView_inputPaddingHorizontal, SizeUtils.dp2px(0f))
        inputBackground = ta.getResourceId(R.styleable.AddInputLessView_inputBackground, R.drawable.custom_group_item_shape)
        inputHint = ta.getString(R.styleable.AddInputLessView_inputHint)
        inputHintColor = ta.getColor(R.styleable.AddInputLessView_inputHintColor, ColorUtils.getColor(R.color.color_262323))
        ta.recycle()
        // initViews reads every field filled above, so it runs only after all attributes are read
        // and the typed array is recycled.
        initViews(context)
    }

    /**
     * Steps up and clamps: with currentValue 9, intervalValue 5 and maxValue 10, the 14 is out of
     * range and becomes 10. At maxValue it returns without touching the field. The setText fires
     * afterTextChanged, and setSelection puts the cursor after the last digit.
     */
    fun increase() {
        if (currentValue == maxValue) {
            return
        }
        currentValue += intervalValue
        if (minValue <= currentValue && currentValue <= maxValue) {

        } else {
            currentValue = maxValue
        }
        inputField?.setText(currentValue.toString())
        inputField?.setSelection(inputField?.text?.length ?: 0)
    }

    /**
     * Mirror of increase: with currentValue 3, intervalValue 5 and minValue 1, the -2 falls below
     * the range and becomes 1; at minValue it returns early.
     */
    fun decrease() {
        if (currentValue == minValue) {
            return
        }
        currentValue -= intervalValue
        if (minValue <= currentValue && currentValue <= maxValue) {

        } else {
            currentValue = minValue
        }
        inputField?.setText(currentValue.toString())
        inputField?.setSelection(inputField?.text?.length ?: 0)
    }


    /**
     * Children are added decrease, field, increase, so their left-to-right order follows these
     * addView calls. A non-numeric inputText from XML makes toInt throw, and the catch resets both
     * the text and the counter to minValue.
     */
    fun initViews(context: Context) {
        try {
            currentValue = inputText?.toInt() ?: minValue
        } catch (e: Exception) {
            e.printStackTrace()
            inputText = minValue.toString()
            currentValue = minValue
        }
        decreaseButton = AppCompatTextView(context).apply {
            id = View.generateViewId()
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            setPadding(decreasePadding, decreasePadding, decreasePadding, decreasePadding)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, decreaseTextSize)
            setTextColor(decreaseTextColor)
            text = decreaseText
            typeface = if (decreaseBold) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(
                Typeface.NORMAL
            )
            layoutParams = params
            // INVISIBLE rather than GONE keeps the buttons' space, so hiding them does not move or
            // widen the field.
            visibility = if (showButtons) VISIBLE else INVISIBLE
            setOnClickListener(this@AddInputLessView)
        }
        addView(decreaseButton)

        inputField = AppCompatEditText(context).apply {
            id = View.generateViewId()
            // Width 0 with weight 1 gives the field whatever width the two wrap-content buttons
            // leave.
            val params = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            setPadding(inputPaddingHorizontal, inputPaddingVertical, inputPaddingHorizontal, inputPaddingVertical)
            isEnabled = inputEnabled
            setText(inputText)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize)
            setTextColor(inputTextColor)
            hint = inputHint
            setHintTextColor(inputHintColor)
            typeface = if (inputBold) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(
                Typeface.NORMAL
            )
            setBackgroundResource(inputBackground)
            setSingleLine()
            maxLines = 1
            // Nine digits cap the text at 999,999,999, below Int's 2,147,483,647, so toInt in
            // afterTextChanged always fits; TYPE_CLASS_NUMBER below limits entry to digits.
            setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(9)))
            maxWidth = SizeUtils.dp2px(60f)
            inputType = InputType.TYPE_CLASS_NUMBER
            layoutParams = params
            gravity = Gravity.CENTER
            addTextChangedListener(this@AddInputLessView)
        }
        addView(inputField)
        increaseButton = AppCompatTextView(context).apply {
            id = View.generateViewId()
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            setPadding(increasePadding, increasePadding, increasePadding, increasePadding)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, increaseTextSize)
            setTextColor(increaseTextColor)
            text = increaseText
            typeface = if (increaseBold) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(
                Typeface.NORMAL
            )
            layoutParams = params
            visibility = if (showButtons) VISIBLE else INVISIBLE
            setOnClickListener(this@AddInputLessView)
        }
        addView(increaseButton)
    }

    /**
     * The two buttons are told apart by the ids generated in initViews; a click from any other
     * view is ignored.
     */
    override fun onClick(v: View) {
        val viewId = v.id
        when (viewId) {
            decreaseButton?.id -> {
                decrease()
            }

            increaseButton?.id -> {
                increase()
            }

            else -> {}
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Keeps currentValue in step with the typed text, held within minValue and maxValue. Empty text
     * counts as minValue and shows that value as a hint, leaving the field itself empty.
     */
    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString()
        text?.let {
            if (it.isNotEmpty()) {
                // With minValue 1 and maxValue 10, typed "25" gives maxOf(25, 1) = 25, then
                // minOf(25, 10) = 10; only the counter is clamped here, not the text.
                currentValue = minOf(maxOf(it.toInt(), minValue), maxValue)
                inputField?.setSelection(inputField?.text?.length ?: 0)
            } else {
                currentValue = minValue
                inputField?.hint = currentValue.toString()
            }
        }
    }

    /**
     * 设置当前内容
     * @param text 值
     */
    fun setInputAddLessText(text: String) {
        // The text must be a decimal integer or toInt throws NumberFormatException. The setText
        // after it fires afterTextChanged, which clamps: "50" with maxValue 10 ends with
        // currentValue 10.
        currentValue = text.toInt()
        inputField?.apply {
            setText(text)
        }
    }

    /**
     * Stores the flag and applies it to the field built in initViews.
     */
    fun setInputEnable(enable: Boolean) {
        inputEnabled = enable
        inputField?.isEnabled = enable
    }

    /**
     * Stores the flag and applies it to the visibility of both buttons.
     */
    fun setShowLessAndAddBtn(show: Boolean) {
        showButtons = show
        decreaseButton?.visibility = if (show) VISIBLE else INVISIBLE
        increaseButton?.visibility = if (show) VISIBLE else INVISIBLE
    }

    private var decreaseButton: AppCompatTextView? = null//减号
    private var inputField: AppCompatEditText? = null//输入框
    private var increaseButton: AppCompatTextView? = null//加号

    /**
     * 当前值
     */
    private var currentValue = 1

    /**
     * 步长
     */
    var intervalValue = 1

    /**
     * The setter writes the counter only, with no clamping and no change to the field, so the
     * shown text and currentValue can differ until the next step or edit.
     */
    var currentDefValue: Int//当前默认值
        get() = currentValue
        set(value) {
            currentValue = value
        }

    /**
     * 最大值
     */
    private var maxValue = Int.MAX_VALUE

    /**
     * A new bound does not re-clamp currentValue or the field; it takes effect from the next step
     * or text change.
     */
    var max: Int
        get() = maxValue
        set(value) {
            maxValue = value
        }

    /**
     * 最小值
     */
    private var minValue = 1
    /**
     * Like max, it applies from the next step or edit; it is also the value an emptied field falls
     * back to.
     */
    var min: Int
        get() = minValue
        set(value) {
            minValue = value
        }

    /**
     * 减号按钮
     */
    private var decreaseText: String = ""
    /**
     * Pixels, as read by getDimension and applied with COMPLEX_UNIT_PX; the same holds for the
     * other text sizes.
     */
    private var decreaseTextSize: Float = 0f
    private var decreaseTextColor: Int = Color.TRANSPARENT
    private var decreaseBold: Boolean = false
    private var decreasePadding: Int = 0

    /**
     * 加号按钮
     */
    private var increaseText: String = ""
    private var increaseTextSize: Float = 0f
    private var increaseTextColor: Int = Color.TRANSPARENT
    private var increaseBold: Boolean = false
    private var increasePadding: Int = 0


    /**
     * 输入布局
     */
    private var inputText: String? = null
    private var inputTextSize: Float = 0f
    private var inputTextColor: Int = Color.TRANSPARENT
    private var inputBold: Boolean = false
    private var inputPaddingVertical: Int = 0
    private var inputPaddingHorizontal: Int = 0
    private var inputBackground: Int = 0
    private var inputHint: String? = null
    private var inputHintColor: Int = Color.TRANSPARENT

    /**
     * 是否可输入
     */
    private var inputEnabled: Boolean = false

    /**
     * 是否显示两个按钮
     */
    private var showButtons: Boolean = true
}
