/*
 * Confirmation dialog that shows a warning message whose wording depends on an int argument stored
 * under the key PaperInfo. bindListeners picks one of two HTML messages, then wires OK to pass the
 * displayed text to saveCallback and delete to call deleteCallback with an empty string. Both
 * buttons dismiss the dialog. Arguments have to be set before the view is created for the choice
 * of message to take effect.
 */
package com.valtaza.comment.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.comment.R
import click.click

class TransferShopTipDialog : DialogFragment() {

    var saveCallback: ((String) -> Unit?)? = null

    var deleteCallback: ((Any) -> Unit?)? = null


    fun setOnSaveListener(block: (String) -> Unit?) {
        saveCallback = block
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val window: Window? = dialog?.window
        val v = inflater.inflate(
            R.layout.dialog_transfer_tip, container, false
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners(view)
    }

    private fun bindListeners(view: View) {
        // If the key is absent, the value is -1 and the short message is shown. If there are no
        // arguments at all, paperId is null, which is not equal to -1, so the longer message is
        // shown.
        val paperId = arguments?.getInt("PaperInfo",-1)
        val mPromptDelete = view.findViewById<TextView>(R.id.prompt_delete)
        val mPromptOK = view.findViewById<TextView>(R.id.prompt_ok)
        // This view shows the message here instead of taking input.
        val editText = view.findViewById<TextView>(R.id.et_modify_note)

        if (paperId==-1){
            // Html.fromHtml turns each <br> into a line break, so this message shows as two lines.
            editText.text = Html.fromHtml("确保您的账户余额已全部提现！<br>您的积分将保留于您的账号！")
        }else{
            // Same two lines as above, plus a third line.
            editText.text = Html.fromHtml("确保您的账户余额已全部提现！<br>您的积分将保留于您的账号！<br>您店铺绑定的纸质码将与店铺一同转让")
        }
        mPromptOK.click {
            // 关闭对话框
            val text =  editText.text.toString()
            saveCallback?.invoke(text)
            this@TransferShopTipDialog.dismiss()
        }
        mPromptDelete.click {
            // The empty string carries no data; only the call itself matters.
            deleteCallback?.invoke("")
            dismiss()
        }
    }


    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
