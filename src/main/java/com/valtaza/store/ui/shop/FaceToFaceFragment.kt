/*
 * Shows a store's face-to-face QR code and lets the user share a WeChat mini-program invite for
 * that store. initView reads the store id, address and manager name from the arguments, shows the
 * loading dialog and calls ShopViewModel.modifyShop. The modifyResult observer then either asks
 * the user to bind WeChat, or stores the returned token, shows the address and loads the QR image.
 * The share button uses that token, so it does nothing until a successful reply has been handled.
 */
package com.valtaza.store.ui.shop

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtaza.base.BaseFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.FaceToFaceResp
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.BindWXDialog
import click.singleClick

class FaceToFaceFragment : BaseFragment() {

    private var viewModel: ShopViewModel? = null
    private var storeId: Int = -1
    private var address: String? = null
    private var storeManagerName: String? = null

    // 用于存储令牌
    private var token: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_face_to_face

    override fun initView(view: View) {
        // NewInstanceFactory builds ShopViewModel through its no-argument constructor, scoped to
        // this fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ShopViewModel::class.java)

        setupListeners()
        observeTokenResult()

        arguments?.let { bundle ->
            storeId = bundle.getInt("sid")
            address = bundle.getString("address")
            storeManagerName = bundle.getString("store_manager_name")
            loading?.show()

            // The loading dialog shown above is dismissed at the start of the modifyResult
            // observer, including when the result is null.
            viewModel?.modifyShop(storeId.toString(), "1")
            AppCache.setStoreId(storeId.toString())
        }
    }

    private fun setupListeners() {
        requireView().findViewById<ConstraintLayout>(R.id.top_bar).setOnClickListener { view -> navigateBackOnClick(view) }
        val bt_miniProgram = requireView().findViewById<TextView>(R.id.bt_transfer_weiXin)
        bt_miniProgram.singleClick {
            // token stays null until a code "1" reply is handled, so taps before then are ignored.
            token?.let { shareMiniProgram(it) }
        }
    }

    private fun navigateBackOnClick(view: View) {
        findNavController().navigateUp()
    }

    private fun observeTokenResult() {
        viewModel?.modifyResult?.observe(this) { re ->
            loading?.dismiss()
            if (re == null) return@observe
            // Codes other than "0" and "1" match no branch, so only the loading dialog is
            // dismissed.
            when (re.code) {
                "0" -> {
                    val dialog = BindWXDialog("如需操作，请先绑定微信!")
                    dialog.setConfirmCallback {
                        dialog.dismiss()
                    }
                    dialog.setCloseCallback {
                        dialog.dismiss()
                    }

                    dialog.show(parentFragmentManager, "bind_wx")
                }
                "1" -> {
                    // Serializing re.data back to JSON and parsing it again turns the untyped data
                    // into a FaceToFaceResp, which supplies the share token and the QR image
                    // address.
                    val token = GsonUtils.fromJson(GsonUtils.toJson(re.data), FaceToFaceResp::class.java)
                    this.token = token.token
                    if (address != null) {
                        requireView().findViewById<TextView>(R.id.tv_shop_local).text = address
                    }
                    val bmp = Glide.with(this).load(token.qr)
                    bmp.into(requireView().findViewById<ImageView>(R.id.iv_shop_qr))
                }
            }
        }
    }

    private fun shareMiniProgram(token: String) {
        val wxMiniProgramObject = WXMiniProgramObject().apply {
            webpageUrl = "http://www.qq.com"
            miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
            userName = "YOUR_MINI_PROGRAM_ID"
            // The store id and token travel in the mini-program path; with storeId 12 and token
            // "abc" it becomes /pages/user/register/dy?sid=12&token=abc.
            path = "/pages/user/register/dy?sid=$storeId&token=${token}"
        }

        val msg = WXMediaMessage(wxMiniProgramObject).apply {
            this.title = "成为" + storeManagerName + "的店员"
            description = ""
            thumbData = createShareThumbnail()
        }

        val req = SendMessageToWX.Req().apply {
            transaction = "miniProgram"
            message = msg
            // WXSceneSession sends the card to a chat session in WeChat.
            scene = SendMessageToWX.Req.WXSceneSession
        }

        val wxAPI = createWeChatApi()
        wxAPI.sendReq(req)
    }

    private fun createShareThumbnail(): ByteArray {
        val drawable = AppCompatResources.getDrawable(requireContext(), R.mipmap.icon_add_clerk)
        return ImageUtils.drawable2Bytes(drawable)
    }

    private fun createWeChatApi(): IWXAPI {
        // A new IWXAPI is created for every share; the last argument turns on signature checking.
        return WXAPIFactory.createWXAPI(requireContext(), "YOUR_WX_APP_ID", true)
    }
}
