/*
 * Shows a verified amount in an online layout or an offline layout, chosen by resultType. The
 * caller assigns verifyResult, resultType and onConfirm before the view is created. onViewCreated
 * then calls bindViews, which sets visibility and text once. Confirming notifies the caller first
 * and then dismisses.
 */
package com.valtaza.store.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.store.R
import com.valtaza.store.api.bean.VerifyQrBean
import click.setOnClickAction

/** 核销结果弹窗 */
class WriteOffResultDialog : DialogFragment() {
    /**
     * Read only when resultType is "1" or "2", and it must be assigned by then.
     */
    lateinit var verifyResult: VerifyQrBean
    var resultType: String? = null // 1 线上 2 线下
    var onConfirm: ((Any) -> Unit)? = null // 确认按钮回调

    fun bindViews(view: View) {
        val onlineLayout =
            view.findViewById<LinearLayout>(R.id.ll_online)
        val onlineMoney =
            view.findViewById<TextView>(R.id.tv_online_money)
        val offLineLayout =
            view.findViewById<LinearLayout>(R.id.ll_offline)
        val offLineMoney =
            view.findViewById<TextView>(R.id.tv_offline_money)
        val confirmBt =
            view.findViewById<TextView>(R.id.tv_confirm)
        // "1" shows only the online layout and "2" only the offline one, each with the same money
        // value. Any other value leaves both layouts and texts as inflated.
        if (resultType == "1") { //线上
            onlineLayout.visibility = View.VISIBLE
            offLineLayout.visibility = View.GONE
            onlineMoney.text = verifyResult.money.toString()
        }else if (resultType == "2") { //线下
            onlineLayout.visibility = View.GONE
            offLineLayout.visibility = View.VISIBLE
            offLineMoney.text = verifyResult.money.toString()
        }
        confirmBt.setOnClickAction {
            // The callback always receives an empty string and runs before dismiss, so the caller
            // reacts while the dialog is still attached.
            onConfirm?.invoke("")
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
                R.layout.dialog_write_off_result,
                window?.findViewById(android.R.id.content),
                false
            )
        // The transparent color 0 lets the layout's own background replace the default dialog
        // frame.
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
