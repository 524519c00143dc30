/*
 * Scans barcodes and QR codes from the camera preview, then sends each decoded text either to a
 * server query or to a navigation target. onResume opens the camera once the SurfaceView's surface
 * exists. CaptureActivityHandler then starts a DecodeThread whose DecodeHandler receives preview
 * frames, rotates them, decodes them with the ZXing reader set up in initDecoder, and posts
 * success or failure back to the main-thread handler. On success the device beeps and vibrates, a
 * cached or freshly requested location is obtained, and handleResultText picks a branch from the
 * substrings the text contains. Server replies arrive through three ViewModel LiveData observers
 * that navigate, publish to the shared view model or post to LiveDataBus according to the response
 * code, while onPause stops the decode thread and closes the camera driver so that the next
 * onResume must reopen it.
 */
package com.valtaza.store.ui.scan

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues.TAG
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import click.setOnSingleClick
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderInfoResult
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.api.bean.VerifyQrBean
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.viewmodel.ScanViewModule
import storage.SpUtils
import scan.BeepManager
import scan.CameraManager
import scan.EmptyActions
import scan.PlanarYUVLuminanceSource
import scan.VibratorUtils
import java.io.IOException
import java.util.Hashtable
import java.util.Vector
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

/**
 * 新版扫码
 */
class NewQrcodeFragment : BaseExtendFragment() {
    /**
     * Created by the first initCamera call and kept across pause and resume; later initCamera
     * calls restart decoding on this instance instead of creating another.
     */
    private var captureHandler: CaptureActivityHandler? = null
    override fun getLayoutId(): Int = R.layout.capture_capture_frame
    private lateinit var model: ScanViewModule
    private var locationHelper: LocationHelper? = null
    /**
     * Both coordinates hold the literal text "null" until handleResultText stores the location of
     * a scan; the final branch of handleResultText compares against that literal.
     */
    private var latitude = "null"
    private var longitude = "null"
    /**
     * Records which handleResultText branch handled the last scan: "HX=", "HY" or "SID".
     */
    private var scanMode: String? = null
    /**
     * Set from code "1" scan replies and serialized into the navigation bundle under "data_bean".
     */
    private var scanResultBean: ScanQrBean? = null
    /**
     * Built and configured on the main thread in initDecoder, then used from the decode thread in
     * decodeFrame, which resets it after every attempt.
     */
    private var multiFormatReader: MultiFormatReader? = null
    private var beepManager: BeepManager? = null


    /**
     * Tells onResume whether the preview surface already exists, so the camera opens at once or
     * waits for surfaceCreated; setupViews and surfaceDestroyed set it back to false.
     */
    private var surfaceCreated = false


    /**
     * Crop size in camera pixels computed by initCamera; the setters also copy it into
     * CameraManager.
     */
    private var cropWidth: Int = 0
    private var cropHeight: Int = 0

