/*
 * Runs the store app's main screen: a bottom navigation bar bound to a NavController, plus a queue
 * of socket messages shown as dialogs. Messages arrive through the EventBus subscriber, are stored
 * per type in mMsgTypeMap, and refreshEvent then triggers dispatchPendingMessages; it only shows
 * them while one of four main destinations is current. The persisted "fistShow" flag gates the
 * agreement dialog, the version and ad queries, and which tab menu replaceTab inflates. The menu
 * also depends on the login token and the user type. Each shown message has its ckey posted back
 * while the WebSocket service runs.
 */
package com.valtaza.store

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import common.AppInfo
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ServiceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.valtaza.base.BaseActivity
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.AndroidBean
import com.valtaza.store.api.bean.CkeyBean
import com.valtaza.store.api.bean.ContractBundle
import com.valtaza.store.api.bean.SocketMsgBean
import com.valtaza.store.api.bean.SystemStrEvent
import com.valtaza.store.api.bean.VersionBean
import com.valtaza.store.service.WebSocketClientService
import com.valtaza.store.ui.dialog.AwardDistributionDialog
import com.valtaza.store.ui.dialog.PromotionComplementInfoDialog
import com.valtaza.store.ui.dialog.PromotionEventDialog
import com.valtaza.store.ui.dialog.ShopOrderTipDialogBak
import com.valtaza.store.ui.login.LoginActivity
import com.valtaza.store.ui.login.ProtocolActivity
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.ElectronicDialog
import com.valtaza.store.view.FirstShotDialog
import com.valtaza.store.viewmodel.MeViewModule
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import app.feature.LiveDataBusWrapper
import common.compareVersion
import common.hasExtendedTabs
import app.feature.navigateThrottled
import cache.CacheKeys
import contract.ContractSigner
import core.ActivityStack
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import storage.SpUtils
import support.shouldPromptUpdate
import app.update.UpdateDownloader
import callback.DownloadListener
import model.DialogConfig
import model.DownloadConfig

/**
 * onCreate must run first: it assigns the lateinit model and, through setupNavigation,
 * navController, which every dialog callback and refreshEvent observer use.
 */
class MainActivity : BaseActivity() {

    /**
     * 版本更新下载的标题
     */
    private val updateTitle: String = StringUtils.getString(2131886516)
    /**
     * Time of the last back press that only showed the exit toast; onBackPressed compares it
     * against a 2000 ms window.
     */
    private var lastBackPressTime: Long = 0
    private lateinit var navController: NavController
    private lateinit var model: MeViewModule
    /**
     * Pending socket messages: the outer key is the message type, and the inner key is chosen per
     * type in cacheSocketMessage so duplicates overwrite or are skipped.
     */
    private var mMsgTypeMap = HashMap<String, HashMap<String, SocketMsgBean>>()
    private var msgTypes = ArrayList<String>()
    /**
     * Used purely as a trigger: the String value is always empty, and its observer decides whether
     * to dispatch queued messages.
     */
    private var refreshEvent = SingleLiveEvent<String>()
    /**
     * Arrival time of the last accepted "order_1" message, used to drop order messages that come
     * within one second of it.
     */
    private var lastOrderTime: Long = 0

    /**
     * 动态修改导航栏 guideline 的比例
     */
    private fun applyTabGuideline(guidelineBias: Float) {
        // Cloning the layout's current constraints first means only the guideline percent changes
        // when applyTo writes them back.
        val set = ConstraintSet()
        set.clone(findViewById<ConstraintLayout>(R.id.rootConstraintLayout))
        set.setGuidelinePercent(2131297322, guidelineBias)
        set.applyTo(findViewById<ConstraintLayout>(R.id.rootConstraintLayout))
    }

