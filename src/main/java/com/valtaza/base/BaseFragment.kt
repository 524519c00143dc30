/*
 * Base fragment that inflates its layout once and returns the same root view whenever the view is
 * recreated. It runs initView and initData only on the first onViewCreated. lazyLoad runs on a
 * visible resume after each view destruction, and resume and pause report the class name to
 * MobclickAgent as page start and end.
 */
package com.valtaza.base

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.umeng.analytics.MobclickAgent

abstract class BaseFragment : Fragment() {
    private var isLoaded = false
    private var rootView: View? = null
    @get:JvmName("loadingIndicator")
    var loading: BaseLoading? = null

    fun getLoading(): BaseLoading? = loading
    private val viewCache = mutableMapOf<Int, View>()

    open fun initData() {}

    open fun initView(view: View) {}

    abstract fun getLayoutId(): Int

    open fun clearViewCache() {
        viewCache.clear()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cached root outlives onDestroyView, so later view creations reuse it without
        // inflating.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        }
        getActivity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Re-arms lazyLoad for the next visible onResume.
        isPendingLoad = true
        loading?.dismiss()
        clearViewCache()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(tag)
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment keeps the flag set until some later onResume finds it visible.
        if (isPendingLoad && !isHidden) {
            isPendingLoad = false
            lazyLoad()
        }
        MobclickAgent.onPageStart(tag)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On later passes, super.onViewCreated, initView and initData are all skipped.
        if (!isLoaded) {
            loading = BaseLoading(context)
            super.onViewCreated(view, savedInstanceState)
            initView(view)
            initData()
            isLoaded = true
        }
    }

    open fun lazyLoad() {}

    private var isPendingLoad = true
    private val tag = javaClass.simpleName
}
