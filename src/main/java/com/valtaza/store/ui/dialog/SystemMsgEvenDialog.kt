/*
 * Shows the title and description of an ItemSystemMsg taken from the "sysMsg" argument in a dialog
 * 90% of the screen wide. The check button passes the message id to the action callback and then
 * dismisses. The close icon only dismisses. The arguments are read in onViewCreated, before any
 * view is bound.
 */
package com.valtaza.store.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.ItemSystemMsg
import click.clickWithTrigger
import kotlin.math.roundToInt

/**
 * 系统消息
 */
class SystemMsgEvenDialog : DialogFragment() {

    private val viewCache by lazy { mutableMapOf<Int, View>() }

    // Returns the cached view, or looks it up once the fragment view exists
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedView(@IdRes id: Int): T {
        return viewCache.getOrPut(id) { view?.findViewById<View>(id) ?: return null as T } as T
    }

    /**
     * Stays null until loadArguments runs, or if the "sysMsg" argument is absent.
     */
    private var message: ItemSystemMsg? = null

    /**
     * Receives the message id, or 0 when no message or id exists.
     */
    private var actionCallback: ((initiator: Int) -> Unit)? = null

    fun loadArguments() {
        arguments?.let {
            message = it.getParcelable("sysMsg")
        }
    }

    fun setActionCallback(block: (initiator: Int) -> Unit) {
        actionCallback = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        return inflater.inflate(R.layout.dialog_ever_sys_msg, container, false)
            .apply {
                // The dialog window already exists here, so its size can be set before the view is
                // shown.
                dialog?.window?.let { window ->
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    // For example, a screen 1080 px wide gives a window width of 972 px; the
                    // height wraps the content.
                    val width = (ScreenUtils.getScreenWidth() * 0.9).roundToInt()
                    window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadArguments()
        message?.let {
            // A null title or description shows as empty text rather than "null".
            findCachedView<TextView>(R.id.tv_sys_title).text = it.title ?: ""
            findCachedView<TextView>(R.id.tv_sys_content).text = it.describe ?: ""
        }
        // The button is looked up as nullable, so a layout without bt_go_check simply gets no
        // listener.
        findCachedView<Button?>(R.id.bt_go_check)?.let {
            it.clickWithTrigger {
                actionCallback?.invoke(message?.id ?: 0)
                dismiss()
            }
        }
        findCachedView<ImageView>(R.id.ig_close_view).clickWithTrigger {
            dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Logs at error level after each show call.
        Log.e("df", "df")
    }

    companion object {

        const val ID_KEY = "id"

        const val TITLE_KEY = "title"

        const val CONTENT_KEY = "content"

    }

}
