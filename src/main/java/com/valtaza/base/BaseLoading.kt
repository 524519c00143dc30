package com.valtaza.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Modal loading indicator shared by BaseActivity, BaseFragment and the extend/vm fragments.
 * A null context (fragment not attached yet) gives an indicator that never shows.
 */
class BaseLoading(context: Context?) {

    private val dialog: Dialog? = context?.let { ctx ->
        Dialog(ctx).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setContentView(FrameLayout(ctx).apply {
                addView(
                    ProgressBar(ctx),
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                    )
                )
            })
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private val activity: Activity? = context as? Activity

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun show() {
        val d = dialog ?: return
        // A finishing activity has no window to attach the dialog to.
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) return
        if (!d.isShowing) d.show()
    }

    fun dismiss() {
        val d = dialog ?: return
        if (d.isShowing) d.dismiss()
    }

    fun showLoading() = show()

    fun startLoading() = show()

    fun hideLoading() = dismiss()

    fun hide() = dismiss()

    fun dismissLoading() = dismiss()

    fun stopLoading() = dismiss()
}
