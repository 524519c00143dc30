/*
 * Shows the payment or refund record of one order, loaded by the order id passed in the arguments,
 * and lets the user share a snapshot of the record view to a WeChat chat or save it to the photo
 * album. onViewCreated gets the view model, reads the id, wires the buttons, subscribes to the
 * order-form result and only then starts the request. The observer closes the loading dialog and
 * passes the data to showOrder. Sharing and saving both render CL_return_record to a bitmap and
 * pass it through ImageCompressor.compress with 10; saving first asks for write-storage
 * permission.
 */
package com.valtaza.store.ui.order

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import click.clickNoRepeat
import app.feature.formatAmount
import app.feature.ImageCompressor
import app.feature.bindHeaderBack
import app.network.NetworkUtils2
import app.order.OrderUtils
import permission.PermissionBuilder
import permission.PermissionCallback
import rationale.PermissionRationale
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderFormResp
import com.valtaza.store.viewmodel.NewOrderViewModel
import kotlinx.android.synthetic.main.fragment_order_return_record.*

/**
 * 订单收款记录页面
 */
class OrderReturnRecordFragment : BaseExtendFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_order_return_record

    private lateinit var newModel: NewOrderViewModel

    // Stays -1 when there are no arguments at all. If arguments exist but lack "oid", it becomes 0
    // instead.
    private var orderId = -1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        newModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(NewOrderViewModel::class.java)

        orderId = arguments?.getInt("oid", 0) ?: -1

        setupClickListeners()
        // The observer is registered before loadOrder, so the result of the request below reaches
        // showOrder and closes the loading dialog.
        observeOrderData()
        loadOrder()
    }

    private fun setupClickListeners() {
        bindHeaderBack(requireActivity(), R.id.header_return_order_record_header_back)

        LL_share_wei_xin.clickNoRepeat {
            shareImageToWeChat()
        }

        LL_save_pic.clickNoRepeat {
            requestSaveImagePermission()
        }
    }

    private fun loadOrder() {
        // With no connection, no request is sent and the loading dialog is never shown. The page
        // keeps its layout values.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.network_not_available)
            return
        }
        loading?.showLoading()
        newModel.loadOrderForm(orderId)
    }

    private fun observeOrderData() {
        newModel.getOrderFormResult().observe(this) { result ->
            loading?.dismissLoading()
            when {
                // A null result is treated as a network failure, and return@observe skips
                // rendering.
                result == null -> {
                    ToastUtils.showLong(R.string.network_not_available)
                    return@observe
                }

                // For code "0", any non-empty msg is shown as a toast. The data is still rendered
                // below. Other codes show no toast.
                result.code == "0" -> {
                    if (!result.msg.isNullOrEmpty()) {
                        ToastUtils.showLong(result.msg)
                    }
                }
            }
            result.data?.let { showOrder(it) }
        }
    }

    private fun showOrder(orderResp: OrderFormResp) {
        // Without an order object, none of the fields are updated.
        val order = orderResp.order ?: return

        // The first amount is p_amount plus b_amount, summed by OrderUtils.add2 and prefixed with
        // the currency unit string.
        tv_amount_value.text =
            StringUtils.getString(R.string.str_rmb_unit) + "${OrderUtils.add2(order.p_amount, order.b_amount)}".formatAmount()

        tv_cash_amount_value.text =
            StringUtils.getString(R.string.str_rmb_unit) + "${order.dp_amount}".formatAmount()

        tv_amount_total_value.text =
            StringUtils.getString(R.string.str_rmb_unit) + "${order.c_amount}".formatAmount()

        // The total c_amount is also shown written out in Chinese capital numerals.
        tv_big_amount_value.text =
            "${OrderUtils.toChineseAmount(order.c_amount)}"

        tv_orderNo.text =
            "${order.out_trade_no}"

        // Only pay_status 1 picks a branch. For example, status 2 shows pay_time labelled 支付,
        // while status 5 shows cancel_time labelled 退款. Any other pay_status leaves both labels
        // untouched.
        when {
            order.pay_status == 1 && order.status != 5 -> {
                tv_order_time.text =
                    order.pay_time ?: ""
                tv_pay_type.text = "支付"
            }

            order.pay_status == 1 && order.status == 5 -> {
                tv_order_time.text =
                    order.cancel_time ?: ""
                tv_pay_type.text = "退款"
            }
        }
        tv_receive_people.text =
            order.b_sname ?: ""

        tv_buy_people.text =
            order.sname ?: ""
    }

    /**
     * 分享收款图片到微信好友
     */
    private fun shareImageToWeChat() {
        val wxapi: IWXAPI = createWxApi()

        // The install check runs first, so no bitmap is rendered when WeChat is missing.
        if (!wxapi.isWXAppInstalled) {
            ToastUtils.showLong("您的设备未安装微信客户端")
            return
        }

        // 将 View 转为 Bitmap
        val bitmap = ImageCompressor.compress(ImageUtils.view2Bitmap(CL_return_record), 10)
        val imageObj = WXImageObject(bitmap)  //构造一个图片对象
        val msg = WXMediaMessage()
        msg.mediaObject = imageObj  //设置媒体对象
        bitmap?.recycle()  //回收bitmap

        val req = SendMessageToWX.Req()
        // The current time in milliseconds is used as the transaction string that identifies this
        // request.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession  //微信好友会话
        wxapi.sendReq(req)
    }

    /**
     * 创建微信 API 实例
     */
    private fun createWxApi(): IWXAPI {
        // Passing true asks the SDK to check the app signature.
        return WXAPIFactory.createWXAPI(
            requireContext(),
            "YOUR_WX_APP_ID",
            true
        )
    }

    private fun requestSaveImagePermission() {
        // Request code 1024 is passed back to every callback below. The two rationale strings
        // explain the request to the user.
        PermissionBuilder.create()
            .requestCode(1024)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .writeLog(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.str_msg_permission_step_3_01),
                    StringUtils.getString(R.string.str_msg_permission_step_3_02)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onGranted(requestCode: Int) {
                    super.onGranted(requestCode)
                    // The view is captured when permission is granted, so the image matches what
                    // is on screen at that moment.
                    val bitmap = ImageUtils.view2Bitmap(CL_return_record)
                    // The compressed bitmap is saved as PNG. A toast appears only when a uri comes
                    // back; a failed save shows nothing.
                    val uri = ImageUtils.save2Album(ImageCompressor.compress(bitmap, 10), Bitmap.CompressFormat.PNG)
                    if (uri != null) {
                        ToastUtils.showLong("图片已保存到相册")
                    }
                }

                override fun onDenied(requestCode: Int, permissions: List<String>) {
                    super.onDenied(requestCode, permissions)
                    LogUtils.d("权限被拒绝")
                }

                override fun onShowSettingTip() {
                    super.onShowSettingTip()
                    LogUtils.d("弹出默认的权限详情设置提示弹出框")
                }

                // Only logs the event, then returns the superclass result unchanged.
                override fun onDeniedForever(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("权限被拒绝并禁止再次询问")
                    return super.onDeniedForever(requestCode, permissions, firstDismissAsk)
                }
            })
            .request()
    }
}
