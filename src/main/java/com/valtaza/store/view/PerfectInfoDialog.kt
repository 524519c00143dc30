/*
 * Shows a two-button dialog. The first button calls the callback with an empty string and leaves
 * the dialog open. The second closes it without calling the callback. onViewCreated wires both
 * buttons after onCreateView has inflated the layout into a window with a transparent background.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.store.R
import click.onClick

class PerfectInfoDialog : DialogFragment() {

    private var callback: ((Any) -> Unit)? = null

    fun setupViews(root: View) {
        val buttonPerfectDraw = root.findViewById<TextView>(R.id.button_perfect_draw)
        val buttonPerfectDrawNo = root.findViewById<TextView>(R.id.button_perfect_draw_no)
        // Nothing dismisses here, so the callback must close the dialog if it should go away after
        // this button.
        buttonPerfectDraw.onClick {
            callback?.invoke("")
        }
        buttonPerfectDrawNo.onClick {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialog = dialog
        // window is null when the fragment has no dialog. Then inflation gets no parent and the
        // background is left unchanged.
        val window: Window? = dialog?.window

        return inflater.inflate(R.layout.dialog_perfect_info, window?.findViewById(android.R.id.content), false).apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews(view)
    }

    /**
     * Replaces any earlier callback; taps before this call notify no one.
     */
    fun setCallback(block: (Any) -> Unit) {
        callback = block
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df","df")
    }

    val viewCache = mutableMapOf<Int, View>()

}
