/*
 * Turns a camera barcode scan into either a direct navigation step or a server request whose reply
 * picks the next screen. The base scan fragment hands decoded barcodes to onScanResultCallback.
 * That method pauses scanning and freezes the preview frame, and when several codes are visible it
 * lets the user tap one. The chosen text goes to handleScanResult, which gets a cached or fresh
 * location and passes both to handleLocatedResult; that method either navigates, writes a value
 * into sharedViewModel, or calls scanViewModel. The three observers wired in observeViewModels
 * then route on the reply's code, rewardType and type, sometimes behind a rules dialog. initView
 * must run before any scan reaches handleLocatedResult, because scanViewModel is lateinit.
 */
package com.valtaza.store.ui.scan

import com.king.mlkit.vision.camera.AnalyzeResult as ScanFrameResult
import com.king.mlkit.vision.camera.analyze.Analyzer as FrameAnalyzer
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.camera.view.PreviewView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import com.google.mlkit.vision.barcode.common.Barcode as DetectedBarcode
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.king.mlkit.vision.barcode.ViewfinderView
import com.king.mlkit.vision.camera.config.AspectRatioCameraConfig
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.base.SharedViewModel
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap
import com.valtaza.scant.ABaseQRCodeScanFragment
import com.valtaza.store.App
import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderInfoResult
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.api.bean.VerifyQrBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.EvenRulesInfoDialog
import com.valtaza.store.view.EvenRulesInfoNewDialog
import com.valtaza.store.view.SimpleActionBar
import com.valtaza.store.viewmodel.ScanViewModule
import app.feature.LiveDataBusWrapper
import app.feature.findNavHostController
import com.king.mlkit.vision.barcode.analyze.BarcodeScanningAnalyzer as BarcodeScanAnalyzer
import geometry.PointMapper
import scancode.ScanCodeInfo
import storage.SpUtils

/**
 * Supplies the hooks ABaseQRCodeScanFragment declares (layout, preview, viewfinder, analyzer,
 * flashlight, scan callback) and acts as the action bar listener registered in initView.
 */
class NewQRCodeScantFragment : ABaseQRCodeScanFragment(), SimpleActionBar.ActionBarListener {

    /**
     * Assigned only in initView; any read before that throws UninitializedPropertyAccessException,
     * so scan handling depends on initView having run.
     */
    lateinit var scanViewModel: ScanViewModule
    /**
     * Carries results back to the calling screen before this one navigates up: scanMessage,
     * scanNotice, scanSid, scanCodeInfo, scanStatus and orderNotice. Every write goes through ?.,
     * so a null provider silently drops the value.
     */
    var sharedViewModel: SharedViewModel? = null
    /**
     * Set only when a code "1" scan reply arrives; the bundles built for that code read this field
     * back, including inside dialog callbacks that run later.
     */
    private var scanQrBean: ScanQrBean? = null
    /**
     * A new helper is created for every scanned text in handleScanResult, so no location request
     * state carries over between scans.
     */
    var locationHelper: LocationHelper? = null

    /**
     * Records which text branch of handleLocatedResult handled the last scan: "HX=", "HY" or
     * "SID".
     */
    private var scanType: String? = null
    /**
     * Both fields hold the literal text "null" until handleLocatedResult stores a position; the
     * last branch there compares against that text before calling the server.
     */
    private var latitude: String = "null"
    private var longitude: String = "null"

    // 使用默认导航配置
    private fun navOptions(): NavOptions? = null

    /**
     * Gets the provider from App using the activity, so SharedViewModel is the one instance this
     * fragment shares with whatever else asks the same provider. The cast throws
     * ClassCastException if the application object is not App.
     */
    private fun viewModelProvider(): ViewModelProvider? {
        val app = (requireActivity().applicationContext as App)
        return app.getViewModelProvider(requireActivity())
    }

