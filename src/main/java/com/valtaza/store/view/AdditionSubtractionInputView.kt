/*
 * Provides a compound view for entering a bounded integer, with minus and plus buttons around an
 * EditText plus a title, an optional sub title and an error line. The constructor reads styled
 * attributes into the fields, then initViews inflates the layout, applies them and attaches the
 * listeners. Button clicks and typed text both end in applyNumber or in afterTextChanged, which
 * keep the shared number field within minValue..maxValue and recolour the buttons. mTypeOperation
 * selects whether out-of-range input shows an error or is corrected in the text, and registered
 * NumberChangeListeners are told of accepted values.
 */
package com.valtaza.store.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.R

class AdditionSubtractionInputView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, TextWatcher {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private lateinit var mLessBtn: AppCompatTextView
    private lateinit var mAddBtn: AppCompatTextView
    private lateinit var mEditText: AppCompatEditText
    private lateinit var mTitleTv: AppCompatTextView
    private lateinit var mTitleSubTv: AppCompatTextView
    private lateinit var mErrorTv: AppCompatTextView
    private var lessTipsValue: String? = null
    private var listeners: MutableList<NumberChangeListener>? = null

    /**
     * Records which button was clicked last; only onClick sets it.
     */
    var optType = 0 //0 初始值 1减 2加
        private set
    /**
     * Only the value 1 changes behaviour: at maxValue the add button then keeps enabledColor.
     */
    var huiFromType = 0
    val isHuiType: Boolean
        get() = huiFromType == 1

    /**
     * 最大值 默认Int.MAX_VALUE ，可选
     */
    var maxValue = Int.MAX_VALUE
    var minValue = 1
    var interval = 1

    private var lessText: String? = ""
    private var addText: String? = ""

    @ColorInt
    private var enabledColor = Color.BLACK

    @ColorInt
    private var disabledColor = Color.GRAY


    /**
     * EditText 文字内容
     */
    var mEdTextStr: String = ""

    /**
     * EditText 文字颜色
     */
    var mEdTextColor: Int = Color.BLACK

    /**
     * EditText 文字大小
     */
    var mEdTextSize: Int = 16

    /**
     * EditText 背景
     */
    @DrawableRes
    var mEdTextBackground: Int = R.drawable.drawable_2131230805

    /**
     * 错误提示 文字内容
     */
    var mErrorText: String = "error"

    /**
     * 错误提示 文字颜色
     */
    var mErrorTextColor: Int = Color.RED

    /**
     * 错误提示 文字大小
     */
    var mErrorTextSize: Int = 13


    /**
     * Holds the text's integer before each edit, or minValue if it was empty; afterTextChanged
     * does not read it.
     */
    var beforeNum = 1

    /**
     * 设置对越界超限操作类型
     * 0：显示错误视图
     * 1、2：超出范围时修正到边界值
     */
    var mTypeOperation = 0


    /**
     * Current accepted value; in error mode it can differ from what the EditText shows.
     */
    private var number = 1

    var mTitleString: String = ""
    var mTitleColor: Int = Color.BLACK

    /**
     * 文本大小 默认16
     */
    var mTitleTextSize: Int = 16
    var mIsBoldTitle: Boolean = false

    /**
     * 小文本
     */
    var mTitleSubString: String = ""
    var mTitleSubColor: Int = Color.BLACK

    /**
     * 小文本大小 默认12
     */
    var mTitleSubTextSize: Int = 16

    /**
     * 小文本  是否中划线-默认false
     */
    var mTitleSubThruText: Boolean = false

    /**
     * 小文本是否显示 -默认false 隐藏
     */
    var mTitleSubShow: Boolean = false

