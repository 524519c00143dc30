/*
 * Shows a delivery-details confirmation popup for a shop. The caller assigns shopName, phone and
 * address and the two callbacks. bindViews copies the three strings into labels once, when the
 * view is created. The two buttons forward an empty string to confirmCallback or changeCallback
 * without closing the dialog, so the caller handles both outcomes.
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
import click.clickNoRepeat

/**
 * 配送信息确认弹框
 */
class CheckDeliveryDialog : DialogFragment() {

    //店铺名称
    var shopName: String? = null
    //电话
    var phone: String? = null
    //地址
    var address: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        val view = inflater.inflate(
            R.layout.dialog_check_delivery,
            window?.findViewById(android.R.id.content), false
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    //绑定控件并管理数据
    fun bindViews(view: View) {
        val tvShopName = view?.findViewById<TextView>(R.id.tv_shop_name)
        val tvPhone = view?.findViewById<TextView>(R.id.tv_phone)
        val tvAddress = view.findViewById<TextView>(R.id.tv_address)
        val deliveryConfirm = view.findViewById<TextView>(R.id.tv_ok)
        val deliveryChange = view.findViewById<TextView>(R.id.tv_change_delivery)

        // A field that is still null here is rendered as the literal text null after its label,
        // since Kotlin string concatenation converts null that way.
        tvShopName?.text = "店铺名称：" + shopName
        tvPhone?.text = "电话：" + phone
        tvAddress.text = "地址：" + address

        //确认配送信息
        deliveryConfirm.let { tv ->
            tv.clickNoRepeat {
                // The dialog stays open after either button; closing it is left to whoever
                // receives the callback.
                confirmCallback?.invoke("")
            }
        }

        deliveryChange.let { tv ->
            tv.clickNoRepeat {
                changeCallback?.invoke("")
            }
        }
    }

    /**
     * Both are read when a button is tapped, so they may be assigned after show; a null callback
     * makes its button do nothing.
     */
    var confirmCallback: ((Any) -> Unit)? = null
    var changeCallback: ((Any) -> Unit)? = null

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

}