    /**
     * 显示 rec 消息提醒
     */
    private fun showRecDialog(event: SocketMsgBean) {
        // Nothing is shown or acknowledged when the message body is null; otherwise the ckey is
        // posted right after the dialog is shown, not when it is confirmed.
        val msg = event.data?.msg
        if (msg != null) {
            val dialog = CustomizeDialog(
                msg.title ?: "", msg.content ?: "", "\u53d6\u6d88", false,
                "\u53bb\u67e5\u770b"
            )
            dialog.setOnDeleteListener { dialog.dismiss() }
            dialog.setOnConfirmListener {
                val extend = msg.extend
                // Without extend data the confirm button only closes the dialog.
                if (extend != null) {
                    val bundle = Bundle()
                    bundle.putInt("shop_id", extend.shop_id)
                    bundle.putInt("dis_id", extend.dis_id)
                    bundle.putString("recordTime", extend.date)
                    navController.navigate(2131298410, bundle)
                }
                dialog.dismiss()
            }
            dialog.show(supportFragmentManager, "check")
            postSocketKey(event)
        }
    }

    /**
     * 显示 dist_rec 消息提醒
     */
    private fun showDistRecDialog(event: SocketMsgBean) {
        // Same flow as showRecDialog, but confirming opens a different destination with the same
        // three arguments.
        val msg = event.data?.msg
        if (msg != null) {
            val dialog = CustomizeDialog(
                msg.title ?: "", msg.content ?: "", "\u53d6\u6d88", false,
                "\u53bb\u67e5\u770b"
            )
            dialog.setOnDeleteListener { dialog.dismiss() }
            dialog.setOnConfirmListener {
                val extend = msg.extend
                if (extend != null) {
                    val bundle = Bundle()
                    bundle.putInt("shop_id", extend.shop_id)
                    bundle.putInt("dis_id", extend.dis_id)
                    bundle.putString("recordTime", extend.date)
                    navController.navigate(2131299924, bundle)
                }
                dialog.dismiss()
            }
            dialog.show(supportFragmentManager, "check")
            postSocketKey(event)
        }
    }

    /**
     * 批量分发消息
     */
    private fun dispatchPendingMessages(): SocketMsgBean? {
        // For each type, at most one message is shown per call: the first key the HashMap iterator
        // yields, in unspecified order. With an "order_1" and a "public" message queued, both
        // dialogs open in the same pass. Messages left over wait for the next refreshEvent.
        for (type in mMsgTypeMap.keys) {
            val msgMap = mMsgTypeMap[type]
            when (type) {
                "order_1" -> if (msgMap != null && msgMap.size > 0) {
                    val iterator = msgMap.keys.iterator()
                    if (iterator.hasNext()) {
                        val key = iterator.next()
                        val even = msgMap[key]
                        if (even != null) {
                            showShopOrderTip(even)
                            // Removing the key after showing keeps the same message from being
                            // shown again on the next dispatch.
                            msgMap.remove(key)
                        }
                    }
                }
                "public" -> if (msgMap != null && msgMap.size > 0) {
                    val iterator = msgMap.keys.iterator()
                    if (iterator.hasNext()) {
                        val key = iterator.next()
                        val even = msgMap[key]
                        if (even != null) {
                            handlePublicMsg(even)
                            msgMap.remove(key)
                        }
                    }
                }
                "ess" -> if (msgMap != null && msgMap.size > 0) {
                    val iterator = msgMap.keys.iterator()
                    if (iterator.hasNext()) {
                        val key = iterator.next()
                        val even = msgMap[key]
                        if (even != null) {
                            showElectronicDialog(even)
                            msgMap.remove(key)
                        }
                    }
                }
                "rec" -> if (msgMap != null && msgMap.size > 0) {
                    val iterator = msgMap.keys.iterator()
                    if (iterator.hasNext()) {
                        val key = iterator.next()
                        val even = msgMap[key]
                        if (even != null) {
                            showRecDialog(even)
                            msgMap.remove(key)
                        }
                    }
                }
                "act_1" -> if (msgMap != null && msgMap.size > 0) {
                    val iterator = msgMap.keys.iterator()
                    if (iterator.hasNext()) {
                        val key = iterator.next()
                        val even = msgMap[key]
                        if (even != null) {
                            showPromotionComplementDialog(even)
                            msgMap.remove(key)
                        }
                    }
                }
                "act_2" -> if (msgMap != null && msgMap.size > 0) {
                    val iterator = msgMap.keys.iterator()
                    if (iterator.hasNext()) {
                        val key = iterator.next()
                        val even = msgMap[key]
                        if (even != null) {
                            handleActAward(even)
                            msgMap.remove(key)
                        }
                    }
                }
                "dist_rec" -> if (msgMap != null && msgMap.size > 0) {
                    val iterator = msgMap.keys.iterator()
                    if (iterator.hasNext()) {
                        val key = iterator.next()
                        val even = msgMap[key]
                        if (even != null) {
                            showDistRecDialog(even)
                            msgMap.remove(key)
                        }
                    }
                }
            }
        }
        // Callers ignore the result; messages are consumed through their dialogs instead.
        return null
    }

