/*
 * Dialog fragment with a text field and two buttons. OK passes the current text to saveCallback
 * and closes the dialog. Delete calls deleteCallback with an empty string and also closes it.
 * Callbacks should be assigned before the user taps; a null callback is skipped, but the dialog
 * still dismisses.
 */
package com.valtaza.comment.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.comment.R
import click.click

class ModifyClerkNoteDialog : DialogFragment() {

    /**
     * Receives the field's text at tap time, which is an empty string if nothing was typed.
     */
    var saveCallback: ((String) -> Unit?)? = null

    var deleteCallback: ((Any) -> Unit?)? = null


    fun setOnSaveListener(block: (String) -> Unit?) {
        saveCallback = block
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With ?. the window setup is skipped when there is no dialog, for example when the
        // fragment is not shown as a dialog.
        val window: Window? = dialog?.window
        val v = inflater.inflate(
            R.layout.dialog_modify_note, container, false
        )
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners(view)
    }

    private fun bindListeners(view: View) {
        val mPromptDelete = view.findViewById<TextView>(R.id.prompt_delete)
        val mPromptOK = view.findViewById<TextView>(R.id.prompt_ok)
        val editText = view.findViewById<EditText>(R.id.et_modify_note)
        mPromptOK.click {
            // 关闭对话框
            val text =  editText.text.toString()
            saveCallback?.invoke(text)
            this@ModifyClerkNoteDialog.dismiss()
        }
        mPromptDelete.click {
            // The argument carries no data; only the call itself signals the delete.
            deleteCallback?.invoke("")
            dismiss()
        }
    }


    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }


}
