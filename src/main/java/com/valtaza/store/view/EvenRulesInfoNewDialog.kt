/*
 * Shows activity rules as a remote image inside a WebView, in a dialog 95% of the screen width,
 * and lets the confirm action through only after the user ticks an agreement box. onViewCreated
 * reads the rule type from the rules_type argument. It picks the image address for that type,
 * wraps the image in a small HTML page and wires the controls. It then posts a height check that
 * shrinks the LLView container when the content is taller than the screen allows. Confirming
 * dismisses the dialog, calls the join listener and records agreement in AppCache. ZM_18_19 and
 * ZM_20_22 each have their own flag, and any other type is stored as its type string.
 */
package com.valtaza.store.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.R
import com.valtaza.store.utils.AppCache
import click.click
import click.onClick
import kotlin.math.roundToInt

class EvenRulesInfoNewDialog : DialogFragment() {

    // 关闭回调
    private var dismissCallback: ((Any) -> Unit)? = null
    /**
     * Invoked with an empty string after a successful confirm; it is read at click time, so
     * setOnJoinListener only has to be called before the tap.
     */
    private var confirmCallback: ((Any) -> Unit)? = null
    /**
     * Starts false for each instance and changes only through the agreement row; confirm is
     * refused while it is false.
     */
    private var agreed: Boolean = false
    /**
     * readRuleTypeArgument replaces this; it selects both the image address and which AppCache
     * entry confirm writes.
     */
    private var ruleType: String = "ZM_18_19" // 默认值

    companion object

    // 设置确定按钮回调
    fun setOnJoinListener(block: (Any) -> Unit) {
        confirmCallback = block
    }

    // 设置退出按钮回调
    fun setOnOutListener(block: (Any) -> Unit) {
        dismissCallback = block
    }

    /**
     * 初始化窗口参数
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        dialog?.setCanceledOnTouchOutside(true)
        this.isCancelable = false // 禁止返回键关闭

        // 加载布局
        val view = inflater.inflate(
            R.layout.dialog_even_rules_info_new,
            window?.findViewById(android.R.id.content),
            false
        )

        // 设置对话框宽度为屏幕宽度的 95%
        window?.setBackgroundDrawable(ColorDrawable(0))
        val metrics = ScreenUtils.getScreenWidth()
        // E.g. a 1080 px wide screen gives round(1026.0) = 1026 px; height wraps the content and
        // checkOverflow may cap it later.
        window?.setLayout((metrics * 0.95).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 读取 ruleType
        readRuleTypeArgument()

        // 延迟执行，等待 UI 渲染完成后再检测高度
        view.post { checkOverflow(view) }

        // Runs now, before the posted check, so the WebView already holds its HTML when the height
        // is measured.
        setupViews(view)

    }

    /**
     * 检查内容是否超出可用高度
     */
    private fun checkOverflow(view: View) {
        // Width spec is exactly the laid-out width and height unbounded, so this yields the natural content height.
        measureView(view)
        val current = view.measuredHeight
        val available = getAvailableHeight()

        Log.d("EvenRulesInfoDialog", "Current height: $current, Available height: $available")

        // E.g. available 2220 and measured 2500 give an overflow of 280; a height at or below the
        // available height changes nothing.
        if (current > available) {
            val overflow = current - available
            shrinkContentHeight(overflow, available)
        }
    }

