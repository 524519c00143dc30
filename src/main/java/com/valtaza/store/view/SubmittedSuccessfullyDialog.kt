/*
 * Dialog fragment confirming a submitted order: it shows the order number from mCheckNo, the value
 * of mUnused in the amount view and the address from mAddressDetails. These constructor properties
 * are read once, in bindViews, after onCreateView inflates the layout and clears the window
 * background. The single button only invokes the callback from setCallback and does not dismiss,
 * so closing is left to that callback or to the user. An instance recreated by the system closes
 * itself in onCreate, since neither the values nor the callback are restored.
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
import click.ViewClickUtils

class SubmittedSuccessfullyDialog(
    var mUnused: Int = 0,
    var mAddressDetails: String = "",
    var mCheckNo: String = "",
): DialogFragment() {

    /**
     * Receives an empty string on each tap; with no callback set, the button does nothing.
     */
    private var callback: ((Any) -> Unit)? = null
    fun setCallback(block: (Any) -> Unit) {
        callback = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: the caller's callback is gone and the button would do nothing.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        val window = dialog?.window
        // The parent only supplies layout params for the root; the fragment attaches the returned
        // view itself.
        val view = inflater.inflate(R.layout.view_submitted_successfully_dialog, window?.findViewById(android.R.id.content), false)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view

    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    private fun bindViews(view: View) {

        val mButtonDialogSuccess = view.findViewById<TextView>(R.id.vSuccessButton)
        val orderNumberView = view.findViewById<TextView>(R.id.vOrderNumber)
        val amountView = view.findViewById<TextView>(R.id.vAmount)
        val addressView = view.findViewById<TextView>(R.id.vAddress)

        // Values are written once behind fixed prefixes; changing the properties after this point
        // does not update the text.
        orderNumberView.text = "订单编号：${mCheckNo}"
        // toString shows the plain integer, for example 1250 as "1250", with no currency or
        // decimal formatting.
        amountView.text = mUnused.toString()
        addressView.text = "收货地址：${mAddressDetails}"
        // Each tap calls the callback again, because the dialog stays open.
        ViewClickUtils.onClick(mButtonDialogSuccess) {

            callback?.invoke("")
        }
    }
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
