/*
 * Shows the member rank and the credits earned, both read from arguments, in a centred dialog that
 * an outside touch does not close. The create button dismisses the dialog and navigates to the
 * shop creation destination. The cancel button dismisses it and runs cancelCallback.
 */
package com.valtaza.store.ui.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import com.valtaza.store.R
import click.onSingleClick

/**
 * 会员积分、排名Dialog
 */
class ShopRankInfoDialog : DialogFragment() {

    private val viewCache by lazy { mutableMapOf<Int, View>() }

    // Returns the cached view, or looks it up once the fragment view exists
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedView(@IdRes id: Int): T {
        return viewCache.getOrPut(id) { view?.findViewById<View>(id) ?: return null as T } as T
    }

    /**
     * Invoked only by the cancel button, after dismiss.
     */
    private var cancelCallback: (() -> Unit)? = null

    /**
     *处理按钮点击事件
     */
    fun setupButtons() {
        (findCachedView<TextView>(R.id.tv_create_shop) as TextView).onSingleClick {
            dismiss()
            // Navigation goes through the nav controller that hosts this dialog, using an action
            // defined from the rank dialog destination.
            findNavController().navigate(R.id.action_shop_rank_info_dialog_to_shop_create_fragment)
        }
        (findCachedView<TextView>(R.id.tv_create_cancel) as TextView).onSingleClick {
            dismiss()
            cancelCallback?.invoke()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        val window = dialog?.window
        return inflater.inflate(R.layout.dialog_shop_rank_info, container, false).apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setGravity(Gravity.CENTER)
            // An outside touch does not close the dialog, so the two buttons are the intended way
            // out.
            dialog?.setCanceledOnTouchOutside(false)
        }
    }
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The rank is wrapped in a red font tag and parsed by Html.fromHtml, so only the number is
        // coloured. A missing "rank" argument shows 0.
        val rank = "恭喜你成为第<font color=\"#ff0000\">${arguments?.getInt("rank", 0)}</font>名店铺会员"
        (findCachedView<TextView>(R.id.tv_shop_rank) as TextView).text =
            Html.fromHtml(rank)
        (findCachedView<TextView>(R.id.tv_shop_integral) as TextView).text =
            "恭喜你获得${arguments?.getInt("credits", 0)}个专属积分"
        // Must run after the view exists, because findCachedView looks views up in the fragment
        // view.
        setupButtons()
    }
}