    /**
     * Attribute indexes are read by position in the styleable array; getString returns null for
     * absent ones, and the title, sub title and error text then fall back to an empty string.
     */
    init {
        val t = context.obtainStyledAttributes(
            attrs,
            R.styleable.AdditionSubtractionInputView,
            0, 0
        )

        mTitleString = t.getString(R.styleable.AdditionSubtractionInputView_title_text) ?: ""
        mTitleColor = t.getColor(R.styleable.AdditionSubtractionInputView_title_text_color, Color.BLACK)
        mTitleTextSize = t.getInt(R.styleable.AdditionSubtractionInputView_title_text_size, 16)
        mIsBoldTitle = t.getBoolean(R.styleable.AdditionSubtractionInputView_title_text_bold, false)

        mTitleSubString = t.getString(R.styleable.AdditionSubtractionInputView_sub_title_text) ?: ""
        mTitleSubColor = t.getColor(R.styleable.AdditionSubtractionInputView_sub_title_text_color, ColorUtils.getColor(R.color.color_a3a2a8))
        mTitleSubTextSize = t.getInt(R.styleable.AdditionSubtractionInputView_sub_title_text_size, 12)
        mTitleSubThruText = t.getBoolean(R.styleable.AdditionSubtractionInputView_sub_title_text_strike_through, false)
        mTitleSubShow = t.getBoolean(R.styleable.AdditionSubtractionInputView_sub_title_text_show, false)

        maxValue = t.getInt(R.styleable.AdditionSubtractionInputView_max_number, maxValue)
        minValue = t.getInt(R.styleable.AdditionSubtractionInputView_min_number, minValue)
        lessText = t.getString(R.styleable.AdditionSubtractionInputView_less_text)
        addText = t.getString(R.styleable.AdditionSubtractionInputView_add_text)
        // The less_button_color attribute sets the enabled colour of both buttons and
        // add_button_color sets the disabled colour.
        enabledColor = t.getColor(R.styleable.AdditionSubtractionInputView_less_button_color, ColorUtils.getColor(R.color.black))
        disabledColor = t.getColor(R.styleable.AdditionSubtractionInputView_add_button_color, ColorUtils.getColor(R.color.gray))

        // An absent attribute turns into the text "null", which initViews treats as non-numeric,
        // so the start value falls back to minValue.
        mEdTextStr = (t.getString(R.styleable.AdditionSubtractionInputView_edit_text_value) as String?).toString()
        mEdTextColor = t.getColor(R.styleable.AdditionSubtractionInputView_edit_text_color, Color.BLACK)
        mEdTextSize = t.getInt(R.styleable.AdditionSubtractionInputView_edit_text_size, 16)
        mEdTextBackground = t.getResourceId(R.styleable.AdditionSubtractionInputView_edit_text_background, R.drawable.drawable_2131230805)
        mTypeOperation = t.getInt(R.styleable.AdditionSubtractionInputView_type_operation, 0)

        mErrorText = t.getString(R.styleable.AdditionSubtractionInputView_error_text) ?: ""
        mErrorTextColor = t.getColor(R.styleable.AdditionSubtractionInputView_error_text_color, Color.RED)
        mErrorTextSize = t.getInt(R.styleable.AdditionSubtractionInputView_error_text_size, 13)
        t.recycle()
        // Must run after the fields above are read, because initViews applies them to the child
        // views.
        initViews(context = context)
    }

