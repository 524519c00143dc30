/*
 * Shows a dialog with a title and a web page, both taken from constructor values. Android calls
 * onCreate, then onCreateView, which inflates the layout and clears the window background, then
 * onViewCreated, which passes the view to initViews. initViews sets the title and configures the
 * WebView before loading the page.
 */
package com.valtaza.store.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.valtaza.store.R

/**
 * Lint is silenced for the whole class because initViews turns JavaScript on in the WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
class PrivacyAgreeDialog(
    /* 网址 */
    val mTitleUrl: String = "",
    /* 标题 */
    val title: String = ""
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: what the caller passed and set is gone, so it closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialog = dialog
        val window = dialog?.window
        // The window's content frame is passed as parent only to supply layout params:
        // attachToRoot is false, so the fragment attaches the returned view itself, and a null
        // dialog or window just means a null parent.
        val view = inflater.inflate(R.layout.pop_privacy_agree, window?.findViewById(android.R.id.content), false)
        // The default dialog frame is swapped for a transparent drawable so only the inflated
        // layout is drawn; this is skipped when no window exists.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    fun initViews(view: View) {
        /* 标题  */
        view.findViewById<TextView>(R.id.tv_privacy_title).let {
            it.text = title
        }

        view.findViewById<WebView>(R.id.wb_privacy_web_view).let { wv ->
            val webSettings: WebSettings = wv.settings
            // All settings are applied before loadUrl, so the first load already runs with
            // JavaScript, DOM storage and the wide viewport.
            webSettings.javaScriptEnabled = true
            webSettings.useWideViewPort = true
            webSettings.domStorageEnabled = true
            webSettings.javaScriptCanOpenWindowsAutomatically = true // 支持通过JS打开新窗口
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            webSettings.loadWithOverviewMode = true //自动适应屏幕
            wv.loadUrl(mTitleUrl)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