    /**
     * 接收电子合同
     */
    private fun showElectronicDialog(event: SocketMsgBean) {
        val msg = event.data?.msg
        // The dialog is built only when both tip and title are present; without them nothing is
        // shown, but the ckey below is still posted.
        var dialog: ElectronicDialog? = null
        val tip = msg?.tip
        if (tip != null) {
            val title = msg.title
            if (title != null) {
                dialog = ElectronicDialog(tip, title)
            }
        }
        val electronicDialog = dialog
        electronicDialog?.setOnConfirmListener {
            if (msg != null) {
                // A FlowId means the contract goes through ContractSigner, which also needs the
                // approver's name and mobile; without a FlowId the contract PDF is opened in-app.
                if (msg.FlowId != null) {
                    val flowId = msg.FlowId
                    if (flowId != null) {
                        val approverName = msg.ApproverName
                        if (approverName != null) {
                            val approverMobile = msg.ApproverMobile
                            if (approverMobile != null) {
                                ContractSigner().startSign(this, flowId, approverName, approverMobile)
                            }
                        }
                    }
                } else {
                    val bundle = Bundle()
                    val pdfUrl = msg.pdf_url
                    // With no pdf_url the destination receives a null parcelable under
                    // "_key_parameter".
                    val contractBundle = if (pdfUrl != null) ContractBundle(pdfUrl, msg.id) else null
                    bundle.putParcelable("_key_parameter", contractBundle)
                    navController.navigateThrottled(2131297096, bundle)
                }
            }
            electronicDialog.dismiss()
        }
        electronicDialog?.show(supportFragmentManager, "dialog_electronic")
        postSocketKey(event)
    }

    private fun observeViewModels() {
        // A null wrapper shows an error toast. Otherwise an update starts only for code "1" with
        // Android data, when compareVersion returns neither 0 nor 1. A forced update skips the
        // shouldPromptUpdate check.
        model.version.observe(this, Observer<ResponWrap<VersionBean>?> { wrap ->
            if (wrap == null) {
                ToastUtils.showLong(StringUtils.getString(2131886317))
                return@Observer
            }
            if (wrap.code == "1") {
                val androidBean = wrap.data?.android
                if (androidBean != null) {
                    val result = compareVersion(AppInfo.getVersionName(applicationContext), androidBean.version)
                    if (result != 0 && result != 1) {
                        if (androidBean.force) {
                            startUpdateDownload(androidBean)
                        } else if (shouldPromptUpdate(this)) {
                            startUpdateDownload(androidBean)
                        }
                    }
                }
            }
        })
        // Both login events rebuild the tab menu, since replaceTab picks the menu from the stored
        // token and user type.
        LiveDataBusWrapper.observe(this, "_event_login", String::class.java, Observer<String> {
            replaceTab()
        })
        LiveDataBusWrapper.observe(this, "_event_login_ed", String::class.java, Observer<String> {
            replaceTab()
        })
    }

