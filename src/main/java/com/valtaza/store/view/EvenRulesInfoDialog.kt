/*
 * Shows a rules image in a dialog 95% of the screen width, and lets the confirm action through
 * only after the user ticks an agreement box. onCreateView sizes the window. onViewCreated reads
 * the rule type from the arguments, wires the controls, and posts a height check that runs after
 * layout; the check shrinks the LLView container when the whole view is taller than the screen
 * allows. Confirming dismisses the dialog, calls the join listener, then records agreement in
 * AppCache for the two known rule types. The exit button dismisses and calls the out listener
 * whether or not the user agreed. Both listeners are read at click time.
 */
package com.valtaza.store.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

class EvenRulesInfoDialog : DialogFragment() {

    /** 关闭回调 */
    private var dismissCallback: ((Any) -> Unit)? = null

    /** 确定按钮回调 */
    private var confirmCallback: ((Any) -> Unit)? = null

    /** 用户是否已同意活动规则 */
    private var agreed: Boolean = false

    /** 当前规则类型 */
    private var ruleType: String = "ZM_18_19"

    companion object

    /** 设置退出按钮回调 */
    fun setOnOutListener(block: (Any) -> Unit) {
        dismissCallback = block
    }

    /** 设置确定按钮回调 */
    fun setOnJoinListener(block: (Any) -> Unit) {
        confirmCallback = block
    }

    // ==========================================================
    // 布局参数设置
    // ==========================================================
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // DialogFragment builds its dialog before inflating the view, so the window is read here;
        // the safe calls skip window setup when there is none.
        val window = dialog?.window
        dialog?.setCanceledOnTouchOutside(true)
        this.isCancelable = false

        // Passing the window content view as parent, with attachToRoot false, lets the root's
        // layout_* attributes be applied without adding the view; DialogFragment attaches it
        // itself.
        val view = inflater.inflate(
            R.layout.dialog_even_rules_info,
            window?.findViewById(android.R.id.content),
            false
        )

        // ColorDrawable(0) is fully transparent, so only the layout's own background shows around
        // the content.
        window?.setBackgroundDrawable(ColorDrawable(0))
        val metrics = ScreenUtils.getScreenWidth()
        // Width is 95% of the screen width, rounded, e.g. 1080 px gives 1026 px; height wraps the
        // content and checkOverflow may cap it later.
        window?.setLayout((metrics * 0.95).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        return view
    }

    // ==========================================================
    // view 初始化
    // ==========================================================
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before setupViews, which picks the image from ruleType.
        readRuleTypeArgument()

        // UI 渲染完成后再检测是否需要压缩高度
        view.post { checkOverflow(view) }

        // 属性初始化
        setupViews(view)
    }

    // ==========================================================
    // 检测是否越界并调整高度
    // ==========================================================
    private fun checkOverflow(view: View) {
        // Width is fixed to the view's laid-out width and height is unbounded;
        // measuredHeight is the content's natural height at that width.
        measureView(view)
        val current = view.measuredHeight
        val available = getAvailableHeight()

        Log.d("EvenRulesInfoDialog", "Current height: $current, Available height: $available")

        // E.g. screen 2400, status bar 80, so available is 2220; a measured height of 2500 passes
        // an overflow of 280 on, while heights at or below 2220 leave the layout alone.
        if (current > available) {
            shrinkContentHeight(current - available, available)
        }
    }

    // ==========================================================
    // 缩小内容高度
    // ==========================================================
    private fun shrinkContentHeight(overflowHeight: Int, availableHeight: Int) {
        // Looks LLView up on the fragment's current view; if that view is gone or lacks the id,
        // nothing is resized.
        val contentLayout = view?.findViewById<LinearLayout>(R.id.LLView)

        contentLayout?.let { layout ->
            val lp = layout.layoutParams
            val currentHeight = layout.height
            // Removes the overflow from LLView's laid-out height but keeps at least a quarter of
            // the available height: height 1200 with overflow 280 gives 920, while height 500
            // gives max(220, 555) = 555 when available is 2220.
            val target = (currentHeight - overflowHeight).coerceAtLeast((availableHeight * 0.25f).toInt())

            lp.height = target
            layout.layoutParams = lp

            Log.d("EvenRulesInfoDialog", "Adjusted LLView height from $currentHeight to $target")
            layout.requestLayout()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

    // ==========================================================
    // 计算可用高度（主要给checkOverflow用）
    // ==========================================================
    private fun getAvailableHeight(): Int {
        // Screen height minus the status bar and a fixed 100 px margin, e.g. 2400 − 80 − 100 =
        // 2220; with no context the status bar term is 0.
        return ScreenUtils.getScreenHeight() - getStatusBarHeight() - 100
    }

    // ==========================================================
    // 读取规则类型参数
    // ==========================================================
    private fun readRuleTypeArgument() {
        // Reads the zm_type key; a missing argument bundle or key falls back to ZM_18_19.
        ruleType = arguments?.getString("zm_type") ?: "ZM_18_19"
    }

    // ==========================================================
    // 获取状态栏高度
    // ==========================================================
    private fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 for an unknown name, and a null context also yields 0, so the
        // status bar height is then 0 instead of failing.
        val resId = context?.resources?.getIdentifier("status_bar_height", "dimen", "android") ?: 0
        return if (resId > 0) context?.resources?.getDimensionPixelSize(resId) ?: 0 else 0
    }

    private fun setupViews(view: View) {
        // 根据规则类型显示规则图片
        if (ruleType == "ZM_18_19") {
            requireView().findViewById<ImageView>(R.id.ivContent)
                .setImageResource(R.drawable.bg_com_rules_18_19)
        } else if (ruleType == "ZM_20_22") {
            requireView().findViewById<ImageView>(R.id.ivContent)
                .setImageResource(R.drawable.bg_com_rules_20_21_22)
        }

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
            // Without a prior tick the dialog stays open and only a toast asks the user to agree
            // first.
            if (!agreed) {
                ToastUtils.showLong("请先阅读并同意《活动规则》")
                return@onClick
            }

            // 同意
            dismiss()
            // The listener runs before the agreement is saved below, so if it reads AppCache it
            // still sees the old state.
            confirmCallback?.invoke("")

            // Each known type has its own saved flag; any other type saves nothing.
            if (ruleType == "ZM_18_19") {
                AppCache.accessor.setRedRulesState(true)
            } else if (ruleType == "ZM_20_22") {
                AppCache.accessor.setRedRulesState2022(true)
            }
        }
    }

    private fun measureView(view: View) {
        // getSize(0) is 0 and an UNSPECIFIED spec ignores its size, so only the exact width
        // constrains the result; this needs a non-zero view.width, which the posted checkOverflow
        // call provides after layout.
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
