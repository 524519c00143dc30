/*
 * Offers two payment choices and a close icon, and reports the chosen option as a string through
 * the callback. Views are found through findCachedView, which reads the fragment's current root
 * and memoizes each lookup in viewCache. It therefore only works once onCreateView has returned.
 * Tapping a choice sends "pay_wx" or "pay_zfb" and leaves the dialog open, while the close icon
 * dismisses without calling the callback.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.store.R
import click.onClick

class PayChooseDialog : DialogFragment() {

    private var callback: ((Any) -> Unit)? = null

    // Looks a view up in the fragment's root and keeps it for later calls
    fun findCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            // With no fragment view or no matching id, the method returns null and caches nothing,
            // so a later call tries the lookup again.
            cachedView = view?.findViewById(id) ?: return null
            viewCache[id] = cachedView
        }
        return cachedView
    }

    /**
     * Each id must exist in the layout: a null lookup fails the cast and throws.
     */
    fun setupViews(root: View) {

        (findCachedView(R.id.img_delete_pay_image) as AppCompatImageView).onClick {
            dismiss()
        }
        (findCachedView(R.id.cons_pay_wx) as ConstraintLayout).onClick {
            callback?.invoke("pay_wx")
        }
        (findCachedView(R.id.cons_pay_zfb) as ConstraintLayout).onClick {
            callback?.invoke("pay_zfb")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialog = dialog
        val window: Window? = dialog?.window

        return inflater.inflate(R.layout.dialog_pay_choose, container, false).apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews(view)
    }

    /**
     * Replaces any earlier callback; taps before this call notify no one.
     */
    fun setCallback(block: (Any) -> Unit) {
        callback = block
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df","df")
    }

    val viewCache = mutableMapOf<Int, View>()

}
