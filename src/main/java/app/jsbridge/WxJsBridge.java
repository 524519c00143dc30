/*
 * Bridges JavaScript in a WebViewActivity to native actions. The page posts a JSON message naming
 * a MicroPay method, and postMessage dispatches it to a handler. Most handlers answer by calling
 * the named JavaScript callback with a code, message and data object. Handlers send launch and
 * share requests through the IWXAPI passed in, start activities through ActivityLauncher, or read
 * device metrics. onPayComplete hands its params to the activity without a callback, and
 * closeWindow simply finishes the activity.
 */
package app.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.syvilio.sdk.activity.LiteWebViewActivity;
import com.tencent.syvilio.sdk.activity.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

import syvilio.support.ActivityLauncher;
import syvilio.support.SyviLioLogger;

import org.json.JSONObject;

public class WxJsBridge {
    public static final String TAG = "a";
    public final IWXAPI wxApi;
    public final WebViewActivity activity;

    public WxJsBridge(WebViewActivity activity, IWXAPI wxApi) {
        this.activity = activity;
        this.wxApi = wxApi;
    }

    /**
     * Expected input looks like {"method":"MicroPay.canIUse","params":{...},"callback":"fnName"}.
     * Names outside the dispatch chain are dropped silently with no callback. Parse failures are
     * only logged, because the callback name may not be known yet.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        SyviLioLogger.logInfo(TAG, "postMessage, message = " + message);
        try {
            JSONObject param = new JSONObject(message);
            String method = param.getString("method");
            // When "params" is absent, handlers that read from it throw NullPointerException
            // inside their own try block and report a fail result to the callback.
            JSONObject params = param.has("params") ? param.getJSONObject("params") : null;
            // This field is required even for closeWindow, so a message without "callback" is
            // logged and never dispatched.
            String callbackName = param.getString("callback");
            if (method.equals("MicroPay.openWechatMiniProgram")) {
                openMiniProgram(params, callbackName);
            } else if (method.equals("MicroPay.shareToWechat")) {
                shareToWechat(params, callbackName);
            } else if (method.equals("MicroPay.openURL")) {
                openUrl(params, callbackName);
            } else if (method.equals("MicroPay.onPayComplete")) {
                onPayComplete(params, callbackName);
            } else if (method.equals("MicroPay.canIUse")) {
                canIUse(params, callbackName);
            } else if (method.equals("MicroPay.getSystemInfo")) {
                getSystemInfo(params, callbackName);
            } else if (method.equals("MicroPay.closeWindow")) {
                closeWindow();
            } else if (method.equals("MicroPay.openWebview")) {
                openWebview(params, callbackName);
            }
        } catch (Exception e) {
            SyviLioLogger.logException(TAG, e, "postMessage");
        }

    }

    /**
     * Example: prefix "webpage" at 12345 ms gives "webpage12345"; a null prefix gives "12345". It
     * is used as the share request's transaction id.
     */
    public final String appendTimestamp(String prefix) {
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : (prefix + System.currentTimeMillis());
    }

    public void closeWindow() {
        activity.finish();
    }

    /**
     * "develop" maps to the test type and "trial" to preview. Anything else, including null, maps
     * to release; null is handled because equals is called on the literal.
     */
    public final int parseEnvVersion(String version) {
        if ("develop".equals(version)) {
            return WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
        }
        if ("trial".equals(version)) {
            return WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        }
        return WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
    }