    private fun setupNavigation() {
        // Installs an empty VM policy on API 23 and later, replacing any VM policy set earlier in
        // the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        }
        navController = findNavController(2131298061)
        val navView = findViewById<BottomNavigationView>(R.id.nav_view)
        // Passing null as the icon tint keeps the menu icons' own colours.
        navView.labelVisibilityMode = 1
        navView.itemIconTintList = null
        // The menu must be inflated before setupWithNavController below links its items to
        // destinations.
        replaceTab()
        // Lets other screens switch tabs by posting an index; the index is used directly as a menu
        // position.
        LiveDataBus.instance.with("FIRST_POSITION", Int::class.java).observe(this, Observer<Int> { position ->
            val bottomNav = findViewById<BottomNavigationView>(R.id.nav_view)
            bottomNav.selectedItemId = bottomNav.menu.getItem(position).itemId
        })
        // A non-null no-op reselection listener makes tapping the current tab do nothing, instead
        // of going to the selection listener that navigates.
        navView.setOnNavigationItemReselectedListener { }
        navView.setupWithNavController(navController)
        navController.addOnDestinationChangedListener { _, destination, _ ->
            LogUtils.d("start nav : " + destination.label)
            when (destination.id) {
                // These six destinations count as main screens: the bar and index image are shown,
                // queued messages may be dispatched, and the agreement dialog may appear. Any
                // other destination hides both views.
                2131297133, 2131298066, 2131298074, 2131298079, 2131298407, 2131298533 -> {
                    refreshEvent.value = ""
                    val bottomNav = findViewById<BottomNavigationView>(R.id.nav_view)
                    if (bottomNav.visibility != View.VISIBLE) {
                        bottomNav.visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ma_iv_index).visibility = View.VISIBLE
                    }
                    showFirstShotDialog(destination.id)
                }
                else -> {
                    findViewById<BottomNavigationView>(R.id.nav_view).visibility = View.GONE
                    findViewById<ImageView>(R.id.ma_iv_index).visibility = View.GONE
                }
            }
        }
        // 位于主页面时处理缓存的 socket 消息
        refreshEvent.observe(this, Observer<String?> {
            // Only four of the six main destinations dispatch queued messages, so reaching
            // 2131297133 or 2131298079 leaves the queue untouched.
            when (navController.currentDestination?.id ?: 0) {
                2131298066, 2131298074, 2131298407, 2131298533 -> dispatchPendingMessages()
                else -> {
                }
            }
        })
    }

    /**
     * 缓存 socket 消息
     */
    private fun cacheSocketMessage(event: SocketMsgBean) {
        // Messages with a null type are not stored.
        val type = event.type
        if (type != null) {
            // The inner map is written back at the end, so a type seen for the first time gets its
            // new map registered.
            val msgMap = mMsgTypeMap[type] ?: HashMap()
            when (type) {
                "order_1" -> {
                    val currentTimeMillis = System.currentTimeMillis()
                    // Order messages are throttled: one accepted at t=5000 ms makes another at
                    // t=5600 ms be dropped entirely, since 600 < 1000, while one at t=6000 ms is
                    // kept. Within the window an oid already queued is not replaced.
                    if (currentTimeMillis - lastOrderTime >= 1000L) {
                        lastOrderTime = currentTimeMillis
                        val oid = event.data?.msg?.oid ?: 0
                        if (!msgMap.containsKey(oid.toString())) {
                            msgMap[oid.toString()] = event
                        }
                    }
                }
                "public" -> msgMap["public"] = event
                "ess" -> {
                    val flowId = event.data?.msg?.FlowId
                    if (flowId != null) {
                        msgMap[flowId] = event
                    } else {
                        // Contracts without a FlowId are keyed by their id string; a null id gives
                        // the key "null".
                        msgMap[(event.data?.msg?.id).toString()] = event
                    }
                }
                "rec" -> msgMap["rec"] = event
                "act_1" -> msgMap["act_1"] = event
                "act_2" -> {
                    // Award messages without a positive pro_id are not queued at all.
                    val proId = event.data?.msg?.pro_id ?: 0
                    if (proId > 0) {
                        msgMap[proId.toString()] = event
                    }
                }
                "dist_rec" -> msgMap["dist_rec"] = event
            }
            mMsgTypeMap[type] = msgMap
        }
    }

    private fun queryVersion() {
        // "fistShow" stays true until the user agrees in FirstShotDialog, so no version query (nor
        // ad query) is made before agreement.
        val status = SPUtils.getInstance().getBoolean("fistShow", true)
        LogUtils.d("MainActivity=>queryVersion: status = $status")
        if (status) {
            return
        }
        // The ad is requested even when the version name is unavailable; only the version query
        // needs it.
        model.loadAd()
        val versionName = AppInfo.getVersionName(applicationContext)
        if (versionName != null) {
            model.loadVersion(versionName)
        }
    }

    /**
     * 替换导航栏的样式
     */
    private fun replaceTab(defPost: Int = 1) {
        // Picks one of three menus: the default one before agreement or without a token, the
        // extended one when hasExtendedTabs accepts the user type, and another one otherwise. The
        // extended menu also moves the guideline to 0.06 instead of 0.085.
        val navView = findViewById<BottomNavigationView>(R.id.nav_view)
        val menu = navView.menu
        // Clearing first keeps inflateMenu from appending items to those of the previous menu.
        if (menu.size() > 0) {
            menu.clear()
        }
        val status = SPUtils.getInstance().getBoolean("fistShow", true)
        LogUtils.d("replaceTab: status => $status")
        if (status) {
            navView.inflateMenu(2131558401)
            applyTabGuideline(0.085f)
        } else {
            val token = SpUtils.getString(CacheKeys.tokenKey(), "")
            LogUtils.d("replaceTab: token => $token")
            if (token.isNullOrEmpty()) {
                navView.inflateMenu(2131558401)
                applyTabGuideline(0.085f)
            } else {
                val userType = AppCache.getUserType()
                LogUtils.d("replaceTab: userType => $userType")
                if (hasExtendedTabs(userType)) {
                    navView.inflateMenu(2131558402)
                    applyTabGuideline(0.06f)
                } else {
                    navView.inflateMenu(2131558400)
                    applyTabGuideline(0.085f)
                }
            }
        }
        val newMenu = navView.menu
        // With the default defPost of 1 the second item is selected; a menu with only one item (1
        // < 1 is false) keeps its current selection.
        if (defPost < newMenu.size()) {
            navView.selectedItemId = newMenu.getItem(defPost).itemId
        }
    }

    /**
     * 服务运行时回传消息的 ckey
     */
    private fun postSocketKey(event: SocketMsgBean) {
        // The ckey is acknowledged only while the socket service runs, by posting its JSON as a
        // SystemStrEvent on EventBus; a null ckey posts nothing.
        if (ServiceUtils.isServiceRunning("com.valtaza.store.service.WebSocketClientService")) {
            val ckey = event.data?.ckey
            if (ckey != null) {
                val mStrBean = Gson().toJson(CkeyBean(ckey))
                EventBus.getDefault().post(SystemStrEvent(mStrBean))
            }
        }
    }

    /**
     * 处理活动消息 type: act_2
     */
    private fun handleActAward(event: SocketMsgBean) {
        val msg = event.data?.msg
        if (msg != null) {
            val awardedNum = msg.awarded_num
            // Null or empty awarded_num shows nothing and posts no ckey; a positive count opens
            // the award dialog, zero or less the event dialog.
            if (!awardedNum.isNullOrEmpty()) {
                if (awardedNum.toInt() > 0) {
                    showAwardDistributionDialog(event)
                } else {
                    showPromotionEventDialog(event)
                }
            }
        }
    }

    private fun handlePublicMsg(event: SocketMsgBean) {
        val msg = event.data?.msg
        if (msg != null) {
            // jump <= 0 gives one label and higher values the other; for jump 1 with user type "2"
            // the label falls back to the jump <= 0 one, matching the confirm branch below, which
            // navigates nowhere for that user type.
            val confirmText = if (msg.jump <= 0) "\u5173\u95ed" else "\u53bb\u67e5\u770b"
            val buttonText = if (msg.jump == 1 && AppCache.getUserType() == "2") "\u5173\u95ed" else confirmText
            val dialog = CustomizeDialog(msg.title ?: "", msg.content ?: "", "\u53d6\u6d88", true, buttonText)
            dialog.setOnDeleteListener { dialog.dismiss() }
            dialog.setOnConfirmListener {
                // The destination depends on both jump and user type; values outside 1–3, and user
                // types not matched below, only dismiss.
                when (msg.jump) {
                    1 -> {
                        val userType = AppCache.getUserType()
                        if (userType == "1" || userType == "3") {
                            navController.navigate(2131298035)
                        }
                    }
                    2 -> when (AppCache.getUserType()) {
                        "1", "3" -> navController.navigate(2131298028)
                        "2" -> navController.navigate(2131298027)
                    }
                    3 -> when (AppCache.getUserType()) {
                        "1", "3" -> navController.navigate(2131298032)
                        "2" -> navController.navigate(2131298033)
                    }
                }
                dialog.dismiss()
            }
            dialog.show(supportFragmentManager, "public")
            postSocketKey(event)
        }
    }

    /**
     * 显示活动补充信息弹窗 type: act_1
     */
    private fun showPromotionComplementDialog(event: SocketMsgBean) {
        val list = event.data?.list
        // A null or empty list shows nothing, so the empty check inside the callback only guards
        // the captured list.
        if (!list.isNullOrEmpty()) {
            val dialog = PromotionComplementInfoDialog()
            dialog.setOnConfirmClick {
                if (list.isEmpty()) {
                    return@setOnConfirmClick
                }
                // One entry opens that shop's promotion with its sid and pro_id; several open a
                // list screen instead.
                if (list.size == 1) {
                    val sid = list[0].sid
                    val proId = list[0].pro_id
                    val bundle = Bundle()
                    bundle.putInt("shop_id", sid)
                    bundle.putInt("pro_id", proId)
                    navController.navigate(2131298414, bundle)
                } else if (list.size > 1) {
                    navController.navigate(2131298219)
                }
            }
            val bundle = Bundle()
            val data = event.data
            if (data != null) {
                bundle.putParcelable("socket_data", data)
            }
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "award")
        }
    }

    /**
     * 弹窗显示
     */
    private fun showShopOrderTip(event: SocketMsgBean) {
        val type = event.data?.msg?.type ?: 0
        // Message type 4 gets a separate dialog; other types show the order tip with the message
        // body as its "content" argument.
        if (type == 4) {
            showCancelTipDialog(event)
            return
        }
        val dialog = ShopOrderTipDialogBak()
        // On dismiss the order's oid key is removed from the "order_1" queue, so an oid arriving
        // again can be queued anew.
        dialog.setDismissCallback {
            val msgType = event.type
            if (msgType != null) {
                val map = mMsgTypeMap[msgType]
                if (map != null) {
                    val oid = event.data?.msg?.oid ?: 0
                    if (map.containsKey(oid.toString())) {
                        map.remove(oid.toString())
                    }
                }
            }
        }
        dialog.setConfirmCallback {
            val bundle = Bundle()
            when (type) {
                // Message type 1 maps to order_type 3 and types 2 and 3 to order_type 1; other
                // types pass an empty bundle.
                1 -> bundle.putInt("order_type", 3)
                2, 3 -> bundle.putInt("order_type", 1)
            }
            val payType = event.data?.msg?.pay_type
            // pay_type "2" opens the list destination with order_type; any other pay type opens
            // the order itself by oid, through a different destination for type 1, and needs an
            // oid above 0.
            if (!payType.isNullOrEmpty() && payType.toInt() == 2) {
                navController.navigate(2131297987, bundle)
            } else {
                val oid = event.data?.msg?.oid ?: 0
                if (oid > 0) {
                    val orderBundle = Bundle()
                    orderBundle.putInt("oid", oid)
                    if (type == 1) {
                        navController.navigate(2131297136, orderBundle)
                    } else {
                        navController.navigate(2131298417, orderBundle)
                    }
                }
            }
        }
        val bundle = Bundle()
        val data = event.data
        if (data != null) {
            bundle.putParcelable("content", data.msg)
        }
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "tip")
        postSocketKey(event)
    }

    /**
     * 首次启动时显示协议弹窗
     */
    private fun showFirstShotDialog(id: Int): Boolean {
        // Never shown on 2131297133 or 2131298066, nor after the user has agreed; on the other
        // main destinations it appears on every arrival while "fistShow" is still true.
        if (id != 2131297133 && id != 2131298066) {
            val status = SPUtils.getInstance().getBoolean("fistShow", true)
            if (!status) {
                return false
            }
            val dialog = FirstShotDialog()
            dialog.setOnPlatformClick {
                ProtocolActivity.start(
                    this, "https://app.example/index/index/bfylfl.html",
                    StringUtils.getString(2131886673)
                )
            }
            dialog.setOnPrivacyClick {
                ProtocolActivity.start(
                    this, "https://app.example/index/index/ylysxy.html",
                    StringUtils.getString(2131886688)
                )
            }
            // Both answers start the tabs afresh at their destination: nothing stays under it for a tab to restore.
            val afresh = NavOptions.Builder().setPopUpTo(navController.graph.id, false).build()
            dialog.setOnExitClick {
                dialog.dismiss()
                // Exiting lands on 2131298066, one of the destinations excluded above, so the
                // dialog does not reopen at once.
                navController.navigate(2131298066, null, afresh)
            }
            dialog.setOnJoinClick {
                // The flag is stored before anything else, then analytics starts with IMEI, IMSI
                // and ICCID collection turned off; the location and map SDKs are told privacy was
                // agreed before navigating.
                SPUtils.getInstance().put("fistShow", false)
                UMConfigure.enableImeiCollection(false)
                UMConfigure.enableImsiCollection(false)
                UMConfigure.enableIccidCollection(false)
                UMConfigure.init(this, 1, "")
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO)
                MobclickAgent.setCatchUncaughtExceptions(true)
                TencentLocationManager.setUserAgreePrivacy(true)
                TencentMapInitializer.setAgreePrivacy(true)
                SpUtils.put("NEWS_SHOW", "false")
                navController.navigate(2131298074, null, afresh)
                dialog.dismiss()
            }
            dialog.show(supportFragmentManager, "paper_code_dialog")
            return status
        }
        return false
    }

    private fun showCancelTipDialog(event: SocketMsgBean) {
        // A missing tip gives an empty body; the title is fixed, and confirming opens the orders
        // destination with order_type 0.
        val tip = event.data?.msg?.tip ?: ""
        val dialog = CustomizeDialog(
            "\u8ba2\u5355\u5df2\u53d6\u6d88", tip, "\u53d6\u6d88", true,
            "\u53bb\u67e5\u770b"
        )
        dialog.setOnDeleteListener { dialog.dismiss() }
        dialog.setOnConfirmListener {
            dialog.dismiss()
            val bundle = Bundle()
            bundle.putInt("order_type", 0)
            navController.navigate(2131298032, bundle)
        }
        dialog.show(supportFragmentManager, "cancel_tip")
        postSocketKey(event)
    }

    private fun showAwardDistributionDialog(event: SocketMsgBean) {
        val dialog = AwardDistributionDialog()
        // Confirming opens the destination with "pos" 1; the message data travels to the dialog as
        // "socket_data".
        dialog.setCallback {
            val bundle = Bundle()
            bundle.putInt("pos", 1)
            navController.navigate(2131298035, bundle)
        }
        val bundle = Bundle()
        val data = event.data
        if (data != null) {
            bundle.putParcelable("socket_data", data)
        }
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "award")
        postSocketKey(event)
    }

    private fun showPromotionEventDialog(event: SocketMsgBean) {
        val dialog = PromotionEventDialog()
        dialog.setOnGoCheckListener {
            navController.navigate(2131298219)
        }
        val bundle = Bundle()
        val data = event.data
        if (data != null) {
            bundle.putParcelable("socket_data", data)
        }
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "end")
        postSocketKey(event)
    }

    private fun startUpdateDownload(bean: AndroidBean) {
        val uiConfig = DialogConfig()
        uiConfig.uiType = "PLENTIFUL"
        uiConfig.cancelBtnText = "\u4e0b\u6b21\u518d\u8bf4"
        uiConfig.updateLogoImgRes = 2131623982
        uiConfig.updateBtnBgRes = 2131230827
        uiConfig.titleTextColor = -16777216
        uiConfig.titleTextSize = 18.0f
        uiConfig.contentTextColor = Color.parseColor("#88e16531")
        // Uses the external cache directory when storage is mounted, otherwise the internal cache;
        // if the external path is null the DownloadConfig default save path stays.
        val path = if (Environment.getExternalStorageState() == "mounted") {
            applicationContext.externalCacheDir?.path
        } else {
            applicationContext.cacheDir.path
        }
        val updateConfig = DownloadConfig()
        updateConfig.force = bean.force
        updateConfig.alwaysShow = true
        updateConfig.isShowNotification = true
        updateConfig.showDownloadingToast = true
        updateConfig.notifyImgRes = com.valtaza.network.R.mipmap.ic_launcher
        if (path != null) {
            updateConfig.apkSavePath = path
        }
        // The timestamp suffix gives each download its own file name.
        updateConfig.apkSaveName = "tcxstore_" + System.currentTimeMillis()
        LogUtils.e("======APP Path =" + updateConfig.apkSavePath)
        val url = bean.url
        // Both the URL and the description are required; if either is null no update dialog or
        // download starts.
        if (url != null) {
            val desc = bean.desc
            if (desc != null) {
                UpdateDownloader.getInstance()
                    .setApkUrl(url)
                    .setTitle(updateTitle)
                    .setContent(desc)
                    .setDownloadConfig(updateConfig)
                    .setUiConfig(uiConfig)
                    .setListener(object : DownloadListener {
                        override fun onDownload(progress: Int) {
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onFinish() {
                        }

                        override fun onStart() {
                        }
                    })
                    .startUpdate()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getElectronicContract(even: SocketMsgBean) {
        // Queues the message and then fires refreshEvent; the observer shows it at once only if a
        // dispatching main destination is current.
        if (even.type != null) {
            cacheSocketMessage(even)
            refreshEvent.value = ""
        }
    }

    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        val currentDestination = navController.currentDestination
        if (currentDestination != null) {
            when (currentDestination.id) {
                // On a main destination the first press shows a toast and records the time;
                // pressing again within 2000 ms exits. Pressing at 10000 ms and again at 11500 ms
                // exits, since 1500 is not above 2000. After exiting, the call still falls through
                // to super.
                2131298066, 2131298074, 2131298407, 2131298533 -> {
                    if (currentTimeMillis - lastBackPressTime > 2000L) {
                        ToastUtils.showLong("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f")
                        lastBackPressTime = currentTimeMillis
                        return
                    }
                    Glide.get(this).clearMemory()
                    ActivityStack.getInstance().exitApp(this)
                }
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492900)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        // The socket service is started only with a non-empty stored token and when it is not
        // already running, so recreating the activity does not start it twice.
        if (SpUtils.getValue(CacheKeys.tokenKey()) != null && SpUtils.getValue(CacheKeys.tokenKey()) != ""
            && !ServiceUtils.isServiceRunning("com.valtaza.store.service.WebSocketClientService")
        ) {
            WebSocketClientService.startWebSocket(applicationContext)
        }
        // The queries run before the observers are attached in observeViewModels.
        setupNavigation()
        queryVersion()
        observeViewModels()
    }

    override fun onDestroy() {
        super.onDestroy()
        ToastUtils.cancel()
        LogUtils.d("onDestroy: \u4e3b\u8981\u5173\u95ed")
        // The socket is stopped only while a token exists and the service is running.
        if (SpUtils.getValue(CacheKeys.tokenKey()) != null && SpUtils.getValue(CacheKeys.tokenKey()) != ""
            && ServiceUtils.isServiceRunning("com.valtaza.store.service.WebSocketClientService")
        ) {
            WebSocketClientService.stopWebSocket(applicationContext)
        }
    }

    override fun onReLoginRequested() {
        LoginActivity.start(this)
    }

    companion object {
        /**
         * By default every activity in ActivityStack is finished before MainActivity starts,
         * leaving it as the only screen; pass false to keep the back stack.
         */
        fun start(activity: Activity, isRemove: Boolean = true) {
            if (isRemove) {
                ActivityStack.getInstance().finishAllActivity(activity)
            }
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }
    }
}
