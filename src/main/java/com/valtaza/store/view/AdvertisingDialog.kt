/*
 * Shows a dialog fragment with a transparent window background and two buttons from its layout.
 * The "no" button dismisses it; the "yes" button calls the callback set through setOnConfirmClick
 * with an empty string, and does not dismiss the dialog itself.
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
import click.setOnClick

class AdvertisingDialog : DialogFragment() {
    /**
     * Stays null until setOnConfirmClick is called, in which case the yes button does nothing.
     */
    private var confirmCallback: ((Any) -> Unit)? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = this.dialog?.window
        val view: View = inflater.inflate(
            R.layout.layout_2131492942,
            window?.findViewById(android.R.id.content), false
        )
        // A colour value of 0 is fully transparent, so only the inflated layout is visible.
        window?.setBackgroundDrawable(ColorDrawable(0));
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindButtons(view)
    }

    private fun bindButtons(view: View) {

        view.findViewById<TextView>(R.id.tvAdvertisingNo).apply {
            setOnClick {
                dismiss()
            }
        }
        view.findViewById<TextView>(R.id.tvAdvertisingYes).apply {
            setOnClick {
                confirmCallback?.invoke("")
            }
        }
    }

    fun setOnConfirmClick(block: (Any) -> Unit) {
        // Call before the user can tap yes; the caller must dismiss the dialog if needed.
        confirmCallback = block
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
