/*
 * Shows one message from the constructor with a single button that closes the dialog. onCreateView
 * inflates the layout and clears the window background, then onViewCreated passes the view to
 * bindViews to set the text and wire the button. A system-recreated instance dismisses itself in
 * onCreate.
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

import com.valtaza.store.R

import click.onClick

class ResultSuccessDialog(
    private val mContent: String = ""
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialog = dialog
        val window = dialog?.window
        // The window's content frame is used only for layout params, since attachToRoot is false;
        // a null window gives a null parent.
        val view = inflater.inflate(R.layout.result_success, window?.findViewById(android.R.id.content), false)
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
        val tv_result_content: TextView = view.findViewById(R.id.tv_result_content)
        // Despite its id, tv_result_cancel is the only button, and it just dismisses; no result
        // goes back to the caller.
        val buttonDraw: TextView = view.findViewById(R.id.tv_result_cancel)
        tv_result_content.text = mContent
        buttonDraw.onClick {
            dismiss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
