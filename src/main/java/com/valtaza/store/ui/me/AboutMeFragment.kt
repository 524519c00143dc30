/*
 * Shows the About screen: the app icon, the installed version, links to document pages, the
 * permission screen and an external record page, plus a manual update check. The check runs as a
 * loop: a tap calls viewModel.loadVersion, and observeVersion reacts when viewModel.version
 * changes. It then either shows a toast or hands the server's AndroidBean to startUpdateDownload,
 * which configures UpdateDownloader. Views are looked up through viewCache, and the agreement red
 * dot is kept in AppCache. viewModel must be assigned in onViewCreated before observeVersion and
 * the click handlers use it.
 */
package com.valtaza.store.ui.me

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.request.RequestOptions

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.AndroidBean
import com.valtaza.store.api.bean.VersionBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule

import common.AppInfo
import click.setOnSafeClick

import app.feature.VersionCompare

import app.update.UpdateDownloader

import callback.DownloadListener

import model.DialogConfig
import model.DownloadConfig

import com.bumptech.glide.load.resource.bitmap.CircleCrop

class AboutMeFragment : BaseFragment() {

    /**
     * Holds views by id, filled lazily by findViewCached and emptied by clearViewCache.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Read from AppCache when the fragment is constructed and written back on each onDestroyView.
     */
    private var initialFlag: Boolean
    /**
     * Resolved once at construction and used as the update dialog's title.
     */
    private val updateTitle = StringUtils.getString(R.string.update)
    private lateinit var viewModel: MeViewModule

