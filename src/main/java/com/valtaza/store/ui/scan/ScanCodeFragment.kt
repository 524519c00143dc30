/*
 * Turns scan results into server lookups, dialogs and navigation. They arrive through the shared
 * view model and a global event bus. A numeric scanned code picks the lookup: values at or above
 * 900000000 go to paperModel.loadSidStart, and smaller ones go to paperModel.loadMshop. A sidStart
 * reply with code "1" chains into loadMshop as well. The fields scanCode, scanType, sidString and
 * sidInt carry state between these steps, because observers set them and later replies read them
 * to pick the shop message. QR scan types choose a confirm dialog whose confirm either refetches
 * through scanModel or checks red-packet rules before navigating, and the bottom text chains
 * location then camera permission before opening the camera screen.
 */
package com.valtaza.store.ui.scan

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.feature.LiveDataBusWrapper
import cache.CacheKeys
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.hawk.Hawk
import storage.SpUtils
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.AdvertisingBean
import com.valtaza.store.api.bean.OrderInfoResult
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.AdvertisingDialog
import com.valtaza.store.view.BindWXDialog
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.EvenRulesInfoNewDialog
import com.valtaza.store.view.ShopInfoDialog
import com.valtaza.store.view.StoreDialog
import com.valtaza.store.view.WriteOffFailDialog
import com.valtaza.store.view.WriteOffResultNewDialog
import com.valtaza.store.viewmodel.PaperViewModule
import com.valtaza.store.viewmodel.ScanViewModule
import click.setOnClick
import permission.PermissionBuilder
import permission.PermissionCallback
import rationale.PermissionRationale

