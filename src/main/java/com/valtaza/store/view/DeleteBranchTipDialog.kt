/*
 * Shows a fixed tip whose close icon dismisses it. It keeps no arguments or callbacks, so unlike
 * the other dialogs here it does not close itself when recreated.
 */
package com.valtaza.store.view

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.store.R
import click.setOnClick

class DeleteBranchTipDialog: DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window

        val rootView = inflater.inflate(R.layout.layout_delete_branch_tab_dialig, container, false)
        // A transparent window background leaves only the layout's own drawing visible.
        window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        return rootView
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    fun bindViews(view: View){
        val deleteView = view.findViewById<ImageView>(R.id.delete_branch_close)
        deleteView.setOnClick {
            this@DeleteBranchTipDialog.dismiss()
        }
    }
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df","df")
    }
}