    init {
        initialFlag = AppCache.loadInitialFlag()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getLayoutId() = R.layout.fragment_about_me

    override fun onDestroyView() {
        super.onDestroyView()
        AppCache.saveInitialFlag(initialFlag)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds MeViewModule through its no-argument constructor, scoped to
        // this fragment; the lateinit would throw if observeVersion or the version click ran
        // before this.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        initBackButton()
        initViews()
        observeVersion()
    }

    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) {
            // The inner return exits findViewCached before getOrPut stores anything, so a missing
            // root view or id is never cached and the next call searches again.
            view?.findViewById(id) ?: return null
        }
    }

    private fun initBackButton() {
        // The back button lives in the host activity's HeaderBar, not in this layout; if either
        // lookup returns null, no handler is set.
        activity?.findViewById<HeaderBar>(R.id.headerBar)?.findViewById<FrameLayout>(R.id.layoutBack)?.let { backLayout ->
            backLayout.setOnSafeClick {
                findNavController().navigateUp()
            }
        }
    }

    private fun observeVersion() {
        // Bound to viewLifecycleOwner so updates stop once the view is destroyed. A null response
        // shows the failure toast, while a code other than "1" or a missing data.android is
        // ignored without feedback.
        viewModel.version.observe(viewLifecycleOwner) { it: ResponWrap<VersionBean>? ->
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.check_version_filed))
                return@observe
            }
            if (it.code == "1") {
                val info = it.data?.android ?: return@observe

                val versionName = context?.let { AppInfo.getVersionName(it) }
                // versionName may be null when there is no context and is passed on as is. A
                // compare result of 0 or 1 counts as up to date; any other result, such as -1,
                // starts the update download.
                if (VersionCompare.compare(versionName, info.version).let { it == 0 || it == 1 }) {
                    ToastUtils.showLong("已经是最新的版本^-^")
                } else {
                    startUpdateDownload(info)
                }
            }
        }
    }

    private fun initViews() {
        // Runs first so the dot reflects the saved state before any click can change it.
        updateRedDot()

        //设置图标
        Glide.with(this)
            .load(com.valtaza.network.R.mipmap.ic_launcher)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(findViewCached(R.id.img_my_default) as ImageView)

        //设置版本号
        val versionName = context?.let { AppInfo.getVersionName(it) }
        (findViewCached(R.id.tv_about_me_version_name) as TextView).text = "版本号：${versionName}"

        //检查版本
        (findViewCached(R.id.tv_about_version) as TextView).setOnSafeClick {
            // Nothing happens if no version name was read; the result arrives later through
            // observeVersion.
            versionName?.let(viewModel::loadVersion)
        }

        //开发者
        (findViewCached(R.id.tv_about_developer) as TextView).setOnSafeClick {
            ToastUtils.showLong("远山网络")
        }

        //服务协议
        (findViewCached(R.id.CL_about_agreement) as ConstraintLayout).setOnSafeClick {
            // 标记已读
            (findViewCached(R.id.tv_ring_red) as TextView).visibility = View.GONE
            // Saving false keeps updateRedDot hiding the dot on later visits, not only in this
            // view.
            AppCache.setRingRedShown(false)
            
            val title = StringUtils.getString(R.string.string_about_agreement)
            // Every document link passes through navigateToWeb with its page address and a
            // localized title.
            navigateToWeb("https://info.example/index/index/ylysxy.html", title)
            
        }

        //平台分类
        (findViewCached(R.id.tv_about_platform) as TextView).setOnSafeClick {
            val title = StringUtils.getString(R.string.string_about_platform)
            navigateToWeb("https://info.example/index/index/bfylfl.html", title)
        }

        //摘要信息
        (findViewCached(R.id.tv_about_digest) as TextView).setOnSafeClick {
            val title = StringUtils.getString(R.string.string_about_digest)
            navigateToWeb("https://info.example/index/index/ylyslist.html", title)
        }

        //个人信息收集清单
        (findViewCached(R.id.tv_personal_info_checklist) as TextView).setOnSafeClick {
            val title = StringUtils.getString(R.string.string_personal_info_checklist)
            navigateToWeb("https://info.example/index/index/ylxxlist.html", title)
        }

        //三方SDK共享信息清单
        (findViewCached(R.id.tv_three_share_checklist) as TextView).setOnSafeClick {
            val title = StringUtils.getString(R.string.string_three_share_checklist)
            navigateToWeb("https://info.example/index/index/ylsdklist.html", title)
        }

        //系统权限管理
        (findViewCached(R.id.tv_system_authority_manager) as TextView).setOnSafeClick {
            findNavController().navigate(R.id.action_global_permissionFragment)
        }

        
        //备案信息点击事件
        val txcRecordNumberTextView = findViewCached(R.id.tv_about_txc_record_number) as AppCompatTextView
        txcRecordNumberTextView.setOnSafeClick {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn"))
            // Opens the page in another app through ACTION_VIEW; with no context attached, the tap
            // does nothing.
            context?.startActivity(intent)
        }
    }

    /**
     * Packs the address under protocol_url and the title under title, then follows the global
     * webview action.
     */
    private fun navigateToWeb(url: String, title: String) {
        val args = Bundle().apply {
            putString("protocol_url", url)
            putString("title", title)
        }
        findNavController().navigate(R.id.action_global_webview_fragment, args)
    }


    private fun updateRedDot() {
        val showRed = AppCache.isRingRedShown()
        (findViewCached(R.id.tv_ring_red) as TextView).visibility = if (showRed) View.VISIBLE else View.GONE
    }

    private fun startUpdateDownload(info: AndroidBean) {
        val dialogParams = DialogConfig()
        dialogParams.uiType = "PLENTIFUL"
        dialogParams.cancelBtnText = "下次再说"
        dialogParams.updateLogoImgRes = R.mipmap.ic_icon_default
        dialogParams.updateBtnBgRes = R.drawable.drawable_2131230827
        dialogParams.titleTextColor = Color.BLACK
        dialogParams.titleTextSize = 18f
        // These settings shape the update dialog that UpdateDownloader shows.
        dialogParams.contentTextColor = Color.parseColor("#88e16531")

        // sd卡是否可用
        val path: String? =
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                // Prefers the app's external cache when external storage is mounted, otherwise
                // internal cache; either may be null.
                context?.externalCacheDir?.path
            } else {
                context?.cacheDir?.path
            }

        val downloadConfig = DownloadConfig().apply {
            // The server decides whether the update is forced.
            force = info.force
            alwaysShow = true
            isShowNotification = true
            showDownloadingToast = true
            notifyImgRes = com.valtaza.network.R.mipmap.ic_launcher
        }

        // 设置 APP 下载目录
        if (null != path) downloadConfig.apkSavePath = path
        // The millisecond timestamp makes each file name distinct, e.g. tcxstore_1700000000000.
        downloadConfig.apkSaveName = "tcxstore_${System.currentTimeMillis()}"

        LogUtils.e("======APP Path =" + downloadConfig.apkSavePath)

        // A missing url or description ends here after the configs are built, so no dialog
        // appears.
        val url = info.url ?: return
        val desc = info.desc ?: return

        UpdateDownloader.getInstance()
            .setApkUrl(url)
            .setTitle(updateTitle)
            .setContent(desc)
            .setDownloadConfig(downloadConfig)
            .setUiConfig(dialogParams)
            .setListener(object : DownloadListener {
                // All callbacks are empty; progress feedback comes only from the notification and
                // toast flags set in downloadConfig.
                override fun onStart() {}
                override fun onDownload(progress: Int) = Unit
                override fun onFinish() {}
                override fun onError(e: Throwable) {}
            }).startUpdate()
    }


}