    override fun onClick(v: View?) {

        // Ids come from the inflated layout; clicks from any other view are ignored.
        when (v?.id) {
            R.id.addBtn -> {
                optType = 2
                addNumber()
            }
            R.id.lessBtn -> {
                optType = 1
                subtractNumber()
            }
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Unparsable text leaves beforeNum at its previous value.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        try {
            beforeNum = if (s.isNullOrEmpty()) {
                minValue
            } else {
                s.toString().toInt()
            }
        } catch (e: NumberFormatException) {
        }
    }

    /**
     * Runs on every edit, including the setText calls made by applyNumber, so a correction here
     * re-enters this method with the corrected text.
     */
    override fun afterTextChanged(s: Editable?) {
        var needsFix = false
        try {
            // 确定哪个是更改后的新数字
            val newNumber =
                if (s.isNullOrEmpty()) {
                    // Clearing the field counts as minValue and so passes the range check.
                    minValue
                } else {
                    s.toString().toInt()
                }
            LogUtils.d("xiaoming  number11==$newNumber")
            when {
                // Example with min 1 and max 10: typing 15 in mode 0 sets number to 10, leaves 15
                // in the field and shows the out-of-range error; listeners are not told.
                newNumber > maxValue || minValue > newNumber -> {
                    if (mTypeOperation == 0) {
                        needsFix = true
                        number = if (newNumber >= minValue) {
                            maxValue
                        } else {
                            minValue
                        }
                        val errorStr = StringUtils.getString(R.string.out_of_range)
                        showError(errorStr, true)
                    } else {
                        if (mTypeOperation == 1 || mTypeOperation == 2) {
                            // In modes 1 and 2, a value below minValue is passed to applyNumber,
                            // which clamps it to minValue and shows the less tip toast if one is
                            // set.
                            if (newNumber != 0) {
                                val num = if (newNumber > maxValue) {
                                    maxValue
                                } else {
                                    newNumber
                                }
                                // applyNumber rewrites the text, so the nested afterTextChanged
                                // pass sees an in-range value and notifies listeners there too.
                                applyNumber(num)
                                listeners?.forEach {
                                    it.onNumberChanged(this, number)
                                }
                            } else {
                                // A typed 0 is replaced by minValue without the less tip toast.
                                applyNumber(minValue)
                                listeners?.forEach {
                                    it.onNumberChanged(this, minValue)
                                }
                            }
                        }
                    }
                }
                else -> {
                    // An in-range value is taken as is, without rewriting the text, so the cursor
                    // stays where the user typed.
                    if (newNumber != number) {
                        number = newNumber
                    }
                    listeners?.forEach {
                        it.onNumberChanged(this, number)
                    }
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            if (mTypeOperation == 0) {
                needsFix = true
                number = minValue
                val errorStr = StringUtils.getString(R.string.number_format_error)
                showError(errorStr, true)
            } else {
                if (mTypeOperation == 1 || mTypeOperation == 2) {
                    // Writes the last accepted number back into the field, undoing the bad edit.
                    applyNumber(number)
                    listeners?.forEach {
                        it.onNumberChanged(this, number)
                    }
                }
            }
        } finally {
            // 没有错误时隐藏错误提示
            if (!needsFix) {
                hideError()
            }
        }
    }

    /**
     * The list is created on first use; the same listener added twice is notified twice.
     */
    fun addListener(call: NumberChangeListener) {
        if (listeners == null) {
            listeners = mutableListOf()
        }
        listeners?.add(call)
    }

    fun removeListener(call: NumberChangeListener) {
        listeners?.remove(call)
    }


    /**
     * Registers the text watcher only after the first applyNumber, so setting the start value does
     * not run afterTextChanged or notify listeners.
     */
    fun initViews(context: Context?) {
        inflate(context, R.layout.layout_2131493317, this)

        mTitleTv = findViewById(R.id.title)
        mTitleTv.text = mTitleString
        mTitleTv.setTextColor(mTitleColor)
        if (mIsBoldTitle) {
            mTitleTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        // Title and sub title sizes are read as integers and applied in sp.
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize.toFloat())
        mTitleSubTv = findViewById(R.id.titleSub)
        mTitleSubTv.text = mTitleSubString
        mTitleSubTv.visibility = if (mTitleSubShow) VISIBLE else GONE
        mTitleSubTv.setTextColor(mTitleSubColor)
        mTitleSubTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleSubTextSize.toFloat())

        if (mTitleSubThruText) {
            // Assigns the flag set instead of adding to it.
            mTitleSubTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG;
        }

        mLessBtn = findViewById(R.id.lessBtn)
        if (!lessText.isNullOrEmpty()) {
            mLessBtn.text = lessText
        }
        mLessBtn.setTextColor(enabledColor)
        mAddBtn = findViewById(R.id.addBtn)
        if (!addText.isNullOrEmpty()) {
            mAddBtn.text = addText
        }
        mAddBtn.setTextColor(enabledColor)
        mErrorTv = findViewById(R.id.errorTv)
        mErrorTv.text = mErrorText
        mErrorTv.setTextColor(mErrorTextColor)
        mErrorTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mErrorTextSize.toFloat())

        mEditText = findViewById(R.id.numberEd)
        mEditText.setText(mEdTextStr)
        mEditText.setTextColor(mEdTextColor)
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mEdTextSize.toFloat())
        mEditText.setBackgroundResource(mEdTextBackground)
        // Example: "" passes isDigitsOnly but toIntOrNull gives null, so the start value is
        // minValue; "007" starts at 7, clamped by applyNumber.
        applyNumber((if (TextUtils.isDigitsOnly(mEdTextStr)) mEdTextStr.toIntOrNull() else null) ?: minValue)
        mEditText.addTextChangedListener(this)
        mLessBtn.setOnClickListener(this)
        mAddBtn.setOnClickListener(this)

    }

