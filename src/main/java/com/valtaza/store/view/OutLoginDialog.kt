/*
 * Shows a confirmation panel pinned to the bottom of the screen, with a confirm button and a
 * cancel button. onCreateView inflates the layout and shapes the dialog window, then onViewCreated
 * wires the buttons through setupViews. Confirm only calls the callback with an empty string and
 * leaves the dialog open. Cancel closes it without calling the callback, so after confirming the
 * caller decides whether to close.
 */
package com.valtaza.store.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.store.R
import click.onClick

class OutLoginDialog: DialogFragment() {

    private var callback: ((Any) -> Unit)? = null

    @SuppressLint("SetTextI18n")
    fun setupViews(root: View?) {
        // root may be null; then both lookups give null and no click handler is set.
        val tvCancel = root?.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = root?.findViewById<TextView>(R.id.tv_confirm)

        tvConfirm?.onClick { callback?.invoke("") }
        tvCancel?.onClick {dismiss()}

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialog = dialog
        // The !! requires the fragment to be shown as a dialog and throws when there is no dialog
        // window.
        val window: Window = dialog?.window!!
        return inflater.inflate(R.layout.dialog_out_login, window.findViewById(android.R.id.content), false).apply {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Bottom gravity with full width and wrap-content height makes the panel span the
            // bottom edge. It enters and leaves using the DialogAnimation style.
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setWindowAnimations(R.style.DialogAnimation)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews(view)
    }

    fun setCallback(block: (Any) -> Unit) {
        callback = block
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df","df")
    }

    val viewCache = mutableMapOf<Int, View>()

}
