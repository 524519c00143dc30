/*
 * A row of one-character EditText boxes for typing a code, built from XML attributes and laid out
 * side by side. The view is the TextWatcher and key listener for every box. Typing moves a shared
 * currentPosition forward, along with focus and highlight. Delete on an empty box moves them back
 * and clears the previous box. After each non-empty edit, focus jumps to the first empty box, and
 * once all box characters are present their concatenation goes to the OnCompleteListener.
 */
package com.valtaza.comment.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.valtaza.comment.R

/**
 * 输入框  默认4位数
 * 默认4个EditText
 * 可设置 输入类型(数字、文本、密码、电话)
 * 可设置 输入框之间的间距和上下边距
 * 可设置 获取焦点和默认的背景
 */
class VerificationCodeInput : LinearLayout, TextWatcher, View.OnKeyListener {

    //数字
    private val typeNumber = "number"

    //文本
    private val typeText = "text"
    private val typePassword = "password"
    private val typePhone = "phone"
    private val tag = "VerificationCodeInput"

    /**
     * 字符个数
     */
    var box = 4

    /**
     * 一个文本框的宽，默认40dp
     */
    private var childWidth = dpToPx(context, 40)

    /**
     * 一个文本框的高，默认40dp
     */
    private var childHeight = dpToPx(context, 40)

    /**
     * 输入框之间的距离（左右边距）
     */
    private var childHorizontalPadding = 4

    /**
     * 上下边距
     */
    private var childVerticalPadding = 4

    // 输入框获取焦点的背景
    private var boxFocusBackground: Drawable? = null

    // 输入框默认背景
    private var boxNormalBackground: Drawable? = null

    /**
     * Compared against the four type strings in createChildViews. This starting value matches none
     * of them, and initAttributes overwrites it before any box is built.
     */
    private var inputType = "TYPE_NUMBER"

    /**
     * Boxes in creation order, so index i is child i. onKey and onTextChanged reach boxes through
     * this list, while the other methods use getChildAt.
     */
    var mEditTextList = ArrayList<EditText>()

    /**
     * Index of the box the listeners treat as active, kept between 0 and size-1. onTextChanged
     * advances it and onKey rewinds it; it is never read back from actual focus.
     */
    private var currentPosition = 0

    /**
     * This constructor reads no attributes and creates no boxes, so the view has no children until
     * createChildViews is called.
     */
    constructor(context: Context) : super(context)

    /**
     * 重写View的构造器
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    /**
     * 如果输入满了就提示完成
     */
    fun notifyCompleteIfFilled() {
        // Reads children 0 until box in order. For example, boxes "1","2","","4" stop at index 2
        // with no callback, while "1","2","3","4" deliver "1234".
        val newPassword = StringBuilder()
        var isAllCharNotEmpty = true
        for (index in 0 until box) {

            val editText = getChildAt(index) as EditText
            val text = editText.text.toString()
            if (text.isEmpty()) {
                isAllCharNotEmpty = false
                break
            }
            newPassword.append(text)
        }
        // Nothing is reported without a listener. The following isEnabled call goes through this
        // class's setEnabled override, which only touches the children.
        if (isAllCharNotEmpty && completeListener != null) {
            completeListener?.onComplete(newPassword.toString())
            //完成后 启用全部输入框
            this.isEnabled = true
        }
    }

    /**
     * Set through setOnCompleteListener; while it is null, a filled code is not reported anywhere.
     */
    private var completeListener: OnCompleteListener? = null


    /**
     * onComplete receives the characters of all boxes joined in box order.
     */
    interface OnCompleteListener {
        /*
         * 输入完成时回调的接口
         */
        fun onComplete(content: String)
    }

    override fun afterTextChanged(s: Editable?) {

        // Deleting a box's character leaves it empty and returns here, so clearing never refocuses
        // or reports completion.
        if (s == null || s.isEmpty()) {
            return
        }
        //自动到下一个空白的输入框
        focusFirstEmpty()
        //如果输入满了就提示完成
        notifyCompleteIfFilled()
    }

