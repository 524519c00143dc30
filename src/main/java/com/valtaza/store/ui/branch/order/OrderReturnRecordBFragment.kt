/*
 * Shows one branch order's payment or refund record, loaded through NewOrderViewModel, and lets
 * the user save that record panel to the photo album or send it to a WeChat chat as an image.
 * onViewCreated first creates the view model and reads the order id, then wires the buttons and
 * the result observer, and only then starts the request, so the result always finds an observer.
 * The loading dialog is shown when the request starts and dismissed by the observer. Saving and
 * sharing both render the CL_return_record layout to a bitmap and pass it through
 * ImageCompressor.compress with 10.
 */
package com.valtaza.store.ui.branch.order

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderFormResp
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.NewOrderViewModel
import app.order.OrderUtils.add2
import app.order.OrderUtils.toChineseAmount as chineseAmount
import click.click
import app.feature.formatAmount
import app.feature.ImageCompressor
import app.feature.bindHeaderBack
import app.network.NetworkUtils2
import permission.PermissionBuilder
import permission.PermissionCallback
import rationale.PermissionRationale

class OrderReturnRecordBFragment : BaseExtendFragment() {

    /**
     * Lateinit, set at the start of onViewCreated; observeOrder and loadOrderData both read it, so
     * neither may run before that assignment.
     */
    private lateinit var newModel: NewOrderViewModel
    /**
     * Stays -1 when the fragment has no arguments bundle; becomes 0 when a bundle exists but has
     * no "oid" entry.
     */
    private var orderId: Int = -1
    /**
     * Reads the branch shop key from AppCache on first access only, which happens in loadOrderData
     * on the main thread; LazyThreadSafetyMode.NONE depends on that single-thread access.
     */
    private val orderIdLazy = lazy(LazyThreadSafetyMode.NONE) { AppCache.getBranchShopKey() }
    /**
     * Nullable, and sent as the second argument of loadOrderForm next to orderId.
     */
    private val order_id: Int? by orderIdLazy

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_return_record_b
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        newModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            NewOrderViewModel::class.java
        )
        // A missing bundle gives -1 through the elvis operator, while a missing key inside a
        // bundle gives 0.
        orderId = arguments?.getInt("oid", 0) ?: -1
        setupShareButtons()
        observeOrder()
        loadOrderData()
    }

    private fun setupShareButtons() {
        bindHeaderBack(requireActivity(), R.id.titleBackImg)

        requireView().findViewById<LinearLayoutCompat>(R.id.LL_share_wei_xin).click {
            shareToWeChat()
        }

        requireView().findViewById<TextView>(R.id.LL_save_pic).click {
            saveToAlbum()
        }
    }

    private fun observeOrder() {
        // Bound to viewLifecycleOwner, so no result is delivered after the view is destroyed.
        newModel.getOrderFormResult().observe(
            viewLifecycleOwner
        ) { orderBean: ResponWrap<OrderFormResp>? ->
            loading?.dismiss()
            // A null wrapper is treated as a network failure, and nothing on screen is changed.
            if (orderBean == null) {
                ToastUtils.showLong(R.string.net_error_default)
                return@observe
            }
            // With code "0" and a non-empty msg, the message is toasted, yet any data in the
            // response is still displayed below.
            if ("0" == orderBean.code) {
                if (!orderBean.msg.isNullOrEmpty()) {
                    ToastUtils.showLong(orderBean.msg)
                }
            }
            orderBean.data?.let(::showOrderDetail)
        }
    }

    private fun showOrderDetail(orderResp: OrderFormResp) {
        // When order is null, no field is updated and the layout's default texts remain.
        orderResp.order?.apply {
            requireView().findViewById<TextView>(R.id.tv_amount_value).text =
                StringUtils.getString(R.string.order_total_b) + formatAmount(add2(p_amount, b_amount).toString())
            requireView().findViewById<TextView>(R.id.tv_cash_amount_value).text =
                StringUtils.getString(R.string.order_total_b) + formatAmount(dp_amount.toString())
            requireView().findViewById<TextView>(R.id.tv_amount_total_value).text =
                StringUtils.getString(R.string.order_total_b) + formatAmount(c_amount.toString())
            // c_amount is shown twice: formatted with the prefix above, and as chineseAmount text
            // here.
            requireView().findViewById<TextView>(R.id.tv_big_amount_value).text =
                chineseAmount(c_amount).toString()
            requireView().findViewById<TextView>(R.id.tv_orderNo).text = out_trade_no.toString()
            // Only pay_status 1 sets a time and a label. Status 5 shows cancel_time with the
            // refund label, and any other status shows pay_time with the pay label. For any other
            // pay_status both fields keep their layout text.
            if (pay_status == 1 && status != 5) {
                requireView().findViewById<TextView>(R.id.tv_order_time).text = pay_time ?: ""
                requireView().findViewById<TextView>(R.id.tv_pay_type).text = "支付"
            } else if (pay_status == 1 && status == 5) {
                requireView().findViewById<TextView>(R.id.tv_order_time).text = cancel_time ?: ""
                requireView().findViewById<TextView>(R.id.tv_pay_type).text = "退款"
            }
            requireView().findViewById<TextView>(R.id.tv_receive_people).text = b_sname ?: ""
            requireView().findViewById<TextView>(R.id.tv_buy_people).text = sname ?: ""
        }
    }

    private fun loadOrderData() {
        // When offline, a toast is shown and no request is made, so the loading dialog is never
        // shown.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.net_error_default)
            return
        }
        // Dismissed in observeOrder when the result arrives.
        loading?.show()
        newModel.loadOrderForm(orderId, order_id)
    }

    private fun saveToAlbum() {
        // Asks for WRITE_EXTERNAL_STORAGE with request code 1024 and shows a rationale dialog
        // first. The album save happens only in onGranted.
        PermissionBuilder.create()
            .requestCode(1024)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_title_two),
                    StringUtils.getString(R.string.permission_storage_des)
                )
            )
            .callback(object : PermissionCallback() {
                // Only logs, then returns the base class's decision.
                override fun onNeverAskAgain(
                    requestCode: Int,
                    permissions: List<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d(
                        "权限被拒绝并禁止再次询问"
                    )
                    return super.onNeverAskAgain(
                        requestCode,
                        permissions,
                        firstDismissAsk
                    )
                }

                override fun onGranted(requestCode: Int) {
                    super.onGranted(requestCode)
                    // save2Album returns non-null on success, and only then is the toast shown. A
                    // failed save gives no feedback. The compressed bitmap is written as PNG.
                    if (ImageUtils.save2Album(
                            ImageCompressor.compress(
                                ImageUtils.view2Bitmap(requireView().findViewById<ConstraintLayout>(R.id.CL_return_record)),
                                10
                            ),
                            Bitmap.CompressFormat.PNG
                        ) != null
                    ) {
                        ToastUtils.showLong("图片已保存到相册")
                    }
                }

                // Denial is only logged, and nothing is saved.
                override fun onDenied(requestCode: Int, permissions: List<String>) {
                    super.onDenied(requestCode, permissions)
                    LogUtils.d(
                        "权限被拒绝"
                    )
                }

                // Logs, then keeps the base class's settings-dialog behaviour.
                override fun onShowSettingDialog() {
                    super.onShowSettingDialog()
                    LogUtils.d(
                        "弹出默认的权限详情设置提示弹出框"
                    )
                }
            })
            .request()
    }

    private fun shareToWeChat() {
        val api = createWXApi()
        // Returns before any bitmap is made if WeChat is not installed.
        if (!api.isWXAppInstalled) {
            ToastUtils.showLong("您的设备未安装微信客户端")
            return
        }
        // Renders the same panel and compression as saveToAlbum.
        val bitmap =
            ImageCompressor.compress(
                ImageUtils.view2Bitmap(requireView().findViewById<ConstraintLayout>(R.id.CL_return_record)),
                10
            )
        val wxImageObject = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = wxImageObject
        bitmap?.recycle()
        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // WXSceneSession sends the image to a chat session instead of the moments feed.
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }

    /**
     * Creates a new IWXAPI on every share. The third argument, true, enables the SDK's signature
     * check.
     */
    private fun createWXApi(): IWXAPI {
        val api = WXAPIFactory.createWXAPI(
            requireContext(),
            "YOUR_WECHAT_APP_ID",
            true
        )
        return api
    }
}
