/*
 * Shows a dialog that asks whether to create a shop. Create closes the dialog and navigates to
 * nav_shop_create with "new" set to true; cancel closes it and then runs the cancel callback.
 * Touches outside the dialog do not close it. The show override skips a destroyed manager and
 * swallows any exception from showing.
 */
package com.valtaza.store.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import com.valtaza.store.R
import click.setOnClick

class CreateShopDialog : DialogFragment() {

    private var confirmCallback: (() -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null

    /**
     * requireView throws when there is no view, so this is called only from onViewCreated.
     */
    private fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.tv_create_shop).setOnClick {
            dismiss()
            val bundle = Bundle()
            // The destination reads this flag as "new" being true.
            bundle.putBoolean("new", true)
            findNavController().navigate(R.id.nav_shop_create, bundle)
        }
        requireView().findViewById<TextView>(R.id.tv_create_cancel).setOnClick {
            dismiss()
            cancelCallback?.invoke()
        }
    }

    fun setConfirmListener(block: () -> Unit) {
        confirmCallback = block
    }

    fun setCancelListener(block: () -> Unit) {
        cancelCallback = block
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window

        val view = inflater.inflate(R.layout.fragment_create_shop_view, container, false)

        window?.run {
            setBackgroundDrawable(ColorDrawable(0))
        }

        // Only outside touches are blocked; the back key can still cancel the dialog.
        dialog?.setCanceledOnTouchOutside(false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // When the manager is destroyed, nothing is committed and the dialog is not shown.
        if (manager.isDestroyed) return
        try {
            // Removing this fragment first keeps a repeated show of the same instance from adding
            // it twice. Exceptions such as a commit after state was saved are printed and dropped,
            // and the dialog is then not shown.
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }


}