class ScanCodeFragment : BaseExtendFragment() {
    /**
     * Last raw value from scanCodeEvent, stored even when it is not numeric; the sidStart retry
     * dialogs for codes "2" and "4" send it again, falling back to "" when null.
     */
    private var scanCode: String? = null
    private lateinit var scanModel: ScanViewModule
    private lateinit var paperModel: PaperViewModule
    /**
     * Set only when a scanned code is at least 900000000, so it stays 0 until such a scan and then
     * keeps the last such value; ShopInfoDialog receives it on every shop reply.
     */
    private var sidInt = 0
    /**
     * Selects the branch of the mshop observer: "1" after a direct shop-code scan, "2" after a
     * sidStart reply with code "1"; any other value leaves the shop message empty.
     */
    private var scanType = "1"
    /**
     * Shop id text the mshop reply is checked against in the "1" branch; in the "2" branch it
     * holds event.data?.sid.toString(), which is the text "null" when sid is missing.
     */
    private var sidString = ""
    /** The scan-result and write-off result listeners live as long as the fragment, so only its first view registers them. */
    private var verifyObserved = false
    override fun getLayoutId(): Int = R.layout.fragment_scan_code

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models must be assigned before initView and observeViewModels, whose observers
        // call them; reading a lateinit property earlier throws
        // UninitializedPropertyAccessException. Keying the provider on this fragment keeps one
        // instance per fragment across view recreation.
        scanModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            ScanViewModule::class.java
        )
        paperModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            PaperViewModule::class.java
        )
        setupBackButton()
        initView()
        observeViewModels()

    }

    /**
     * Helper to configure the navigation bar back-button.
     */
    private fun setupBackButton() {
        // The back button sits in the activity's HeaderBar, not in this fragment's layout; if the
        // activity, the bar or the button is missing, no listener is attached.
        activity?.findViewById<HeaderBar>(R.id.top_bar)?.apply {
            findViewById<FrameLayout>(R.id.iv_back)?.setOnClick {
                findNavController().navigateUp()
            }
        }
    }

    /**
     * Attaches the LiveData observers of the view models.
     */
    private fun observeViewModels() {
        // Handling scanModel.getCodeLiveData()
        scanModel.getCodeLiveData().observe(viewLifecycleOwner, Observer { event ->
            event ?: return@Observer
            // Code "1" formats event.data into the code_scans text and code "0" shows the server
            // message, both through showVerifyDialog; any other code is ignored.
            when (event.code) {

                "1" -> {
                    val strContent = StringUtils.getString(R.string.code_scans, event.data)
                    showVerifyDialog(strContent)
                }

                "0" -> showVerifyDialog(event.msg ?: "")
            }
        })

// Handling paperModel.mshopLiveData
        paperModel.mshopLiveData.observe(viewLifecycleOwner, Observer { event ->
            loading?.dismiss()
            if (event == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.error_operation))
                return@Observer
            }
            when (event.code) {
                "1" -> {
                    // 这里是我们处理成功响应的地方
                    val shopStatus = AppCache.getCondition("0")
                    var strMsg = ""
                    var isShopMatch = false
                    // The "2" path follows a sidStart lookup, so the stored shop id is compared
                    // numerically with the sid the server returned.
                    if ("2" == scanType) {
                        LogUtils.d(
                            "osh",
                            "Hawk.get<String>(SHOP_ID)=${Hawk.get<String>("shopId")}  it.data?.sid=" + event.data?.sid + "   SID=${AppCache.getSid()}" + "  mSidString=${sidString}"
                        )
                        // A "shopId" not stored reads as "", which parses to null and never
                        // matches, so this branch needs a stored numeric shop id.
                        if (SpUtils.getString("shopId").toIntOrNull()?.let { it == event.data?.sid } == true) {
                            // Only this path sets isShopMatch to true; the scanType "1" path
                            // always passes false.
                            isShopMatch = true
                            when (shopStatus) {
                                "1" -> strMsg = StringUtils.getString(R.string.shop_status_under_review)
                                "2" -> strMsg = StringUtils.getString(R.string.your_store_information)
                                "3" -> strMsg = StringUtils.getString(R.string.shop_status_under_review)
                            }
                        } else {
                            // Shown when no numeric shop id is stored or it differs from the
                            // returned sid.
                            strMsg = StringUtils.getString(R.string.scan_belong_to_another_store)
                        }

                    } else if ("1" == scanType) {
                        LogUtils.d(
                            "osh",
                            "Hawk.get<String>(SHOP_ID)=${Hawk.get<String>("shopId")}  it.data?.sid=" + event.data?.sid + "   SID=${AppCache.getSid()}" + "  mSidString=${sidString}"
                        )
                        // A plain text comparison: a scanned "0123" does not match a stored "123",
                        // although both read as the same number.
                        if (sidString == SpUtils.getString("shopId")) {
                            when (shopStatus) {
                                "1" -> strMsg = StringUtils.getString(R.string.txt_shop_under_review)
                                "2" -> strMsg = StringUtils.getString(R.string.scanning_the_store_myself)
                                "3" -> strMsg = StringUtils.getString(R.string.txt_shop_under_review)
                            }
                        } else {
                            // A foreign shop scanned directly gets the general store-information
                            // text.
                            strMsg = StringUtils.getString(R.string.store_information)
                            isShopMatch = false
                        }
                    }

                    // With code "1" but null data nothing is shown; sidInt is 0 here unless a code
                    // of 900000000 or more was scanned in this fragment.
                    event.data?.let {
                        ShopInfoDialog(strMsg, it, isShopMatch, sidInt)
                    }?.show(parentFragmentManager, "paper_code_success_dialog")

                }

                "0" -> {
                    // Code "0" shows the server message with a confirm that only dismisses; codes
                    // other than "0" and "1" are ignored.
                    CustomizeDialog(
                        StringUtils.getString(R.string.kind_tips),
                        event.msg ?: "",
                        StringUtils.getString(R.string.cancel),
                        false,
                        StringUtils.getString(R.string.understood)
                    ).apply {
                        setConfirmListener {
                            dismiss()
                        }
                    }.show(parentFragmentManager, "paper_code_dialog")
                }
            }
        })

