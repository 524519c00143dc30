/*
 * Shows content text and an event title formatted from titleName, with one button that calls the
 * confirm callback with an empty string. The callback is set through setOnConfirmListener and read
 * at tap time. The button never closes the dialog, so closing is left to the callback.
 */
package com.valtaza.store.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.R
import click.setOnClick

class ElectronicDialog(private val content: String = "",
                       private val titleName: String = "") : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * Null until set, so taps before then do nothing.
     */
    private var confirmListener: ((Any) -> Unit)? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(
            R.layout.dialog_electronic, dialog?.window?.findViewById(android.R.id.content), false)
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    fun bindViews(view: View){
        // requireView returns the same view passed in, because onViewCreated calls this after
        // onCreateView has returned it; calling bindViews at a time when the fragment has no view
        // would throw.
        requireView().findViewById<AppCompatTextView>(R.id.tv_electronic_content).text = content
        requireView().findViewById<AppCompatTextView>(R.id.tv_event_name).text = StringUtils.getString(R.string.electronic_title, titleName)
        val electronic = requireView().findViewById<AppCompatButton>(R.id.btn_electronic)
        electronic.setOnClick{
            confirmListener?.invoke("")
        }

    }

    fun setOnConfirmListener(block: (Any) -> Unit) {
        confirmListener = block
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df","df")
    }
}
