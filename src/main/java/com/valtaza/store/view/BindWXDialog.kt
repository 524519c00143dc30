/*
 * Asks the user to bind WeChat and starts WeChat authorization on confirm. The caller sets the
 * message through the constructor and the two callbacks through the setters before showing.
 * Neither button dismisses the dialog, so closing is left to the callbacks. Confirm writes a
 * marker to SpUtils, sends a SendAuth request and then calls the confirm callback, in that order.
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
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtaza.store.R
import click.setOnClick
import storage.SpUtils

/**
 * content is a constructor argument, so it is not kept in the fragment's arguments when the
 * fragment is recreated.
 */
class BindWXDialog(private val content: String = "") : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * A new IWXAPI is created on every read, so loginWithWeChat builds two instances: one for the
     * install check and one to send the request.
     */
    val wxApi: IWXAPI
        get() {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            return WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true)
        }
    // 回调处理
    private var confirmCallback: ((Any) -> Unit)? = null
    private var closeCallback: ((Any) -> Unit)? = null
    fun bindClickListeners(view: View) {
        val btnClose: TextView? = view.findViewById(R.id.btn_close)
        val btnConfirm: TextView? = view.findViewById(R.id.btn_confirm)
        // tv_content is used without a null check, unlike the two buttons, which simply get no
        // listener when missing from the layout.
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        tvContent.text = content

        btnClose?.let { button ->
            button.setOnClick { closeCallback?.invoke("") }
        }

        btnConfirm?.let { button ->
            button.setOnClick {
                // This is written before the install check, so the marker is stored even when
                // WeChat is not installed.
                SpUtils.put("Authorization", "update")
                loginWithWeChat()
                // Runs as soon as sendReq returns, without waiting for the authorization result,
                // and also runs after the not-installed toast.
                confirmCallback?.invoke("")
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only outside touches are blocked; cancelling with the back key is not changed here.
        dialog?.setCanceledOnTouchOutside(false)
        val view = inflater.inflate(R.layout.dialog_bind_wx, container, false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners(view)
    }

    fun loginWithWeChat() {
        if (!wxApi.isWXAppInstalled()) {
            // 提醒用户没有按照微信
            Log.w("osh", "您的设备未安装微信客户端")
            ToastUtils.showLong("您的设备未安装微信客户端")
        } else {
            val req = SendAuth.Req()
            // The request asks for the user-info scope and carries a fixed state string.
            req.scope = "snsapi_userinfo"
            req.state = "diandi_wx_login"
            wxApi.sendReq(req)
        }
    }

    /**
     * 设置确认回调
     */
    fun setConfirmCallback(callback: (Any) -> Unit) {
        this.confirmCallback = callback
    }

    /**
     * 设置取消回调
     */
    fun setCloseCallback(callback: (Any) -> Unit) {
        this.closeCallback = callback
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df","df")
    }
}
