/*
 * Shows a dialog fragment with a transparent window around a two-button layout. The host registers
 * a callback for each button through the two setters, and onViewCreated wires each button's click
 * to its callback, passing an empty string.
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
import click.setOnClickAction

class ZMGoAwayDialog : DialogFragment() {

    /**
     * Stays null until setAbandonCallback runs, and because of the safe call a click on the button
     * does nothing until then.
     */
    private var abandonCallback: ((Any) -> Unit)? = null

    private var receiveAwardCallback: ((Any) -> Unit)? = null

    fun setAbandonCallback(block: (Any) -> Unit) {
        abandonCallback = block
    }

    fun setReceiveAwardCallback(block: (Any) -> Unit) {
        receiveAwardCallback = block
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindActions(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // dialog is already created by the time onCreateView runs, but the safe calls keep
        // inflation working if it or its window is null.
        val window = dialog?.window
        val view = inflater.inflate(
            R.layout.dialog_exchange_goaway,
            window?.findViewById(android.R.id.content) as ViewGroup?,
            false
        )
        // Clears the window's default background so that only the inflated layout is drawn.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return view
    }

    fun bindActions(rootView: View) {
        val tvAbandon = rootView.findViewById<TextView>(R.id.tv_dia_btn_success)
        val tvReceiveAward = rootView.findViewById<TextView>(R.id.tv_dia_btn_cancel)

        // The button with id tv_dia_btn_success triggers the abandon callback, while
        // tv_dia_btn_cancel triggers the receive-award callback.
        tvAbandon.setOnClickAction {
            abandonCallback?.invoke("")
        }

        tvReceiveAward.setOnClickAction {
            receiveAwardCallback?.invoke("")
        }
    }


    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)

        Log.e("df", "df")
    }


}
