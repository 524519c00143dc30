/*
 * WebViewClient that keeps the default behaviour of each callback and adds log lines, through
 * SyviLioLogger, for page starts, load errors and SSL errors.
 */
package syvilio.support;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LoggingWebViewClient extends WebViewClient {
    /**
     * Short tag; SyviLioLogger prefixes it, so the logged tag is "SyviLio.SDK.d".
     */
    public static final String TAG = "d";

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        SyviLioLogger.logInfo(TAG, "onPageStarted");
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // getErrorCode and getDescription on WebResourceError exist only from API 23 (M), so older
        // devices log the error's toString instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SyviLioLogger.logError(TAG, "onReceivedError", ", url = " + webView.getUrl(), ", errorCode = " + webResourceError.getErrorCode(), ", errorDesc = " + webResourceError.getDescription());
            return;
        }
        SyviLioLogger.logError(TAG, "onReceivedError", ", url = " + webView.getUrl(), ", error = " + webResourceError.toString());
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The default implementation cancels the load on a certificate error.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        // Logged after super has already handled the error, so this line records the error but
        // does not change how the load proceeds.
        SyviLioLogger.logError(TAG, "onReceivedSslError", ", url = " + webView.getUrl(), ", error = " + sslError.toString());
    }
}
