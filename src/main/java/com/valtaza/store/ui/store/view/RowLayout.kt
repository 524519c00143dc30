/*
 * A horizontal row of up to three text cells whose text, colour, size, gravity and padding come
 * from styled XML attributes. init reads every attribute into private fields and then calls
 * rebuildViews, which clears the row and creates the cells from those fields. Those fields are
 * therefore what each later rebuild starts from. Cells share the width by weight: 1:1:1 with the
 * third cell shown, 1:2 without it. Most setters change the live views in place, while showing or
 * hiding the third cell stores a flag and rebuilds the whole row.
 */
package com.valtaza.store.ui.store.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.store.R

class RowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    private var firstTextView: AppCompatTextView? = null
    private var secondTextView: AppCompatTextView? = null
    private var thirdTextView: AppCompatTextView? = null
    private var firstText: String? = null
    private var firstTextColor: Int = Color.TRANSPARENT
    private var firstTextSize: Float = 0f
    private var firstGravity: Int = 0
    private var firstPaddingLeft: Int = 0
    private var firstPaddingRight: Int = 0
    private var firstPaddingTop: Int = 0
    private var firstPaddingBottom: Int = 0
    private var secondText: String? = null
    private var secondTextColor: Int = Color.TRANSPARENT
    private var secondTextSize: Float = 0f
    private var secondGravity: Int = 0
    private var secondPaddingLeft: Int = 0
    private var secondPaddingTop: Int = 0
    private var secondPaddingRight: Int = 0
    private var secondPaddingBottom: Int = 0
    private var thirdText: String? = null
    private var thirdTextColor: Int = Color.TRANSPARENT
    private var thirdTextSize: Float = 0f
    private var thirdGravity: Int = 0
    private var thirdPaddingLeft: Int = 0
    private var thirdPaddingRight: Int = 0
    private var thirdPaddingTop: Int = 0
    private var thirdPaddingBottom: Int = 0
    private var showThirdText: Boolean = false
    /**
     * Chooses how rebuildViews builds the third cell: inside a ConstraintLayout wrapper when true,
     * as a plain weighted text view otherwise.
     */
    private var useConstraintLayout = false
    /**
     * The wrapper holding the third cell on the ConstraintLayout path; a new one is made on each
     * rebuild that takes that path.
     */
    private var constraintContainer: ConstraintLayout? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Sizes come back in pixels, hence COMPLEX_UNIT_PX in rebuildViews; the gravity attributes
        // are plain ints where 1 means centred and any other value means left.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RowLayout)
        firstText = ta.getString(R.styleable.RowLayout_firstText)
        firstTextColor =
            ta.getColor(R.styleable.RowLayout_firstTextColor, ColorUtils.getColor(R.color.black))
        firstTextSize =
            ta.getDimension(R.styleable.RowLayout_firstTextSize, SizeUtils.sp2px(12f).toFloat())
        firstGravity = ta.getInt(R.styleable.RowLayout_firstGravity, 0)
        firstPaddingLeft =
            ta.getDimensionPixelSize(R.styleable.RowLayout_firstPaddingLeft, SizeUtils.dp2px(0f))
        firstPaddingRight =
            ta.getDimensionPixelSize(R.styleable.RowLayout_firstPaddingRight, 0)
        firstPaddingTop =
            ta.getDimensionPixelSize(R.styleable.RowLayout_firstPaddingTop, SizeUtils.dp2px(0f))
        firstPaddingBottom =
            ta.getDimensionPixelSize(R.styleable.RowLayout_firstPaddingBottom, SizeUtils.dp2px(0f))
        secondText = ta.getString(R.styleable.RowLayout_secondText)
        secondTextColor =
            ta.getColor(R.styleable.RowLayout_secondTextColor, ColorUtils.getColor(R.color.black))
        secondTextSize =
            ta.getDimension(R.styleable.RowLayout_secondTextSize, SizeUtils.sp2px(12f).toFloat())
        secondGravity = ta.getInt(R.styleable.RowLayout_secondGravity, 0)
        secondPaddingLeft =
            ta.getDimensionPixelSize(R.styleable.RowLayout_secondPaddingLeft, SizeUtils.dp2px(0f))
        secondPaddingRight =
            ta.getDimensionPixelSize(R.styleable.RowLayout_secondPaddingRight, 0)
        secondPaddingTop =
            ta.getDimensionPixelSize(R.styleable.RowLayout_secondPaddingTop, SizeUtils.dp2px(0f))
        secondPaddingBottom =
            ta.getDimensionPixelSize(R.styleable.RowLayout_secondPaddingBottom, SizeUtils.dp2px(0f))
        // The third cell shows unless the XML turns it off, and its gravity defaults to 1,
        // centred, while the first two cells default to left.
        showThirdText = ta.getBoolean(R.styleable.RowLayout_showThirdText, true)
        thirdText = ta.getString(R.styleable.RowLayout_thirdText)
        thirdTextColor =
            ta.getColor(R.styleable.RowLayout_thirdTextColor, ColorUtils.getColor(R.color.black))
        thirdTextSize =
            ta.getDimension(R.styleable.RowLayout_thirdTextSize, SizeUtils.sp2px(12f).toFloat())
        thirdGravity = ta.getInt(R.styleable.RowLayout_thirdGravity, 1)
        thirdPaddingLeft =
            ta.getDimensionPixelSize(R.styleable.RowLayout_thirdPaddingLeft, SizeUtils.dp2px(0f))
        thirdPaddingRight =
            ta.getDimensionPixelSize(R.styleable.RowLayout_thirdPaddingRight, 0)
        thirdPaddingTop =
            ta.getDimensionPixelSize(R.styleable.RowLayout_thirdPaddingTop, SizeUtils.dp2px(0f))
        thirdPaddingBottom =
            ta.getDimensionPixelSize(R.styleable.RowLayout_thirdPaddingBottom, SizeUtils.dp2px(0f))
        ta.recycle()
        // Runs last because it reads every field set above.
        rebuildViews(context)
    }

    /**
     * Clears existing children first, so repeated calls such as those from setShowThirdTextView
     * replace the cells instead of appending more. Each call creates new view objects, so
     * references to the old ones no longer point at views in the row.
     */
    fun rebuildViews(context: Context) {
        if (childCount > 0) {
            removeAllViews()
        }
        firstTextView = AppCompatTextView(context).apply {
            id = View.generateViewId()
            text = firstText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, firstTextSize)
            setTextColor(firstTextColor)
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            // Only 1 maps to CENTER; 0 or any other value gives LEFT.
            gravity = when (firstGravity) {
                1 -> Gravity.CENTER
                else -> Gravity.LEFT
            }
            setPadding(firstPaddingLeft, firstPaddingTop, firstPaddingRight, firstPaddingBottom)
        }
        addView(firstTextView)
        secondTextView = AppCompatTextView(context).apply {
            id = View.generateViewId()
            text = secondText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, secondTextSize)
            setTextColor(secondTextColor)
            // Takes the third cell's share when that cell is hidden: weights 1 and 2 give the
            // second cell two thirds of the width, against one third each when all three show.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, if (showThirdText) 1f else 2f)
            gravity = when (secondGravity) {
                1 -> Gravity.CENTER
                else -> Gravity.LEFT
            }
            setPadding(secondPaddingLeft, secondPaddingTop, secondPaddingRight, secondPaddingBottom)
        }
        addView(secondTextView)
        if (showThirdText) {
            if (useConstraintLayout) {
                // 使用ConstraintLayout作为容器
                constraintContainer = ConstraintLayout(context).apply {
                    // Here the wrapper, not the text view, carries the weight-1 share of the row.
                    layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                }

                // 创建第三个TextView
                thirdTextView = AppCompatTextView(context).apply {
                    id = View.generateViewId()
                    text = thirdText
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, thirdTextSize)
                    setTextColor(thirdTextColor)
                    // Wraps its content so the constraints can place it inside the wrapper; the
                    // arrow drawable sits to the right of the text.
                    layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    val arrow = R.mipmap.ic_arrow_right
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, arrow, 0)
                    compoundDrawablePadding = 5
                    setPadding(thirdPaddingLeft, thirdPaddingTop, thirdPaddingRight, thirdPaddingBottom)
                }

                // applyTo works on the wrapper's children, so the text view is added before the
                // set is built and applied.
                constraintContainer?.addView(thirdTextView)

                // 使用ConstraintSet设置居中约束
                ConstraintSet().apply {
                    // Starts from the wrapper's current layout; the four connects pin the text
                    // view to every side of the parent, which centres it both ways. The !! holds
                    // because thirdTextView was assigned just above.
                    clone(constraintContainer)

                    // 设置TextView在容器中居中
                    connect(
                        thirdTextView!!.id,
                        ConstraintSet.TOP,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.TOP
                    )
                    connect(
                        thirdTextView!!.id,
                        ConstraintSet.LEFT,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.LEFT
                    )
                    connect(
                        thirdTextView!!.id,
                        ConstraintSet.RIGHT,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.RIGHT
                    )
                    connect(
                        thirdTextView!!.id,
                        ConstraintSet.BOTTOM,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.BOTTOM
                    )

                    applyTo(constraintContainer)
                }

                addView(constraintContainer)
            } else {
                thirdTextView = AppCompatTextView(context).apply {
                    text = thirdText
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, thirdTextSize)
                    setTextColor(thirdTextColor)
                    // On the plain path the text view itself takes weight 1 and follows
                    // thirdGravity, unlike the wrapper path, which centres it.
                    layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    gravity = when (thirdGravity) {
                        1 -> Gravity.CENTER
                        else -> Gravity.LEFT
                    }
                    setPadding(
                        thirdPaddingLeft,
                        thirdPaddingTop,
                        thirdPaddingRight,
                        thirdPaddingBottom
                    )
                }
                addView(thirdTextView)
            }
        }
    }

    /**
     * Sizes here are in sp, unlike the pixel attribute sizes, and returning this lets
     * setTextSizeByPair chain the calls. Only the live view changes, so a rebuild through
     * setShowThirdTextView brings back the attribute size.
     */
    fun setFirstTextSize(size: Float): RowLayout {
        firstTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        return this
    }

    fun setSecondTextSize(size: Float): RowLayout {
        secondTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        return this
    }

    fun setThirdTextSize(size: Float): RowLayout {
        thirdTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        return this
    }

    /**
     * Stores the text as well as showing it, so it survives the next rebuildViews; the other two
     * text setters do the same.
     */
    fun setFirstText(text: String?) {
        firstText = text
        firstTextView?.text = text
    }

    fun setSecondText(text: String?) {
        secondText = text
        secondTextView?.text = text
    }

    fun setThirdText(text: String?) {
        thirdText = text
        thirdTextView?.text = text
    }

    /**
     * Rebuilds the whole row because showing or hiding the third cell also changes the second
     * cell's weight.
     */
    fun setShowThirdTextView(status: Boolean) {
        showThirdText = status
        rebuildViews(context)
    }

    /**
     * The first element goes to the first cell and the second to the second; the third cell is
     * left unchanged.
     */
    fun setTextByPair(pair: Pair<String?, String?>) {
        setFirstText(pair.first)
        setSecondText(pair.second)
    }

    /**
     * Sets the first two cells through setTextByPair, then the third.
     */
    fun setTextByTriple(triple: Triple<String?, String?, String?>) {
        setTextByPair(Pair(triple.first, triple.second))
        setThirdText(triple.third)
    }

    /**
     * Both values are in sp, applied through the chained setters.
     */
    fun setTextSizeByPair(pair: Pair<Float, Float>) {
        setFirstTextSize(pair.first)
            .setSecondTextSize(pair.second)
    }

    /**
     * Sets the first two sizes through setTextSizeByPair, then the third, all in sp.
     */
    fun setTextSizeByTriple(triple: Triple<Float, Float, Float>) {
        setTextSizeByPair(Pair(triple.first, triple.second))
        setThirdTextSize(triple.third)
    }

    companion object {
        const val DEFAULT_SPACING = 8
    }
}
