/*
 * Shows a dialog whose title text comes from a string resource id passed to the constructor.
 * Tapping the `tv_rule` view dismisses it. Because that id is held only in the constructor,
 * `onCreate` closes any instance the system recreates.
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

class WarHorseRuleDialog(private val content: Int = 0) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    private fun initViews(view: View) {
        val mTvDialogWarHorseRule = view.findViewById<TextView>(R.id.tv_rule)
        // `content` is used as a string resource id, not as text, so the caller must pass a valid
        // resource id.
        view.findViewById<TextView>(R.id.tv_rule_title).setText(content)
        ViewClickUtils.onClick(mTvDialogWarHorseRule) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every window call is null-safe here, so without a dialog the view is still inflated and
        // returned, just with no window styling.
        val window = dialog?.window
        val view = inflater.inflate(R.layout.dialog_war_horse_rule, window?.findViewById(android.R.id.content), false)
        // The transparent window background lets the layout's own shape and edges show around the
        // content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

}
