/*
 * Lets the user pick one of three payment types in a bottom panel and returns the pick as an Int
 * when confirmed. selectedType starts from the constructor's default and is the single value that
 * every path reads. setSelectedType stores it and repaints the three marker icons, and confirm
 * reads it. onViewCreated clears the view cache, repaints the icons for the current selection,
 * then wires the three rows to setSelectedType with 0, 1 or 2 and wires confirm. Row taps only
 * change the local selection; nothing reaches the caller until confirm.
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
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.store.R
import click.click

class PaymentMethodDialog(defPaymentType: Int = 0) : DialogFragment() {

    /**
     * Receives selectedType on confirm; null until setCallback is called.
     */
    private var callback: ((side: Int) -> Unit)? = null
    // 0:款到发货 1:货到付款 2:月结
    private var selectedType: Int = defPaymentType

    // Looks a view up in the fragment's root and keeps it for later calls
    fun findCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById(id) ?: return null
            viewCache[id] = cachedView
        }
        return cachedView
    }

    /**
     * Reads the stored value without touching views, so it works before the dialog is shown or
     * after it closes.
     */
    fun getSelectedType() = selectedType

    fun setSelectedType(type: Int) {
        // The chosen row's icon gets icon_rule_warn and the other two get icon_rule_normal. For
        // example, type 1 marks only the cash-delivery icon. For 0 to 2 the views must exist,
        // since a null lookup fails the cast. A type outside 0 to 2 matches no branch and touches
        // no view, but it is still stored and reported by confirm.
        when (type) {
            1 -> {
                (findCachedView(R.id.img_pay_before_delivery) as AppCompatImageView).setBackgroundResource(R.drawable.icon_rule_normal)
                (findCachedView(R.id.img_payment_type_cash_delivery) as AppCompatImageView).setBackgroundResource(R.drawable.icon_rule_warn)
                (findCachedView(R.id.img_payment_type_monthly) as AppCompatImageView).setBackgroundResource(R.drawable.icon_rule_normal)
            }

            2 -> {
                (findCachedView(R.id.img_pay_before_delivery) as AppCompatImageView).setBackgroundResource(R.drawable.icon_rule_normal)
                (findCachedView(R.id.img_payment_type_cash_delivery) as AppCompatImageView).setBackgroundResource(R.drawable.icon_rule_normal)
                (findCachedView(R.id.img_payment_type_monthly) as AppCompatImageView).setBackgroundResource(R.drawable.icon_rule_warn)
            }

            0 -> {
                (findCachedView(R.id.img_pay_before_delivery) as AppCompatImageView).setBackgroundResource(R.drawable.icon_rule_warn)
                (findCachedView(R.id.img_payment_type_cash_delivery) as AppCompatImageView).setBackgroundResource(R.drawable.icon_rule_normal)
                (findCachedView(R.id.img_payment_type_monthly) as AppCompatImageView).setBackgroundResource(R.drawable.icon_rule_normal)
            }
        }
        this.selectedType = type
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialog = dialog
        // The !! requires a dialog window and throws when the fragment is shown without one.
        val window: Window = dialog?.window!!

        return inflater.inflate(R.layout.dialog_payment_method, window.findViewById(android.R.id.content), false).apply {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Bottom gravity, full width and wrap-content height make the panel span the bottom
            // edge, animated by the DialogAnimation style.
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setWindowAnimations(R.style.DialogAnimation)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before any lookup below, so none of them returns a view from a previous layout.
        viewCache.clear()

        // The freshly inflated layout doesn't reflect the stored selection, so the icons are
        // repainted from selectedType before any tap.
        setSelectedType(selectedType)

        (findCachedView(R.id.cons_pay_before_delivery) as ConstraintLayout).click {
            setSelectedType(0)
        }
        (findCachedView(R.id.cons_cash_delivery) as ConstraintLayout).click {
            setSelectedType(1)
        }
        (findCachedView(R.id.cons_monthly) as ConstraintLayout).click {
            setSelectedType(2)
        }
        (findCachedView(R.id.tv_payment_method_confirm) as AppCompatTextView).click {
            // The callback runs before dismiss, so it receives the final selection while the
            // dialog is still attached.
            callback?.invoke(selectedType)
            dismiss()
        }
    }

    /**
     * Replaces any earlier callback; only the last one receives the confirmed type.
     */
    fun setCallback(block: (side: Int) -> Unit) {
        callback = block
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

    /**
     * Cached views belong to one view hierarchy; entries are cleared whenever a new view is
     * created, so they never point at the old views.
     */
    val viewCache = mutableMapOf<Int, View>()

}
