/*
 * Shows a title, a message and two buttons whose texts come from the constructor, and reports taps
 * through two callbacks. Tapping tv_cancel runs the callback stored by setConfirmCallback and then
 * dismisses. Tapping tv_confirm dismisses first and then runs the callback stored by
 * setCancelCallback. Because every parameter has a default, the class has a no-argument
 * constructor, and a dialog rebuilt by the system gets only those defaults.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import click.setOnClick

class BranchShopDialog(
    private val title: String = StringUtils.getString(R.string.gone),
    private val content: String = "",
    private val cancel: String = StringUtils.getString(R.string.cancel),
    private val cancelGone: Boolean = false,
    private val confirm: String = StringUtils.getString(R.string.verify)
) : DialogFragment() {

    private var confirmCallback: ((Any) -> Unit)? = null
    private var cancelCallback: ((Any) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_branch_shop, container, false)
        // 设置背景透明
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    fun bindViews(view: View) {
        // 绑定视图并设置内容
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val mPromptDelete: TextView = view.findViewById(R.id.tv_cancel)
        // This one is nullable: without tv_confirm in the layout, its text and click handler are
        // skipped, while the other three views must exist.
        val tvConfirm: TextView? = view.findViewById(R.id.tv_confirm)
        val tvContent: TextView = view.findViewById(R.id.tv_content)

        // 根据标题设置可见性
        if (title == "gone") {
            tvTitle.visibility = View.GONE
        }

        // 根据参数设置取消按钮可见性
        if (cancelGone) {
            mPromptDelete.visibility = View.GONE
        }

        // 设置文本内容
        tvTitle.text = title
        mPromptDelete.text = cancel
        tvContent.text = content

        // 绑定点击事件
        mPromptDelete.setOnClick {
            confirmCallback?.invoke("")
            dismiss()
        }

        tvConfirm?.let {
            it.text = confirm
            it.setOnClick {
                dismiss()
                cancelCallback?.invoke("")
            }
        }
    }

    /**
     * 设置取消按钮点击回调
     */
    fun setConfirmCallback(callback: (Any) -> Unit) {
        this.confirmCallback = callback
    }

    /**
     * 设置确认按钮点击回调
     */
    fun setCancelCallback(callback: (Any) -> Unit) {
        this.cancelCallback = callback
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df","df")
    }
}