    /**
     * Empty messages are ignored; with isShow false only the text changes and visibility stays as
     * it is.
     */
    fun showError(errorStr: String, isShow: Boolean) {
        if (errorStr.isEmpty()) {
            return
        }
        if (isShow) {
            showErrorView()
        }
        mErrorTv.text = errorStr
    }

    fun showErrorView() {
        if (mErrorTv.visibility != VISIBLE) {
            mErrorTv.visibility = VISIBLE
        }
    }

    fun hideError() {
        if (mErrorTv.visibility != GONE) {
            mErrorTv.visibility = GONE
        }
    }

    /**
     * The step is interval; the result is clamped by applyNumber, so at minValue the minus button
     * leaves the value unchanged apart from the optional toast.
     */
    fun subtractNumber() {
        applyNumber(number + interval * -1)
    }

    fun addNumber() {
        applyNumber(number + interval * 1)
    }

    /**
     * Clamps the value into minValue..maxValue, stores it, writes it into the EditText with the
     * cursor at the end, and dims the button that can no longer move the value.
     */
    fun applyNumber(valueParam: Int) {
        var value = valueParam
        // The toast is shown only when a value falls below minValue, not above maxValue.
        if (value < minValue) {
            lessTipsValue?.let {
                ToastUtils.showShort(it)
            }
            value = minValue
        }
        number = when {
            value !in minValue..maxValue -> {
                when {
                    value < minValue -> {
                        minValue
                    }
                    else -> {
                        maxValue
                    }
                }
            }
            else -> value
        }

        mEditText.setText(number.toString())
        mEditText.text?.let { mEditText.setSelection(it.length) }
        // If minValue equals maxValue, the first branch wins and only the minus button is dimmed.
        when (number) {
            minValue -> {
                updateTextColors(lessColor = disabledColor)
            }
            maxValue -> {

                if (isHuiType) {
                    updateTextColors()
                } else {
                    updateTextColors(addColor = disabledColor)
                }
            }
            else -> {
                updateTextColors()
            }
        }

    }

    fun getNumber(): Int = number

    /**
     * Out-of-range values are dropped silently instead of being clamped.
     */
    fun setNumber(value: Int) {
        if (value !in minValue..maxValue) {
            return
        }
        applyNumber(value)
    }

    fun setLessTips(text: String) {
        lessTipsValue = text
    }

    fun setSubText(text: String) {
        mTitleSubString = text
        mTitleSubTv.text = text
        // An empty text hides the sub title; any other text shows it regardless of mTitleSubShow.
        mTitleSubTv.visibility = if (mTitleSubString.isNullOrEmpty()) GONE else VISIBLE
    }

    var titleText: String
        get() = mTitleTv.text.toString()
        set(text) {
            mTitleTv.text = text
        }

    val editText: String
        get() = mEditText.text.toString()

    val textTitleView: AppCompatTextView
        get() = mTitleTv

    /**
     * Updates the message without showing the error line.
     */
    fun setErrorText(errorStr: String) {
        showError(errorStr, false)
    }


    /**
     * Both colours default to enabledColor, so each call resets any button it is not told to dim.
     */
    fun updateTextColors(addColor: Int = enabledColor, lessColor: Int = enabledColor) {
        mLessBtn.setTextColor(lessColor)
        mAddBtn.setTextColor(addColor)
    }

    companion object

    interface NumberChangeListener {
        fun onNumberChanged(view: View, number: Int)
    }

}
