/*
 * Shows a promotional text in a dialog and reports taps on a select area to a callback supplied by
 * the caller. content is read from the arguments Bundle in onCreateView, before onViewCreated
 * writes it into the title view. The arguments must therefore be set before the view is created;
 * newInstance builds such a Bundle under the key content_promotional.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R

import click.onThrottledClick

class PromotionalActivityDialog : DialogFragment() {
    /**
     * Set through setCallback. Until then it is null and taps are ignored.
     */
    private var callback: ((Any) -> Unit)? = null
    var content: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_promotional_activity, container, false)
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        readArguments()
        return view
    }

    fun readArguments() {
        arguments?.let {
            // A stored value for the key is used as is, and a missing key falls back to the string
            // resource. With no arguments at all, content stays empty.
            content = it.getString("content_promotional", StringUtils.getString(R.string.string_value25))
        }
    }

    /**
     * Builds and returns a separate fragment carrying the Bundle; the receiver it is called on is
     * left unchanged.
     */
    fun newInstance(content: String): PromotionalActivityDialog? {
        val args = Bundle()
        args.putString("content_promotional", content)
        val fragment = PromotionalActivityDialog()
        fragment.arguments = args
        return fragment
    }

    fun setCallback(block: (Any) -> Unit) {
        callback = block
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatTextView>(R.id.tv_promotional_activity_title).text = content
        // A tap passes an empty string as the callback argument, so listeners learn only that the
        // area was chosen.
        view.findViewById<ConstraintLayout>(R.id.cons_promotion_select).onThrottledClick {
            callback?.invoke("")
        }
    }
}