    /**
     * Downloads on the calling thread, decodes the image and re-encodes it as PNG, where the
     * quality argument has no effect. An IOException yields an empty array. Data that cannot be
     * decoded gives a null bitmap, so compress throws NullPointerException, which reaches the
     * caller's catch block.
     */
    public final byte[] imageUrlToBytes(String imageUrl) {
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            return outputStream.toByteArray();
        } catch (IOException e) {
            SyviLioLogger.logException(TAG, e, "imageUrlToBytes");
            return new byte[0];
        }
    }

    /**
     * Builds {"code","message","data"} from the result and passes it as a JSON string to
     * activity.callJSMethod. Any failure here is only logged, so the page then gets no answer.
     */
    public void callback(String callbackName, launch.LaunchResult result) {
        try {
            JSONObject cb = new JSONObject();
            cb.put("code", result.getStatus().getCode());
            cb.put("message", result.getMessage());
            cb.put("data", result.getData());
            activity.callJSMethod(callbackName, cb.toString());
        } catch (Exception e) {
            SyviLioLogger.logException(TAG, e, "callback");
        }
    }

    /**
     * Requires "mp_username". "mp_path" defaults to empty and "mp_version" to "release". Success
     * is reported as soon as sendReq is called; its return value is not checked. The returned
     * method name is not used by postMessage.
     */
    public String openMiniProgram(JSONObject params, String callbackName) {
        SyviLioLogger.logDebug(TAG, "openMiniProgram, params = " + params + ", callbackName = " + callbackName);
        try {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = params.getString("mp_username");
            req.path = params.optString("mp_path", "");
            req.miniprogramType = parseEnvVersion(params.optString("mp_version", "release"));
            wxApi.sendReq(req);
            launch.LaunchResult result = new launch.LaunchResult(launch.LaunchResult.LaunchStatus.success, "success", new JSONObject());
            callback(callbackName, result);
        } catch (Exception e) {
            launch.LaunchResult errResult = new launch.LaunchResult(launch.LaunchResult.LaunchStatus.fail, e.getMessage(), new JSONObject());
            callback(callbackName, errResult);
            SyviLioLogger.logException(TAG, e, "openMiniProgram");
        }
        return "openMiniProgram";
    }


    /**
     * Opens the URL with ACTION_VIEW in a new task. The status and message come from
     * ActivityLauncher, and the data is replaced with an empty object before the callback.
     */
    public String openUrl(JSONObject params, String callbackName) {
        SyviLioLogger.logDebug(TAG, "openUrl, params = " + params);
        try {
            Uri uri = Uri.parse(params.getString("url"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launch.LaunchResult result = ActivityLauncher.startActivity(activity, intent);
            result.setData(new JSONObject());
            callback(callbackName, result);
        } catch (Exception e) {
            launch.LaunchResult errResult = new launch.LaunchResult(launch.LaunchResult.LaunchStatus.fail, e.getMessage(), new JSONObject());
            callback(callbackName, errResult);
            SyviLioLogger.logException(TAG, e, "openUrl");
        }
        return "openUrl";
    }

    /**
     * Starts LiteWebViewActivity with the URL and an "isFinish" extra, which defaults to true when
     * absent. An exception here, such as a missing "url", reports a fail result.
     */
    public String openWebview(JSONObject params, String callbackName) {
        try {
            String url = params.getString("url");
            boolean isFinish = params.optBoolean("isFinish", true);
            Intent intent = new Intent(activity, LiteWebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("isFinish", isFinish);
            launch.LaunchResult result = ActivityLauncher.startActivity(activity, intent);
            result.setData(new JSONObject());
            callback(callbackName, result);
        } catch (Exception e) {
            launch.LaunchResult errResult = new launch.LaunchResult(launch.LaunchResult.LaunchStatus.fail, e.getMessage(), new JSONObject());
            callback(callbackName, errResult);
            SyviLioLogger.logException(TAG, e, "openWebview");
        }
        return "openWebview";
    }

    /**
     * Shares a web page to a chat session. "shareUrl" is required, the title falls back to a fixed
     * default, and the description falls back to empty.
     */
    public String shareToWechat(JSONObject params, String callbackName) {
        SyviLioLogger.logDebug(TAG, "shareToWechat, params = " + params + ", callbackName = " + callbackName);
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = params.getString("shareUrl");
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = params.optString("title", "腾讯微企付");
            msg.description = params.optString("description", "");
            String imageUrl = params.optString("imageUrl", "");
            // A thumbnail is attached only when it has 1 to 32768 bytes. An oversized image is
            // logged and dropped, and an empty download result is skipped, but the share is still
            // sent without a thumbnail.
            if (!imageUrl.isEmpty()) {
                byte[] thumbData = imageUrlToBytes(imageUrl);
                if (thumbData.length > 32 * 1024) { //不能超过32KB
                    SyviLioLogger.logError(TAG, "shareToWechat", "缩略图大小不能超过32KB");
                } else if (thumbData.length > 0) {
                    msg.thumbData = thumbData;
                }
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = appendTimestamp("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
            callback(callbackName, new launch.LaunchResult(launch.LaunchResult.LaunchStatus.success, "success", new JSONObject()));
        } catch (Exception e) {
            launch.LaunchResult errResult = new launch.LaunchResult(launch.LaunchResult.LaunchStatus.fail, e.getMessage(), new JSONObject());
            callback(callbackName, errResult);
            SyviLioLogger.logException(TAG, e, "shareToWechat");
        }
        return "shareToWechat";
    }

    /**
     * No callback is sent, and params may be null when the message had none.
     */
    public void onPayComplete(JSONObject params, String callbackName) {
        SyviLioLogger.logDebug(TAG, "onPayComplete, data = " + params);
        activity.onPayComplete(params);
    }

    /**
     * Reports {"result": true} only for the eight names that postMessage dispatches, so this list
     * must change whenever the dispatch chain does. An unknown name still reports success, with
     * result false. A missing "method" in params reports fail.
     */
    public void canIUse(JSONObject params, String callbackName) {
        SyviLioLogger.logDebug(TAG, "canIUse, data = " + params);
        try {
            String method = params.getString("method");
            String[] methods = new String[]{"MicroPay.openWechatMiniProgram", "MicroPay.shareToWechat", "MicroPay.openURL", "MicroPay.onPayComplete", "MicroPay.canIUse", "MicroPay.getSystemInfo", "MicroPay.closeWindow", "MicroPay.openWebview"};
            boolean can = false;
            for (String m : methods) {
                if (m.equals(method)) {
                    can = true;
                    break;
                }
            }
            JSONObject result = new JSONObject();
            result.put("result", can);
            callback(callbackName, new launch.LaunchResult(launch.LaunchResult.LaunchStatus.success, "success", result));
        } catch (Exception e) {
            callback(callbackName, new launch.LaunchResult(launch.LaunchResult.LaunchStatus.fail, e.getMessage(), new JSONObject()));
            SyviLioLogger.logException(TAG, e, "canIUse");
        }
    }

    /**
     * Screen size is in pixels from the default display. "system" joins the OS release onto a
     * prefix, so release "13" gives "Android 13". SDKVersion is a fixed string.
     */
    public void getSystemInfo(JSONObject params, String callbackName) {
        SyviLioLogger.logDebug(TAG, "getSystemInfo, data = " + params);
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            JSONObject result = new JSONObject();
            result.put("model", Build.MODEL);
            result.put("screenWidth", width);
            result.put("screenHeight", height);
            result.put("system", "Android " + Build.VERSION.RELEASE);
            result.put("platform", "android");
            result.put("SDKVersion", "1.0.2");
            callback(callbackName, new launch.LaunchResult(launch.LaunchResult.LaunchStatus.success, "success", result));
        } catch (Exception e) {
            callback(callbackName, new launch.LaunchResult(launch.LaunchResult.LaunchStatus.fail, e.getMessage(), new JSONObject()));
            SyviLioLogger.logException(TAG, e, "getSystemInfo");
        }
    }
}
