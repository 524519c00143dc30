/*
 * Shows a bottom-anchored sheet of type rows and passes a fixed string code to whichever handler
 * the caller registered for the tapped row. The constructor flag decides whether the withdraw and
 * other rows appear at all. Handlers live only in fields set after construction, so they must be
 * set before the user taps. A row tap with no handler does nothing, and no row tap closes the
 * dialog; only the `ll_list` layout tap or the handler itself can dismiss it.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.store.R
import click.ViewClickUtils

class TypeRedEnvelopeDialog(private val showExtraTypes: Boolean = false) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * Each handler stays null until its setter runs, and the `?.invoke` calls skip a null one. The
     * value it receives is always a `String`, although it is typed as `Any`.
     */
    private var onTypeAll: ((Any) -> Unit)? = null
    private var onTypeReceive: ((Any) -> Unit)? = null
    private var onTypeWithdraw: ((Any) -> Unit)? = null
    private var onTypeOther: ((Any) -> Unit)? = null

    private fun initViews(view: View) {
        val consDeleteLayout = view.findViewById<ConstraintLayout>(R.id.ll_list)
        val typeAll = view.findViewById<TextView>(R.id.tv_type_all)
        val typeReceive = view.findViewById<TextView>(R.id.tv_type_receive)
        val typeWithdraw = view.findViewById<TextView>(R.id.tv_type_withdraw)
        val typeOther = view.findViewById<TextView>(R.id.tv_type_other)

        // Both rows are set in both branches, so their visibility never depends on the layout's
        // default.
        if (showExtraTypes) {
            typeWithdraw.isVisible = true
            typeOther.isVisible = true
        } else {
            typeWithdraw.isVisible = false
            typeOther.isVisible = false
        }
        ViewClickUtils.onClick(consDeleteLayout) {
            dismiss()
        }
        // The codes "4", "8", "5" and "6" are fixed here. The dialog stays open after the call.
        ViewClickUtils.onClick(typeAll) {
            onTypeAll?.invoke("4")
        }
        ViewClickUtils.onClick(typeReceive) {
            onTypeReceive?.invoke("8")
        }
        ViewClickUtils.onClick(typeWithdraw) {
            onTypeWithdraw?.invoke("5")
        }
        ViewClickUtils.onClick(typeOther) {
            onTypeOther?.invoke("6")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The `!!` throws a `NullPointerException` when there is no dialog, for example if the
        // fragment is added as a plain fragment rather than shown.
        val window = dialog?.window!!
        val view =
            inflater.inflate(R.layout.dialog_red_envelope_type, window.findViewById(android.R.id.content), false)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)
        // Together with the bottom gravity, this makes a full-width sheet whose height follows its
        // content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        window.setWindowAnimations(R.style.fragment_dialog_animation)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    fun setOnTypeAll(block: (Any) -> Unit) {
        onTypeAll = block
    }

    fun setOnTypeReceive(block: (Any) -> Unit) {
        onTypeReceive = block
    }

    /**
     * This stores the withdraw handler. It fires from `tv_type_withdraw`, which is visible only
     * when `showExtraTypes` is true.
     */
    fun setOnTypeActivity(block: (Any) -> Unit) {
        onTypeWithdraw = block
    }

    fun setOnTypeOther(block: (Any) -> Unit) {
        onTypeOther = block
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

}
