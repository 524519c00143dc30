package paycallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the callback of each payment WebViewActivity runs, under the callbackId its starter passes
 * in the intent, so the activity can report the result back.
 */
public final class PayCallbackRegistry {

    private static final Map<String, PayCallback> CALLBACKS = new HashMap<>();
    private static int next = 0;

    private PayCallbackRegistry() {
    }

    /** Keeps the callback and returns the id to pass as the intent's "callbackId". */
    public static synchronized String register(PayCallback callback) {
        String id = "pay_" + (++next);
        CALLBACKS.put(id, callback);
        return id;
    }

    public static synchronized PayCallback get(String callbackId) {
        return callbackId == null ? null : CALLBACKS.get(callbackId);
    }
}
