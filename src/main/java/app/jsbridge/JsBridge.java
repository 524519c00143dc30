/*
 * Receives messages from JavaScript in a lightweight web page. Each message is a JSON string with
 * a "method" field, and only MicroPay.closeWindow triggers an action, which finishes the hosting
 * activity.
 */
package app.jsbridge;

import android.webkit.JavascriptInterface;

import com.tencent.syvilio.sdk.activity.LiteWebViewActivity;

import syvilio.support.SyviLioLogger;

import org.json.JSONObject;

public class JsBridge {

    public static final String TAG = "b";
    public final LiteWebViewActivity activity;

    public JsBridge(LiteWebViewActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        SyviLioLogger.logInfo(TAG, "postMessage, message = " + message);
        try {
            // Malformed JSON or a missing "method" throws and is only logged. Any other method
            // name is ignored, and nothing is sent back to the page.
            JSONObject param = new JSONObject(message);
            String method = param.getString("method");
            if (method.equals("MicroPay.closeWindow")) {
                closeWindow();
            }
        } catch (Exception e) {
            SyviLioLogger.logException(TAG, e, "postMessage");
        }

    }

    public void closeWindow() {
        activity.finish();
    }
}