// Handling paperModel.sidStartLiveData
        paperModel.sidStartLiveData.observe(viewLifecycleOwner, Observer { event ->
            if (event == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.error_operation))
                return@Observer
            }
            when (event.code) {

                "0" -> {
                    // Code "0" means no shop exists yet; confirm opens the create-store screen and
                    // then dismisses. This dialog alone goes on childFragmentManager.
                    CustomizeDialog(
                        StringUtils.getString(R.string.kind_tips),
                        StringUtils.getString(R.string.scan_shop_not_opened),
                        StringUtils.getString(R.string.not_yet_created),
                        false,
                        StringUtils.getString(R.string.create)
                    ).apply {
                        setConfirmListener {
                            this@ScanCodeFragment.findNavController().navigate(R.id.action_home_to_create_store)
                            dismiss()
                        }
                    }.show(childFragmentManager, "create_shop")
                }

                "1" -> {
                    // scanType must become "2" before loadMshop, so that its reply takes the sid
                    // comparison branch. A missing sid sends the text "null".
                    scanType = "2"
                    sidString = event.data?.sid.toString()
                    paperModel.loadMshop(event.data?.sid.toString())
                }


                "2" -> {
                    // Confirm sends loadSidStart again with the same scanned code, so another code
                    // "2" reply shows this dialog again; the other button only dismisses.
                    CustomizeDialog(
                        StringUtils.getString(R.string.gone),
                        event.msg ?: "",
                        StringUtils.getString(R.string.no),
                        false,
                        StringUtils.getString(R.string.yes)
                    ).apply {
                        setConfirmListener {
                            paperModel.loadSidStart(scanCode ?: "")
                            dismiss()
                        }
                        setDeleteListener {
                            dismiss()
                        }
                    }.show(parentFragmentManager, "paper_code_dialog")
                }

                "3" -> {
                    // Codes "3" and "5" only inform; confirm dismisses without a new request.
                    CustomizeDialog(
                        StringUtils.getString(R.string.gone),
                        event.msg ?: "",
                        StringUtils.getString(R.string.cancel),
                        true,
                        StringUtils.getString(R.string.confirm)
                    ).apply {
                        setConfirmListener {
                            dismiss()
                        }
                    }.show(parentFragmentManager, "paper_code_dialog")
                }

                "4" -> {
                    CustomizeDialog(
                        StringUtils.getString(R.string.confirm_binding_paper_code),
                        (event.msg ?: "").replace("，", ","),
                        StringUtils.getString(R.string.no),
                        false,
                        StringUtils.getString(R.string.yes)
                    ).apply {
                        setConfirmListener {
                            // Confirming the binding repeats the sidStart request with the stored
                            // scanCode.
                            paperModel.loadSidStart(
                                scanCode ?: ""
                            )
                            dismiss()
                        }
                        setDeleteListener {
                            dismiss()
                        }
                    }.show(parentFragmentManager, "paper_code_dialog")
                }

                "5" -> {
                    CustomizeDialog(
                        StringUtils.getString(R.string.gone),
                        event.msg ?: "",
                        StringUtils.getString(R.string.cancel),
                        true,
                        StringUtils.getString(R.string.confirm)
                    ).apply {
                        setConfirmListener {
                            dismiss()
                        }
                    }.show(parentFragmentManager, "paper_code_dialog")
                }

            }
        })

