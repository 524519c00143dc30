/*
 * Shows a web page under a header with a back button and a title. The URL and title arrive as
 * intent extras under "protocol_url" and "title". Those extras are written either by start() or by
 * a navigation bundle that uses the same keys. onCreate reads the extras into the fields before it
 * calls initHeader and initWebView, so both of those methods see the values.
 */
package com.valtaza.store.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import com.valtaza.base.BaseActivity
import com.valtaza.store.R
import click.ViewClickUtils

class ProtocolActivity : BaseActivity() {

    /**
     * Null when the intent carried no extras. The WebViewClient reads it again on each navigation
     * request and loads it again.
     */
    var protocolUrl: String? = null
    private var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol)

        val bundle = intent.extras
        // Bundle.getString with a default returns "" when the key is missing or maps to null.
        protocolUrl = bundle?.getString("protocol_url", "")
        title = bundle?.getString("title", "")

        initHeader()
        initWebView()
    }

    private fun initHeader() {
        // 返回按钮
        val mBackLayout = findViewById<FrameLayout>(R.id.mBackLayout)
        ViewClickUtils.onClick(mBackLayout) { finish() }
        // 标题
        findViewById<TextView>(R.id.mTitleTv).text = title
    }

    private fun initWebView() {
        val wb_protocol_web_view = findViewById<WebView>(R.id.wb_protocol_web_view)
        val settings: WebSettings = wb_protocol_web_view.settings
        settings.javaScriptEnabled = true
        // Together with loadWithOverviewMode below, a page wider than the screen opens zoomed out
        // to fit its width.
        settings.useWideViewPort = true
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.loadWithOverviewMode = true
        protocolUrl?.let { wb_protocol_web_view.loadUrl(it) }

        wb_protocol_web_view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // 跳转时重新加载协议页面
                protocolUrl?.let { view?.loadUrl(it) }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    companion object {
        /**
         * Writes the same two keys that onCreate reads. A null argument is stored as null, which
         * onCreate then reads back as "".
         */
        fun start(activity: Context, protocolUrl: String?, title: String?) {
            val intent = Intent(activity, ProtocolActivity::class.java)
            val bundle = Bundle()
            bundle.putString("protocol_url", protocolUrl)
            bundle.putString("title", title)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
