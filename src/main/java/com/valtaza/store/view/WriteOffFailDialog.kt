/*
 * Shows a failure message in a dialog that closes when its header text is tapped. The text comes
 * from the constructor argument or from message assigned later, and bindViews copies it into the
 * view once, from onViewCreated. Like the other dialogs here, it closes itself when the system
 * recreates it.
 */
package com.valtaza.store.view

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
import click.setOnClickAction

/** 核销失败弹窗 */
class WriteOffFailDialog(content: String = "") : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * Changes after the view is created don't reach the screen, because bindViews copies the value
     * only once.
     */
    var message: String = content

    fun bindViews(view: View) {
        val contentText = view.findViewById<TextView>(R.id.tv_content)
        val headerText = view.findViewById<TextView>(R.id.tv_header)
        contentText.text = message
        //我知道了
        headerText.setOnClickAction {
            // Tapping the header is the only dismissal this class sets up.
            dismiss()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window = dialog?.window
        val constraintLayout =
            inflater.inflate(
                R.layout.txc_dialog_fail,
                window?.findViewById(android.R.id.content),
                false
            )
        // Makes the window background transparent so the inflated layout's own shape shows without
        // the default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(0));
        return constraintLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }


    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
