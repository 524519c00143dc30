/*
 * Shows a dialog whose text comes from the SocketBean passed in arguments under "socket_data", and
 * passes a button tap back to the host through a listener. onCreateView inflates the layout and
 * sizes the window. onViewCreated then fills the text and wires the button on that view. The
 * listener is read only at tap time, so it can be set any time before the tap.
 */
package com.valtaza.store.ui.dialog

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.SocketBean
import click.setOnClick
import kotlin.math.roundToInt

/**
 * 促销事件弹窗
 */
class PromotionEventDialog : DialogFragment() {

    // 缓存所有findViewById结果的容器
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Invoked by the button before dismiss; while null, a tap only dismisses the dialog.
     */
    private var onGoCheck :(()->Unit)? =null

    fun setOnGoCheckListener(block: () -> Unit) {
        onGoCheck = block
    }


    // 通用缓存方法（支持泛型）
    private fun <T : View> findCachedView(viewId: Int): T? {
        // getOrPut also caches a null result, so an id looked up before the view exists stays null
        // afterwards; the cast to T is unchecked.
        return viewCache.getOrPut(viewId) { view?.findViewById(viewId) } as T?
    }


    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 1. 从参数中取出消息体
        val bean = arguments?.getParcelable<SocketBean>("socket_data")
        // 2. 安全地获取消息
        val msg = bean?.msg
        // With no bean or no msg, the text view keeps its layout text and only the button is
        // wired.
        if (msg != null) {
            // 3. 创建带书名号的文本（使用模板字符串拼接）
            val promotionText = "《${msg.title}》已结束"

            val tvDisComplementResult = findCachedView<TextView>(R.id.tv_dis_complement_result)
            tvDisComplementResult?.text = promotionText

        }
        val btGoCheck = findCachedView<Button>(R.id.bt_go_check)
        btGoCheck?.setOnClick {
            onGoCheck?.invoke()
            dismiss()
        }


    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        val view = inflater.inflate(
            R.layout.dialog_promotion_event,
            window?.findViewById<ViewGroup>(android.R.id.content),
            false
        )
        window?.setBackgroundDrawable(ColorDrawable(0)) // 透明背景
        // The width is 85% of the screen width, rounded, so 1080 px gives 918; the height follows
        // the content.
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.85).roundToInt(), WindowManager.LayoutParams.WRAP_CONTENT)

        return view
    }
}
