/*
 * Keeps link clicks inside the WebView: each intercepted request's URL is loaded into the same
 * view, then the base client's result is returned.
 */
package com.valtaza.store.ui.exercise

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class UrlOverrideClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean {
        view?.apply {
            loadUrl(request?.url.toString())
        }
        return super.shouldOverrideUrlLoading(view, request)
    }
}