// Handling paperModel.sidLiveData
        paperModel.sidLiveData.observe(viewLifecycleOwner, Observer {
        })


    }
    /**
     * One-time UI setup (bottom hint text + shared ViewModels).
     */
    private fun initView() {
        LogUtils.e("====initView")
        // Tapping the bottom text starts the location-then-camera permission chain that ends on
        // the camera screen.
        requireView().findViewById<TextView>(R.id.tv_scan_bottom).setOnClick {
            requestLocationPermission()
        }

        // When getSharedViewModel() returns null, none of the shared-event observers below are
        // registered.
        getSharedViewModel()?.verifyMsgEvent?.observe(viewLifecycleOwner) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.error_operation))
                return@observe
            }
            LogUtils.d("it == $it")
            // The message comes from the shared event; confirm dismisses and then pops the parent
            // fragment manager's back stack, unlike the verifyTipEvent dialog.
            CustomizeDialog(
                StringUtils.getString(R.string.kind_tips),
                it,
                "",
                true,
                StringUtils.getString(R.string.confirm)
            ).apply {
                setConfirmListener {

                    dismiss()

                    parentFragmentManager.popBackStack()
                }
            }.show(parentFragmentManager, "dialog_verify")
        }

        getSharedViewModel()?.scanCodeEvent?.observe(viewLifecycleOwner) {
            // A scanned value that is not a whole number parses to null, so only numeric
            // codes get through; a null event skips both branches.
            val shopId = it?.toIntOrNull()
            // Stored before the numeric check, so later retry dialogs reuse the exact scanned
            // text.
            scanCode = it

            // 检查 sid 是否大于等于 900000000
            if (shopId != null) {
                // "900000001" sets sidInt and calls loadSidStart. "12345" sets scanType "1" and
                // sidString "12345", then calls loadMshop. "-5" also goes to loadMshop. A value
                // above 2147483647 does not fit an Int, so it parses to null and is dropped.
                if (shopId >= 900000000) {
                    sidInt = shopId
                    paperModel.loadSidStart(it ?: "")
                } else {
                    scanType = "1"
                    sidString = it
                    paperModel.loadMshop(it ?: "")
                }
            }



        }

        // Only status "5" opens the bind dialog; both its confirm and close callbacks just dismiss
        // it.
        getSharedViewModel()?.bindStatusEvent?.observe(viewLifecycleOwner) {
            if (it == "5") {

                BindWXDialog(StringUtils.getString(R.string.store_m3)).apply {
                    setConfirmCallback {
                        dismiss()
                    }

                    setCloseCallback {

                        dismiss()


                    }

                }.show(parentFragmentManager, "bind_wx")

            }
        }
        getSharedViewModel()?.verifyTipEvent?.observe(viewLifecycleOwner) {


            // A null tip is shown as an empty message; confirm only dismisses and leaves the back
            // stack as it is.
            CustomizeDialog(
                StringUtils.getString(R.string.kind_tips),
                it ?: "",
                "",
                true,
                StringUtils.getString(R.string.confirm)
            ).apply {
                setConfirmListener {

                    dismiss()

                }
            }.show(parentFragmentManager, "dialog_verify")
        }
        getSharedViewModel()?.writeOffFailEvent?.observe(viewLifecycleOwner) {
            // A null failure message is passed on as "".
            showWriteFailDialog(it ?: "")
        }



        // This bus observer is tied to the fragment's own lifecycle, not the view's. "1" and "2"
        // show the advertising dialog, which then fetches with the same value. "3" fetches "2" and
        // "4" fetches "4". Any other value is ignored.
        if (!verifyObserved) LiveDataBusWrapper.observe(this, "SCAN_RESULT", String::class.java) {

            when (it) {
                "1", "2" -> {
                    showVideoDialog(it)
                }

                "3" -> {
                    scanModel.fetchCode("2")

                }

                "4" -> {
                    scanModel.fetchCode("4")


                }

                else -> {
                }


            }


        }


        if (!verifyObserved) LiveDataBusWrapper.observe(this, "VerifyQrBean", OrderInfoResult::class.java) {
            // The stored condition is passed on as the dialog type; conditions other than "1", "2"
            // and "3" show nothing.
            val condition = AppCache.getCondition("0")
            
            when (condition) {
                "1", "2", "3" -> {
                    showWriteOffResult(it, condition)

                }

                else -> { // 可选的 else 分支
                }
            }


        }
        // Set after both bus registrations, so a recreated view skips them; the view-scoped
        // observers above are registered again each time because they end with the view.
        verifyObserved = true
        
        // 订阅扫码结果
        getSharedViewModel()?.scanQrResultEvent?.observe(viewLifecycleOwner, Observer { scanQrResult ->
            scanQrResult ?: return@Observer
            // The bean collects the scan fields, and its qr value is what the confirm dialogs send
            // to fetchCode.
            val bean = ScanQrBean(
                scanQrResult.result,
                scanQrResult.type,
                scanQrResult.money,
                scanQrResult.evenType,
                scanQrResult.extend,
                scanQrResult.startTime
            )
            
            // A null message shows as empty in every branch. Types 18 and 19, and 20 through 22,
            // confirm into a fetchCode with bean.qr. Types 23 through 26 and 79 through 83 confirm
            // into a rules check before the red-packet screen. Any other type uses
            // showRedPacketDialog, which also fetches.
            when (scanQrResult.type) {
                18, 19 -> {
                    (scanQrResult.message ?: "").also { msg ->
                        showConfirmScanDialog(msg, bean)
                    }
                }

                20 -> {
                    (scanQrResult.message ?: "").also { msg ->
                        showEvenRulesScanDialog(msg, bean)
                    }
                }
                21, 22 -> {
                    (scanQrResult.message ?: "").also { msg ->
                        showEvenRulesScanDialog(msg, bean)
                    }
                }
                23, 24 -> {
                    (scanQrResult.message ?: "").let { msg ->
                        showScanQrDialogWithBlock(msg, bean) {
                            // Types 23 to 26 check rules type "1" before opening the red-packet
                            // screen.
                            checkRulesThenRun("1") {
                                findNavController().navigate(R.id.action_home_to_red_packet)
                            }
                        }
                    }
                }
                25 -> {
                    (scanQrResult.message ?: "").let { msg ->
                        showScanQrDialogWithBlock(msg, bean) {
                            checkRulesThenRun("1") {
                                findNavController().navigate(R.id.action_home_to_red_packet)
                            }
                        }
                    }
                }
                26 -> {
                    (scanQrResult.message ?: "").let { msg ->
                        showScanQrDialogWithBlock(msg, bean) {
                            checkRulesThenRun("1") {
                                findNavController().navigate(R.id.action_home_to_red_packet)
                            }
                        }
                    }
                }
                79 -> {
                    (scanQrResult.message ?: "").let { msg ->
                        showScanQrDialogWithBlock(msg, bean) {
                            // Types 79 to 83 check rules type "2" instead of "1"; the destination
                            // is the same red-packet screen.
                            checkRulesThenRun("2") {
                                findNavController().navigate(R.id.action_home_to_red_packet)
                            }
                        }
                    }
                }
                80 -> {
                    (scanQrResult.message ?: "").let { msg ->
                        showScanQrDialogWithBlock(msg, bean) {
                            checkRulesThenRun("2") {
                                findNavController().navigate(R.id.action_home_to_red_packet)
                            }
                        }
                    }
                }
                81, 82, 83 -> {
                    (scanQrResult.message ?: "").let { msg ->
                        showScanQrDialogWithBlock(msg, bean) {
                            checkRulesThenRun("2") {
                                findNavController().navigate(R.id.action_home_to_red_packet)
                            }
                        }
                    }
                }
                else -> {
                    (scanQrResult.message ?: "").also { msg ->
                        showRedPacketDialog(msg, bean)
                    }
                }
            }
        })

    }

    /**
     * Request location permission.
     */
    private fun requestLocationPermission() {
        // Every outcome of the location request chains into requestCameraPermission: granted,
        // denied or denied for good. A missing location grant therefore never blocks the camera
        // step.
        PermissionBuilder.create()
            .requestCode(1024)
            .permission(Manifest.permission.ACCESS_FINE_LOCATION)
            .showSettingsPrompt(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.nav_tip),
                    StringUtils.getString(R.string.scan_auth_gps)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onShowSettingsPrompt() {
                    super.onShowSettingsPrompt()
                    // 弹出默认的权限详情设置提示弹出框
                    LogUtils.d(
                        "oushuhua",
                        "弹出默认的权限详情设置提示弹出框"
                    )
                }

                override fun onDenied(requestCode: Int, deniedPermissions: MutableList<String>) {
                    super.onDenied(requestCode, deniedPermissions)
                    LogUtils.d(
                        "oushuhua",
                        "权限被拒绝"
                    )
                    requestCameraPermission()
                }

                override fun onGranted(requestCode: Int) {
                    super.onGranted(requestCode)
                    LogUtils.d(
                        "oushuhua",
                        "权限已通过"
                    )
                    requestCameraPermission()
                }

                override fun onDeniedNeverAskAgain(
                    requestCode: Int,
                    deniedPermissions: MutableList<String>,
                    onceDeniedAlways: Boolean
                ): Boolean {
                    LogUtils.d(
                        "oushuhua",
                        "权限被拒绝并禁止再次询问"
                    )
                    requestCameraPermission()
                    // The callback's own decision from the parent class is returned unchanged
                    // after the camera request has been started.
                    return super.onDeniedNeverAskAgain(
                        requestCode,
                        deniedPermissions,
                        onceDeniedAlways
                    )
                }
            }).request()
    }

    /**
     * Request camera permission.
     */
    private fun requestCameraPermission() {
        // Only a granted camera permission opens the camera screen; denial logs and leaves the
        // user here. It reuses request code 1024 from the location request.
        PermissionBuilder.create()
            .requestCode(1024)
            .permission(Manifest.permission.CAMERA)
            .showSettingsPrompt(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.scan_camera_tip),
                    StringUtils.getString(R.string.scan_auth_camera)
                )
            )
            .callback(object : PermissionCallback() {
                override fun onShowSettingsPrompt() {
                    super.onShowSettingsPrompt()
                    // 弹出默认的权限详情设置提示弹出框
                    LogUtils.d(
                        "oushuhua",
                        "弹出默认的权限详情设置提示弹出框"
                    )
                }

                override fun onDenied(requestCode: Int, deniedPermissions: MutableList<String>) {
                    super.onDenied(requestCode, deniedPermissions)
                    LogUtils.d(
                        "oushuhua",
                        "权限被拒绝"
                    )
                }

                override fun onGranted(requestCode: Int) {
                    super.onGranted(requestCode)
                    LogUtils.d(
                        "oushuhua",
                        "权限已通过"
                    )
                    // Navigation happens inside the grant callback, so the camera screen is never
                    // reached without the permission.
                    findNavController().navigate(R.id.action_home_to_camera)
                }

                override fun onDeniedNeverAskAgain(
                    requestCode: Int,
                    deniedPermissions: MutableList<String>,
                    onceDeniedAlways: Boolean
                ): Boolean {
                    LogUtils.d(
                        "oushuhua",
                        "权限被拒绝并禁止再次询问"
                    )
                    return super.onDeniedNeverAskAgain(
                        requestCode,
                        deniedPermissions,
                        onceDeniedAlways
                    )
                }
            }).request()
    }

    fun showVerifyDialog(strMsg: String) {
        // Confirm only dismisses; no verification request is sent from this dialog.
        CustomizeDialog(
            StringUtils.getString(R.string.kind_tips),
            strMsg,
            StringUtils.getString(R.string.cancel),
            true,
            StringUtils.getString(R.string.verify)
        )
            .apply {
                setConfirmListener {
                    dismiss()
                }
            }.show(parentFragmentManager, "scan_code_dialog")
    }

    private fun showStoreAdvertising() {
        val advertisingBean = Hawk.get<AdvertisingBean>(CacheKeys.getAdvertisingKey())
        if (advertisingBean?.A9 != null) {
            if (advertisingBean.A9?.value?.isNotEmpty() == true) {
                val storeDialog = advertisingBean.A9?.value?.shuffled()?.take(1)?.lastOrNull()?.img?.let { StoreDialog(it) }
                storeDialog?.setConfirmCallback { }

                storeDialog?.show(parentFragmentManager, "dialog_store")
            }
        }


    }
    
    /**
     * 显示确认扫码对话框
     */
    private fun showConfirmScanDialog(msg: String, bean: ScanQrBean) {
        val title = StringUtils.getString(R.string.kind_tips)
        val cancel = "取消"
        val confirm = StringUtils.getString(R.string.determine)
        
        // Confirm sends bean.qr, or "" when it is null, to scanModel.fetchCode and then dismisses.
        CustomizeDialog(title, msg, cancel, true, confirm)
            .apply {
                setConfirmListener {
                    scanModel.fetchCode(bean.qr ?: "")
                    dismiss()
                }
            }.show(parentFragmentManager, "scan_qr_dialog")
    }
    
    /**
     * 显示扫码对话框并在确认后执行回调
     */
    private fun showScanQrDialogWithBlock(msg: String, bean: ScanQrBean, block: () -> Unit) {
        val title = StringUtils.getString(R.string.kind_tips)
        val cancel = "取消"
        val confirm = StringUtils.getString(R.string.determine)
        
        CustomizeDialog(title, msg, cancel, true, confirm)
            .apply {
                // The dialog is dismissed before block runs, so any rules dialog or navigation it
                // starts happens after this one has closed.
                setConfirmListener {
                    dismiss()
                    block()
                }
            }.show(parentFragmentManager, "scan_qr_dialog")
    }
    
    /**
     * 显示扫码对话框
     */
    private fun showEvenRulesScanDialog(msg: String, bean: ScanQrBean) {
        val title = StringUtils.getString(R.string.kind_tips)
        val cancel = "取消"
        val confirm = StringUtils.getString(R.string.determine)
        
        // Behaves like showConfirmScanDialog: confirm fetches with bean.qr and dismisses.
        CustomizeDialog(title, msg, cancel, true, confirm)
            .apply {
                setConfirmListener {
                    scanModel.fetchCode(bean.qr ?: "")
                    dismiss()
                }
            }.show(parentFragmentManager, "scan_qr_dialog")
    }
    
    /**
     * 显示红包对话框
     */
    private fun showRedPacketDialog(result: String, bean: ScanQrBean) {
        val title = StringUtils.getString(R.string.kind_tips)
        val cancel = "取消"
        val confirm = StringUtils.getString(R.string.determine)
        
        // The fallback for unlisted scan types; confirm fetches with bean.qr like the other scan
        // dialogs.
        CustomizeDialog(title, result, cancel, true, confirm)
            .apply {
                setConfirmListener {
                    scanModel.fetchCode(bean.qr ?: "")
                    dismiss()
                }
            }.show(parentFragmentManager, "scan_qr_dialog")
    }

    private fun showVideoDialog(type: String) {

        // The bus value is passed straight to fetchCode after dismissal, so "1" fetches "1" and
        // "2" fetches "2".
        AdvertisingDialog().apply {
            setOnConfirmClick {
                dismiss()
                scanModel.fetchCode(type)
            }
        }.show(parentFragmentManager, "show_video_dialog")


    }

    private fun showWriteFailDialog(strMsg: String) {

        // The message is shown as received; the dialog has no callback here.
        WriteOffFailDialog(strMsg).show(parentFragmentManager, "write_fail_dialog")

    }

    private fun showWriteOffResult(orderInfo: OrderInfoResult, types: String) {

        WriteOffResultNewDialog.newInstance(orderInfo, types).apply {
            // Callback type 0 also removes the "PAY_STATUS_RESULT" entry from the global
            // LiveDataBus; every other type only dismisses.
            setCallback { type ->
                dismiss()
                when (type) {
                    0 -> {
                        LiveDataBus.getInstance().remove("PAY_STATUS_RESULT")
                    }
                }

            }


        }.show(parentFragmentManager, "write_off_dialog")


    }

    
    /**
     * 检查规则状态后执行操作
     */
    private fun checkRulesThenRun(type: String, block: () -> Unit) {
        // An empty stored state for the type means the rules have not been handled yet. For "1"
        // with nothing stored, the rules dialog opens with rules_type "1" and block runs only when
        // the user joins. Closing that dialog any other way runs nothing.
        val rulesState = AppCache.getRedRulesStateInfo(type);
        
        if (rulesState.isEmpty()) {
            EvenRulesInfoNewDialog().apply {
                arguments = Bundle().apply {
                    putString("rules_type", type)
                }
                setOnJoinListener {
                    block()
                }
            }.show(parentFragmentManager, "even_dialog")
        } else {
            // Rules state already stored, so the action runs at once without a dialog.
            block()
        }
    }
}
