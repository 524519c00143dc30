/*
 * Shows one image, loaded from the "icon_url" argument, in a window that is 85% of the screen
 * width and 65% of its height. onCreateView inflates and sizes the window. onViewCreated then
 * starts the image load.
 */
package com.valtaza.store.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.network.ImageLoader
import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.store.R
import kotlin.math.roundToInt

class ShopDisplayTagPicDialog: DialogFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadIcon()
    }

    private fun loadIcon(){
        // Returns quietly if there are no arguments or the fragment has no context, so nothing is
        // loaded.
        val arguments = this.arguments ?: return
        val iconUrl = arguments.getString("icon_url","")
        context ?: return
        val imageView = requireView().findViewById<ImageView>(R.id.iv_big_pic)
        ImageLoader.displayImage(requireContext(),iconUrl,imageView)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val window = dialog?.window
        val view = inflater.inflate(
            R.layout.layout_dialog_shop_display_tag,
            window?.findViewById(android.R.id.content),
            false
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Fixed size, so the image view fills a box of 85% of the screen width by 65% of its
        // height.
        window?.setLayout((ScreenUtils.getScreenWidth()*0.85).roundToInt(), (ScreenUtils.getScreenHeight() *0.65).roundToInt())
        return view
    }
}
