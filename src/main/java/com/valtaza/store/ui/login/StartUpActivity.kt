/*
 * Runs the splash screen. On a first launch it shows a consent dialog; otherwise it schedules a
 * jump to MainActivity 1500 ms after creation. Every jump goes through delayHandler, so clearing
 * its queue (on a skip click and in onDestroy) cancels any pending jump. The join and exit
 * callbacks both end by scheduling the same delayed jump and dismissing the dialog. Only join
 * records the first-run flag and initializes the analytics and map SDKs.
 */
package com.valtaza.store.ui.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.valtaza.base.BaseActivity
import com.valtaza.store.MainActivity
import com.valtaza.store.R
import com.valtaza.store.view.FirstShotDialog
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import click.ViewClickUtils
import storage.SpUtils
import permission.PermissionManager

/**
 * 闪屏页
 */
@SuppressLint("Registered")
class StartUpActivity : BaseActivity()  {
    private var rootLayout: ViewGroup? = null
    private var skipView: TextView? = null
    private var adImage: ImageView? = null

    private var needStartDemo: Boolean = true

    /** 延迟跳转 Handler */
    private val delayMillis = 1500
    /**
     * Bound to the main looper so the posted goToMain runs on the UI thread; every pending jump
     * sits on this one Handler, which lets removeCallbacksAndMessages(null) cancel all of them at
     * once.
     */
    private val delayHandler = android.os.Handler(android.os.Looper.getMainLooper())

    companion object {
        fun start(act: Activity) {
            val intent = Intent(act, StartUpActivity::class.java)
            act.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_start_up)

        PermissionManager.setEnabled(true)
        rootLayout = findViewById<View>(R.id.rootLayout) as ViewGroup
        skipView = findViewById<View>(R.id.skipView) as TextView
        skipView?.apply {
            ViewClickUtils.setOnClick(this) {
                Log.i("AD_DEMO", "setOnClickListener")
                // Dropping the queued jump first keeps startMainDelayed's callback from starting
                // MainActivity a second time after this click.
                delayHandler.removeCallbacksAndMessages(null)
                goToMain()
            }
        }
        adImage = findViewById<View>(R.id.splashImage) as ImageView

        // 从 intent 获取开关，默认 true
        needStartDemo = intent.getBooleanExtra("need_start_demo_list", true)
        // A missing key reads as true, so a fresh install shows the dialog; only joinCallback
        // stores false.
        val fistShow = SPUtils.getInstance().getBoolean("fistShow", true)
        if (fistShow) {
            showFirstShotDialog()
        }else {
            startMainDelayed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a jump still queued so MainActivity is not started once the splash is destroyed.
        delayHandler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Home is reported as handled; back and every other key fall through to the default
            // handling.
            KeyEvent.KEYCODE_HOME -> return true
            KeyEvent.KEYCODE_BACK -> return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    /** 直接跳转主页 */
    private fun goToMain() {
        MainActivity.start(this)
        finish()
    }

    /** 延迟跳转主页 */
    private fun startMainDelayed() {
        // Posted at time t, the jump runs at t + 1500 ms unless a skip click or onDestroy removes
        // it first.
        delayHandler.postDelayed({
            goToMain()
        }, delayMillis.toLong())
    }

    /** 第一次进入展示用户注册协议隐私政策弹框 */
    private fun showFirstShotDialog() {
        val dialog = FirstShotDialog().apply {
            // The two agreement links open ProtocolActivity without dismissing the dialog, so the
            // user comes back to the same choice.
            platformCallback = {
                ProtocolActivity.start(
                    this@StartUpActivity,
                    "https://shop.example/index/index/bfylfl.html",
                    StringUtils.getString(R.string.companyAgreement)
                )
            }
            privacyCallback = {
                ProtocolActivity.start(
                    this@StartUpActivity,
                    "https://shop.example/index/index/ylysxy.html",
                    StringUtils.getString(R.string.companyPrivacyAgreement)
                )
            }
            // Refusal reports a false grant and still continues to the main screen after the
            // delay, but fistShow stays true, so the dialog appears again on the next launch.
            exitCallback = {
                SpUtils.getInstance(this@StartUpActivity).init()
                UMConfigure.submitPolicyGrantResult(this@StartUpActivity, false)
                startMainDelayed()
                dismiss()
            }
            // Acceptance stores fistShow as false first. It turns off IMEI, IMSI and ICCID
            // collection before calling UMConfigure.init, then reports the grant and sets the
            // Tencent privacy flags. Finally it takes CacheKeys.baseUrl from the stored app_url
            // value, falling back to the default address.
            joinCallback = {
                SPUtils.getInstance().put("fistShow", false)
                UMConfigure.enableImeiCollection(false)
                UMConfigure.enableImsiCollection(false)
                UMConfigure.enableIccidCollection(false)
                // 用户同意之后才初始化
                UMConfigure.init(this@StartUpActivity, UMConfigure.DEVICE_TYPE_PHONE, "")
                UMConfigure.submitPolicyGrantResult(this@StartUpActivity, true)
                SpUtils.getInstance(this@StartUpActivity).init()
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO)
                MobclickAgent.setCatchUncaughtExceptions(true)
                // 用户同意隐私协议后设置腾讯位置的隐私授权
                TencentLocationManager.setUserAgreePrivacy(true)
                // 用户同意隐私协议后设置腾讯地图的隐私授权
                TencentMapInitializer.setAgreePrivacy(true)
                CacheKeys.baseUrl = SpUtils.get("app_url", "https://shop.example/")
                SpUtils.put("NEWS_SHOW","false")
                startMainDelayed()
                dismiss()
            }
        }
        dialog.show(supportFragmentManager, "paper_code_dialog")
    }
}
