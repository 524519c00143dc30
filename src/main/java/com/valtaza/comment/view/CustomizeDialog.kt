/*
 * A DialogFragment that shows a prompt with an optional title, a message, and cancel and confirm
 * buttons, all set by constructor arguments. onCreateView inflates the view and makes the window
 * background transparent. onViewCreated then hands the view to bindViews, which fills in the texts
 * and binds the buttons. Callbacks are read only when a button is tapped, so setConfirmCallback
 * and setCancelCallback can be called before or after show.
 */
package com.valtaza.comment.view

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
import click.onClick
import com.valtaza.comment.R

/**
 * DialogFragment自定义提示弹窗
 */
class CustomizeDialog(
    private val title: String = "gone",
    private val content: String = "",
    private val cancel: String = "取消",
    private val cancelGone: Boolean = false,
    private val confirm: String = "确认",
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    // 确认回调
    private var confirmCallback: ((Any) -> Unit)? = null
    // 取消回调
    private var cancelCallback: ((Any) -> Unit)? = null

    /**
     * Stores the block; a second call replaces the first, and the block is invoked with an empty
     * string.
     */
    fun setConfirmCallback(block: (Any) -> Unit) {
        confirmCallback = block
    }

    /**
     * The stored block runs just before the cancel button dismisses the dialog.
     */
    fun setCancelCallback(block: (Any) -> Unit) {
        cancelCallback = block
    }

    /**
     * 此时弹窗布局已完成加载，进行布局内容填充及点击操作绑定
     */
    private fun bindViews(view: View) {
        // 标题
        val titleTextView = view.findViewById<TextView>(R.id.prompt_title)
        // 取消
        val deleteTextView  = view.findViewById<TextView>(R.id.prompt_delete)
        // 确认
        val confirmTextView  = view.findViewById<TextView>(R.id.prompt_ok)
        // 提示内容
        val contentTextView  = view.findViewById<TextView>(R.id.prompt_content)

        // 是否隐藏标题
        if (title == "gone") {
            // "gone" is a marker value and also the default: it hides the title instead of showing
            // that word, while any other text is shown.
            titleTextView.visibility = View.GONE
        }
        // 是否隐藏取消按钮
        if (cancelGone) {
            deleteTextView.visibility = View.GONE
        }
        // 填充标题及提示内容
        titleTextView.text = title
        deleteTextView.text = cancel
        contentTextView.text = content
        confirmTextView .text = confirm
        // 确认按钮点击事件绑定 -> 向外暴露确认回调
        confirmTextView.onClick {
            // The dialog stays open after confirm; only the cancel path calls dismiss here.
            confirmCallback?.invoke("")
        }

        // 取消按钮点击事件绑定 -> 向外暴露取消回调
        deleteTextView.onClick {
            cancelCallback?.invoke("")
            dismiss()
        }
    }

    /**
     * 解析布局文件并设置弹窗背景透明
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 获取 Window 对象
        val window = dialog?.window
        // 加载布局
        val view = inflater.inflate(R.layout.dialog_customize, container, false)
        // 设置背景透明
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    /**
     * 提示弹窗布局加载完成，进行布局内容填充
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    /**
     * 展示弹窗并输出日志
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Logs under tag "df" at error level each time the dialog is shown.
        Log.e("df", "df")
    }

}