    /**
     * dp2px
     */
    fun dpToPx(context: Context, dpValue: Int): Int {
        // Rounds to the nearest pixel: 40dp at density 2.75 gives 40*2.75+0.5 = 110.5, truncated
        // to 110.
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }


    /**
     * 自动到下一个空白的输入框
     */
    fun focusFirstEmpty() {
        // Runs after onTextChanged has already moved focus by currentPosition, so it can pull
        // focus back to an earlier empty box. If no box is empty, focus stays where it is.
        val total = childCount
        for (index in 0 until total) {
            val editText = getChildAt(index) as EditText
            val text = editText.text
            if (text.isEmpty()) {
                editText.requestFocus()
                return
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * 初始化配置
     */
    @SuppressLint("Recycle")
    fun initAttributes(context: Context?, attrs: AttributeSet?) {
        // A null context skips everything, including box creation. Unset attributes give 4 boxes
        // and 0 padding, and keep the 40dp width and height computed at construction.
        context?.let {
            val styledAttributes = it.obtainStyledAttributes(
                attrs,
                R.styleable.vericationCodeInput
            )
            box = styledAttributes.getInt(
                R.styleable.vericationCodeInput_box, 4
            )
            childHorizontalPadding = styledAttributes.getDimension(
                R.styleable.vericationCodeInput_child_h_padding, 0f
            ).toInt()
            childVerticalPadding = styledAttributes.getDimension(
                R.styleable.vericationCodeInput_child_v_padding, 0f
            ).toInt()

            boxFocusBackground = styledAttributes.getDrawable(R.styleable.vericationCodeInput_box_bg_focus)
            boxNormalBackground = styledAttributes.getDrawable(R.styleable.vericationCodeInput_box_bg_normal)

            // When the attribute is unset, the template turns null into the text "null". That
            // matches none of the four types and leaves the phone class that createChildViews sets
            // first.
            inputType = "${styledAttributes.getString(R.styleable.vericationCodeInput_inputType)}"
            childWidth =
                styledAttributes.getDimension(R.styleable.vericationCodeInput_child_width, childWidth.toFloat()).toInt()
            childHeight =
                styledAttributes.getDimension(R.styleable.vericationCodeInput_child_height, childHeight.toFloat())
                    .toInt()

            //构造View
            createChildViews()
        }

    }

    /**
     * 构造 View
     */
    fun createChildViews() {

        // Each call appends box new boxes to both the layout and mEditTextList, so the two stay
        // index-aligned only while it runs once.
        for (index in 0 until box) {
            val editText = EditText(context)
            // Margins are set here, but onLayout places children with its own arithmetic from the
            // padding fields.
            val layoutParams = LayoutParams(childWidth, childHeight)
            layoutParams.topMargin = childVerticalPadding
            layoutParams.bottomMargin = childVerticalPadding
            layoutParams.rightMargin = childHorizontalPadding
            layoutParams.leftMargin = childHorizontalPadding
            layoutParams.gravity = Gravity.CENTER
            editText.setOnKeyListener(this)

            // Only the first box starts highlighted, matching currentPosition = 0.
            setBoxBackground(editText, index == 0)

            editText.setTextColor(Color.BLACK)
            editText.layoutParams = layoutParams
            editText.gravity = Gravity.CENTER
            editText.textSize = 16f
            // Phone class is the default, and the when below may replace it. The password branch
            // only masks the characters and keeps this class.
            editText.inputType = InputType.TYPE_CLASS_PHONE
            // Caps each box at one character, which lets onTextChanged treat an insertion at
            // offset 0 as a filled box.
            editText.filters = arrayOf(InputFilter.LengthFilter(1))
            when (inputType) {
                typeNumber -> {
                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                }
                typePassword -> {
                    editText.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                typeText -> {
                    editText.inputType = InputType.TYPE_CLASS_TEXT
                }
                typePhone -> {
                    editText.inputType = InputType.TYPE_CLASS_PHONE
                }
            }

            // Ids are the plain indices 0 to box-1.
            editText.id = index
            editText.setEms(1)
            //监听文本变化
            editText.addTextChangedListener(this@VerificationCodeInput)
            addView(editText, index)
            mEditTextList.add(editText)
        }
    }

    fun setBoxBackground(editText: EditText, isFocus: Boolean) {
        // Gives unfocused boxes the normal drawable and the focused box the focus drawable. When
        // the matching drawable is null, the box keeps the background it already has.
        if (boxNormalBackground != null && !isFocus) {
            editText.background = boxNormalBackground
        } else if (boxFocusBackground != null && isFocus) {
            editText.background = boxFocusBackground
        }
    }

    /**
     * delete操作
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        val editText = v as EditText
        // Acts only on delete in an already empty box. Deleting a present character is left to the
        // EditText and reaches the TextWatcher instead.
        if (keyCode == KeyEvent.KEYCODE_DEL && editText.text.isEmpty()) {
            val action = event?.action
            // Reacting only to ACTION_DOWN steps back once per key press rather than once each for
            // down and up. At position 0 nothing happens.
            if (currentPosition != 0 && action != null && action == KeyEvent.ACTION_DOWN) {
                currentPosition--
                mEditTextList[currentPosition].requestFocus()
                setBoxBackground(mEditTextList[currentPosition], true)
                setBoxBackground(mEditTextList[currentPosition + 1], false)
                // Clearing the previous box makes afterTextChanged return early, so focus stays on
                // that box.
                mEditTextList[currentPosition].setText("")
            }
        }
        // Returning false lets the EditText still process the key itself.
        return false
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        for (index in 0 until count) {
            val childView = getChildAt(index)
            childView.visibility = View.VISIBLE
            val childWidth = childView.measuredWidth
            val childHeight = childView.measuredHeight
            // Boxes are one padding gap apart, and the first starts at 0 with no leading gap. With
            // width 110 and padding 8, box 2 starts at 2*(110+8) = 236.
            val left = index * (childWidth + childHorizontalPadding)
            childView.layout(
                left, childVerticalPadding,
                left + childWidth, childVerticalPadding + childHeight
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = childCount
        for (index in 0 until count) {
            val child = getChildAt(index)
            // measureChild sizes each box from its LayoutParams, i.e. childWidth by childHeight.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
        }
        // With no children, the size set by super.onMeasure is kept.
        if (count > 0) {
            val child = getChildAt(0)
            val childHeight = child.measuredHeight
            val childWidth = child.measuredWidth

            val heightSpace = childHeight + childVerticalPadding * 2
            // Reserves box widths plus box+1 gaps: 4 boxes of 110 with padding 8 give (110+8)*4+8
            // = 480. resolveSize then limits it to the parent's constraint.
            val widthSpace = (childWidth + childHorizontalPadding) * box + childHorizontalPadding

            setMeasuredDimension(
                resolveSize(widthSpace, widthMeasureSpec),
                resolveSize(heightSpace, heightMeasureSpec)
            )
        }
    }


    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        //判断是否有字符输入
        if (start != 0 || count < 1) {
            return
        }
        //判断currentPosition是不是当前最后一个, 如果不是 就移动
        if (currentPosition != mEditTextList.size - 1) {
            currentPosition++
            mEditTextList[currentPosition].requestFocus()
            setBoxBackground(mEditTextList[currentPosition], true)
            setBoxBackground(mEditTextList[currentPosition - 1], false)
        }

    }

    /**
     * Builds LinearLayout params from XML attributes for children declared in a layout file.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return LayoutParams(context, attrs)
    }

    /**
     * 设置全部输入框是否可用
     */
    override fun setEnabled(enabled: Boolean) {
        // Toggles only the children; the layout's own enabled flag is not changed.
        for (index in 0 until childCount) {
            getChildAt(index).isEnabled = enabled
        }
    }

    /**
     * 添加监听 完成事件
     */
    fun setOnCompleteListener(listener: OnCompleteListener?) {
        completeListener = listener
    }

}
