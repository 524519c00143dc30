/*
 * Shows a dialog pinned to the bottom of the screen that offers the camera, the photo album or
 * cancel, and reports the choice to the host as a string. onCreateView inflates the layout only
 * when the dialog window exists, and sets the window's background, gravity, full width and
 * animation. onViewCreated then wires the three click handlers. Each choice dismisses the dialog
 * before it invokes the listener.
 */
package com.valtaza.store.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valtaza.store.R
import click.setOnClick

/**
 * @　描述：拍照选择对话框
 */
class SelectPhotoDialog : DialogFragment()  {
    // 点击回调（"camera"=拍照；"photo"=相册）
    private var onResultSelected: ((String) -> Unit)? = null


    // 缓存所有findViewById结果的容器
    private val viewCache = mutableMapOf<Int, View?>()

    // 通用缓存方法（支持泛型）
    private fun <T : View> findCachedView(viewId: Int): T? {
        // A null result is cached as well, so a lookup made before the view exists stays null; the
        // cast to T is unchecked.
        return viewCache.getOrPut(viewId) { view?.findViewById(viewId) } as T?
    }


    fun setupClickListeners() {
        findCachedView<LinearLayout>(R.id.tv_CAMERA)?.setOnClick {
            dismiss()
            onResultSelected?.invoke("camera")
        }
        findCachedView<LinearLayout>(R.id.tv_PHOTO)?.setOnClick {
            dismiss()
            onResultSelected?.invoke("photo")
        }
        findCachedView<TextView>(R.id.tv_cancel)?.setOnClick {
            dismiss()
        }

    }

    fun setOnResultSelectedListener(block: (String) -> Unit) {
        onResultSelected = block
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.let { window ->
            val view = inflater.inflate(
                R.layout.dialog_take_photo_way,
                window.findViewById<ViewGroup>(android.R.id.content),
                false
            )
            window.setBackgroundDrawable(ColorDrawable(0)) // 透明背景
            window.setGravity(Gravity.BOTTOM) // 底部弹出
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, // 全屏宽度
                ViewGroup.LayoutParams.WRAP_CONTENT // 高度适应内容
            )
            window.setWindowAnimations(R.style.BottomDialogStyle) // 底部动画

            return view
        }
        // Without a window no view is created, so onViewCreated does not run and no click handler
        // is wired.
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    companion object

}
