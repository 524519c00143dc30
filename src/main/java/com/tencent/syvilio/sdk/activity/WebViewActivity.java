/*
 * Hosts a payment page in a WebView alongside an IWXAPI registered for the appId extra, and
 * reports the outcome to the PayCallback looked up by the callbackId extra. onCreate reads the
 * extras and falls back to the main activity when appId or url is missing. It then registers the
 * API and a refresh receiver, installs a WxJsBridge and loads the page. Resume and pause dispatch
 * pagevisibilitychange events to scripts. onPayComplete passes order_no and pay_status to the
 * callback and finishes; onDestroy undoes the WebView, API and receiver setup.
 */
package com.tencent.syvilio.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.syvilio.sdk.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

import app.jsbridge.WxJsBridge;

import syvilio.support.ActivityLauncher;
import syvilio.support.LoggingChromeClient;
import syvilio.support.LoggingWebViewClient;
import syvilio.support.SyviLioLogger;

import paycallback.PayCallback;
import paycallback.PayCallbackRegistry;

/**
 * 处理微信支付
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG3 = "WebViewActivity";

    /**
     * The constant's name is spliced into scripts as the event type and as the
     * onpagevisibilitychange property.
     */
    public enum PageVisibilityEvent {
        pagevisibilitychange
    }

    public WebView webView;
    public BroadcastReceiver wxReceiver;
    public IWXAPI wxApi;
    public String appId;
    public String callbackId;
    public String url;
    public Bitmap navigationIcon;
    public String navigationBackground;
    public ImageButton backButton;
    public FrameLayout navigationBar;


    /**
     * Posted to the WebView's thread because evaluateJavascript must run there; params is pasted
     * in raw, so method "f" with params {"a":1} runs javascript:f({"a":1});.
     */
    public void callJSMethod(String method, String params) {
        SyviLioLogger.logInfo(TAG3, "callJSMethod, method = " + method + ", params = " + params);
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:" + method + "(" + params + ");", null);
            }
        });
    }


    /**
     * Result code -1 comes with a map whose two values default to an empty string when absent;
     * finish runs whether the callback was missing, succeeded or threw.
     */
    public void onPayComplete(JSONObject data) {
        SyviLioLogger.logInfo(TAG3, "onPayComplete, data = " + data);
        PayCallback callback = PayCallbackRegistry.get(callbackId);
        if (callback != null) {
            try {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("order_no", data.optString("order_no", ""));
                hashMap.put("pay_status", data.optString("pay_status", ""));
                callback.onResult(-1, hashMap);
            } catch (Exception e) {
                SyviLioLogger.logException(TAG3, e, "onPayComplete");
            }
        } else {
            SyviLioLogger.logError(TAG3, "onPayComplete callback is null");
        }
        finish();
    }

    /**
     * Reads 1024-byte chunks until read returns -1, decoding each with the platform default
     * charset; an IOException is logged and yields null.
     */
    public final String readStream(InputStream is) {
        try {
            StringBuilder builder = new StringBuilder();
            byte[] bytes = new byte[1024];
            while (true) {
                int len = is.read(bytes);
                if (len == -1) {
                    break;
                }
                builder.append(new String(bytes, 0, len));
            }
            return builder.toString();
        } catch (IOException e) {
            SyviLioLogger.logException(TAG3, e, "readFromStream");
        }

        return null;
    }

    /**
     * A failure while opening keeps the empty string; a read failure returns readStream's null.
     */
    public final String readAsset(String fileName) {
        String result = "";
        try {
            InputStream is = WebViewActivity.this.getAssets().open(fileName);
            result = readStream(is);
            is.close();
        } catch (Exception ex) {
            SyviLioLogger.logException(TAG3, ex, "getHtmlData");
        }
        return result;
    }

    /**
     * Callers must stop on false, as onCreate does, since nothing else has been set up yet.
     */
    public final boolean checkParams() {
        if (appId == null || url == null) {
            ActivityLauncher.startMainActivity(WebViewActivity.this);
            finish();
            return false;
        }
        return true;
    }

    public void loadPage() {

        SyviLioLogger.logInfo(TAG3, "loadUrl, url = " + url);
        // The literal url "debug" enables remote WebView debugging and loads the bundled
        // mse-test.html; below API 23 the real url is never loaded and mse-upgrade.html is shown
        // instead.
        if (url.equals("debug")) {
            WebView.setWebContentsDebuggingEnabled(true);
            webView.loadData(readAsset("mse-test.html"), "text/html; charset=UTF-8", null);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                webView.loadUrl(url);
            } else {
                String html = readAsset("mse-upgrade.html");
                webView.loadData(html, "text/html; charset=UTF-8", null);
            }
        }
    }

    /**
     * The receiver registers appId again on each refresh broadcast and stays registered until
     * onDestroy.
     */
    public final void registerWx() {
        SyviLioLogger.logDebug(TAG3, "regToWx, appId = " + appId);
        wxApi = WXAPIFactory.createWXAPI(WebViewActivity.this, appId, false);
        wxApi.registerApp(appId);
        wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp(appId);
            }
        };
        registerReceiver(wxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syvilio_webview);

        appId = getIntent().getStringExtra("appId");
        url = getIntent().getStringExtra("url");
        callbackId = getIntent().getStringExtra("callbackId");

        navigationIcon = getIntent().getParcelableExtra("navigationIcon");
        navigationBackground = getIntent().getStringExtra("navigationBackground");


        // Returning here leaves webView, wxApi and wxReceiver null.
        if (!checkParams()) {
            return;
        }
        registerWx();
        webView = findViewById(R.id.webview);
        backButton = findViewById(R.id.back);
        navigationBar = findViewById(R.id.navigation_bar);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);
        int sdkVersion = Build.VERSION.SDK_INT;
        webView.addJavascriptInterface(new WxJsBridge(this, wxApi), "ReactNativeWebView");
        webView.setWebChromeClient(new LoggingChromeClient());

        webView.setWebViewClient(new LoggingWebViewClient() {
            @Override
            public void onPageFinished(WebView webView,String url) {
                // Runs after every page load; setting the property to null removes a handler
                // assigned that way but leaves addEventListener listeners in place.
                String script = "document.on" + WebViewActivity.PageVisibilityEvent.pagevisibilitychange + " = null;";
                WebViewActivity.this.webView.evaluateJavascript(script, null);
                super.onPageFinished(webView,url);
            }
        });

        if (sdkVersion >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (navigationIcon != null) {
            backButton.setImageBitmap(navigationIcon);
        }
        // The string must be a format Color.parseColor accepts, such as #RRGGBB, or it throws
        // IllegalArgumentException; it colors both the back button and the bar.
        if (navigationBackground != null) {
            backButton.setBackgroundColor(Color.parseColor(navigationBackground));
            navigationBar.setBackgroundColor(Color.parseColor(navigationBackground));
        }
        backButton.setOnClickListener(this);
        loadPage();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();

            // Scripts get hidden=false once the view is resumed; onPause sends the matching
            // hidden=true event before the superclass pauses.
            String script = "var event=new Event('" + PageVisibilityEvent.pagevisibilitychange + "');event.hidden=false;document.dispatchEvent(event);";
            webView.evaluateJavascript(script, null);
        }
    }

    @Override
    public void onPause() {
        String script = "var event=new Event('" + PageVisibilityEvent.pagevisibilitychange + "');event.hidden=true;document.dispatchEvent(event);";
        webView.evaluateJavascript(script, null);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.loadUrl("about:blank");
            webView.onPause();
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            webView = null;
        }
        // Both are null when checkParams stopped onCreate early, so each release is guarded.
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
        if (wxReceiver != null) {
            unregisterReceiver(wxReceiver);
        }
        super.onDestroy();
    }
}
