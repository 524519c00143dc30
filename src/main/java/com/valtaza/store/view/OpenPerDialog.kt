/*
 * Shows a small dialog that reports either an opening or a closing, with the operator name and
 * time passed to the constructor, and notifies one callback when it closes. The constructor values
 * are read only in setupViews. onViewCreated calls setupViews after onCreateView has inflated the
 * layout into a window with a transparent background. Closing through dismiss(), as the button
 * does, calls the callback with an empty string before the fragment is removed. setCallback must
 * therefore run before the user can close the dialog, or that notice goes nowhere.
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.store.R
import click.onClick

/**
 * type selects which block is filled: 1 for the opening block, 2 for the closing block. peopleName
 * and timeStr are appended to the fixed labels.
 */
class OpenPerDialog(private val type:Int = 0, private val peopleName: String = "", private val timeStr:String = "") : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * Stays null until setCallback runs, so a dismiss before that notifies no one.
     */
    private var callback: ((Any) -> Unit)? = null

    fun setupViews(root: View) {
        val consOpen = root.findViewById<ConstraintLayout>(R.id.cons_open)
        val tvOpenPerName = root.findViewById<TextView>(R.id.tv_open_per_name)
        val tvOpenPerTime = root.findViewById<TextView>(R.id.tv_open_per_time)
        val consClose = root.findViewById<ConstraintLayout>(R.id.cons_close)
        val tvClosePerName = root.findViewById<TextView>(R.id.tv_close_per_name)
        val tvCloseTime = root.findViewById<TextView>(R.id.tv_close_time)
        val tvOpenPerBtn = root.findViewById<TextView>(R.id.tv_open_per_btn)

        // Any type other than 1 or 2, including the default 0, makes no view visible and sets no
        // text, so the layout shows as inflated. For example, type 2 with timeStr "10:00" shows
        // the close block with the label "关闭时间：10:00".
        when(type){
            1 -> {
                consOpen.setVisibility(View.VISIBLE)
                tvOpenPerName.setText("操作人员："+peopleName)
                tvOpenPerTime.setText("开通时间："+timeStr)
            }
            2 -> {
                consClose.setVisibility(View.VISIBLE)
                tvClosePerName.setText("操作人员："+peopleName)
                tvCloseTime.setText("关闭时间："+timeStr)
            }
        }
        // The button calls dismiss(), which invokes the callback, so one tap delivers "" once.
        tvOpenPerBtn.onClick { dismiss() }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialog = dialog
        // window is null when the fragment has no dialog. Then inflation gets no parent and the
        // background is left unchanged.
        val window: Window? = dialog?.window

        // The content view only supplies layout params for the root, and false leaves attaching to
        // DialogFragment. The transparent background lets only the layout's own shapes show.
        return inflater.inflate(R.layout.dialog_open_per, window?.findViewById(android.R.id.content), false).apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews(view)
    }

    /**
     * Replaces any earlier callback; only the last one set is called.
     */
    fun setCallback(block: (Any) -> Unit) {
        callback = block
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df","df")
    }

    /**
     * Every dismiss() call notifies the callback first, including button taps.
     */
    override fun dismiss() {
        callback?.invoke("")
        super.dismiss()
    }

    val viewCache = mutableMapOf<Int, View>()

}
