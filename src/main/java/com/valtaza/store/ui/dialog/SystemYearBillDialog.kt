/*
 * Shows a fixed year-bill dialog that takes no arguments and is 90% of the screen wide. The check
 * button runs confirmCallback and then dismisses. The close icon only dismisses. Views are bound
 * in onViewCreated through the cached lookup.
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
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.store.R
import click.clickWithTrigger
import kotlin.math.roundToInt

/**
 * 年账单Dialog
 */
class SystemYearBillDialog : DialogFragment() {

    private val viewCache by lazy { mutableMapOf<Int, View>() }

    // Returns the cached view, or looks it up once the fragment view exists
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedView(@IdRes id: Int): T {
        return viewCache.getOrPut(id) { view?.findViewById<View>(id) ?: return null as T } as T
    }

    /**
     * Set by setConfirmCallback and invoked only by the check button, before dismiss.
     */
    private var confirmCallback: (() -> Unit)? = null

    fun setConfirmCallback(block: () -> Unit) {
        confirmCallback = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        return inflater.inflate(R.layout.dialog_ever_sys_year_bill, container, false)
            .apply {
                dialog?.window?.let { window ->
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    // Same sizing as the system message dialog: 1080 px of screen width gives 972
                    // px, with the height wrapping the content.
                    val width = (ScreenUtils.getScreenWidth() * 0.9).roundToInt()
                    window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing bt_go_check in the layout means no confirm action is wired.
        findCachedView<Button?>(R.id.bt_go_check)?.let {
            it.clickWithTrigger {
                confirmCallback?.invoke()
                dismiss()
            }
        }
        // Closing through the icon never invokes confirmCallback.
        findCachedView<ImageView>(R.id.ig_close_view).clickWithTrigger {
            dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Logs at error level after every show call.
        Log.e("df", "df")
    }

    companion object

}
