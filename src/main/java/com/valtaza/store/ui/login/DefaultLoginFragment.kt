/*
 * Sets up a screen whose cards and five-entry feature grid lead either to a subscription page or
 * into the login flow. Views are looked up through findCachedView, which stores findViewById
 * results in viewCache until clearViewCache empties it. onViewCreated wires the card clicks first
 * and then fills the grid. Every tap except the second grid entry goes through
 * showFirstShotDialog. That method reads a persisted first-show flag and, once the flag is false,
 * opens login directly. Otherwise it shows a consent dialog whose join button stores the flag,
 * configures and starts the analytics and location/map SDKs, and then opens login.
 */
package com.valtaza.store.ui.login

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.valtaza.base.BaseFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.FeaturesBean
import com.valtaza.store.ui.adapter.FeaturesAdapter
import com.valtaza.store.view.FirstShotDialog
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import click.ViewClickUtils
import app.feature.findNavHostController
import listener.ThrottledChildClickListener
import storage.SpUtils

class DefaultLoginFragment : BaseFragment() {
    /**
     * Maps a layout id to the view found for it; only successful lookups are stored.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun getLayoutId(): Int = R.layout.fragment_default_login

    /**
     * Empties the cache so later lookups search the current view hierarchy again instead of
     * returning views held from before.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    // 按 id 查找视图，找到后缓存
    fun findCachedView(id: Int): View? {
        viewCache[id]?.let { return it }
        // Returns null without caching when the fragment has no view yet or the id is absent, so a
        // later call can still find and cache the view.
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置点击事件
        setupCardClicks()

        // 设置功能列表

        setupFeatureList()

    }

    /**
     * Builds one FeaturesBean per name in me_features_name, pairing indexes 0 to 4 with a fixed
     * drawable and that same index. It shows them in a five-column grid, so the five entries fill
     * one row.
     */
    private fun setupFeatureList() {
        val rvFunctionListModuleAdapter = FeaturesAdapter()
        (findCachedView(R.id.rv_function_list_module) as RecyclerView).adapter = rvFunctionListModuleAdapter
        (findCachedView(R.id.rv_function_list_module) as RecyclerView).layoutManager  = (GridLayoutManager(context,5))

        val featuresNameArray = activity?.resources?.getStringArray(R.array.me_features_name)
        val listFeatures: MutableList<FeaturesBean> = java.util.ArrayList()
            // With no activity the name array is null, every step is skipped and the grid receives
            // an empty list.
            featuresNameArray?.get(0)?.let {
            FeaturesBean(
                it,
                R.drawable.me_already_buy,0
            )
            }.let {
                if (it != null) {
                    listFeatures.add(it)
                }
            }
            featuresNameArray?.get(1)?.let {
            FeaturesBean(
                it,
                R.drawable.me_tobe_buy,1
            )
            }.let {
                if (it != null) {
                    listFeatures.add(it)
                }
            }
            featuresNameArray?.get(2)?.let {
            FeaturesBean(
                it,
                R.drawable.me_mine_fx,2
            )
            }.let {
                if (it != null) {
                    listFeatures.add(it)
                }
            }
            featuresNameArray?.get(3)?.let {
            FeaturesBean(
                it,
                R.drawable.me_mine_lx,3
            )
            }.let {
                if (it != null) {
                    listFeatures.add(it)
                }
            }
            featuresNameArray?.get(4)?.let {
            FeaturesBean(
                it,
                R.drawable.me_mine_save,4
            )
            }.let {
                if (it != null) {
                    listFeatures.add(it)
                }}
        rvFunctionListModuleAdapter.setList(listFeatures)
        rvFunctionListModuleAdapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onThrottledItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Entries are added in index order, so position 1 is the me_tobe_buy entry and
                // navigates to the subscription screen; every other position goes through the
                // first-show check.
                if (position == 1) {
                    findNavHostController().navigate(R.id.subscriptionServerFragment)
                }else{
                    showFirstShotDialog()
                }
            }
        })
    }

    /**
     * All eight views are cast to their layout types and open the same first-show check.
     */
    private fun setupCardClicks() {
        ViewClickUtils.setOnClick(findCachedView(R.id.loginView) as ShadowLayout) { showFirstShotDialog() }
        ViewClickUtils.setOnClick(findCachedView(R.id.cons_new_me_top) as ConstraintLayout) { showFirstShotDialog() }
        ViewClickUtils.setOnClick(findCachedView(R.id.left_card_view) as ShadowLayout) { showFirstShotDialog() }
        ViewClickUtils.setOnClick(findCachedView(R.id.right_card_view) as ShadowLayout) { showFirstShotDialog() }
        ViewClickUtils.setOnClick(findCachedView(R.id.redPack_card_view) as ShadowLayout) { showFirstShotDialog() }
        ViewClickUtils.setOnClick(findCachedView(R.id.box_card_view) as ShadowLayout) { showFirstShotDialog() }
        ViewClickUtils.setOnClick(findCachedView(R.id.constraintLayout) as ConstraintLayout) { showFirstShotDialog() }
        ViewClickUtils.setOnClick(findCachedView(R.id.cons_me_server) as ConstraintLayout) { showFirstShotDialog() }
    }


    /**
     * The flag defaults to true, so with no stored value the dialog appears. The method returns
     * false after launching login directly, or true once the dialog has been shown.
     */
    private fun showFirstShotDialog(): Boolean {
        val isFirstShow = SPUtils.getInstance().getBoolean("fistShow", true)
        if (!isFirstShow) {
            LoginActivity.launcher.launch(requireActivity())
            return false
        }


        // 显示弹窗
        val dialog = FirstShotDialog().apply {
            setOnPlatformClick {
                ProtocolActivity.start(this@DefaultLoginFragment.requireActivity(), "https://portal.example/index/index/bfylfl.html", StringUtils.getString(R.string.txt_platform_rule))
            }

            setOnPrivacyClick {
                ProtocolActivity.start(this@DefaultLoginFragment.requireActivity(), "https://portal.example/index/index/ylysxy.html", StringUtils.getString(R.string.txt_privacy_rule))
            }

            // Exit only dismisses and leaves the flag true, so the next tap shows the dialog
            // again.
            setOnExitClick {
                dismiss() // 关闭弹窗
            }

            setOnJoinClick {
                // Stores the flag as false first, so every later check skips the dialog and goes
                // straight to login.
                SPUtils.getInstance().put("fistShow",false)
                // IMEI, IMSI and ICCID collection are turned off before init, so the analytics SDK
                // starts with them disabled.
                UMConfigure.enableImeiCollection(false)
                UMConfigure.enableImsiCollection(false)
                UMConfigure.enableIccidCollection(false)
                UMConfigure.init(this@DefaultLoginFragment.requireContext(), 1,"")  // 在这里初始化友盟
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO) //页面采集模式
                MobclickAgent.setCatchUncaughtExceptions(true)
                // Both privacy-consent flags are set before login is launched, so the location and
                // map SDKs see consent from then on.
                TencentLocationManager.setUserAgreePrivacy(true) // 指定腾讯定位 SDK 用户同意了隐私协议
                TencentMapInitializer.setAgreePrivacy(true) // 指定腾讯地图 SDK 用户同意了隐私协议

                SpUtils.put("NEWS_SHOW", "false")
                LoginActivity.launcher.launch(this@DefaultLoginFragment.requireActivity())
                dismiss()
            }

        }

        dialog.show(childFragmentManager, "paper_code_dialog")

        return isFirstShow
    }

}
