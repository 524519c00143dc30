/*
 * Shows one image full screen inside a WebView and closes when the back area is tapped.
 * onViewCreated first copies the fragment arguments into pareKey and imgUrl, and then setupWebView
 * picks the address from those two fields, so the two calls must stay in that order. Views are
 * looked up through a small per-instance map, so repeated lookups of the same id reuse the first
 * result.
 */
package com.valtaza.store.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valtaza.store.R
import com.valtaza.store.api.bean.AdvertisingBean
import cache.CacheKeys
import click.setOnClick
import storage.SpUtils

class AnnouncementDialog : DialogFragment() {
    companion object {
        private const val URL_IMG = "img_url"
        private const val PARM_PARE_KEY = "pare_key"
    }

    /**
     * Stays 1 when there are no arguments, while a bundle without the key makes getInt give 0;
     * both values fall to the else branch of the image choice.
     */
    private var pareKey: Int = 1
    private var imgUrl:String = ""
    
    // View缓存
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * The early return leaves both the lambda and the whole function, so a lookup that finds
     * nothing returns null and stores nothing, and the next call tries again.
     */
    private fun findCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) { 
            view?.findViewById(viewId) ?: return null 
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v: View? = dialog!!.window!!.findViewById(android.R.id.content)
        // The content view is passed only to supply layout params; attachToRoot is false, so the
        // view is returned for the DialogFragment to add.
        val view = inflater.inflate(R.layout.dialog_announcement, v as ViewGroup?, false)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        dialog!!.window!!.setGravity(Gravity.CENTER) // 设置对话框居中
        dialog!!.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog!!.window!!.setWindowAnimations(R.style.AnimationDialogFragment)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadArguments()
        setupWebView(view)
        (findCachedView(R.id.mBackLayout) as FrameLayout).setOnClick {
            dismiss()
        }
    }
    
    fun loadArguments() {
        arguments?.let { bundle ->
            pareKey = bundle.getInt(PARM_PARE_KEY)
            imgUrl = bundle.getString(URL_IMG,"")
        }
    }

     fun setupWebView(view: View) {
         val webAnnouncementView = findCachedView(R.id.web_announcement_view) as WebView
         val webSettings = webAnnouncementView.settings
         webSettings.useWideViewPort = true // 设置加载的页面的宽度为WebView的宽度
         webSettings.domStorageEnabled = true
         webSettings.javaScriptCanOpenWindowsAutomatically = true
         val adBean = SpUtils.get(CacheKeys.adCache()) as AdvertisingBean?
        var weChatUrl = when(pareKey) {
            2 -> "https://cdn.example/public/img/bfyl/202301/img_coupon_rule_zm.png"
            else -> { "https://cdn.example/public/hn30th/2025/hn_consumer_rule_30th.png" }
        }
         // A non-empty imgUrl from the arguments wins, while an empty one keeps the image chosen
         // from pareKey.
         weChatUrl = if (imgUrl.isNotEmpty()){
             imgUrl
         }else {
             weChatUrl
         }
        // 设置页面的整体缩放，使图片能完整的显示
        webSettings.loadWithOverviewMode = true
        ( findCachedView(R.id.web_announcement_view) as WebView).loadUrl(weChatUrl)
    }

     override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
         Log.e("df","df")
    }
}