    /**
     * Starts as true, so the first tap on the light button switches the flash off and shows the
     * off icon.
     */
    private var lightOn = true
    private val useAutoFocus = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        beepManager?.release()
        super.onDestroy()
    }

    /**
     * quitSynchronously joins the decode thread before closeDriver runs, so the camera driver is
     * closed only after that thread has stopped.
     */
    override fun onPause() {
        super.onPause()
        // quit the scan thread
        if (captureHandler != null) {
            captureHandler!!.quitSynchronously()
            // Clears every pending message and callback on the main handler, beyond the four
            // message ids quitSynchronously removes.
            captureHandler!!.removeCallbacksAndMessages(null);
        }
        CameraManager.getInstance().closeDriver()

    }

    /**
     * Opening the camera needs a live surface: if one survived from an earlier resume, the camera
     * opens now; otherwise the callback below opens it once the surface is created.
     */
    override fun onResume() {
        super.onResume()
        val holder: SurfaceHolder = requireView().findViewById<SurfaceView>(R.id.capture_preview).holder
        if (surfaceCreated) {
            initCamera(holder)
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    // Sets the flag before opening the camera, so later resumes on the same
                    // surface call initCamera directly without waiting for this callback.
                    if (!surfaceCreated) {
                        surfaceCreated = true
                        initCamera(holder)
                    }
                }

                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    // The next resume then waits for a new surface before opening the camera.
                    this@NewQrcodeFragment.surfaceCreated = false
                }

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                }


            })

            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so its LiveData and any observers already
        // attached survive a view recreation while the fragment lives.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ScanViewModule::class.java)
        setupViews()
        // The observers are bound to the fragment, so they are added only once across view recreation.
        if (!model.getScanQrLiveData().hasObservers()) observeViewModel()
    }

    /**
     * setupViews runs from onViewCreated, before onResume, so CameraManager.initialize has run
     * before onResume reaches initCamera.
     */
    private fun setupViews() {
        requireView().findViewById<ImageView>(R.id.btnLight).setOnSingleClick {
            if (lightOn) {
                requireView().findViewById<ImageView>(R.id.btnLight).setBackgroundResource(R.mipmap.ic_light_off)
                CameraManager.getInstance().turnOffFlash()
                lightOn = false
            } else {

                requireView().findViewById<ImageView>(R.id.btnLight).setBackgroundResource(R.mipmap.ic_light_on)
                CameraManager.getInstance().turnOnFlash()
                lightOn = true
            }
        }

        requireView().findViewById<FrameLayout>(R.id.fl_head_new_qr_code).setOnSingleClick {
            findNavController().navigateUp()
        }


        initDecoder()
        setupStatusIcon()
        checkCameraPermissions()

        CameraManager.initialize(context)
        // A new view brings a new SurfaceView whose surface has not been created yet, so onResume
        // must wait for its callback.
        surfaceCreated = false

        beepManager = BeepManager(activity)
    }

    private fun checkCameraPermissions() {
        // The request is sent when either the camera or the storage permission is missing.
        if (context?.let { ContextCompat.checkSelfPermission(it, Manifest.permission.CAMERA) } != PackageManager.PERMISSION_GRANTED
            || context?.let { ContextCompat.checkSelfPermission(it, Manifest.permission.WRITE_EXTERNAL_STORAGE) } != PackageManager.PERMISSION_GRANTED
        ) {
            // The request goes through the activity with request code 1, so the result is
            // delivered to the activity rather than to this fragment.
            activity?.let { ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1) }
        }
    }

    private fun setupStatusIcon() {
        // Looks the icon up in the host activity's layout, not in this fragment's view; if it is
        // absent, nothing is bound.
        val statusIcon = activity?.findViewById<ImageView>(R.id.translate_icon)
        statusIcon?.let { EmptyActions.bind(it) }
    }


    /**
     * Opens the driver, then scales the crop frame from view pixels to camera pixels. The camera
     * resolution is landscape while the preview is portrait, so x and y are swapped. Example: a
     * resolution of 1920x1080 gives width 1080 and height 1920; with a 1080x2160 container and a
     * 720x720 crop layout, cropWidth = 720*1080/1080 = 720 and cropHeight = 720*1920/2160 = 640,
     * with integer division truncating. A container of zero width or height throws
     * ArithmeticException, which is caught as a RuntimeException, so the method returns without
     * starting decoding.
     */
    private fun initCamera(surfaceHolder: SurfaceHolder?) {
        try {
            CameraManager.getInstance().openDriver(surfaceHolder)
            val point = CameraManager.getInstance().cameraResolution;
            val width = AtomicInteger(point.y);
            val height = AtomicInteger(point.x);
            val cropWidth = requireView().findViewById<RelativeLayout>(R.id.capture_crop_layout).width * width.get() / requireView().findViewById<RelativeLayout>(R.id.capture_containter).width;
            val cropHeight = requireView().findViewById<RelativeLayout>(R.id.capture_crop_layout).height * height.get() / requireView().findViewById<RelativeLayout>(R.id.capture_containter).height;
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
        } catch (ioe: IOException) {
            return
        } catch (e: RuntimeException) {
            return
        }

        // On the first call the handler's constructor starts decoding. On later calls the existing
        // handler gets a new decode thread, because onPause ended the previous one.
        if (captureHandler == null) {
            captureHandler = CaptureActivityHandler()
        } else {
            captureHandler!!.startDecoding()
        }
    }

    /**
     * decodeFormats is created empty just above, so the default list is always built: four product
     * formats plus four more 1D formats, then QR_CODE and DATA_MATRIX, ten formats in all.
     */
    private fun initDecoder() {
        multiFormatReader = MultiFormatReader()
        val hints = Hashtable<DecodeHintType, Any>(2)
        var decodeFormats: Vector<BarcodeFormat> = Vector()

        if (decodeFormats.isEmpty()) {
            decodeFormats = Vector()

            //默认解码格式
            val PRODUCT_FORMATS = Vector<BarcodeFormat>(5)
            PRODUCT_FORMATS.add(BarcodeFormat.UPC_A)
            PRODUCT_FORMATS.add(BarcodeFormat.UPC_E)
            PRODUCT_FORMATS.add(BarcodeFormat.EAN_13)
            PRODUCT_FORMATS.add(BarcodeFormat.EAN_8)

            val ONE_D_FORMATS = Vector<BarcodeFormat>(PRODUCT_FORMATS.size + 4)
            ONE_D_FORMATS.addAll(PRODUCT_FORMATS)
            ONE_D_FORMATS.add(BarcodeFormat.CODE_39)
            ONE_D_FORMATS.add(BarcodeFormat.CODE_93)
            ONE_D_FORMATS.add(BarcodeFormat.CODE_128)
            ONE_D_FORMATS.add(BarcodeFormat.ITF)

            // 1D
            decodeFormats.addAll(ONE_D_FORMATS)

            // 二维码
            val QR_CODE_FORMATS = Vector<BarcodeFormat>(1)
            QR_CODE_FORMATS.add(BarcodeFormat.QR_CODE)
            decodeFormats.addAll(QR_CODE_FORMATS)

            // Data Matrix
            val DATAMATRIX_FORMATS = Vector<BarcodeFormat>(1)
            DATAMATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX)
            decodeFormats.addAll(DATAMATRIX_FORMATS)



        }
        // POSSIBLE_FORMATS limits the reader to these ten formats; decodeWithState in decodeFrame
        // reuses these hints on every frame.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats)
        multiFormatReader?.setHints(hints)
    }

    /**
     * All three observers treat a null reply as a network failure and only show a toast. They stay
     * bound to the fragment's lifecycle rather than the view's, which is why onViewCreated adds
     * them only once.
     */
    private fun observeViewModel() {
        model.getScanQrLiveData().observe(this, Observer<ResponWrap<ScanQrBean>?> {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.toast_net_exception))
                return@Observer
            }
            // Code "0" with data: rewardType 0 and type 0 post msg, or tips when msg is empty, to
            // the shared message event and go back, staying here if both are empty; rewardType 0
            // with any other type opens the pay tips page with type, msg and tips; rewardType 1
            // opens the reward page; any other rewardType does nothing. Code "0" without data goes
            // back only when msg is non-empty.
            when (it.code) {
                "0" -> {
                    if (it.data != null) {
                        when (it.data?.rewardType) {
                            0 -> {
                                if (it.data?.type == 0) {

                                    if (!it.msg.isNullOrEmpty()) {
                                        sharedViewModel?.messageEvent()?.value = it.msg
                                        findNavController().navigateUp()
                                    } else if (!it.data?.tips.isNullOrEmpty()) {
                                        sharedViewModel?.messageEvent()?.value = it.data?.tips
                                        findNavController().navigateUp()
                                    }
                                } else {
                                    val bundle = Bundle()
                                    it.data?.type?.let { type -> bundle.putInt("code_zero_type", type) }
                                    bundle.putString("msg_tips", it.msg)
                                    bundle.putString("msg_tips_string", it.data?.tips)
                                    findNavController().navigate(R.id.action_newQrcodeFragment_to_payTipsFragment, bundle)
                                }
                            }
                            1 -> {
                                navigateToRewardPage(it)
                            }
                            else -> {
                            }
                        }
                    } else {
                        if (!it.msg.isNullOrEmpty()) {
                            sharedViewModel?.messageEvent()?.value = it.msg
                            findNavController().navigateUp()
                        }
                    }
                }
                "1" -> {

                    val bundle = Bundle()
                    scanResultBean = it.data
                    // Code "1" routes by type when rewardType is 0. Type 1 goes to fmj; types 2, 3
                    // and 50..60 go to xzkj (for example, 55 goes to xzkj); types 4..10 go to
                    // joinToPG; any other type posts an error message and stays here without
                    // restarting the scan.
                    when (it.data?.rewardType) {
                        1 -> {
                            navigateToRewardPage(it)
                        }
                        0 -> {
                            when (it.data?.type) {
                                1 -> {
                                    bundle.putSerializable("data_bean", scanResultBean)
                                    findNavController().navigate(R.id.action_newQrcodeFragment_to_fmjFragment, bundle)
                                }
                                2, 3 -> {
                                    bundle.putSerializable("data_bean", scanResultBean)
                                    findNavController().navigate(R.id.action_newQrcodeFragment_to_xzkjFragment, bundle)
                                }

                                4 -> {
                                    bundle.putSerializable("data_bean", scanResultBean)
                                    findNavController().navigate(R.id.action_qrcodeFragment_to_joinToPGFragment, bundle)


                                }
                                in 5..10 -> {

                                    bundle.putSerializable("data_bean",scanResultBean)
                                    findNavController().navigate(R.id.action_qrcodeFragment_to_joinToPGFragment,bundle);


                                }
                                in 50..60 -> {
                                    bundle.putSerializable("data_bean", scanResultBean)

                                    findNavController().navigate(R.id.action_newQrcodeFragment_to_xzkjFragment, bundle)

                                }
                                else -> {

                                    sharedViewModel?.messageEvent()?.value = "红包类型异常，请联系客服处理"

                                }
                            }
                        }
                        else -> {
                        }
                    }
                }

                "2" -> {
                    // Codes "2" and "4" only publish "2" and "1" on the "SCAN_RESULT" bus key and
                    // leave this screen open.
                    LiveDataBus.getInstance().with("SCAN_RESULT", String::class.java).value = "2"
                }
                "3" -> {
                    // The verify dialog appears only when data is present; a null msg becomes an
                    // empty message.
                    it.data?.let { bean ->
                        showVerifyDialog(
                                it.msg
                                        ?: "", bean
                        )
                    }

                }
                "4" -> {
                    LiveDataBus.getInstance().with("SCAN_RESULT", String::class.java).value = "1"
                }
                "5" -> {
                    // Code "5" shows msg, posts "5" to the shared code event and goes back.
                    ToastUtils.showLong(it.msg)
                    sharedViewModel?.codeEvent()?.value = "5"
                    findNavController().navigateUp()
                }
                "6" -> {
                    sharedViewModel?.errorEvent()?.value = it.msg
                    findNavController().navigateUp()
                }
                else -> {
                }
            }
        })

        // Replies to queryOrderInfo from the "HX=" branch. Codes "0" and "2" post msg to the
        // message or order error event, "1" publishes the data, and each of these goes back; any
        // other code does nothing.
        model.getOrderInfoLiveData().observe(this, Observer<ResponWrap<OrderInfoResult>?> {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.toast_net_exception))
                return@Observer
            }
            when (it.code) {
                "0" -> {
                    sharedViewModel?.messageEvent()?.value = it.msg
                    findNavController().navigateUp()
                }
                "1" -> {
                    // Uses the same bus key as the verify observer below, but with OrderInfoResult
                    // as the value type.
                    LiveDataBus.getInstance().with("VerifyQrBean", OrderInfoResult::class.java).value = it.data
                    findNavController().navigateUp()
                }
                "2" -> {
                    sharedViewModel?.orderErrorEvent()?.value = it.msg

                    findNavController().navigateUp()
                }
                else -> {
                }
            }
        })

        model.getVerifyQrLiveData().observe(this, androidx.lifecycle.Observer<ResponWrap<VerifyQrBean>?> {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.toast_net_exception))
                return@Observer
            }

            // Only codes "1" and "0" act; any other code leaves this screen as it is.
            if (it.code == "1") {
                LiveDataBus.getInstance().with("VerifyQrBean", VerifyQrBean::class.java).value = it.data
                findNavController().navigateUp()
            } else if (it.code == "0") {
                sharedViewModel?.messageEvent()?.value = it.msg
                findNavController().navigateUp()
            }
        })
    }

    /**
     * Passes the reply's msg, code and data to the reward page. The destination is given as a
     * numeric id literal rather than an R.id reference.
     */
    private fun navigateToRewardPage(wrap: ResponWrap<ScanQrBean>) {
        val bundle = Bundle()
        bundle.putString("data_message", wrap.msg)
        bundle.putString("data_code", wrap.code)
        bundle.putSerializable("data_bean", wrap.data)
        findNavController().navigate(2131296820, bundle)
    }

    /**
     * When the user confirms, the dialog routes by type just like the code "1" branch of the scan
     * observer, types 4 through 10 going to joinToPG, and dismisses itself in every branch,
     * including the error branch for unknown types.
     */
    private fun showVerifyDialog(message: String, data: ScanQrBean) {

        val customizeDialog = CustomizeDialog(StringUtils.getString(R.string.kind_tips), message, "取消", true, StringUtils.getString(R.string.verify))
        customizeDialog.setConfirmListener {


            when (data.type) {
                1 -> {
                    val bundle = Bundle()
                    bundle.putSerializable("data_bean", data)
                    findNavController().navigate(R.id.action_newQrcodeFragment_to_fmjFragment, bundle)
                    customizeDialog.dismiss()
                }
                2, 3 -> {
                    val bundle = Bundle()
                    bundle.putSerializable("data_bean", data)
                    findNavController().navigate(R.id.action_newQrcodeFragment_to_xzkjFragment, bundle)
                    customizeDialog.dismiss()
                }
                4, 5, 6, 7, 8, 9, 10 -> {
                    val bundle = Bundle()
                    bundle.putSerializable("data_bean", data)
                    findNavController().navigate(R.id.action_qrcodeFragment_to_joinToPGFragment, bundle)
                    customizeDialog.dismiss()
                }

                in 50..60 -> {
                    val bundle = Bundle()
                    bundle.putSerializable("data_bean", data)
                    findNavController().navigate(R.id.action_newQrcodeFragment_to_xzkjFragment, bundle)
                    customizeDialog.dismiss()
                }

                else -> {
                    sharedViewModel?.messageEvent()?.value = "红包类型异常，请联系客服处理"
                    customizeDialog.dismiss()
                }
            }
        }
        customizeDialog.show(parentFragmentManager, "scan_qr_dialog")
    }

    //设置采区域宽度
    fun setCropWidth(width: Int) {
        // Stores the width here and in CameraManager's shared cropWidth field.
        cropWidth = width;
        CameraManager.cropWidth = cropWidth;
    }

    //设置采区域高度
    fun setCropHeight(height: Int) {
        // Stores the height here and in CameraManager's shared cropHeight field.
        cropHeight = height;
        CameraManager.cropHeight = cropHeight;
    }

    private fun restartScanWithMessage(msg: String) {
        ToastUtils.showLong(msg)
        // Restarts only when the handler exists and its state is SUCCESS, which is the state a
        // decode_succeeded message leaves it in.
        captureHandler?.restartPreviewIfNeeded()
    }

    //处理扫码结果
    private fun handleResultText(latLng: LatLng, resultString: String) {
        latitude = latLng.latitude.toString()
        longitude = latLng.longitude.toString()
        loading?.dismiss()
        if (resultString.contains("HX=")) {
            scanMode = "HX="
            // The contains check guarantees at least two parts, so index 1 exists; it holds the
            // text between the first and second "HX=", for example "HX=abc" splits into "" and
            // "abc".
            val mHXString = resultString.split("HX=")
            LogUtils.d("mHXString=" + mHXString[1])
            model.queryOrderInfo(mHXString[1])
        }
        else if (resultString.contains("HY") && resultString.contains("token")) {
            // Expects "...?HY=<sid>&token=<token>" with HY first and token second. Any other
            // layout shows a message and scanning restarts.
            try {
                // Example: "a?HY=12&token=ab" gives "HY=12&token=ab", then the parts "HY=12" and
                // "token=ab", so sidJoin is "12" and tokenJoin is "ab".
                val substring = resultString.split("?")[1]
                val strings = substring.split("&")
                val sidJoin = strings[0].split("HY=")[1]
                val tokenJoin = strings[1].split("token=")[1]
                val bundle = Bundle()
                bundle.putString("sid_join", sidJoin)
                bundle.putString("token_join", tokenJoin)
                LogUtils.d("sidJoin=$sidJoin  tokenJoin=$tokenJoin")
                findNavController().navigate(R.id.action_qrcodeFragment_to_getRedPkg, bundle)
                scanMode = "HY"
            } catch (e: IndexOutOfBoundsException) {
                restartScanWithMessage("扫码无结果，请重新扫码重试")
            }
        }
        else if (resultString.contains("sid")) {
            // Takes everything after the first "=" in the whole text, for example "x?sid=77" gives
            // "77". With no "=", indexOf returns -1 and the whole text is used. A text containing
            // "HY" but not "token" can also reach this branch.
            val sid = resultString.substring(resultString.indexOf("=") + 1, resultString.length)
            scanMode = "SID"
            sharedViewModel?.sidEvent()?.value = sid
            findNavController().navigateUp()
        }
        else if (resultString.contains("oid") && resultString.contains("shopid") && resultString.contains(
                "from"
            )
        ) {
            try {
                // Expects "?oid=<n>&shopid=<n>" with oid first. Example: "p?oid=5&shopid=3&from=a"
                // with a stored shop_id of 3 opens payCallBack with oid 5; any other stored id,
                // including the default 0, shows a string resource given by a numeric id and goes
                // back.
                val substring = resultString.split("?")[1]
                val strings = substring.split("&")
                val oid = strings[0].split("oid=")[1]
                val shopid = strings[1].split("shopid=")[1]
                val shopDefaultId = SpUtils.getInt("shop_id", 0)
                if (shopDefaultId != shopid.toInt()) {
                    ToastUtils.showLong(StringUtils.getString(2131886956))
                    findNavController().navigateUp()

                } else {
                    val bundle = Bundle()
                    bundle.putInt("oid", oid.toInt())
                    findNavController().navigate(R.id.action_newQrcodeFragment_to_payCallBack, bundle)

                }
            } catch (e: IndexOutOfBoundsException) {
                restartScanWithMessage("扫码无结果，请重新扫码重试")
            } catch (e: NumberFormatException) {
                // A non-numeric oid or shopid throws here, and scanning restarts with a message.
                restartScanWithMessage("扫码无结果，请重新扫码重试")
            }
        } else {
            // 有定位时才提交扫码
            if (latitude != "null" && longitude != "null") {
                model.fetchScanQr(resultString, longitude, latitude)
            } else {
                ToastUtils.showLong("手机定位功能未打开，请前往设置后再操作")
                findNavController().navigateUp()
            }
        }
    }

    /**
     * 显示摄像头扫描结果
     *
     * @param result  扫描结果
     */
    fun onScanSuccess(result: Result) {
        // When no beep manager exists, it is created without beeping for this scan; only later
        // scans beep.
        if (beepManager == null) {
            beepManager = BeepManager(activity)
        } else {
            beepManager!!.playBeep()
        }
        if (context != null) {
            // Vibrates only when the fragment is still attached to a context.
            VibratorUtils.vibrate(context!!, 200)
        }


        handleScanResult(result)

    }

    /**
     * Creates a new LocationHelper for every scan. A cached position is handled at once; otherwise
     * handleResultText runs from the location request's callback. A null result shows a message
     * and leaves the screen instead of restarting the scan.
     */
    fun handleScanResult(result: Result?) {
        Log.e("OSH", "result==$result")
        if (result != null) {
            val resultText = result.text.toString()
            Log.e("OSH", "result.text==$resultText")
            locationHelper = LocationHelper(context, childFragmentManager)
            loading?.show()
            // With no cached position, this waits for a location request. If that request returns
            // no location, a message is shown and scanning restarts.
            val latLng = LocationHelper.getCachedLatLng()
            if (latLng == null) {
                locationHelper?.requestLocation {
                    val location = locationHelper?.getLocation()
                    if (location != null) {
                        handleResultText(
                                LatLng(
                                        location.latitude,
                                        location.longitude
                                ),
                                resultText

                        )
                    } else {
                        restartScanWithMessage("手机定位功能未打开，请前往设置后再操作")
                    }
                }
            } else {
                handleResultText(latLng, resultText)
            }
            loading?.dismiss()
        } else {
            ToastUtils.showLong("扫码无结果，请重新扫码重试")
            findNavController().navigateUp()
        }
    }

    /**
     * 解析预览帧
     */
    private fun decodeFrame(data: ByteArray, width: Int, height: Int) {
        val start = System.currentTimeMillis()

        val source: PlanarYUVLuminanceSource
        val rotatedData = ByteArray(data.size)
        for (y in 0 until height) {
            for (x in 0 until width) rotatedData[x * height + height - y - 1] = data[x + y * width]
        }
        // The width and height are passed swapped to match the rotated buffer.
        source = CameraManager.getInstance().buildLuminanceSource(rotatedData, height, width)

        val bitmap = BinaryBitmap(HybridBinarizer(source))
        var rawResult: Result? = null
        try {
            // An empty bitmap skips decoding. A ReaderException means no readable code in this
            // frame and leaves rawResult null, so the failure message below asks for the next
            // frame.
            rawResult = if (bitmap.width > 0 && bitmap.height > 0) {
                multiFormatReader?.decodeWithState(bitmap)
            } else {
                multiFormatReader?.reset()
                null
            }
        } catch (ignored: ReaderException) {
            // continue
        } finally {
            multiFormatReader?.reset()
        }

        if (rawResult != null) {
            val end = System.currentTimeMillis()
            Log.d(TAG, "Found barcode (" + (end - start) + " ms):" + rawResult.toString())
            // The result goes to the main-thread handler together with the cropped luminance
            // bitmap under "barcode_bitmap".
            val message: Message = Message.obtain(captureHandler, com.valtaza.network.R.id.decode_succeeded, rawResult)
            val bundle = Bundle()
            bundle.putParcelable("barcode_bitmap", source.renderCroppedBitmap())
            message.data = bundle
            message.sendToTarget()
        } else {
            val message: Message = Message.obtain(captureHandler, com.valtaza.network.R.id.decode_failed)
            message.sendToTarget()
        }
    }

    /**
     * PREVIEW means a frame request is pending, SUCCESS is set before decoding starts and after a
     * successful decode, and DONE is set on quit. restartPreviewIfNeeded acts only from SUCCESS,
     * and auto focus repeats only in PREVIEW.
     */
    internal enum class DecodeState {
        PREVIEW,
        SUCCESS,
        DONE
    }


    @SuppressLint("HandlerLeak")
    private inner class CaptureActivityHandler constructor() : android.os.Handler() {
        var decodeThread: DecodeThread? = null
        var state: DecodeState = DecodeState.SUCCESS
        /**
         * DONE stops the auto-focus loop. The quit message ends the decode thread's looper so join
         * can return, and the finally block drops messages still queued here so none of them act
         * after the thread has ended.
         */
        fun quitSynchronously() {
            state = DecodeState.DONE
            decodeThread!!.interrupt()
            CameraManager.getInstance().stopPreview()
            Message.obtain(decodeThread!!.getHandler(), com.valtaza.network.R.id.quit).sendToTarget()
            try {
                decodeThread!!.join()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } finally {
                removeMessages(com.valtaza.network.R.id.decode_succeeded)
                removeMessages(com.valtaza.network.R.id.decode_failed)
                removeMessages(com.valtaza.network.R.id.decode)
                removeMessages(R.id.auto_focus)
            }
        }

        /**
         * Requests a single preview frame for the decode thread and one auto-focus pass. Each
         * decode result then asks for the next frame, which forms the scanning loop. getHandler
         * blocks until the decode thread's handler exists.
         */
        fun restartPreviewIfNeeded() {
            if (state == DecodeState.SUCCESS) {
                state = DecodeState.PREVIEW
                CameraManager.getInstance().requestPreviewFrame(decodeThread?.getHandler(), com.valtaza.network.R.id.decode)
                CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus)
            }
        }

        /**
         * A Thread cannot be started twice, so each call builds a new one. Setting SUCCESS first
         * lets restartPreviewIfNeeded pass its state check.
         */
        fun startDecoding() {
            decodeThread = DecodeThread()
            decodeThread!!.start()
            state = DecodeState.SUCCESS
            CameraManager.getInstance().startPreview()
            restartPreviewIfNeeded()
        }

        init {
            startDecoding()
        }

        override fun handleMessage(message: Message) {
            if (message.what == R.id.auto_focus) {
                // When one auto focus pass finishes, start another.
                if (state === DecodeState.PREVIEW) {
                    CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus)
                }
            } else if (message.what == com.valtaza.network.R.id.restart_preview) {
                restartPreviewIfNeeded()
            } else if (message.what == com.valtaza.network.R.id.decode_succeeded) {
                // No new frame is requested on success, so scanning stays paused until
                // restartPreviewIfNeeded runs or the screen is left.
                state = DecodeState.SUCCESS
                val rawResult = message.obj
                if (rawResult is Result) {
                    onScanSuccess(rawResult)
                } else {
                    ToastUtils.showShort("解析失败,请重新扫码")
                    restartPreviewIfNeeded()
                }
            } else if (message.what == com.valtaza.network.R.id.decode_failed) {
                // When one decode fails, start another.
                state = DecodeState.PREVIEW
                // Only this branch continues the loop without going through
                // restartPreviewIfNeeded, because the state is already PREVIEW.
                CameraManager.getInstance().requestPreviewFrame(decodeThread!!.getHandler(), com.valtaza.network.R.id.decode)
            }
        }

    }

    private inner class DecodeThread : Thread() {
        /**
         * Counted down once run has created the handler, so getHandler never returns before the
         * decode thread's looper and handler are ready, except when its wait is interrupted, in
         * which case it returns whatever handler is set, possibly null.
         */
        private val latch: CountDownLatch
        private var handler: Handler? = null
        fun getHandler(): Handler? {
            try {
                latch.await()
            } catch (ie: InterruptedException) {
                // continue
            }
            return handler
        }

        override fun run() {
            Looper.prepare()
            // Created after Looper.prepare, so the handler binds to this thread's looper and
            // decodeFrame runs off the main thread.
            handler = DecodeHandler()
            latch.countDown()
            Looper.loop()
        }

        init {
            latch = CountDownLatch(1)
        }
    }

    /**
     * arg1 and arg2 are passed to decodeFrame as the frame width and height. The quit message
     * stops this looper, which lets run return and the join in quitSynchronously finish.
     */
    @SuppressLint("HandlerLeak") private inner class DecodeHandler() : Handler() {
        override fun handleMessage(message: Message) {
            if (message.what == com.valtaza.network.R.id.decode) {
                decodeFrame(message.obj as ByteArray, message.arg1, message.arg2)
            } else if (message.what == com.valtaza.network.R.id.quit) {
                val looper = Looper.myLooper()
                looper?.quit()
            }
        }

    }

    companion object
}
