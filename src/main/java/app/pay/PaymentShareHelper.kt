package app.pay

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import app.network.BitmapLoader
import permission.PermissionManager
import share.ShareHandler
import app.wxpay.WxPayClient
import com.blankj.utilcode.util.AppUtils
import com.valtaza.store.R
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.HashMap

/**
 * 微信/支付宝分享与支付封装。
 */
class PaymentShareHelper {
    companion object {
        /**
         * The single app ID behind every createWXAPI, registerApp and WxPayClient.create call in
         * this class.
         */
        private const val WX_APP_ID = "YOUR_WECHAT_APP_ID"
    }

    /**
     * 分享图：1、2 分享到微信，3、4 保存到相册
     */
    fun shareImageToWx(context: Context, i: Int, mUrl: String) {
        // Only this method passes true as the third createWXAPI argument; every other method here
        // uses the two-argument form.
        val wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true)

        // i selects the action: 1 sends to a chat session, 2 sends to the timeline, 3 and 4 save
        // to the album, and any other value does nothing.
        if (i == 1 || i == 2) {
            //分享图片
            if (!wxApi.isWXAppInstalled) {
                Log.w("osh", "您的设备未安装微信客户端")
                ToastUtils.showLong("您的设备未安装微信客户端")
                return
            }
            // The loaded bitmap is wrapped directly as the message media, and no thumbnail is set.
            val bitmap = BitmapLoader().load(mUrl)
            val imgObj = WXImageObject(bitmap)

            val msg = WXMediaMessage().apply { this.mediaObject = imgObj }

            val req = SendMessageToWX.Req().apply {
                // The current time in milliseconds tags the request, so calls made in the same
                // millisecond share a tag.
                this.transaction = System.currentTimeMillis().toString()
                this.message = msg
                // Only 1 or 2 reaches this line, so 2 means timeline.
                scene = if (i == 1) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
            }
            wxApi.sendReq(req)
        } else if (i == 3 || i == 4) {
            //保存图片
            PermissionManager.getInstance()
                .request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, SaveImageCallback(i, mUrl))
        }
    }

    /**
     * 打开微信小程序支付
     * @param context 上下文
     * @param oid 订单 oid
     * @param payStart 小程序 pay_start 参数
     * @param dAmount 支付金额
     */
    fun launchPayMiniProgram(context: Context, oid: Int, payStart: Int, dAmount: Float) {
        val wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID)
        if (!wxApi.isWXAppInstalled) {
            val msg = "您的设备未安装微信客户端"
            Log.w("osh", msg)
            com.blankj.utilcode.util.ToastUtils.showLong(msg)
            return
        }
        val req = WXLaunchMiniProgram.Req().apply {
            userName = "YOUR_STORE_MINI_PROGRAM_ID"
            // With oid=1001, payStart=2 and dAmount=9.9f this gives
            // "pages/store/pay?oid=1001&pay_start=2&pay_type=1&d_amount=9.9", and pay_type is
            // always 1.
            path = "pages/store/pay?oid=$oid&pay_start=$payStart&pay_type=1&d_amount=$dAmount"
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        }
        // The app is registered with WeChat right before the request is sent, the same order used
        // by every mini-program launch below.
        wxApi.registerApp(WX_APP_ID)
        wxApi.sendReq(req)
    }

    /**
     * Payment is handed to WxPayClient, and its result code and data map are forwarded to onCall
     * unchanged; no WeChat install check runs here.
     */
    fun openWxPay(context: Context, payUrl: String, onCall: (Int, HashMap<String, Any>) -> Unit) {
        val payClient = WxPayClient.create(context, WX_APP_ID)
        payClient.pay(payUrl) { code, data ->
            onCall(code, data)
        }
    }

    /**
     * 打开支付宝小程序支付
     * @param context 上下文
     * @param oid 订单 oid
     * @param dAmount 支付金额
     */
    fun launchAlipayPay(context: Context, oid: Int, dAmount: Float) {
        // The Alipay client is detected by its package name rather than through any SDK.
        if (AppUtils.isAppInstalled("com.eg.android.AlipayGphone")) {
            val param = "oid=$oid&pay_type=1&d_amount=$dAmount"
            // The parameters are URL-encoded into one query value. For oid=1001 and dAmount=9.9f,
            // "oid=1001&pay_type=1&d_amount=9.9" becomes a single escaped value, so its & and = do
            // not split the outer alipays URL.
            val url = "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/pay/pay&query=" + EncodeUtils.urlEncode(param)
            LogUtils.d("zfb", url)
            context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
        } else {
            val strHint = "您的设备未安装支付宝客户端"
            Log.w("osh", strHint)
            // The log line uses the literal text, while the toast comes from the str_no_zfb
            // resource.
            ToastUtils.showLong(StringUtils.getString(R.string.str_no_zfb))
        }
    }

    /**
     * 分享微信小程序确认收货（代付）页面
     * @param context 上下文
     * @param oid 订单 oid
     * @param title 分享标题
     * @param des 分享描述
     * @param dAmount 支付金额
     */
    fun shareMiniProgramPage(context: Context, oid: Int, title: String, des: String, dAmount: Float) {
        val wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID)
        if (!wxApi.isWXAppInstalled) {
            val msg = "您的设备未安装微信客户端"
            Log.w("osh", msg)
            ToastUtils.showLong(msg)
            return
        }
        // The mini-program card names the release build and a page path; webpageUrl is the plain
        // web link carried alongside it.
        val mina = WXMiniProgramObject().apply {
            webpageUrl = "http://www.qq.com"
            miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
            //小程序原始ID
            userName = "YOUR_STORE_MINI_PROGRAM_ID"
            //小程序页面路径
            path = "pages/store/confirmReceipt?oid=$oid&d_amount=$dAmount&pay_behalf=1"
        }
        val msg = WXMediaMessage(mina).apply {
            this.title = title
            // The thumbnail comes from the same mipmap that getShareBitmap decodes for Alipay.
            thumbData = getShareThumbBytes(context)
            description = des
        }

        val req = SendMessageToWX.Req().apply {
            message = msg
            // This card is only ever sent to a chat session, never to the timeline.
            scene = SendMessageToWX.Req.WXSceneSession
        }
        wxApi.sendReq(req)
    }

    /**
     * 分享支付宝小程序确认收货（代付）页面
     * @param context 上下文
     * @param oid 订单 oid
     * @param title 分享标题
     * @param des 分享描述
     * @param dAmount 支付金额
     */
    fun shareAlipayPage(context: Context, oid: Int, title: String, des: String, dAmount: Float) {
        if (AppUtils.isAppInstalled("com.eg.android.AlipayGphone")) {
            // Unlike launchAlipayPay, this query carries dev=0 and pay_behalf=1 and has no
            // pay_type. It is encoded the same way.
            val param = "oid=$oid&dev=0&d_amount=$dAmount&pay_behalf=1"
            val url = "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/store/confirmReceipt/index&query=" + EncodeUtils.urlEncode(param)
            // ShareHandler receives the deep link, the title, the description and the 350-limited
            // bitmap from getShareBitmap.
            ShareHandler.instance.shareToAlipay(url, title, des, getShareBitmap())
        } else {
            val strHint = "您的设备未安装支付宝客户端"
            Log.w("osh", strHint)
            ToastUtils.showLong(StringUtils.getString(R.string.str_no_zfb))
        }
    }

    /**
     * 获取分享显示的图片
     */
    fun getShareBitmap(): Bitmap {
        // The resource is decoded with 350 as both the maximum width and the maximum height.
        return ImageUtils.getBitmap(R.mipmap.icon_share_images, 350, 350)
    }

    fun getShareThumbBytes(context: Context): ByteArray {
        // The whole drawable is converted to bytes without scaling, unlike getShareBitmap.
        val drawable = context.getDrawable(R.mipmap.icon_share_images)
        val format = Bitmap.CompressFormat.PNG
        val thumb = ImageUtils.drawable2Bytes(drawable)
        return thumb
    }

    /**
     * 打开合同详情小程序页面
     * @param context 上下文
     * @param flowId 传递给小程序的 id
     * @param name 传递给小程序的名称
     * @param phone 传递给小程序的电话
     */
    fun launchContractDetail(context: Context, flowId: String, name: String, phone: String) {
        val mManWx = WXAPIFactory.createWXAPI(context, WX_APP_ID)
        if (!mManWx.isWXAppInstalled) {
            val err = "您的设备未安装微信客户端"
            Log.w("osh", err)
            // The toast text comes from err_no_wx, while the log uses the literal message.
            ToastUtils.showLong(StringUtils.getString(R.string.err_no_wx))
            return
        }
        // flowId, name and phone are inserted into the path exactly as given.
        val req = WXLaunchMiniProgram.Req().apply {
            userName = "YOUR_CONTRACT_MINI_PROGRAM_ID" //微信小程序原始 ID
            path =
                "/pages/guide?where=mini&from=SFY&id=$flowId&to=CONTRACT_DETAIL&name=$name&phone=$phone" //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版
        }
        mManWx.registerApp(WX_APP_ID)
        mManWx.sendReq(req)
    }

    /**
     * 打开小程序首页
     * @param context 上下文
     */
    fun openMiniHome(context: Context) {
        val mWXApi = WXAPIFactory.createWXAPI(context, WX_APP_ID)
        if (!mWXApi.isWXAppInstalled) {
            val err = "您的设备未安装微信客户端"
            Log.w("osh", err)
            ToastUtils.showLong(err)
            return
        }
        val req = WXLaunchMiniProgram.Req().apply {
            userName = "YOUR_HOME_MINI_PROGRAM_ID"    //小程序原始id
            // The page path is fixed, so this always opens the mini program's home page.
            path = "/pages/home/index"
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE//可选打开 开发版，体验版和正式版
        }
        mWXApi.registerApp(WX_APP_ID)
        mWXApi.sendReq(req)
    }

    /**
     * 打开文章小程序的指定页面
     * @param context 上下文
     * @param urlArticle 小程序页面路径
     */
    fun openMiniArticle(context: Context, urlArticle :String) {
        val mWXApi = WXAPIFactory.createWXAPI(context, WX_APP_ID)
        if (!mWXApi.isWXAppInstalled) {
            val err = "您的设备未安装微信客户端"
            Log.w("osh", err)
            ToastUtils.showLong(err)
            return
        }
        val req = WXLaunchMiniProgram.Req().apply {
            userName = "YOUR_ARTICLE_MINI_PROGRAM_ID"    //小程序原始id
            // The caller's string becomes the whole page path, including any query it carries.
            this.path = urlArticle
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE//可选打开 开发版，体验版和正式版
        }
        mWXApi.registerApp(WX_APP_ID)
        mWXApi.sendReq(req)
    }
}
