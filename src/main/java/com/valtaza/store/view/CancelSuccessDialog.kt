/*
 * Shows a cancellation-success popup whose single button, tv_create_code, passes an empty string
 * to the callback registered with setCallback. The dialog never dismisses itself, so the caller
 * decides what follows the tap.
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
import click.clickNoRepeat

/**
 * 取消成功弹框
 */
class CancelSuccessDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        val view = inflater.inflate(
            R.layout.dialog_cancel_success,
            window?.findViewById(android.R.id.content), false
        )
        // A transparent window background leaves only the inflated layout's own drawing visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    //绑定控件并管理数据
    fun bindViews(view: View) {
        val bt = view.findViewById<TextView>(R.id.tv_create_code)

        bt.let { tv ->
            tv.clickNoRepeat {
                // The callback is looked up at click time, so nothing happens until setCallback
                // has been called.
                callback?.invoke("")
            }
        }
    }

    /**
     * Because it is read only when the button is tapped, setCallback may be called before or after
     * show.
     */
    private var callback: ((Any) -> Unit)? = null
    fun setCallback(block: (result: Any) -> Unit) {
        callback = block
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

}
