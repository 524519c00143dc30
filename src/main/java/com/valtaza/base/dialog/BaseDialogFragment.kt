package com.valtaza.base.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import dialogs.DialogCallback

/**
 * DialogFragment configured by a DialogCallback: the callback gives layout and theme, binds the
 * content view and hears show/dismiss. setup (and its other spellings) only registers the
 * callback; show() then shows it on the activity passed to setup.
 */
open class BaseDialogFragment : DialogFragment() {

    private var callback: DialogCallback? = null
    private var hostContext: Context? = null

    open fun setup(context: Context?, callback: DialogCallback): BaseDialogFragment {
        hostContext = context
        this.callback = callback
        return this
    }

    fun setUp(context: Context?, callback: DialogCallback) = setup(context, callback)

    fun initDialog(context: Context?, callback: DialogCallback) = setup(context, callback)

    fun buildDialog(context: Context?, callback: DialogCallback) = setup(context, callback)

    fun createDialog(context: Context?, callback: DialogCallback) = setup(context, callback)

    fun showDialog(context: Context?, callback: DialogCallback) = setup(context, callback)

    /**
     * Sizes the dialog window once it is shown; the default keeps the theme's size.
     */
    open fun adjustWindowWidth() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val theme = callback?.getThemeStyle() ?: 0
        if (theme != 0) {
            setStyle(STYLE_NO_TITLE, theme)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = callback?.getLayoutRes() ?: 0
        if (layout == 0) {
            if (callback == null) dismissAllowingStateLoss()
            return super.onCreateView(inflater, container, savedInstanceState)
        }
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cb = callback
        if (cb == null) {
            // Recreated by the system without its callback: there is nothing to show.
            dismissAllowingStateLoss()
            return
        }
        cb.bindContent(this, view)
    }

    override fun onStart() {
        super.onStart()
        val animation = callback?.getAnimationStyle() ?: 0
        if (animation != 0) {
            dialog?.window?.setWindowAnimations(animation)
        }
        adjustWindowWidth()
    }

    /**
     * Shows the dialog on the activity given to setup.
     */
    fun show() {
        val activity = hostContext as? FragmentActivity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        show(activity.supportFragmentManager, javaClass.simpleName)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (isAdded) return
        super.show(manager, tag)
        callback?.onDialogShow(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.onDialogDismiss(this)
    }
}
