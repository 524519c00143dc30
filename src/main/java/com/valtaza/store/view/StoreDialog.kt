/*
 * Dialog fragment that shows one image loaded with Glide from imageUrl, plus a close button and a
 * join button. onCreateView inflates the layout and clears the window background, onViewCreated
 * binds the views, and a join tap invokes the callback from setConfirmCallback and then dismisses.
 * State lives only in the constructor property and the callback, not in fragment arguments, which
 * is why an instance recreated by the system closes itself in onCreate.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.valtaza.store.R
import click.ViewClickUtils

class StoreDialog(
    var imageUrl: String = ""
): DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * Receives an empty string as its argument, so callers should not depend on it; if no callback
     * is set, join just dismisses.
     */
    private var confirmCallback: ((Any) -> Unit)? = null
    fun setConfirmCallback(block: (Any) -> Unit) {
        confirmCallback = block
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        val window = dialog?.window
        // The window's content view only supplies layout params for the root; attachToRoot is
        // false because the fragment attaches the returned view itself.
        val view = inflater.inflate(R.layout.view_store_dialog, window?.findViewById(android.R.id.content), false)

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view

    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    private fun bindViews(view: View) {

        val imgDialogStoreDelete = view.findViewById<ImageView>(R.id.vCloseBtn)
        val tvJoinClickOn = view.findViewById<TextView>(R.id.vJoin)
        // The image loads below with Glide.with(this), which ties the request to this fragment's
        // lifecycle.
        val imageView = view.findViewById<ImageView>(R.id.vIcon)

        // 加载图片
        Glide.with(this).load(imageUrl).into(imageView)

        ViewClickUtils.onClick(imgDialogStoreDelete) {
            dismiss()
        }
        // The callback runs before dismiss, so it still sees the dialog attached.
        ViewClickUtils.onClick(tvJoinClickOn) {
            confirmCallback?.invoke("")
            dismiss()
        }
    }
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
