/*
 * Base class for activities. onCreate sets up initialisation, a transparent status bar, a portrait
 * lock, a BaseLoading, and registration with ActivityStack and EventBus; onDestroy undoes the
 * registrations and dismisses the loading. Permission and activity results are forwarded to
 * PermissionHelper, and resume and pause to MobclickAgent. ApiEvent posts reach reLogin on the
 * main thread, which either reposts a NewsEvent or schedules a delayed ActivityHandler message
 * that ends in the overridable onReLoginRequested.
 */
package com.valtaza.base

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.network.ActivityInitializer
import app.network.NewsEvent
import core.ActivityStack
import core.ApiEvent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.umeng.analytics.MobclickAgent
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionHelper

open class BaseActivity : AppCompatActivity() {
    /**
     * The JVM getter is renamed so the property's generated getter does not clash with the
     * explicit getLoading() below.
     */
    @get:JvmName("loadingIndicator")
    var loading: BaseLoading? = null

    fun getLoading(): BaseLoading? = loading
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Built on first use without locking. Its shown user, reLogin, runs on the main thread.
     */
    val handler: ActivityHandler by lazy(LazyThreadSafetyMode.NONE) {
        ActivityHandler(this)
    }

    /**
     * ActivityHandler calls this after a debounced authentication failure; it does nothing unless
     * a subclass overrides it.
     */
    open fun onReLoginRequested() {

    }

    @SuppressLint("NewApi")
    private fun setTransparentStatusBar() {
        val version = Build.VERSION.SDK_INT
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
        // The decor view keeps its own semi-transparent bar colour in a field whose name differs
        // between API 29+ and 24–28, so it is cleared by reflection. Lookup failures are printed
        // and ignored, and below 24 only the window flag and colour apply.
        if (version >= 29) {
            try {
                val clz = Class.forName("com.android.internal.policy.DecorView")
                val field = clz.getDeclaredField("mSemiTransparentBarColor")
                field.isAccessible = true
                field.setInt(window.decorView, Color.TRANSPARENT)
                field.isAccessible = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (version >= 24) {
            try {
                val clz = Class.forName("com.android.internal.policy.DecorView")
                val field = clz.getDeclaredField("mSemiTransparentStatusBarColor")
                field.isAccessible = true
                field.setInt(window.decorView, Color.TRANSPARENT)
                field.isAccessible = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityInitializer.init(this)
        setTransparentStatusBar()
        ActivityStack.getInstance().addActivity(this)
        // Registration lets reLogin receive events; onDestroy unregisters so EventBus stops
        // holding this activity.
        EventBus.getDefault().register(this)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        loading = BaseLoading(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        ActivityStack.getInstance().removeActivity(this)
        loading?.dismiss()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.getInstance()
            .onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    fun isFirstShow(): Boolean{
        return SPUtils.getInstance().getBoolean("fistShow", true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reLogin(event: ApiEvent) {
        // Every live BaseActivity is registered, so each one runs this for the same event. The
        // ishide path becomes a NewsEvent and the article path is ignored. Any other path shows
        // the "认证无效,请重新登录" ("authentication invalid, please log in again") toast, unless
        // isFirstShow is still true. No re-login is scheduled when LoginActivity is already on
        // top.
        if (event.path == "api/tools/ishide") {
            EventBus.getDefault().post(NewsEvent())
        } else if (event.path != "api/tools/article") {
            if (isFirstShow()) {
                return
            }
            ToastUtils.showShort("认证无效,请重新登录")
            if ("LoginActivity" == ActivityUtils.getTopActivity().javaClass.simpleName) {
                LogUtils.d("reLogin: 拦截跳转")
                return
            }
            // Clearing pending messages first collapses bursts: three failures 100 ms apart give
            // one onReLoginRequested 500 ms after the last.
            handler.removeMessages(1)
            // 延迟500ms重新登录
            handler.sendEmptyMessageDelayed(1, 500L)
        }
    }

    companion object {

    }

    /**
     * The weak reference lets a destroyed activity be collected while a delayed message is
     * pending; that message is then dropped. Only what == 1 is acted on.
     */
    class ActivityHandler(activity: BaseActivity) : Handler() {
        private val activityRef = WeakReference<BaseActivity>(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityRef.get() ?: return
            if (msg.what == 1) {
                activity.onReLoginRequested()
            }
        }
    }
}
