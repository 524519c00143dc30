/*
 * Provides a quantity counter: a titled row with less and add buttons around a number field, an
 * optional subtitle and an error line, all configured from XML attributes in init and built in
 * initViews. Button clicks go through decrease or increase into applyNumber, which clamps the
 * value to minValue..maxValue, writes it into the field and recolors the buttons. They then go
 * into checkNumber, which re-reads the field, handles bad values according to mTypeOperation and
 * notifies listeners. Typed input is checked only when the field loses focus or the soft keyboard
 * closes, and the keyboard listener needs the Activity window, which is looked up after the first
 * layout pass. number holds the last accepted value and can differ from the field text.
 */
package com.valtaza.store.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.KeyboardUtils.OnSoftInputChangedListener
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.R

/**
 *  增减数量自定义View
 */
class HuiAdditionInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, OnSoftInputChangedListener,
    TextWatcher {
    companion object

    /**
     *  标题
     * */
    private lateinit var mTitleTv: AppCompatTextView

    /**
     *  子标题
     * */
    private lateinit var mTitleSubTv: AppCompatTextView

    /**
     * 减 个数按钮
     * */
    private lateinit var mLessBtn: AppCompatTextView

    /**
     * 加 个数按钮
     * */
    private lateinit var mAddBtn: AppCompatTextView

    /**
     *  显示错误信息
     * */
    private lateinit var mErrorTv: AppCompatTextView

    /**
     * 个数输入框
     * */
    private lateinit var mEditText: AppCompatEditText

    /**
     * 所在 Activity 的 window
     * */
    private lateinit var window: Window

    /**
     * 减数量到最小后提示信息
     * */
    private var lessTips: String? = null

    /**
     *  监听数量改变
     * */
    private var listeners: MutableList<OnNumberChangeListener>? = null

    /**
     * 输入法是否打开
     * */
    private var keyboardVisible = true

    /**
     * （对外 get使用）- 存储上一状态点击加减时的值
     */
    private var beforeNum: Int = 1

    /**
     * 增减基数（默认1）
     * */
    var interval: Int = 1

    /**
     * 输入框数量
     * 私有获取
     * */
    private var number = 1

    /**
     * 最小值  1
     * */
    var minValue = 1

    /**
     *  最大值 Int.MAX_VALUE
     * */
    var maxValue = Int.MAX_VALUE

    /**
     *  操作类型（1：减，2：加）
     * */
    var optType = 0
        /**
         * Written only by onClick: 1 just before decrease and 2 just before increase. It stays 0
         * until a button is clicked.
         */
        private set
    var optInfo: Boolean = false
        private set

    /**
     * 来源类型（为 1 时达到最大值按钮保持默认颜色）
     * */
    var huiFromType: Int = 0


    /**
     * 输入框执行场景
     * 0 ：超出范围时提示错误信息
     * 1、2 ：超出范围时自动调整至（最小值 - 最大值）
     * */
    var mTypeOperation: Int = 0

    /**
     * 标题文本
     * */
    var mTitleString: String = ""

    /**
     * 标题颜色
     * */
    var mTitleColor: Int = Color.BLACK

    /**
     * 标题大小
     * */
    var mTitleTextSize: Int = 16

    /**
     * 标题是否加粗
     * */
    var mIsBoldTitle: Boolean = false

    /**
     * 子标题文本
     * */
    var mTitleSubString: String = ""

    /**
     * 子标题颜色
     * */
    var mTitleSubColor: Int = Color.BLACK

    /**
     * 子标题大小
     * */
    var mTitleSubTextSize: Int = 16

    /**
     * 是否添加删除线
     * */
    var mTitleSubThruText: Boolean = false

    /**
     * 子标题是否显示
     * */
    var mTitleSubShow: Boolean = false

    /**
     * 按钮到达边界时的颜色
     * */
    @ColorInt
    private var addColor: Int = Color.GRAY

    /**
     * 按钮默认颜色
     * */
    @ColorInt
    private var lessColor: Int = Color.BLACK

    /**
     * less 按钮文本
     * */
    private var lessText: String? = ""

    /**
     * add 按钮文本
     * */
    private var addText: String? = ""

    /**
     * EditText 初始文本
     * */
    var mEdTextStr = ""

    /**
     * EditText颜色
     * */
    var mEdTextColor = Color.BLACK

    /**
     * EditText大小
     * */
    var mEdTextSize = 16

    /**
     * EditText背景
     * */
    @DrawableRes
    var mEdTextBackground = R.drawable.shape_bg_button_disable

    /**
     * 错误文本信息
     *
     * */
    var mErrorText: String = "error"

    /**
     * 错误文本颜色
     * */
    var mErrorTextColor: Int = Color.RED

    /**
     * 错误文本字体大小
     * */
    var mErrorTextSize: Int = 13


    //-------------------------------------------init start------------------------------------------------
    init {
        //获取xml中属性信息
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.AdditionSubtractionInputView, 0, 0
        )
        // getString returns null when the attribute is absent, and an empty string is used instead.
        // The same applies to sub_title_text, edit_text_value and error_text.
        mTitleString = a.getString(R.styleable.AdditionSubtractionInputView_title_text) ?: ""
        mTitleColor = a.getColor(R.styleable.AdditionSubtractionInputView_title_text_color, Color.BLACK)
        // Read as a plain integer; initViews applies it in sp units, as it does every other *_size
        // attribute.
        mTitleTextSize = a.getInt(R.styleable.AdditionSubtractionInputView_title_text_size, 16)
        mIsBoldTitle = a.getBoolean(R.styleable.AdditionSubtractionInputView_title_text_bold, false)

        mTitleSubString = a.getString(R.styleable.AdditionSubtractionInputView_sub_title_text) ?: ""
        mTitleSubColor = a.getColor(R.styleable.AdditionSubtractionInputView_sub_title_text_color, ColorUtils.getColor(R.color.colorFontGrayTitle))
        mTitleSubTextSize = a.getInt(R.styleable.AdditionSubtractionInputView_sub_title_text_size, 12)
        mTitleSubThruText = a.getBoolean(R.styleable.AdditionSubtractionInputView_sub_title_text_strike_through, false)
        mTitleSubShow = a.getBoolean(R.styleable.AdditionSubtractionInputView_sub_title_text_show, false)

        // Both bounds fall back to the current field values, so missing attributes keep the range
        // 1..Int.MAX_VALUE.
        maxValue = a.getInt(
            R.styleable.AdditionSubtractionInputView_max_number,
            maxValue
        )
        minValue = a.getInt(R.styleable.AdditionSubtractionInputView_min_number, minValue)
        // May stay null; initViews then leaves the button text from the inflated layout.
        lessText = a.getString(R.styleable.AdditionSubtractionInputView_less_text)
        addText = a.getString(R.styleable.AdditionSubtractionInputView_add_text)
        // lessColor is the normal color for both buttons, and addColor is the color applyNumber
        // gives a button whose limit has been reached.
        lessColor = a.getColor(R.styleable.AdditionSubtractionInputView_less_button_color, ColorUtils.getColor(R.color.colorFontAccent))
        addColor = a.getColor(R.styleable.AdditionSubtractionInputView_add_button_color, ColorUtils.getColor(R.color.colorRed))

        mEdTextStr = a.getString(R.styleable.AdditionSubtractionInputView_edit_text_value) ?: ""
        mEdTextColor = a.getColor(R.styleable.AdditionSubtractionInputView_edit_text_color, Color.BLACK)
        mEdTextSize = a.getInt(R.styleable.AdditionSubtractionInputView_edit_text_size, 16)
        mEdTextBackground =
            a.getResourceId(
                R.styleable.AdditionSubtractionInputView_edit_text_background,
                R.drawable.shape_bg_button_disable
            )

        // 0 shows an error for bad input, 1 or 2 correct the input, and any other value makes
        // checkNumber ignore out-of-range or unparsable input.
        mTypeOperation = a.getInt(R.styleable.AdditionSubtractionInputView_type_operation, 0)
        mErrorText = a.getString(R.styleable.AdditionSubtractionInputView_error_text) ?: ""
        mErrorTextColor = a.getColor(R.styleable.AdditionSubtractionInputView_error_text_color, Color.RED)

        mErrorTextSize = a.getInt(R.styleable.AdditionSubtractionInputView_error_text_size, 13)
        // Every attribute has already been copied into fields, which is all initViews reads.
        a.recycle()
        //初始化view
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Inflating with this as root attaches the children, so the findViewById calls below
        // resolve inside this view.
        View.inflate(context, R.layout.layout_add_substract_2, this)

        //titleName
        mTitleTv = findViewById<AppCompatTextView>(R.id.title).apply {
            text = mTitleString
            setTextColor(mTitleColor)
            if(mIsBoldTitle){
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize.toFloat())
        }

        //titleSubName
        mTitleSubTv = findViewById<AppCompatTextView>(R.id.titleSub).apply {
            text = mTitleSubString
            visibility = if (mTitleSubShow) VISIBLE else GONE
            setTextColor(mTitleSubColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleSubTextSize.toFloat())
            if (mTitleSubThruText) {
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            }
        }

        //less Button
        mLessBtn = findViewById<AppCompatTextView>(R.id.lessBtn).apply {
            // Only a non-empty attribute overrides the layout's own button text.
            if (!lessText.isNullOrEmpty()) {
                text = lessText
            }
            setTextColor(lessColor)
        }

        //add Button
        mAddBtn = findViewById<AppCompatTextView>(R.id.addBtn).apply {
            if (!addText.isNullOrEmpty()) {
                text = addText
            }
            // Both buttons start in lessColor. The applyNumber call below repaints them according
            // to the starting number.
            setTextColor(lessColor)
        }

        //错误信息View
        mErrorTv = findViewById<AppCompatTextView>(R.id.errorTv).apply {
            text = mErrorText
            setTextColor(mErrorTextColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, mErrorTextSize.toFloat())
        }

        //输入框EditText
        mEditText = findViewById<AppCompatEditText>(R.id.numberEd).apply {
            // Temporary text; applyNumber below replaces it with the parsed and clamped number.
            setText(mEdTextStr)
            setTextColor(mEdTextColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, mEdTextSize.toFloat())
            setBackgroundResource(mEdTextBackground)
        }
        // Non-digit, empty or out-of-int-range initial text falls back to minValue.
        applyNumber(
            if (TextUtils.isDigitsOnly(mEdTextStr))
                mEdTextStr.toIntOrNull() ?: minValue
            else minValue
        )

        mLessBtn.setOnClickListener(this)
        mAddBtn.setOnClickListener(this)

        //点击Enter 按键
        mEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        // Losing focus is one of the two triggers for checkNumber on typed input.
        mEditText.setOnFocusChangeListener { v, hasFocus -> onEditFocusChanged(v, hasFocus) }
        mEditText.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(
                v,
                actionId,
                event
            )
        }

        // onSoftInputChanged 获取window
        registerLayoutListener()
    }

    /**
     * Ignored until registerLayoutListener has set window. Gaining focus subscribes this view to
     * keyboard changes on that window, and losing focus unsubscribes it and validates the field.
     */
    private fun onEditFocusChanged(v: View?, hasFocus: Boolean) {
        LogUtils.d("===  hasFocus==" + hasFocus + " v=" + this.tag)
        if (::window.isInitialized) {
            if (hasFocus) {
                KeyboardUtils.registerSoftInputChangedListener(window, this) //监听键盘的收起事件
            } else {
                KeyboardUtils.unregisterSoftInputChangedListener(window)
                checkNumber()
            }
        }
    }

    private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // && binds tighter than ||, so this reads DONE || (ACTION_DOWN && ENTER). For example,
        // actionId DONE is consumed without looking at event.
        return if ((actionId == EditorInfo.IME_ACTION_DONE) ||
            (event!!.action == KeyEvent.ACTION_DOWN) &&
            (event.keyCode == KeyEvent.KEYCODE_ENTER)
        ) {
            // While the focus listener has this view registered, closing the keyboard reaches
            // onSoftInputChanged with height 0, which runs checkNumber.
            KeyboardUtils.hideSoftInput(mEditText) // 隐藏键盘
            true
        } else {
            false
        }
    }

    private fun registerLayoutListener() {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing itself first means the window is resolved once, on the first layout
                // pass after construction.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Throws if no Activity is found in the view's context chain.
                window = findActivity(context)?.window
                    ?: throw IllegalStateException("View is not attached to an activity")
            }
        })
    }

    /**
     * Unwraps baseContext until an Activity appears. For example, a ContextThemeWrapper around an
     * Activity yields that Activity, while a chain that ends without one yields null.
     */
    private fun findActivity(ctx: Context): Activity? {
        var c: Context? = ctx
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    //------------------------------------监听相关 接口(监听那里) start--------------------------------------------

    override fun afterTextChanged(s: Editable?) {
    }

    // 保存之前 的值
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        try {
            // An empty field counts as minValue. Text that does not parse throws below and leaves
            // beforeNum unchanged.
            beforeNum = if (s.isNullOrEmpty()) {
                minValue
            } else {
                s.toString().toInt()
            }
        } catch (e: NumberFormatException) {
            //非数字时保持原值
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * 增加数量
     * 1.数量递增 number 加 interval
     *
     * */
    private fun increase() {
        // Only increase records the current number as beforeNum before changing it.
        beforeNum = number // 更新至之前的值
        // With number 3 and interval 2 this requests 5. Near Int.MAX_VALUE the sum wraps negative,
        // and applyNumber then clamps it to minValue.
        applyNumber(beforeNum + 1 * interval)
        // Re-reads the text just written, so an in-range result reaches the listeners through
        // checkNumber.
        checkNumber()
    }

    /**
     * 减数量
     * 1.数量递减 number 减 interval
     * */
    private fun decrease() {
        // With number 3, interval 2 and minValue 1 this requests 1. From 1 it requests -1, which
        // applyNumber raises to 1, showing lessTips if set.
        applyNumber(number + (-1) * interval)
        checkNumber()
    }

    //------------------------------------监听相关 接口(监听那里) end--------------------------------------------

    /**
     * 数量改变监听
     * */
    fun interface OnNumberChangeListener {
        fun onNumberChanged(view: View, number: Int)
    }

    /**
     * 增加 监听
     * */
    fun addListener(call: OnNumberChangeListener) {
        // The list is created on the first add. The same listener can be added twice and is then
        // notified twice, and removeListener drops one entry per call.
        if (listeners == null) listeners = mutableListOf()
        listeners?.add(call)
    }

    /**
     * 移除监听
     * */
    fun removeListener(call: OnNumberChangeListener) {
        listeners?.remove(call)
    }

    //-------------------------------------------init end------------------------------------------------

    /**
     * 应用 number 数量
     * */
    fun applyNumber(value: Int) {
        var num = value
        // Going below the minimum always ends at minValue, with the lessTips toast only when
        // setLessTips has been called.
        if (num < minValue) {
            if (lessTips != null) {
                ToastUtils.showShort(lessTips)
            }
            num = minValue
        }
        // After the step above, this only lowers values above maxValue. For example, with range
        // 1..10, 15 becomes 10. If minValue exceeds maxValue, the result ends at maxValue.
        if (!(num <= maxValue && minValue <= num)) {
            if (num < minValue) {
                num = minValue
            } else {
                num = maxValue
            }
        }
        number = num
        mEditText.setText(number.toString())
        // Moves the cursor to the end of the rewritten text.
        mEditText.text?.let { mEditText.setSelection(it.length) }
        // Branches are tried in order, so when minValue equals maxValue the minValue branch wins.
        when (number) {
            minValue -> {
                // The less button takes the limit color and the add button keeps the normal color.
                setButtonColors(lessColor = addColor)
            }
            maxValue -> {
                //huiFromType 为 1 时按钮保持默认颜色
                if (isFromTypeOne()) {
                    setButtonColors()
                } else {
                    setButtonColors(addColor)
                }
            }
            else -> {
                setButtonColors()
            }
        }
    }

    /**
     * 隐藏 错误信息
     * */
    fun hideError() {
        if (mErrorTv.visibility != View.GONE) {
            mErrorTv.visibility = View.GONE
        }
    }

    fun getBeforeNum(): Int {
        return this.beforeNum
    }

    /**
     * 返回输入框文字
     * */
    fun getEditText(): String {
        // Raw field text, which can differ from getNumber. For example, in mode 0 an out-of-range
        // entry stays in the field while number is clamped.
        return mEditText.text.toString()
    }

    /**
     * get Number
     * */
    fun getNumber(): Int {
        return number
    }

    /**
     * textView title view
     * */
    fun getTextTitleView(): AppCompatTextView {
        return this.mTitleTv
    }

    /**
     * 获取标题数据
     * */
    fun getTitleText(): String {
        return this.mTitleTv.text.toString()
    }

    /**
     * 单独设置标题值
     * */
    fun setTitleText(text: String) {
        this.mTitleTv.text = text
    }

    fun isAddOperation(): Boolean {
        // True only when the most recent click was on the add button.
        return this.optType == 2
    }

    fun isFromTypeOne(): Boolean {
        return this.huiFromType == 1
    }

    /**
     * 设置按钮色值
     * */
    fun setButtonColors(
        addColor: Int = this.lessColor,
        lessColor: Int = this.lessColor
    ) {
        // The parameters shadow the fields of the same names, and both default to the field
        // lessColor. A call with no arguments therefore paints both buttons in the normal color.
        mLessBtn.setTextColor(lessColor)
        mAddBtn.setTextColor(addColor)
    }

    /**
     * main click listener
     * @param v view
     */
    override fun onClick(v: View?) {
        // optType is set before the change so that listeners called from checkNumber can read it.
        // Clicks from other ids are ignored.
        when (v?.id) {
            R.id.lessBtn -> {
                optType = 1
                decrease()
            }
            R.id.addBtn -> {
                optType = 2
                increase()
            }
        }
    }

    /**
     * Keyboard close monitoring
     */
    override fun onSoftInputChanged(height: Int) {
        // A height of zero or less means the keyboard has closed, so the typed value is validated
        // then.
        if (height <= 0) {
            LogUtils.e("=====height=$height  ==tag = $tag")
            keyboardVisible = false
            checkNumber()
        }
    }


    /**
     * error text
     * @param errorStr 错误信息
     * @param isShow  view是否显示
     */
    fun showErrorText(errorStr: String, isShow: Boolean) {
        // An empty message is ignored entirely. With isShow false only the text changes and the
        // current visibility is kept.
        if (errorStr.isEmpty()) {
            return
        }
        if (isShow) {
            showErrorView()
        }
        mErrorTv.text = errorStr
    }


    /**
     * 显示错误view
     */
    fun showErrorView() {
        if (mErrorTv.visibility != View.VISIBLE) {
            mErrorTv.visibility = View.VISIBLE
        }
    }

    fun setBeforeNum(num: Int) {
        beforeNum = num
    }

    /**
     * 设置错误view，且只设置text默认不显示
     *
     * @param errorStr 错误文本
     *
     * */
    fun setErrorText(errorStr: String) {
        showErrorText(errorStr, false)
    }

    /**
     * 设置减数量到最小后的提示信息
     * */
    fun setLessTips(text: String) {
        lessTips = text
    }

    /**
     * 在（最小值 - 最大值）范围内时设置数量
     */
    fun setNumber(number: Int) {
        //超出范围不处理
        if (!(number <= maxValue && minValue <= number)) {
            // Out-of-range values are dropped silently. In-range ones go through applyNumber
            // without notifying listeners and without touching beforeNum.
            return
        }
        applyNumber(number)

    }

    fun setSubText(text: String) {
        mTitleSubString = text
        mTitleSubTv.text = text

        // An empty subtitle hides the view, and any other text shows it, whatever the
        // sub_title_text_show attribute said.
        mTitleSubTv.visibility = if (mTitleSubString.isEmpty()) {
            GONE
        } else {
            VISIBLE
        }
    }

    /**
     * check the value in editText
     *
     */
    fun checkNumber() {
        //显示错误信息时不隐藏错误view
        var isShowError = false
        // Parses the field and updates number. isShowError tells the finally block whether the
        // error line must stay visible.
        try {
            //toInt() 函数在字符串不为数字时抛出 NumberFormatException
            val num: Int = if (mEditText.text.toString().isEmpty()) minValue else mEditText.text.toString()
                .toInt()
            LogUtils.d("===  number11==$num")
            // In range, for example 7 in 1..10, only number changes. The text is already correct,
            // and the button colors are left as they were.
            if (num in minValue..maxValue) {
                if (num != number) {
                    number = num
                }
                // Listeners are notified even when the value did not change.
                notifyListeners(number)
            } else {
                when (mTypeOperation) {
                    0 -> {
                        isShowError = true
                        // num >= minValue here means the value exceeds maxValue. For example, with
                        // range 1..10, 25 sets number to 10 and -3 sets it to 1.
                        number = if (num >= minValue) {
                            maxValue
                        } else {
                            minValue
                        }
                        // The field keeps the out-of-range text, and listeners are not notified.
                        showErrorText(StringUtils.getString(R.string.out_of_range), true)
                    }
                    1, 2 -> {
                        // With range 1..10, 25 sets beforeNum to 25, shows 10 and notifies 10. -3
                        // is raised to 1 by applyNumber with the lessTips toast.
                        if (num != 0) {
                            beforeNum = num
                            applyNumber(if (num > maxValue) maxValue else num)
                            notifyListeners(number)
                        } else {
                            // An entry of 0 goes straight to minValue without being stored in
                            // beforeNum.
                            applyNumber(minValue)
                            notifyListeners(minValue)
                        }
                    }
                    else -> {}
                }
            }
        } catch (e: NumberFormatException) {
            // Reached for text that is not an integer or does not fit in an Int, such as
            // 99999999999.
            e.printStackTrace()
            when (mTypeOperation) {
                0 -> {
                    isShowError = true
                    // Mode 0 resets number but leaves the unparsable text in the field.
                    number = minValue
                    showErrorText(StringUtils.getString(R.string.number_format_error), true)
                }
                1, 2 -> {
                    // Modes 1 and 2 restore the field to the last accepted number.
                    applyNumber(number)
                    notifyListeners(number)
                }
                else -> {}
            }
        } finally {
            // Runs on every path, so any earlier error is cleared unless this call has just shown
            // one.
            if (!isShowError) {
                hideError()
            }
        }
    }

    private fun notifyListeners(num: Int) {
        // Listeners are called in the order they were added, each given this view and the value.
        listeners?.forEach { it.onNumberChanged(this, num) }
    }
}
