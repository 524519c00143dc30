/*
 * Shows a two-choice dialog whose background image and button labels are picked by replaceType,
 * then either closes or reports the choice. The caller registers a listener with setCallback. A
 * tap on the select area invokes it with replaceType, while a tap on the other label only
 * dismisses. The view is inflated in onCreateView and filled by bindViews from onViewCreated.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.valtaza.store.R

import click.onClick

class ReplaceInfoDialog(
    /* 类型 */
    private val replaceType: Int = 0
) : DialogFragment() {
    /**
     * Receives replaceType, typed as Any, when the select area is tapped. It stays null until
     * setCallback runs, and taps do nothing before then.
     */
    private var callback: ((Any) -> Unit)? = null

    /**
     * Gives read access to the private constructor value, which is also the callback argument.
     */
    fun getReplaceType() = replaceType

    fun setCallback(block: (Any) -> Unit) {
        callback = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        val window = dialog?.window
        // The window's content frame supplies layout params only, since attachToRoot is false; a
        // missing window gives a null parent.
        val view = inflater.inflate(R.layout.dialog_replace_info, window?.findViewById(android.R.id.content), false)
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    fun bindViews(view: View) {
        val iv_replace_bg: ImageView = view.findViewById(R.id.iv_replace_bg)
        // The variable names differ from the ids. tv_cancel_replace is the view with id
        // iv_replace_title and acts as the dismissing control; cons_right_replace_layout is id
        // iv_replace_select and acts as the confirming control.
        val tv_cancel_replace: TextView = view.findViewById(R.id.iv_replace_title)
        val cons_right_replace_layout: ConstraintLayout = view.findViewById(R.id.iv_replace_select)
        val tv_replace_select: TextView = view.findViewById(R.id.tv_replace_select)
        // Each value from 0 to 8 sets one background mipmap and a pair of labels, the first on the
        // dismissing view and the second on the confirming one. Any other value, such as 9 or -1,
        // sets nothing, so the layout's own image and text remain.
        when (replaceType) {
            0 -> {
                iv_replace_bg.setBackgroundResource(R.mipmap.ic_first_bg)
                tv_cancel_replace.text = "强忍控制"
                tv_replace_select.text = "控制不住"
            }
            1 -> {
                iv_replace_bg.setBackgroundResource(R.mipmap.ic_ll_bg)
                tv_cancel_replace.text = "保留靓号"
                tv_replace_select.text = "我有更靓的"
            }
            2 -> {
                iv_replace_bg.setBackgroundResource(R.mipmap.ic_lm_bg)
                tv_cancel_replace.text = "传承下去"
                tv_replace_select.text = "全面更新"
            }
            3 -> {
                iv_replace_bg.setBackgroundResource(R.mipmap.ic_lsy_bg)
                tv_cancel_replace.text = "戒瘾"
                tv_replace_select.text = "戒不掉"
            }
            4 -> {
                iv_replace_bg.setBackgroundResource(R.mipmap.ic_xxl_bg)
                tv_cancel_replace.text = "不缺钱"
                tv_replace_select.text = "江湖救急"
            }
            5 -> {
                iv_replace_bg.setBackgroundResource(R.mipmap.ic_lb_bg)
                tv_cancel_replace.text = "当店员"
                tv_replace_select.text = "成为自由身"
            }
            6 -> {
                iv_replace_bg.setBackgroundResource(R.mipmap.ic_ps_bg)
                tv_cancel_replace.text = "旧情难舍"
                tv_replace_select.text = "残忍移除"
            }
            7 -> {
                iv_replace_bg.setBackgroundResource(R.mipmap.ic_gz_bg)
                tv_cancel_replace.text = "自我壮大"
                tv_replace_select.text = "投靠他人"
            }
            8 -> {
                iv_replace_bg.setBackgroundResource(R.mipmap.ic_xm_bg)
                tv_cancel_replace.text = "硬抗"
                tv_replace_select.text = "实在扛不住"
            }
            else -> {
            }
        }

        tv_cancel_replace.onClick {
            dismiss()
        }

        // Tapping here does not dismiss. The callback receives the type, for example 3 for the
        // ic_lsy_bg variant, and decides what happens next.
        cons_right_replace_layout.onClick {
            callback?.invoke(getReplaceType())
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
