/*
 * Shows a first-launch agreement dialog whose body is a web page in an embedded WebView, with four
 * buttons that each forward a click to a caller-supplied callback. The caller assigns callbacks
 * through the setter methods or the public fields, then shows the fragment. onCreateView sizes the
 * window and inflates the layout, and onViewCreated wires the buttons and starts the page load.
 * The dialog takes no action of its own on any click, so closing it or acting on the choice is
 * left to the callbacks. Views looked up through findCachedView are memoised per instance.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.blankj.utilcode.util.ScreenUtils
import com.valtaza.store.R

import click.setOnClick

import kotlin.math.roundToInt

class FirstShotDialog : DialogFragment() {
    /**
     * Each callback is optional: a null one makes its button do nothing. Every callback is passed
     * an empty string rather than data.
     */
    var platformCallback: ((Any) -> Unit)? = null
    var privacyCallback: ((Any) -> Unit)? = null
    var exitCallback: ((Any) -> Unit)? = null
    var joinCallback: ((Any) -> Unit)? = null
    /**
     * Maps view ids to views already found under this fragment's root view; entries are added only
     * by findCachedView and never removed in this class.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private val agreementText =
        "\u3000\u3000\u6B22\u8FCE\u4F7F\u7528\u793A\u4F8B\u5546\u57CE\uFF01<br>\u3000" +
                "\u3000\u4E3A\u4E86\u5207\u5B9E\u4FDD\u62A4\u7528\u6237\u9690\u79C1\u6743\uFF0C\u4F18\u5316\u7528\u6237\u4F53\u9A8C\uFF0C" +
                "\u6839\u636E\u73B0\u884C\u6CD5\u89C4\u4E0E\u653F\u7B56\uFF0C\u5236\u5B9A\u672C\u7528\u6237\u9690\u79C1\u534F\u8BAE\uFF0C" +
                "\u5C06\u8BE6\u7EC6\u8BF4\u660E\u83B7\u53D6\u3001\u7BA1\u7406\u3001\u53CA\u4FDD\u62A4\u7528\u6237\u4FE1\u606F\u65B9\u9762\u7684\u653F\u7B56\u53CA\u63AA\u65BD\u3002" +
                "\u8BF7\u5145\u5206\u9605\u8BFB\u300A\u5E73\u53F0\u670D\u52A1\u534F\u8BAE\u300B\u548C\u300A\u9690\u79C1\u534F\u8BAE\u300B" +
                "\uFF0C\u60A8\u540C\u610F\u9690\u79C1\u653F\u7B56\u4EC5\u4EE3\u8868\u60A8\u5DF2\u4E86\u89E3\u5E94\u7528\u63D0\u4F9B\u7684\u529F\u80FD\uFF0C" +
                "\u4EE5\u53CA\u529F\u80FD\u8FD0\u884C\u6240\u9700\u7684\u5FC5\u8981\u4E2A\u4EBA\u4FE1\u606F\uFF0C\u5E76\u4E0D\u4EE3\u8868\u60A8\u5DF2\u540C\u610F\u6211\u4EEC\u53EF\u4EE5\u6536\u96C6\u975E\u5FC5\u8981\u4E2A\u4EBA\u4FE1\u606F\uFF0C" +
                "\u975E\u5FC5\u8981\u4E2A\u4EBA\u4FE1\u606F\u4F1A\u6839\u636E\u60A8\u4F7F\u7528\u8FC7\u7A0B\u4E2D\u7684\u6388\u6743\u60C5\u51B5\u5355\u72EC\u5F81\u6C42\u60A8" +
                "\u7684\u540C\u610F\u3002<br>\u3000\u3000\u76F8\u5E94\u8BBE\u5907\u6743\u9650\u5E76\u4E0D\u4F1A\u9ED8\u8BA4\u5F00\u542F\uFF0C\u5F53\u6D89" +
                "\u53CA\u91CD\u8981\u6216\u654F\u611F\u7684\u8BBE\u5907\u6743\u9650\u65F6\uFF0C\u6211\u4EEC\u4F1A\u5728\u60A8\u4F7F\u7528\u5230\u76F8\u5E94\u4E1A" +
                "\u52A1\u529F\u80FD\u65F6\uFF0C\u53E6\u884C\u5F39\u7A97\u518D\u6B21\u5F81\u5F97\u60A8\u7684\u540C\u610F\u540E\u5F00\u542F\uFF1B\u6743\u9650\u5F00\u542F" +
                "\u540E\uFF0C\u60A8\u8FD8\u53EF\u4EE5\u968F\u65F6\u901A\u8FC7\u8BBE\u5907\u8BBE\u7F6E\u5173\u95ED\u6743\u9650\uFF1B\u4F60\u4E0D\u540C\u610F\u5F00" +
                "\u542F\u6743\u9650\uFF0C\u5C06\u4E0D\u4F1A\u5F71\u54CD\u5176\u4ED6\u975E\u76F8\u5173\u4E1A\u52A1\u529F\u80FD\u7684\u6B63\u5E38\u4F7F\u7528\u3002\u9488" +
                "\u5BF9\u4E2A\u4EBA\u654F\u611F\u4FE1\u606F\uFF0C\u6211\u4EEC\u4F1A\u5355\u72EC\u5F81\u5F97\u60A8\u7684\u540C\u610F\u540E\u8FDB\u884C\u5904\u7406\u3002<br>" +
                "\u4E3A\u4E86\u7ED9\u60A8\u63D0\u4F9B\u5E94\u7528\u670D\u52A1\u548C\u4FDD\u969C\u8D26\u53F7\u5B89\u5168\u4E0E\u552F\u4E00\u6027\uFF0C\u6211\u4EEC\u4F1A" +
                "\u7533\u8BF7\u7CFB\u7EDF\u6743\u9650\u6536\u96C6\u8BBE\u5907\u4FE1\u606F\uFF1B\u4E3A\u4E86\u7ED9\u60A8\u63D0\u4F9B\u7F13\u5B58\u670D\u52A1\uFF0C\u6211" +
                "\u4EEC\u4F1A\u7533\u8BF7\u7CFB\u7EDF\u5B58\u50A8\u6743\u9650\u3002"

    // Only views that were found are cached, so a later lookup can still succeed
    fun findCachedView(viewId: Int): View? {
        // A cached view is returned first; otherwise the current root view is searched, which is
        // null until onCreateView has returned, so earlier calls yield null without caching
        // anything.
        return viewCache[viewId] ?: view?.findViewById<View>(viewId)?.also { viewCache[viewId] = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every use of the window is null-guarded, so inflation still proceeds if the fragment has
        // no dialog window.
        val win = dialog?.window
        dialog?.setCanceledOnTouchOutside(true)
        isCancelable = false
        // The content view is passed only so the layout's root gets layout params; attachToRoot
        // false leaves attaching the view to the DialogFragment.
        val view =
            inflater.inflate(R.layout.dialog_first_shot, win?.findViewById(android.R.id.content), false)
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        win?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Width is 95% of the screen width, rounded: a 1080 px wide screen gives 1026 px. Height
        // -2 is WRAP_CONTENT, so the dialog is as tall as its content.
        val width = (ScreenUtils.getScreenWidth() * 0.95).roundToInt()
        win?.setLayout(width, -2)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews runs here rather than in onCreateView because by now getView() is set, which
        // setupWebView needs for findCachedView to find the WebView.
        bindViews(view)
    }

    fun bindViews(view: View) {
        // These are non-null declarations, so an id missing from the layout throws here instead of
        // failing later in a click handler.
        val tvPlatformAgreement: TextView = view.findViewById(R.id.tv_platform_agreement)
        val tvPrivacyAgreement: TextView = view.findViewById(R.id.tv_privacy_agreement)
        val tvExit: TextView = view.findViewById(R.id.tv_out)
        val tvJoin: TextView = view.findViewById(R.id.tv_join)

        // If the WebView id is not found, this does nothing, since its lookup and apply are
        // null-safe.
        setupWebView()

        // Each listener reads its callback at click time, so callbacks assigned after the dialog
        // is shown still take effect.
        tvPlatformAgreement.setOnClick {
            platformCallback?.invoke("")
        }

        tvPrivacyAgreement.setOnClick {
            privacyCallback?.invoke("")
        }

        tvExit.setOnClick {
            exitCallback?.invoke("")
        }

        tvJoin.setOnClick {
            joinCallback?.invoke("")
        }
    }

    /**
     * Enables JavaScript and lets scripts open windows. Wide viewport with overview mode zooms the
     * page out to fit the WebView width. Then the fixed agreement page is loaded.
     */
    fun setupWebView() {
        (findCachedView(R.id.wb_first_shot_content) as WebView?)?.apply {
            settings?.apply {
                javaScriptEnabled = true
                useWideViewPort = true
                javaScriptCanOpenWindowsAutomatically = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                loadWithOverviewMode = true
            }
            loadUrl("https://store.example/index/index/ylyslist.html")
            webViewClient = UrlOpeningWebViewClient()
        }
    }

    /**
     * Each setter replaces any callback set earlier for its button, the same as assigning the
     * public field directly.
     */
    fun setOnJoinClick(block: (Any) -> Unit) {
        joinCallback = block
    }

    fun setOnExitClick(block: (Any) -> Unit) {
        exitCallback = block
    }

    /**
     * Adds the dialog through the standard DialogFragment show transaction, then writes an
     * error-level log entry.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }

    fun setOnPlatformClick(block: (Any) -> Unit) {
        platformCallback = block
    }

    fun setOnPrivacyClick(block: (Any) -> Unit) {
        privacyCallback = block
    }

    /**
     * Handles each navigation inside the page by loading the requested URL into the same WebView,
     * then returning the default decision from WebViewClient.
     */
    class UrlOpeningWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            view?.loadUrl(request?.url.toString())
            return super.shouldOverrideUrlLoading(view, request)
        }
    }
}
