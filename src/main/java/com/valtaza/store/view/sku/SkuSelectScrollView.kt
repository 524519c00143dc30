package com.valtaza.store.view.sku

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.store.R
import com.valtaza.store.view.FlowLayout
import sku.SkuOption

/**
 * The sku picker of ProductSkuDialog: one titled row of value chips per attribute group. One value
 * per group can be picked; a value is picked or released by a tap. A rule is the picked value
 * positions of all groups joined by ":" (the form of a sku's attr_i, e.g. "0:2"). When a rule list
 * is given, values that lead to no rule in it together with the other groups' picks are disabled.
 */
class SkuSelectScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    interface OnSkuSelectListener {
        /** A value was picked and the rule is not complete yet (or is replaced). */
        fun onAttrSelected(parentsPosition: Int, position: Int, text: String?)

        /** A picked value was released. */
        fun onAttrUnselected(parentsPosition: Int, position: Int, text: String?)

        /** Every group has a pick; rule is the joined positions. */
        fun onRuleSelected(rule: String?)
    }

    private val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private var groups: List<SkuOption> = emptyList()
    private var rules: List<String> = emptyList()
    private var picks = IntArray(0)
    private var listener: OnSkuSelectListener? = null

    init {
        addView(container, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setOnSkuSelectListener(listener: OnSkuSelectListener?) {
        this.listener = listener
    }

    /**
     * Shows groups; ruleList holds the rules that exist (null entries are skipped, null or empty
     * means all combinations exist); defSelectStr preselects a rule.
     */
    fun bindData(groups: List<SkuOption>?, ruleList: List<String?>?, defSelectStr: String? = null) {
        this.groups = groups ?: emptyList()
        rules = ruleList?.filterNotNull() ?: emptyList()
        picks = IntArray(this.groups.size) { -1 }
        defSelectStr?.split(":")?.takeIf { it.size == picks.size }?.let { parts ->
            val preset = parts.map { it.toIntOrNull() ?: -1 }
            if (preset.withIndex().all { (g, v) -> v in this.groups[g].values.indices }) {
                preset.forEachIndexed { g, v -> picks[g] = v }
            }
        }
        render()
        if (picks.isNotEmpty() && picks.all { it >= 0 }) listener?.onRuleSelected(rule())
    }

    private fun rule() = picks.joinToString(":")

    /** Whether value v of group g, with the other groups' picks, is part of an existing rule. */
    private fun isEnabled(g: Int, v: Int): Boolean {
        if (rules.isEmpty()) return true
        return rules.any { r ->
            val parts = r.split(":")
            parts.size == picks.size && parts[g] == v.toString() &&
                picks.withIndex().all { (h, p) -> h == g || p < 0 || parts[h] == p.toString() }
        }
    }

    /** Taps value v of group g: releases it when picked, else picks it if enabled. */
    private fun select(g: Int, v: Int) {
        val value = groups.getOrNull(g)?.values?.getOrNull(v) ?: return
        if (picks[g] == v) {
            picks[g] = -1
            render()
            listener?.onAttrUnselected(g, v, value.name)
            return
        }
        if (!isEnabled(g, v)) return
        picks[g] = v
        render()
        listener?.onAttrSelected(g, v, value.name)
        if (picks.all { it >= 0 }) listener?.onRuleSelected(rule())
    }

    private fun render() {
        container.removeAllViews()
        groups.forEachIndexed { g, group ->
            container.addView(AppCompatTextView(context).apply {
                text = group.title
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(ColorUtils.getColor(R.color.color_333333))
                setPadding(0, SizeUtils.dp2px(10f), 0, SizeUtils.dp2px(6f))
            })
            val flow = FlowLayout(context)
            group.values.forEachIndexed { v, value ->
                value.enabled = isEnabled(g, v)
                flow.addView(AppCompatTextView(context).apply {
                    text = value.name
                    visibility = if (value.visible) View.VISIBLE else View.GONE
                    isSelected = picks[g] == v
                    isEnabled = value.enabled
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    setTextColor(
                        ColorUtils.getColor(
                            when {
                                isSelected -> R.color.blue_005BFF
                                value.enabled -> R.color.color_333333
                                else -> R.color.black_gray_999999
                            }
                        )
                    )
                    val pad = SizeUtils.dp2px(8f)
                    setPadding(pad * 2, pad, pad * 2, pad)
                    setOnClickListener { select(g, v) }
                }, MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    rightMargin = SizeUtils.dp2px(8f)
                    bottomMargin = SizeUtils.dp2px(8f)
                })
            }
            container.addView(flow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}
