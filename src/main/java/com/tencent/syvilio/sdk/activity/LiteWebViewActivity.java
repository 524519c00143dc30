package com.tencent.syvilio.sdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.syvilio.sdk.R;

import app.jsbridge.JsBridge;

import syvilio.support.ActivityLauncher;
import syvilio.support.LoggingChromeClient;
import syvilio.support.LoggingWebViewClient;
import syvilio.support.SyviLioLogger;

import launch.LaunchResult;

/**
 * 加载支付页面，非http链接交由外部App打开
 */
public class LiteWebViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG2 = "LiteWebViewActivity";
    public WebView webView;
    public TextView titleView;
    public ImageButton backButton;
    public String url;
    /**
     * Read from the isFinish extra, default true; when false the page stays open after handing a
     * URL to another app.
     */
    public boolean finishOnSuccess = true;


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.syvilio_lite_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.syvilio_lite_webview);

        url = getIntent().getStringExtra("url");
        finishOnSuccess = getIntent().getBooleanExtra("isFinish", true);

        webView = findViewById(R.id.syvilio_lite_webview);
        titleView = findViewById(R.id.syvilio_lite_title);
        backButton = findViewById(R.id.syvilio_lite_back);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);
        int sdkVersion = Build.VERSION.SDK_INT;
        webView.addJavascriptInterface(new JsBridge(this), "ReactNativeWebView");
        webView.setWebChromeClient(new LoggingChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are ignored, so the bar keeps its previous text.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }
        });
        webView.setWebViewClient(new LoggingWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // These schemes get the parent's decision; every other scheme falls through and
                // ends with true.
                if (url.startsWith("http") || url.startsWith("https") || url.startsWith("jsbridge") || url.startsWith("intent://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                try {
                    // 以下固定写法，跳转到第三方支付App
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    // NEW_TASK lets the target start in its own task; SINGLE_TOP reuses an
                    // existing top instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    LaunchResult result = ActivityLauncher.startActivity(LiteWebViewActivity.this, intent);
                    // A failed launch status leaves the user on the page; an exception skips the
                    // info log and is logged instead.
                    if (finishOnSuccess && result.getStatus() == LaunchResult.LaunchStatus.success) {
                        finish();
                    }
                    SyviLioLogger.logInfo(TAG2, "shouldOverrideUrlLoading, url = " + url);
                } catch (Exception e) {
                    SyviLioLogger.logException(TAG2, e, "shouldOverrideUrlLoading exception, url = " + url);
                }
                // true stops the WebView from loading the non-web URL itself, even when the launch
                // failed.
                return true;

            }
        });

        // From API 23 the status bar is white with dark icons; the translucent flag is cleared so
        // the color applies.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        backButton.setOnClickListener(this);
        webView.loadUrl(url);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls see the newest extras, but the loaded page is not reloaded.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // resumeTimers is process-wide, restarting JavaScript timers for every WebView;
            // onResume resumes only this one.
            webView.resumeTimers();
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The view is detached before destroy, and JavaScript is switched off before about:blank
        // loads; nulling webView makes the null checks skip it afterwards.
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
        super.onDestroy();
    }
}