    /**
     * 缩小内容高度以适应可用空间
     */
    private fun shrinkContentHeight(overflowHeight: Int, availableHeight: Int) {
        // Looks LLView up on the fragment's current view; if that view is gone or lacks the id,
        // the resize is skipped.
        val contentLayout = view?.findViewById<LinearLayout>(R.id.LLView)

        contentLayout?.let { layout ->
            val lp = layout.layoutParams
            val currentHeight = layout.height

            // 计算可接受的最小高度和当前需要减少的高度
            val minHeight = (availableHeight * 0.25f).toInt()
            // E.g. LLView at 1200 px with overflow 280 becomes 920; at 500 px it would become 220,
            // below the floor of 2220 × 0.25 = 555, so 555 is used.
            val targetHeight = (currentHeight - overflowHeight).coerceAtLeast(minHeight)

            lp.height = targetHeight
            layout.layoutParams = lp

            Log.d("EvenRulesInfoDialog", "Adjusted LLView height from $currentHeight to $targetHeight")

            // 请求重新测量和布局
            layout.requestLayout()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

    /**
     * 获取目标层可用高度
     * 屏幕高度减去状态栏高度，再预留 100px
     */
    private fun getAvailableHeight(): Int {
        val screenHeight = ScreenUtils.getScreenHeight()
        val statusBarHeight = getStatusBarHeight()

        // E.g. 2400 − 80 − 100 = 2220 px.
        return screenHeight - statusBarHeight - 100;
    }

    // 获取状态栏高度
    private fun getStatusBarHeight(): Int {
        val resources = context?.resources
        // getIdentifier returns 0 for an unknown name, and a null context makes the elvis give 0,
        // so both cases return 0 instead of failing.
        val resourceId = resources?.getIdentifier("status_bar_height", "dimen", "android") ?: 0
        return if (resourceId > 0) {
            context?.resources?.getDimensionPixelSize(resourceId) ?: 0
        } else 0
    }

    private fun readRuleTypeArgument() {
        // Uses the rules_type key; without arguments or that key the type is ZM_18_19, which the
        // WebView maps to its fallback image.
        ruleType = arguments?.getString("rules_type") ?: "ZM_18_19"
    }

    /**
     * 初始化控件和事件监听
     */
    private fun setupViews(view: View) {

        // 初始化webView
        setupWebView();

        // 是否同意规则的点击
        requireView().findViewById<LinearLayout>(R.id.lin_shot_content).click(0L) {
            // Each tap flips the flag and sets the matching check icon, so after a tap the icon
            // reflects agreed.
            agreed = !agreed
            requireView().findViewById<ImageView>(R.id.ivSelectState)
                .setImageResource(
                    if (agreed) R.drawable.ic_com_disagree_rules_check_yes
                    else R.drawable.ic_com_disagree_rules_check_no
                )
        }

        // 退出按钮（不同意规则也能退出）
        requireView().findViewById<ImageView>(R.id.tv_shot_out).onClick {
            // Exit needs no agreement and writes nothing to AppCache; dismissal is requested
            // before the out listener runs.
            dismiss()
            dismissCallback?.invoke("")
        }

        // 同意规则后关闭弹窗并记录同意状态
        requireView().findViewById<ImageView>(R.id.tv_shot_join).onClick {
            // Without agreement the dialog stays open and only a toast is shown.
            if (!agreed) {
                ToastUtils.showLong("请先阅读并同意《活动规则》")
                return@onClick
            }

            // 同意
            dismiss()
            // The join listener runs before the agreement is stored below, so it cannot observe
            // the new AppCache state.
            confirmCallback?.invoke("")

            if (ruleType == "ZM_18_19") {
                AppCache.accessor.setRedRulesState(true)
            } else if (ruleType == "ZM_20_22") {
                AppCache.accessor.setRedRulesState2022(true)
            } else {
                // Any type without a dedicated flag is saved by passing its own type string.
                AppCache.accessor.putRedRulesStateInfo(ruleType)
            }
        }
    }

    private fun setupWebView(){
        val webView = requireView().findViewById<WebView>(R.id.DetailsWebView)
        val webSettings = webView.settings

        webSettings.useWideViewPort = true          // 启用宽视口
        webSettings.loadWithOverviewMode = true     // 适应屏幕宽度
        webSettings.builtInZoomControls = false // 禁用缩放控件
        webSettings.displayZoomControls = false  // 禁用默认的缩放 UI

        // Removes the view's own padding so the page fills the WebView edge to edge, matching the
        // zero margins in the page CSS.
        requireView().findViewById<WebView>(R.id.DetailsWebView).setPadding(0, 0, 0, 0)
        requireView().findViewById<WebView>(R.id.DetailsWebView).setInitialScale(0) // 0 表示使用默认缩放
        // Setting a WebViewClient keeps page loads inside this WebView instead of handing them to
        // another app.
        requireView().findViewById<WebView>(R.id.DetailsWebView).webViewClient = RuleWebViewClient()

        // Maps each listed rule type to its own image address; every other value, including
        // ZM_18_19 and ZM_20_22, uses the shared fallback image.
        val jpgUrl :String = when (ruleType) {
            "ZM_26" -> "https://files.example/public/act/hn2026/rule_type_26_pop.png"
            "ZM_25" -> "https://files.example/public/act/hn2026/zm_rule_type_25_pop.png"
            "ZM_23_24" -> "https://files.example/public/act/hn2026/zm_rule_type_2324_pop.png"
            "HN_78" -> "https://files.example/public/act/hn2026/hn_rule_type_78_pop.png"
            "HN_79" -> "https://files.example/public/act/hn2026/hn_rule_type_79_pop.png"
            "HN_80" -> "https://files.example/public/act/hn2026/rule_type_80_pop.png"
            "HN_81_83" -> "https://files.example/public/act/hn2026/hn_rule_type_8123_pop.png"
            else -> "https://files.example/public/act/zm2512/zm_rule_20_21_22_bg.png"
        }

        // The page holds only the image, stretched to full width with automatic height and no
        // margins, on a solid page colour; the viewport meta stops the user from zooming.
        val html = """
        <!DOCTYPE html>
        <html>
        <head>
            <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no">
            <style>
                * {
                    margin: 0 !important;
                    padding: 0 !important;
                    box-sizing: border-box;
                    
                }
                body {
                    margin: 0 !important;
                    padding: 0 !important;
                    width: 100% !important;
                    max-width: 100% !important;
                    overflow-x: hidden;
                    background-color: #FFFBE2 !important;
                }
                html {
                     background-color: #FFFBE2 !important; /* 透明背景 */
                }
                img {
                    max-width: 100% !important;
                    height: auto !important;
                    width: 100% !important;
                    display: block !important;
                    background-color: #FFFBE2 !important;
                }
            </style>
        </head>
        <body>
            <img src="${jpgUrl}" alt="Rule Image" style="background-color: #FFFBE2 !important;">
        </body>
        </html>
    """.trimIndent()

        // With a null base URL the page gets no origin of its own, so the image source must be an
        // absolute address, as every entry above is.
        requireView().findViewById<WebView>(R.id.DetailsWebView).loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)

    }

    /**
     * 测量指定 view 的宽高尺寸（用于计算高度）
     */
    private fun measureView(view: View) {
        // Width is fixed to the current laid-out width and height is left unbounded (getSize(0) is
        // 0 and UNSPECIFIED ignores it); this is meaningful only after layout, when view.width is
        // non-zero.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                view.width,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(0),
                View.MeasureSpec.UNSPECIFIED
            )
        )
    }
}
