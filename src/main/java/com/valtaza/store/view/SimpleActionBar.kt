/*
 * Custom action bar that inflates one fixed layout holding a back button, a title, a left subtitle
 * and two right-hand menu slots (text and icon). It styles these views from XML attributes, which
 * init reads into private fields before initViews copies those fields onto the inflated views, so
 * the fields must be filled before inflation. Every click goes to a single stored listener: the
 * back area forwards to onBackClick, while the menu slots forward only when that listener is an
 * ActionBarMenuListener. setMenuIcon and setMenuText each show their own slot and hide the other,
 * so after either call only the slot it filled is visible.
 */
package com.valtaza.store.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.store.R

///
/// 菜单文字按钮由 app:simpleMenuTextVisible 控制是否显示
/// 菜单图标按钮由 app:simpleMenuIconVisible 控制是否显示
///
class SimpleActionBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Callback for the back area; the view passed is the back icon, not the frame that received
     * the tap.
     */
    interface ActionBarListener {
        fun onBackClick(view: View)
    }


    /** The name most screens implement; the same as ActionBarListener. */
    interface SimpleActionBarListener : ActionBarListener

    /**
     * Adds menu clicks; the text and icon slots report taps only when the registered listener
     * implements this interface, and otherwise their taps are dropped.
     */
    interface ActionBarMenuListener:ActionBarListener {
        fun onMenuClick(view: View)
    }



    /**
     * Single receiver for all clicks, set by either setSimpleActionBarListener overload; while it
     * is null, every click is ignored.
     */
    private var listener: ActionBarListener? = null
    private lateinit var mBackFrameLayout: FrameLayout
    private var backIcon: AppCompatImageView? = null
    private var titleView: AppCompatTextView? = null
    /**
     * Exposed read-only so callers can style the subtitle directly; only this class assigns it,
     * during inflation.
     */
    var leftSubTitleView: AppCompatTextView? = null
        private set
    private var menuTextView: AppCompatTextView? = null
    private var menuImageView: AppCompatImageView? = null

    private var titleColor = Color.WHITE
    /**
     * Defaults are converted to pixels once here; on a screen where one sp equals 2 px, 16f
     * becomes 32 px, matching the pixel units that getDimension returns and that setTextSize
     * receives with COMPLEX_UNIT_PX.
     */
    private var titleSize = SizeUtils.sp2px(16f).toFloat()
    private var titleBold = true

    private var leftSubTitleColor = Color.BLACK
    private var leftSubTitleSize = SizeUtils.sp2px(12f).toFloat()


    private var menuTextColor = Color.WHITE
    private var menuTextSize = SizeUtils.sp2px(12f).toFloat()

    /**
     * Holds -1 until the simpleMenuIcon attribute or setMenuIcon provides a drawable.
     */
    @DrawableRes
    private var menuIconRes: Int = -1

    /**
     * The -1 here is overwritten in init, where a missing simpleMenuTextBg falls back to
     * bg_simple_action_bar_menu_text.
     */
    @DrawableRes
    private var menuTextBackground: Int = -1

    /**
     * Kept after inflation because setBackIconColor reloads this drawable to tint it.
     */
    @DrawableRes
    private var backIconRes: Int = R.drawable.vector_return_black


    private var titleText: String? = null

    private var leftSubTitleText: String?= null

    private var menuText: String? = null


    /**
     * Read from XML and set to true again by setMenuText or setMenuIcon; initViews uses these
     * flags to decide whether a slot gets content and a click listener.
     */
    private var menuTextVisible = false
    private var menuImageVisible = false

    init {

        // Each read passes the field's current value as the fallback, so an attribute left out of
        // the XML keeps the default declared above; the typed array is recycled once all values
        // are copied out.
        context.obtainStyledAttributes(attrs, R.styleable.SimpleActionBar).apply {
            titleText = getString(R.styleable.SimpleActionBar_simpleTitle)
            titleColor = getColor(R.styleable.SimpleActionBar_simpleTitleColor, titleColor)
            titleSize = getDimension(R.styleable.SimpleActionBar_simpleTitleSize, titleSize)
            titleBold = getBoolean(R.styleable.SimpleActionBar_simpleTitleBold, titleBold)

            leftSubTitleText = getString(R.styleable.SimpleActionBar_simpleLeftSubTitle)
            leftSubTitleColor = getColor(R.styleable.SimpleActionBar_simpleLeftSubTitleColor, leftSubTitleColor)
            leftSubTitleSize = getDimension(R.styleable.SimpleActionBar_simpleLeftSubTitleSize, leftSubTitleSize)


            backIconRes = getResourceId(R.styleable.SimpleActionBar_simpleBackIcon, backIconRes)

            menuTextVisible = getBoolean(R.styleable.SimpleActionBar_simpleMenuTextVisible, menuTextVisible)
            menuText = getString(R.styleable.SimpleActionBar_simpleMenuText)
            menuTextColor = getColor(R.styleable.SimpleActionBar_simpleMenuTextColor, menuTextColor)
            menuTextSize = getDimension(R.styleable.SimpleActionBar_simpleMenuTextSize, menuTextSize)
            menuTextBackground = getResourceId(R.styleable.SimpleActionBar_simpleMenuTextBg, R.drawable.bg_simple_action_bar_menu_text)

            menuImageVisible = getBoolean(R.styleable.SimpleActionBar_simpleMenuIconVisible, menuImageVisible)
            menuIconRes = getResourceId(R.styleable.SimpleActionBar_simpleMenuIcon, menuIconRes)

            recycle()
        }

        // Must run after the attributes are read, since it applies those fields to the views.
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Attaches the layout's children to this bar, so the findViewById calls below search
        // inside it.
        inflate(context, R.layout.layout_simple_action_bar, this)

        backIcon = findViewById(R.id.tv_back_btn)
        backIcon?.setImageResource(backIconRes)

        mBackFrameLayout = findViewById(R.id.simpleActionBarBackLayout)
        // The frame takes the tap, but the icon view is what onBackClick receives; nothing fires
        // if the icon was not found.
        mBackFrameLayout.setOnClickListener { backIcon?.let { listener?.onBackClick(it) } }

        titleView = findViewById(R.id.tv_action_title)
        titleView?.apply {
            text = titleText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
            setTextColor(titleColor)
            // A false value leaves the layout's own typeface untouched rather than forcing normal
            // weight.
            if (titleBold) {
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        }

        leftSubTitleView = findViewById(R.id.tv_action_left_sub_title)
        leftSubTitleView?.apply {
            text = leftSubTitleText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, leftSubTitleSize)
            setTextColor(leftSubTitleColor)
        }

        menuTextView = findViewById(R.id.tv_menu_text)
        // With simpleMenuTextVisible false, this slot gets no text, styling or click listener
        // here; setMenuText supplies them later.
        if (menuTextVisible) {
            menuTextView?.apply {
                text = menuText
                setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize)
                setTextColor(menuTextColor)
                setBackgroundResource(menuTextBackground)

                visibility = if (menuTextVisible) View.VISIBLE else View.GONE
                setOnClickListener {
                    if (listener is ActionBarMenuListener) {
                        menuTextView?.let { (listener as? ActionBarMenuListener)?.onMenuClick(it) }
                    }
                }
            }
        }

        menuImageView = findViewById(R.id.iv_menu_image)
        menuImageView?.apply {
            // Same rule as the text slot: when the attribute leaves the icon hidden, it gets no
            // image or listener here, and setMenuIcon fills it in later.
            if (menuImageVisible) {
                setImageResource(menuIconRes)
                visibility = View.VISIBLE
                setOnClickListener {
                    if (listener is ActionBarMenuListener) {
                        menuImageView?.let { (listener as? ActionBarMenuListener)?.onMenuClick(it) }
                    }
                }
            }
        }

    }


    /**
     * Changes only the title gravity and the subtitle visibility; title text, size and colour stay
     * as they were set.
     */
    fun centerTitle() {
        titleView?.gravity = Gravity.CENTER_VERTICAL or Gravity.START
        leftSubTitleView?.visibility = View.VISIBLE
    }

    /**
     * Loads the drawable again from backIconRes and tints it, so the colour applies to whichever
     * icon init chose, including one from simpleBackIcon.
     */
    fun setBackIconColor(@ColorInt color: Int) {
        val drawable = ContextCompat.getDrawable(context, backIconRes)
        drawable?.setTint(color)

        backIcon?.setImageDrawable(drawable)
    }


    fun setLeftSubTitle(text: String) {
        leftSubTitleView?.text = text
    }
    ///
    /// 动态设置右侧为 菜单图标
    ///
    fun setMenuIcon(@DrawableRes res: Int) {
        // Unlike initViews, this fills the icon slot even if simpleMenuIconVisible was false, and
        // it sets the click listener again on each call, replacing the earlier one.
        menuIconRes = res
        menuImageVisible = true
        menuImageView?.apply {
            setImageResource(menuIconRes)
            visibility = View.VISIBLE
            setOnClickListener {
                if (listener is ActionBarMenuListener) {
                    menuImageView?.let { (listener as? ActionBarMenuListener)?.onMenuClick(it) }
                }
            }
        }
        setVisibilityTextMenu(false)
    }


    fun setMenuText(textStr: String?) {
        // Null or empty input returns without changing anything, so this cannot clear or hide the
        // text slot; setVisibilityTextMenu(false) does that.
        if (textStr.isNullOrEmpty()) {
            return
        }
        menuText = textStr
        menuTextVisible = true
        menuTextView?.apply {
            text = menuText
            setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize)
            setTextColor(menuTextColor)
            // Styling is reapplied on each call because initViews skipped it when the text slot
            // started hidden.
            setBackgroundResource(menuTextBackground)

            visibility = if (menuTextVisible) View.VISIBLE else View.GONE
            setOnClickListener {
                if (listener is ActionBarMenuListener) {
                    menuTextView?.let { (listener as? ActionBarMenuListener)?.onMenuClick(it) }
                }
            }
        }

        setVisibilityImgMenu(false)
    }


    /**
     * Affects only the text slot; the icon slot has no enable toggle here.
     */
    fun setMenuTextEnable(enable: Boolean) {
        menuTextView?.isEnabled = enable
    }

    /**
     * Both overloads store into the same field; passing an ActionBarMenuListener turns on
     * menu-click delivery, which is checked at click time.
     */
    fun setSimpleActionBarListener(call: ActionBarListener) {
        listener = call
    }

    fun setSimpleActionBarListener(call: ActionBarMenuListener) {
        listener = call
    }
    fun setTextTitle(str: String) {
        titleView?.text = str
    }

    fun setTextTitle(@StringRes strRes: Int) {
        setTextTitle(context.getString(strRes))
    }

    fun setTextTitleColor(@ColorInt color: Int) {
        titleView?.setTextColor(color)
    }

    /**
     * Changes visibility only, without setting an image or listener, so showing the icon slot this
     * way does not register taps unless setMenuIcon or the XML already did.
     */
    fun setVisibilityImgMenu(status: Boolean) {
        menuImageView?.visibility = if (status) { View.VISIBLE } else { View.GONE }
    }

    /**
     * setMenuIcon calls this with false to keep the text slot out of view; as with the icon slot,
     * no text or listener is set here.
     */
    fun setVisibilityTextMenu(status: Boolean) {
        menuTextView?.visibility = if (status) { View.VISIBLE } else { View.GONE }
    }





}
