/*
 * Shows a dialog with a give-up button and a receive-award button, each forwarding to a
 * caller-supplied callback. It also picks the panel background from the award type passed at
 * construction. The caller sets the callbacks, then shows it; the dialog does not dismiss itself
 * on either click.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.valtaza.store.R

import click.setOnClick

/**
 * awardType defaults to 59. Because every constructor parameter has a default, Kotlin also
 * generates a no-argument constructor, which the system uses when it recreates the fragment, so
 * awardType is 59 again then.
 */
class GoAwayDialog(
    private val awardType: Int = 59
) : DialogFragment() {
    var abandonCallback: ((Any) -> Unit)? = null
    var receiveAwardCallback: ((Any) -> Unit)? = null
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_go_away, dialog?.window?.findViewById(android.R.id.content), false)
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    fun bindViews(view: View) {
        val tvAbandon: TextView = view.findViewById(R.id.tv_give_up)
        val tvReceiveAward: TextView = view.findViewById(R.id.tv_receive_award)
        val contant1Rel = view.findViewById<RelativeLayout>(R.id.contant1_rel)
        // 根据不同类型设置不同的背景
        when(awardType) {
            // Types 57 to 60 get bg_apply_fail_6 and all others get bg_apply_fail_5: the default
            // 59 takes the first branch, while 61 takes the second.
            57,
            58,
            59,
            60 -> {
                contant1Rel.setBackgroundResource(R.drawable.bg_apply_fail_6)
            }
            else -> {
                contant1Rel.setBackgroundResource(R.drawable.bg_apply_fail_5)
            }
        }

        tvAbandon.setOnClick {
            // Both callbacks receive an empty string, so callers learn only which button was
            // pressed.
            abandonCallback?.invoke("")
        }

        tvReceiveAward.setOnClick {
            receiveAwardCallback?.invoke("")
        }
    }

    fun setOnAbandonClick(block: (Any) -> Unit) {
        abandonCallback = block
    }

    fun setOnReceiveAwardClick(block: (Any) -> Unit) {
        receiveAwardCallback = block
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
