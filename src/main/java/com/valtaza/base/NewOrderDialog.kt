/*
 * Shows the new-order layout as a dialog on a transparent window. Tapping the go-order button
 * calls goOrderCallback and then dismisses. Every dismissal calls dismissCallback, so a go-order
 * tap fires both callbacks in that order, each with an empty string. The callbacks live only in
 * this instance's fields, so a dialog the fragment manager recreates has none until they are set
 * again.
 */
package com.valtaza.base

import android.content.DialogInterface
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
import com.blankj.utilcode.util.LogUtils
import com.valtaza.store.R

class NewOrderDialog : DialogFragment() {

    private var viewCache = mutableMapOf<Int, View>()
    private var goOrderCallback: ((Any) -> Unit)? = null
    private var dismissCallback: ((Any) -> Unit)? = null

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Nothing is bound when the view is null or lacks tv_go_order.
     */
    fun bindGoOrderButton(view: View?) {
        val btn = view?.findViewById<TextView>(R.id.tv_go_order)
        btn?.setOnClickListener {
            goOrderCallback?.invoke("")
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        // The content view is passed only for layout parameters; with attach false, DialogFragment
        // itself installs the returned view.
        val view = inflater.inflate(R.layout.dialog_new_order_dialog, window?.findViewById<ViewGroup>(android.R.id.content), false)
        // A transparent window background lets the layout's own edges show.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke("")
        LogUtils.e("====onDismiss")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindGoOrderButton(view)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

    fun setGoOrderCallback(callback: (Any) -> Unit) {
        goOrderCallback = callback
    }
    fun setDismissCallback(callback: (Any) -> Unit) {
        dismissCallback = callback
    }
}
