/*
 * Supplies the WebViewClient for the rules page; its page-finished hook only runs the default
 * handling.
 */
package com.valtaza.store.view

import android.webkit.WebView
import android.webkit.WebViewClient

class RuleWebViewClient : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
    }
}
