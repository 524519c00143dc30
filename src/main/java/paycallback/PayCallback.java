package paycallback;

import java.util.HashMap;

/** Told how a payment in WebViewActivity ended: a result code and the page's order_no / pay_status. */
public interface PayCallback {
    void onResult(int code, HashMap<String, Object> data);
}
