/*
 * A dialog with a transparent window background showing a cancel and a confirm button from its own
 * layout. Cancel dismisses it. Confirm only invokes the callback registered with setOnConfirm,
 * passing an empty String, and leaves the dialog open. show delegates to DialogFragment and then
 * writes a log line.
 */
package com.valtaza.comment.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.comment.R
import click.ViewClickUtils

/**
 *   自定义ZM 弹窗
 */
class CustomizeZMDialog : DialogFragment() {

    /**
     * Typed to take Any, though the confirm button passes an empty String.
     */
    private var onConfirm: ((Any) -> Unit)? = null

    fun setOnConfirm(block: (Any) -> Unit) {
        this.onConfirm = block
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //CustomizeZMDialog弹窗背景透明
        val window = dialog?.window
        // Inflated against the container for layout params, without attaching to it.
        val inflate = inflater.inflate(R.layout.dialog_customize_zm, container, false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return inflate
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatButton>(R.id.bt_cancel).also {
            ViewClickUtils.setOnClickAction(it) {
                dismiss()
            }
        }

        requireView().findViewById<AppCompatButton>(R.id.bt_confirm).also {
            ViewClickUtils.setOnClickAction(it) {
                // There is no dismiss here, so the dialog stays open until something else
                // dismisses it, such as the cancel button.
                onConfirm?.invoke("")

            }
        }
    }


    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Writes an error-level log entry after each show call.
        Log.e("df", "df")
    }
}
