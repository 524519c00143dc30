/*
 * Custom title bar that inflates head_layout into itself and shows or hides its parts according to
 * boolean XML attributes. The init block copies the HeaderBar styleable values into private
 * fields, then setupViews inflates the layout and applies them once. After that, the fields are
 * not read again, so later changes go through the public setters, which look up the child views by
 * id on each call.
 */
package com.valtaza.comment.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.valtaza.comment.R

class HeaderBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This flag defaults to true, unlike the others, and its attribute read below also falls back
     * to true, so the back area shows unless isShowBack is set to false.
     */
    private var showBack: Boolean = true

    private var showRight: Boolean = false

    private var showCancel: Boolean = false

    private var titleText: String?=null

    private var rightText: String?=null

    private var withdrawal: Boolean = false

    private var withdrawalImage: Boolean = false

    private var showDescription: Boolean = false

    private var refresh: Boolean = false

    private var showPayMonth: Boolean = false

    init {
        // When attrs is null (the view is built in code), every getBoolean and getString below
        // returns its fallback value.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderBar)
        showRight = typedArray.getBoolean(R.styleable.HeaderBar_isShowRight, false)
        showCancel = typedArray.getBoolean(R.styleable.HeaderBar_isShowCancel, false)
        titleText = typedArray.getString(R.styleable.HeaderBar_titleText)
        rightText = typedArray.getString(R.styleable.HeaderBar_rightText)
        withdrawal = typedArray.getBoolean(R.styleable.HeaderBar_isWithdrawal, false)
        withdrawalImage = typedArray.getBoolean(R.styleable.HeaderBar_isWithdrawalImage, false)
        showDescription = typedArray.getBoolean(R.styleable.HeaderBar_description, false)
        refresh = typedArray.getBoolean(R.styleable.HeaderBar_isRefresh, false)
        showBack = typedArray.getBoolean(R.styleable.HeaderBar_isShowBack, true)
        showPayMonth = typedArray.getBoolean(R.styleable.HeaderBar_isShowPayMonth, false)
        setupViews()
        // Every value has already been copied into a field, so recycling here does not affect the
        // views that setupViews configured.
        typedArray.recycle()
    }



    private fun setupViews() {
        // Using this as the root attaches head_layout's views as children of this frame, so every
        // findViewById below and in the setters searches that tree. It must run before any of
        // those lookups.
        inflate(context, R.layout.head_layout, this)

        findViewById<FrameLayout>(R.id.mBackLayout).visibility = if (showBack) View.VISIBLE else View.GONE

        // A null titleText leaves whatever text the layout itself defines.
        titleText?.let { findViewById<TextView>(R.id.mTitleTv).text = it }

        // The withdrawal link and its divider line are always shown or hidden together.
        if (withdrawal) {
            findViewById<TextView>(R.id.mWithdrawal).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mWithdrawalLine).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.mWithdrawal).visibility = View.GONE
            findViewById<TextView>(R.id.mWithdrawalLine).visibility = View.GONE
        }

        findViewById<FrameLayout>(R.id.mRecordLayout).visibility = if (showRight) View.VISIBLE else View.GONE

        findViewById<FrameLayout>(R.id.mPayMonthLayout).visibility = if (showPayMonth) View.VISIBLE else View.GONE

        if (showDescription) {
            findViewById<TextView>(R.id.mWithdrawal_description).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.mWithdrawal_description).visibility = View.GONE
        }

        if (refresh) {
            findViewById<ImageView>(R.id.header_refreshImg).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.header_refreshImg).visibility = View.GONE
        }
    }

    /**
     * 设置标题栏颜色
     */
    fun setBarColor(@ColorInt color: Int) {
        // The color goes on the inflated mHeardBg container, not on this frame.
        findViewById<ConstraintLayout>(R.id.mHeardBg).setBackgroundColor(color)
    }

    /** The back button area, for screens that set their own back action. */
    val leftIconView: View?
        get() = findViewById(R.id.mBackLayout)

    /**
     * This replaces any title set through the titleText attribute.
     */
    fun setTitle(text: String) {
        findViewById<TextView>(R.id.mTitleTv).text = text
    }

    fun setTitleColor(@ColorInt color: Int) {
        findViewById<TextView>(R.id.mTitleTv).setTextColor(color)
    }
}
