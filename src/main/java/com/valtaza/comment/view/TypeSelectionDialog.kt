/*
 * Bottom dialog offering four balance-type choices (all, receive, withdraw, other) plus a close
 * area. onCreateView sets up the dialog window to sit at the bottom, span the full width and
 * animate in and out. onViewCreated then binds each choice to its own callback. Picking a type
 * only invokes its callback with an empty string and leaves the dialog open; only the close area
 * dismisses it, so callers that want it closed must dismiss it themselves.
 */
package com.valtaza.comment.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.comment.R
import click.click

class TypeSelectionDialog: DialogFragment() {

    /**
     * Each of these four callbacks receives an empty string, so which callback fires is the only
     * information passed.
     */
    var typeReceiveCallback: ((Any) -> Unit?)? = null

    var typeWithdrawCallback: ((Any) -> Unit?)? = null

    var typeOtherCallback: ((Any) -> Unit?)? = null

    var typeAllCallback: ((Any) -> Unit?)? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The !! operators throw if there is no dialog or window, so this fragment must be shown
        // as a dialog.
        val window: Window = dialog!!.window!!
        val v = inflater.inflate(
            R.layout.dialog_type_selection,
            window.findViewById(android.R.id.content),
            false
        )
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM) // 设置弹窗在屏幕底部
        // A MATCH_PARENT width with a WRAP_CONTENT height makes a full-width strip sized to its
        // contents, placed at the bottom by the gravity set above.
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        ) // 设置弹窗的宽高
        window.setWindowAnimations(R.style.BottomDialogAnimation) // 设置弹窗的进出动画
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners(view)
    }

    private fun bindListeners(view: View) {

        val cons_delete_layout = view.findViewById<ConstraintLayout>(R.id.cons_delete_layout)
        val tvTypeAll = view.findViewById<TextView>(R.id.tv_balance_type_all)
        val typeReceive = view.findViewById<TextView>(R.id.tv_balance_balance_receive)
        val typeWithdraw = view.findViewById<TextView>(R.id.tv_balance_type_withdraw)
        val typeOther = view.findViewById<TextView>(R.id.tv_balance_type_other)

        // This is the only handler that dismisses the dialog.
        cons_delete_layout?.click {
            dismiss()
        }
        tvTypeAll?.click {
            // Selecting a type does not dismiss the dialog, so several taps can fire several
            // callbacks while it stays open.
            typeAllCallback?.invoke("")
        }
        typeReceive.click {
            typeReceiveCallback?.invoke("")
        }
        typeWithdraw.click {
            typeWithdrawCallback?.invoke("")
        }
        typeOther.click {
            typeOtherCallback?.invoke("")
        }
    }


    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