    /**
     * Order matters: scanViewModel must be created before observeViewModels reads it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 设置回退事件
        requireView().findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        //初始化 视图模型
        sharedViewModel = viewModelProvider()?.get(SharedViewModel::class.java)
        // NewInstanceFactory needs ScanViewModule to have a no-argument constructor; scoping to
        // this fragment gives each scan screen its own request state.
        scanViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            ScanViewModule::class.java
        )
        // Observers are tied to viewLifecycleOwner, so they stop delivering once the view is
        // destroyed and are re-added the next time initView runs.
        observeViewModels()  //观察收集 viewmodel
    }

    /**
     * Each LiveData carries a ResponWrap whose code is a string. A null wrap counts as no reply:
     * it shows a toast and resumes scanning. A code not listed in a when is ignored, so the frozen
     * frame stays and scanning stays paused.
     */
    private fun observeViewModels(){
        with(scanViewModel) {
            // 扫码结果监听
            getScanQrLiveData().observe(viewLifecycleOwner, Observer { wrap ->
                if (wrap == null) {
                    // Clears the frozen frame and resumes the camera so the user can try again
                    // without leaving the screen.
                    ToastUtils.showLong(StringUtils.getString(2131886317))
                    resetScanState()
                    return@Observer
                }
                when (wrap.code) {
                    "0" -> {
                        // Types 18 through 26 are checked before rewardType is read, so they keep
                        // the same route whatever rewardType says.
                        if (wrap.data != null) {
                            val type = wrap.data?.type
                            // Types 18 and 19 are gated by the global rules flag. Until it is set,
                            // the dialog is shown: join navigates with the result bundle, and
                            // leaving goes back up. The return after show keeps the screen from
                            // navigating before the user answers.
                            if (type == 18 || type == 19) {
                                if (!AppCache.accessor.getRedRulesState()) {
                                    val dialog = EvenRulesInfoDialog()
                                    dialog.setOnJoinListener {
                                        val bundle = buildResultBundle(wrap)
                                        this@NewQRCodeScantFragment.findNavHostController()
                                            .navigate(2131296666, bundle, navOptions())
                                    }
                                    dialog.setOnOutListener {
                                        this@NewQRCodeScantFragment.findNavHostController().navigateUp()
                                    }
                                    dialog.show(parentFragmentManager, "even_dialog")
                                    return@Observer
                                }
                                val bundle = buildResultBundle(wrap)
                                this@NewQRCodeScantFragment.findNavHostController()
                                    .navigate(2131296666, bundle, navOptions())
                                return@Observer
                            }else if (type == 20 || type == 21 || type == 22) {
                                // Same gate for types 20 to 22, but using the separate 2022 flag.
                                // It passes zm_type to the dialog and uses a different destination
                                // from 18 and 19.
                                if (!AppCache.accessor.getRedRulesState2022()) {
                                    val dialog = EvenRulesInfoDialog()
                                    val bundle = Bundle()
                                    bundle.putString("zm_type", "ZM_20_22")
                                    dialog.arguments = bundle
                                    dialog.setOnJoinListener {
                                        val resultBundle = buildResultBundle(wrap)
                                        this@NewQRCodeScantFragment.findNavHostController()
                                            .navigate(2131296667, resultBundle, navOptions())
                                    }
                                    dialog.setOnOutListener {
                                        this@NewQRCodeScantFragment.findNavHostController().navigateUp()
                                    }
                                    dialog.show(parentFragmentManager, "even_dialog")
                                    return@Observer
                                }
                                val bundle = buildResultBundle(wrap)
                                this@NewQRCodeScantFragment.findNavHostController()
                                    .navigate(2131296667, bundle, navOptions())
                                return@Observer
                            }else if (type == 26) {
                                // Types 26, 23 and 24 use per-key rule state through
                                // handleRuleDialog instead of the two boolean flags above.
                                handleRuleDialog("ZM_26", wrap) { navigateToPageE(wrap) }
                                return@Observer
                            }else if (type == 23 || type == 24) {
                                handleRuleDialog("ZM_23_24", wrap) { navigateToPageE(wrap) }
                                return@Observer
                            }

                            // Example: rewardType 2 with type 78 shows the HN_78 dialog and then
                            // page E, whereas rewardType 0 with type 78 goes to page C. A type not
                            // listed under 2 or 3 navigates nowhere, and a null rewardType also
                            // takes this branch and matches no case.
                            val rewardType = wrap.data?.rewardType
                            if (rewardType != 0) {
                                when (rewardType) {
                                    1 -> navigateToPageA(wrap)
                                    2, 3 -> when (type) {
                                        61 -> navigateToPageC(wrap)
                                        63, 62, 64, 67, 69, 70 -> navigateToPageE(wrap)
                                        71, 75, 77 -> navigateToTypes71To77(wrap)
                                        78 -> handleRuleDialog("HN_78", wrap) { navigateToPageE(wrap) }
                                    }
                                }
                            } else {
                                // Every listed type returns; any other type falls through to the
                                // generic result destination below.
                                when (type) {
                                    61 -> {
                                        navigateToPageC(wrap)
                                        return@Observer
                                    }

                                    63, 62, 64, 67, 69, 70 -> {
                                        navigateToPageE(wrap)
                                        return@Observer
                                    }

                                    71, 75, 77 -> {
                                        navigateToTypes71To77(wrap)
                                        return@Observer
                                    }

                                    78 ->
                                    {
                                        // Unlike the rewardType 2 or 3 path, a confirmed HN_78
                                        // rule here leads to page C, not page E.
                                        handleRuleDialog("HN_78", wrap) { navigateToPageC(wrap) }
                                        return@Observer
                                    }

                                    79 ->
                                    {
                                        handleRuleDialog("HN_79", wrap) { navigateToPageE(wrap) }
                                        return@Observer
                                    }

                                    80 ->
                                    {
                                        handleRuleDialog("HN_80", wrap) { navigateToPageE(wrap) }
                                        return@Observer
                                    }

                                    81, 82, 83 ->
                                    {
                                        handleRuleDialog("HN_81_83", wrap) { navigateToPageA(wrap) }
                                        return@Observer
                                    }

                                    25 ->
                                    {
                                        handleRuleDialog("ZM_25", wrap) { navigateToPageE(wrap) }
                                        return@Observer
                                    }

                                    // Type 0 only reports text back: the reply msg is preferred
                                    // and data.tips is the fallback. If both are empty it returns
                                    // without navigating, and the paused scan stays as is.
                                    0 -> {
                                        //后台返回的消息
                                        val msg = wrap.msg
                                        if (msg.isNullOrEmpty().not()) {
                                            sharedViewModel?.scanMessage?.value = wrap.msg
                                            this@NewQRCodeScantFragment.findNavHostController().navigateUp()
                                            return@Observer
                                        }
                                        //备用  tips
                                        val tips = wrap.data?.tips
                                        if (tips.isNullOrEmpty().not()) {
                                            sharedViewModel?.scanMessage?.value = wrap.data?.tips ?: ""
                                            this@NewQRCodeScantFragment.findNavHostController().navigateUp()
                                        }
                                        return@Observer
                                    }
                                }

                                // Example: rewardType 0 with type 5 reaches here and gets the same
                                // destination and bundle shape as types 18 and 19.
                                val bundle = buildResultBundle(wrap)
                                this@NewQRCodeScantFragment.findNavHostController()
                                    .navigate(2131296666, bundle, navOptions())
                            }
                        } else {
                            // Code "0" with no data navigates up only when there is a message to
                            // hand back through scanMessage.
                            val msg = wrap.msg
                            if (msg.isNullOrEmpty().not()) {
                                sharedViewModel?.scanMessage?.value = wrap.msg
                                this@NewQRCodeScantFragment.findNavHostController().navigateUp()
                            }
                        }
                    }

                    "4" -> {
                        // Codes "4" and "2" post "1" or "2" under the bus key SCAN_RESULT and do
                        // not navigate.
                        LiveDataBusWrapper.post("SCAN_RESULT", String::class.java, "1")
                    }

                    "3" -> {
                        // The bean fields are copied into ScanCodeInfo along with msg (empty when
                        // null). The screen navigates up even when data is null, in which case
                        // nothing is posted.
                        val scanQrBean = wrap.data
                        if (scanQrBean != null) {
                            val codeInfo = ScanCodeInfo(
                                scanQrBean.qr,
                                scanQrBean.type,
                                scanQrBean.tips,
                                scanQrBean.rewardType,
                                scanQrBean.money,
                                scanQrBean.canScanArea,
                                wrap.msg.orEmpty()
                            )
                            this@NewQRCodeScantFragment.sharedViewModel?.scanCodeInfo?.value = codeInfo
                        }
                        //当前页关掉
                        this@NewQRCodeScantFragment.findNavHostController().navigateUp()
                    }

                    "2" -> {
                        LiveDataBusWrapper.post("SCAN_RESULT", String::class.java, "2")
                    }

                    "1" -> {
                        // One bundle is created per reply and captured by the dialog callbacks
                        // below. Every destination in this branch receives the stored bean under
                        // data_bean, not the result bundle used for code "0".
                        val scanQrBean = wrap.data
                        val bundle = Bundle()
                        this@NewQRCodeScantFragment.scanQrBean = scanQrBean
                        // rewardType 0 switches on type; a null bean matches no branch and nothing
                        // happens.
                        when (scanQrBean?.rewardType) {
                            0 -> {
                                when (scanQrBean?.type) {
                                    1 -> {
                                        bundle.putSerializable("data_bean", this@NewQRCodeScantFragment.scanQrBean)
                                        this@NewQRCodeScantFragment.findNavHostController()
                                            .navigate(2131298239, bundle, navOptions())
                                    }

                                    2, 3 -> {
                                        bundle.putSerializable("data_bean", this@NewQRCodeScantFragment.scanQrBean)
                                        this@NewQRCodeScantFragment.findNavHostController()
                                            .navigate(2131298240, bundle, navOptions())
                                    }

                                    in  4..17 -> {
                                        bundle.putSerializable("data_bean", this@NewQRCodeScantFragment.scanQrBean)
                                        this@NewQRCodeScantFragment.findNavHostController()
                                            .navigate(2131300089, bundle, navOptions())
                                    }

                                    // Same rules-flag gate as in the code "0" path, but it passes
                                    // the bean instead of buildResultBundle.
                                    18, 19 -> {
                                        if (AppCache.accessor.getRedRulesState().not()) {
                                            val dialog = EvenRulesInfoDialog()
                                            dialog.setOnJoinListener {
                                                bundle.putSerializable("data_bean", this@NewQRCodeScantFragment.scanQrBean)
                                                this@NewQRCodeScantFragment.findNavHostController()
                                                    .navigate(2131300089, bundle, navOptions())
                                            }
                                            dialog.setOnOutListener {
                                                this@NewQRCodeScantFragment.findNavHostController().navigateUp()
                                            }
                                            dialog.show(parentFragmentManager, "even_dialog")
                                            return@Observer
                                        }

                                        bundle.putSerializable("data_bean", this@NewQRCodeScantFragment.scanQrBean)
                                        this@NewQRCodeScantFragment.findNavHostController()
                                            .navigate(2131300089, bundle, navOptions())
                                    }
                                    20, 21, 22 -> {
                                        // The 2022 flag gate again; 20 to 22 here share their
                                        // destination with 23 to 26.
                                        if (AppCache.accessor.getRedRulesState2022().not()) {
                                            val dialog = EvenRulesInfoDialog()
                                            val dialogArgs = Bundle()
                                            dialogArgs.putString("zm_type", "ZM_20_22")
                                            dialog.arguments = dialogArgs
                                            dialog.setOnJoinListener {
                                                bundle.putSerializable("data_bean", this@NewQRCodeScantFragment.scanQrBean)
                                                this@NewQRCodeScantFragment.findNavHostController()
                                                    .navigate(2131300090, bundle, navOptions())
                                            }
                                            dialog.setOnOutListener {
                                                this@NewQRCodeScantFragment.findNavHostController().navigateUp()
                                            }
                                            dialog.show(parentFragmentManager, "even_dialog")
                                            return@Observer
                                        }

                                        bundle.putSerializable("data_bean", this@NewQRCodeScantFragment.scanQrBean)
                                        this@NewQRCodeScantFragment.findNavHostController()
                                            .navigate(2131300090, bundle, navOptions())
                                    }

                                    26 -> {
                                        handleRuleDialog("ZM_26", wrap) {
                                            bundle.putSerializable("data_bean", this@NewQRCodeScantFragment.scanQrBean)
                                            this@NewQRCodeScantFragment.findNavHostController()
                                                .navigate(2131300090, bundle, navOptions())
                                        }
                                        return@Observer
                                    }
                                    23,24 -> {
                                        handleRuleDialog("ZM_23_24", wrap) {
                                            bundle.putSerializable("data_bean", this@NewQRCodeScantFragment.scanQrBean)
                                            this@NewQRCodeScantFragment.findNavHostController()
                                                .navigate(2131300090, bundle, navOptions())
                                        }
                                        return@Observer
                                    }
                                    25 -> {
                                        handleRuleDialog("ZM_25", wrap) {
                                            bundle.putSerializable("data_bean", this@NewQRCodeScantFragment.scanQrBean)
                                            this@NewQRCodeScantFragment.findNavHostController()
                                                .navigate(2131300090, bundle, navOptions())
                                        }
                                        return@Observer
                                    }
                                    in listOf(50,51,52,53,54,55,56,57,58,59,60,65,66,68,72,73,74,76) -> {
                                        bundle.putSerializable("data_bean", this@NewQRCodeScantFragment.scanQrBean)
                                        this@NewQRCodeScantFragment.findNavHostController()
                                            .navigate(2131298240, bundle, navOptions())
                                    }

                                    79 -> {
                                        handleRuleDialog("HN_79", wrap) {
                                            bundle.putSerializable("data_bean", this@NewQRCodeScantFragment.scanQrBean)
                                            this@NewQRCodeScantFragment.findNavHostController()
                                                .navigate(2131300089, bundle, navOptions())
                                        }
                                        return@Observer
                                    }

                                    80 -> {
                                        handleRuleDialog("HN_80", wrap) {
                                            bundle.putSerializable("data_bean", this@NewQRCodeScantFragment.scanQrBean)
                                            this@NewQRCodeScantFragment.findNavHostController()
                                                .navigate(2131300089, bundle, navOptions())
                                        }
                                        return@Observer
                                    }

                                    81, 82, 83 -> {
                                        handleRuleDialog("HN_81_83", wrap) {
                                            bundle.putSerializable("data_bean", this@NewQRCodeScantFragment.scanQrBean)
                                            this@NewQRCodeScantFragment.findNavHostController()
                                                .navigate(2131300089, bundle, navOptions())
                                        }
                                        return@Observer
                                    }

                                    else -> {
                                        // An unlisted type with rewardType 0 posts a fixed error
                                        // message and stays on this screen without resuming
                                        // scanning.
                                        sharedViewModel?.scanMessage?.value = "红包类型异常，请联系客服处理"
                                        return@Observer
                                    }
                                }
                            }

                            1 -> {
                                navigateToPageA(wrap)
                            }

                            // Code "1" with rewardType 2 or 3 uses the CodeOne destinations, which
                            // differ from those used for the same types under code "0". A
                            // confirmed type 78 reuses the 62–70 destination.
                            2, 3 -> {
                                when (scanQrBean?.type) {
                                    61 -> {
                                        navigateToCodeOneType61(wrap)
                                    }

                                    63, 62, 64, 67, 69, 70 -> {
                                        navigateToCodeOneTypes62To70(wrap)
                                    }

                                    71, 75, 77 -> {
                                        navigateToCodeOneTypes71To77(wrap)
                                    }

                                    78 -> {
                                        handleRuleDialog("HN_78", wrap) {
                                            navigateToCodeOneTypes62To70(wrap)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    "6" -> {
                        // Code "6" passes msg as a notice; code "5" also shows it as a toast and
                        // marks scanStatus "5" before going up.
                        sharedViewModel?.scanNotice?.value = wrap.msg
                        this@NewQRCodeScantFragment.findNavHostController().navigateUp()
                    }

                    "5" -> {
                        ToastUtils.showLong(wrap.msg)
                        sharedViewModel?.scanStatus?.value = "5"
                        this@NewQRCodeScantFragment.findNavHostController().navigateUp()
                    }
                }
            })
            // 订单信息结果监听
            getOrderInfoLiveData().observe(viewLifecycleOwner, Observer { wrap ->
                if (wrap == null) {
                    // The order info reply follows the HX= branch of handleLocatedResult; a null
                    // reply resumes scanning just as for scan replies.
                    ToastUtils.showLong(StringUtils.getString(2131886317))
                    resetScanState()
                    return@Observer
                }
                when (wrap.code) {
                    "0" -> {
                        sharedViewModel?.scanMessage?.value = wrap.msg
                        this@NewQRCodeScantFragment.findNavHostController().navigateUp()
                    }

                    "2" -> {
                        sharedViewModel?.orderNotice?.value = wrap.msg
                        this@NewQRCodeScantFragment.findNavHostController().navigateUp()
                    }

                    "1" -> {
                        val data = wrap.data
                        if (data != null) {
                            // Posts the order under the bus key VerifyQrBean, the same key the
                            // verify observer below sets with the VerifyQrBean class. It then goes
                            // up even when data is null.
                            LiveDataBusWrapper.post("VerifyQrBean", OrderInfoResult::class.java, data)
                        }
                        this@NewQRCodeScantFragment.findNavHostController().navigateUp()
                    }
                }
            })
            // 核销二维码结果监听
            getVerifyQrLiveData().observe(viewLifecycleOwner, Observer { wrap ->
                if (wrap == null) {
                    ToastUtils.showLong(StringUtils.getString(2131886317))
                    resetScanState()
                    return@Observer
                }
                when (wrap.code) {
                    "1" -> {
                        // Sets the value on LiveDataBus directly rather than through
                        // LiveDataBusWrapper.post.
                        LiveDataBus.getInstance().with("VerifyQrBean", VerifyQrBean::class.java).value = wrap.data
                        this@NewQRCodeScantFragment.findNavHostController().navigateUp()
                    }

                    "0" -> {
                        sharedViewModel?.scanMessage?.value = wrap.msg
                        this@NewQRCodeScantFragment.findNavHostController().navigateUp()
                    }
                }
            })
        }
    }

    /**
     * All navigate helpers build the same bundle shape (data_message, data_code, data_bean) and
     * differ only in destination id. This one is used for rewardType 1 under both codes and for
     * types 81 to 83 under code "0".
     */
    private fun navigateToPageA(result: ResponWrap<ScanQrBean>) {
        val bundle = Bundle()
        bundle.putString("data_message", result.msg) // 消息
        bundle.putString("data_code", result.code)   // 状态码
        bundle.putSerializable("data_bean", result.data)   //result 结果对象
        findNavHostController().navigate(2131296820, bundle, navOptions())
    }

    /**
     * Reached only for code "1", rewardType 2 or 3, type 61.
     */
    private fun navigateToCodeOneType61(result: ResponWrap<ScanQrBean>) {
        val bundle = Bundle()
        bundle.putString("data_message", result.msg) // 消息
        bundle.putString("data_code", result.code)   // 状态码
        bundle.putSerializable("data_bean", result.data)   //result 结果对象
        findNavHostController().navigate(2131298243, bundle, navOptions())
    }

    /**
     * Reached for code "0" type 61 under any rewardType, and for type 78 when rewardType is 0.
     */
    private fun navigateToPageC(result: ResponWrap<ScanQrBean>) {
        val bundle = Bundle()
        bundle.putString("data_message", result.msg) // 消息
        bundle.putString("data_code", result.code)   // 状态码
        bundle.putSerializable("data_bean", result.data)   //result 结果对象
        findNavHostController().navigate(2131298242, bundle, navOptions())
    }

    /**
     * Reached only for code "1" types 71, 75 and 77; code "0" uses navigateToTypes71To77.
     */
    private fun navigateToCodeOneTypes71To77(result: ResponWrap<ScanQrBean>) {
        val bundle = Bundle()
        bundle.putString("data_message", result.msg) // 消息
        bundle.putString("data_code", result.code)   // 状态码
        bundle.putSerializable("data_bean", result.data)   //result 结果对象
        findNavHostController().navigate(2131298244, bundle, navOptions())
    }

    /**
     * Reached for code "0" types 71, 75 and 77 under either rewardType branch.
     */
    private fun navigateToTypes71To77(result: ResponWrap<ScanQrBean>) {
        val bundle = Bundle()
        bundle.putString("data_message", result.msg) // 消息
        bundle.putString("data_code", result.code)   // 状态码
        bundle.putSerializable("data_bean", result.data)   //result 结果对象
        findNavHostController().navigate(2131298580, bundle, navOptions())
    }

    /**
     * Reached for code "1" types 62 to 70, and for type 78 after its rule is confirmed.
     */
    private fun navigateToCodeOneTypes62To70(result: ResponWrap<ScanQrBean>) {
        val bundle = Bundle()
        bundle.putString("data_message", result.msg) // 消息
        bundle.putString("data_code", result.code)   // 状态码
        bundle.putSerializable("data_bean", result.data)   //result 结果对象
        findNavHostController().navigate(2131298245, bundle, navOptions())
    }

    /**
     * The most shared code "0" destination: types 23 to 26, 62 to 70, 79 and 80, plus 78 when
     * rewardType is 2 or 3.
     */
    private fun navigateToPageE(result: ResponWrap<ScanQrBean>) {
        val bundle = Bundle()
        bundle.putString("data_message", result.msg) // 消息
        bundle.putString("data_code", result.code)   // 状态码
        bundle.putSerializable("data_bean", result.data)   //result 结果对象
        findNavHostController().navigate(2131299916, bundle, navOptions())
    }


    /**
     * code_zero_type is written only when data exists, so a receiver sees no key rather than a
     * default. The area list is copied into an ArrayList because putStringArrayList takes only
     * that type, and a null area becomes an empty list. Example: type 19 with area [a, b] gives
     * code_zero_type 19 and code_region_data [a, b].
     */
    private fun buildResultBundle(result: ResponWrap<ScanQrBean>): Bundle {
        return Bundle().apply {
            val data = result.data
            if (data !=null) {
                putInt("code_zero_type",data.type)
            }
            putString("msg_tips", result.msg)
            putString("msg_tips_string", result.data?.tips)
            putStringArrayList("code_region_data", ArrayList(result.data?.canScanArea?: emptyList()))
        }
    }

    // 规则未记录时先弹出规则弹窗，确认后再执行
    private fun handleRuleDialog(type: String, result: ResponWrap<ScanQrBean>, onConfirm: () -> Unit) {
        // An empty stored state for this rule key means it has not been recorded, so the dialog is
        // shown with rules_type set to the key. Join runs onConfirm, and leaving goes back up; a
        // recorded state runs onConfirm at once.
        val state = AppCache.accessor.getRedRulesStateInfo(type)
        if (state.isEmpty()) {
            val dialog = EvenRulesInfoNewDialog()
            val bundle = Bundle()
            bundle.putString("rules_type", type)
            dialog.arguments = bundle
            dialog.setOnJoinListener {onConfirm()}
            dialog.setOnOutListener { findNavHostController().navigateUp() }
            // Uses the same tag as the other rule dialogs, so at most one tag name appears in the
            // fragment manager for these prompts.
            dialog.show(parentFragmentManager, "even_dialog")
        } else {
            onConfirm()
        }
    }

    /**
     * Scanning is paused first so later frames do not trigger more callbacks while this result is
     * handled. The current preview bitmap is copied into ivResult, so the user sees a still frame
     * until resetScanState clears it. An empty result list does nothing further.
     */
    override fun onScanResultCallback(result: ScanFrameResult<List<DetectedBarcode>>) {
        pauseScan()
        requireView().findViewById<AppCompatImageView>(R.id.ivResult)
            .setImageBitmap(requireView().findViewById<PreviewView>(R.id.previewView).bitmap)
        val results = result.result
        if (results.isEmpty() != true) {
            // 识别到多个码时显示结果点，由用户点击选择
            if (results.size > 1) {
                val resultPoints: MutableList<Point> = ArrayList()
                for (resultItem in results) {
                    // A code with no bounding box is skipped and gets no point on the viewfinder.
                    val rect: Rect = resultItem.boundingBox ?: continue
                    val centerX = rect.centerX()
                    val centerY = rect.centerY()
                    // The center is in the analyzed bitmap's pixel space and the points are drawn
                    // on the viewfinder, so both sizes are passed to PointMapper along with the
                    // center.
                    val imageWidth = result.bitmap.width
                    val imageHeight = result.bitmap.height
                    val viewfinderView: ViewfinderView = requireView().findViewById(R.id.viewfinderView)
                    val viewWidth = viewfinderView.width
                    val viewHeight = viewfinderView.height
                    //转换不同的坐标系统和分辨率之间的坐标点
                    val rawResult = PointMapper.transform(
                        centerX,
                        centerY,
                        imageWidth,
                        imageHeight,
                        viewWidth,
                        viewHeight
                    )
                    resultPoints.add(rawResult)
                }
                val view: ViewfinderView? = currentViewfinderView()
                if (view != null) {
                    // A tap clears the still frame, brings the scanner overlay back and handles
                    // the tapped code. A null displayValue becomes an empty string, which
                    // handleScanResult rejects.
                    view.setOnItemClickListener { position ->
                        requireView().findViewById<AppCompatImageView>(R.id.ivResult).setImageResource(0)
                        view.showScanner()
                        // 执行点击后结果返回事件
                        handleScanResult(results[position].displayValue ?: "")
                    }
                    view.showResultPoints(resultPoints)
                }
            } else {
                // A single code skips point selection and is handled at once.
                handleScanResult(results[0].displayValue ?: "")
            }
        }
    }
    /**
     * Empty text shows a toast and resumes scanning instead of going on to the location lookup.
     */
    private fun handleScanResult(result: String) {
        //无结果，界面显示扫码无结果。再次重新扫码识别
        if (result.isNullOrEmpty()) {
            ToastUtils.showLong("扫码无结果，请重新扫码重试")
            resetScanState()
            return
        }

        Log.e("OSH", "result=$result")
        locationHelper = LocationHelper(context, parentFragmentManager)
        val loading = currentLoading()
        loading?.show()  // 显示加载

        // A cached position is used directly. Otherwise a location request is made, and its
        // callback continues only if getLocation returns a non-null location.
        val lng = LocationHelper.getCachedLatLng()
        if (lng == null) {
            locationHelper?.requestLocation {
                val location = locationHelper?.getLocation()
                location?.let {
                    val latLng = LatLng(it.latitude, it.longitude)
                    handleLocatedResult(latLng, result)
                }
            }
        } else {
            handleLocatedResult(lng, result)
        }

        // The loader is looked up again by currentLoading and dismissed once this method reaches
        // its end.
        val loadingAfter = currentLoading()
        loadingAfter?.dismiss()  // 隐藏加载
    }


    /**
     * Its results are typed List<Barcode>, matching the argument type of onScanResultCallback.
     */
    override fun createAnalyzer(): FrameAnalyzer<List<DetectedBarcode>> {
        return BarcodeScanAnalyzer(0)
    }

    /**
     * Returns the flashlight icon for the base class; requireView throws IllegalStateException if
     * called before the view exists.
     */
    override fun flashlightView(): View? {
        return requireView().findViewById<ImageView>(R.id.ivFlashlight)
    }

    /**
     * The position is stored as text first, so the last branch can send it to the server. The when
     * takes the first match, so order decides the route: text containing both HX= and sid goes to
     * the order lookup.
     */
    private fun handleLocatedResult(latLng: LatLng, result: String) {
        //赋值 经度  纬度
        latitude = latLng.latitude.toString()
        longitude = latLng.longitude.toString()
        when {
            result.contains("HX=") -> {
                scanType = "HX="
                // Example: "x?HX=123" splits into ["x?", "123"], and "123" is queried. Text with a
                // second HX= sends only the part between the two markers.
                val list = result.split("HX=")
                LogUtils.d("mHXString=" + list[1])
                scanViewModel.queryOrderInfo(list[1])
            }
            result.contains("HY") && result.contains("token") -> {
                // This reads HY and token from the query. For example,
                // "p?HY=ab&token=cd" gives sid "ab" and token "cd".
                val sid = queryParam(result, "HY")
                val token = queryParam(result, "token")
                // queryParam returns null when there is no "?" or the key is absent, so a bare "HY
                // token" text ends here with a toast and resumed scanning.
                if (sid == null || token == null) {
                    ToastUtils.showLong("扫码无结果，请重新扫码重试")
                    resetScanState()
                    return
                }
                val sidJoin: String = sid
                val tokenJoin: String = token
                val bundle = Bundle()
                bundle.putString("sid_join", sidJoin)
                bundle.putString("token_join", tokenJoin)
                LogUtils.d("sidJoin=$sidJoin")
                this@NewQRCodeScantFragment.findNavHostController()
                    .navigate(2131296488, bundle, navOptions())
                scanType = "HY"
            }
            result.contains("sid") -> {
                // Takes everything after the first "=" in the whole text. Example: "a?sid=77"
                // gives "77", but "a?x=1&sid=2" gives "1&sid=2". With no "=" at all, indexOf
                // returns -1, so the whole text is used.
                val sidString = result.substring(result.indexOf("=") + 1, result.count())
                scanType = "SID"
                sharedViewModel?.scanSid?.value = sidString
                this@NewQRCodeScantFragment.findNavHostController().navigateUp()
            }
            // This reads oid and shopid from the query. For example,
            // "p?oid=7&shopid=3&from=x" gives order 7 for shop 3.
            result.contains("oid") && result.contains("shopid") && result.contains("from") -> {
                // toIntOrNull turns a non-numeric value into null, which is rejected just below
                // like a missing key.
                val oid = queryParam(result, "oid")?.toIntOrNull()
                val shopid = queryParam(result, "shopid")?.toIntOrNull()
                if (oid == null || shopid == null) {
                    ToastUtils.showLong("扫码无结果，请重新扫码重试")
                    resetScanState()
                    return
                }
                // The scanned shop must match the stored shop_id, which defaults to 0. Example:
                // oid=7 and shopid=3 with stored 3 navigates with oid 7; with stored 5 it shows a
                // toast and goes back up.
                val localShopId = SpUtils.getInt("shop_id", 0)
                val netShopId = shopid.toInt()
                if (localShopId != netShopId) {
                    ToastUtils.showLong(StringUtils.getString(2131886956))
                    this@NewQRCodeScantFragment.findNavHostController().navigateUp()
                } else {
                    val orderId = oid.toInt()
                    val bundle = Bundle()
                    bundle.putInt("oid", orderId)

                    this@NewQRCodeScantFragment.findNavHostController()
                        .navigate(2131298417, bundle, navOptions())
                }
                return
            }

            // Any other text is sent to the server; note the argument order is longitude before
            // latitude. The reply arrives through the scan observer.
            latitude != "null" && longitude != "null" -> {
                scanViewModel.fetchScanQr(result, longitude, latitude)
            }
            else -> {
                // Reached only while either coordinate is still the text "null"; it shows a
                // location-settings toast and leaves the screen.
                ToastUtils.showLong("手机定位功能未打开，请前往设置后再操作")
                this@NewQRCodeScantFragment.findNavHostController().navigateUp()
            }
        }
    }


    /**
     * Layout resource id the base class uses for this screen's view.
     */
    override fun layoutId(): Int {
        return 2131493115
    }

    /**
     * Looks the view up through requireView, so this must not be called before the view is
     * created.
     */
    override fun createPreviewView(): PreviewView {
        return requireView().findViewById(R.id.previewView)
    }

    /**
     * super runs first so cameraScan() exists, then its camera config is replaced with an
     * aspect-ratio config built from the context.
     */
    override fun initCameraScan() {
        super.initCameraScan()
        cameraScan()?.setCameraConfig(AspectRatioCameraConfig(requireContext()))
    }

    /**
     * The same viewfinder view that onScanResultCallback draws result points on.
     */
    override fun createViewfinderView(): ViewfinderView {
        return requireView().findViewById(R.id.viewfinderView)
    }

    /**
     * Back from the action bar goes up the navigation stack without reporting any result.
     */
    override fun onBackClick(view: View) {
        this.findNavHostController().navigateUp()
    }

    /**
     * Reads one key from the part after the first "?". The "key=" prefix keeps HY from matching a
     * parameter such as HYX. Values are not URL-decoded. Example: "p?oid=7&shopid=3" with key
     * shopid gives "3".
     */
    private fun queryParam(url: String, key: String): String? =
        url.split("?").getOrNull(1)?.split("&")?.firstOrNull { it.startsWith("$key=") }?.substringAfter("$key=")

    /**
     * Undoes onScanResultCallback's pause and still frame, so the camera analyzes live frames
     * again.
     */
    private fun resetScanState() {
        resumeScan()
        requireView().findViewById<AppCompatImageView>(R.id.ivResult).setImageResource(0)
    }

    /**
     * Returning to this screen, such as after a dialog or a destination that navigated back,
     * always restarts live scanning.
     */
    override fun onResume() {
        super.onResume()
        resetScanState()
    }
}
