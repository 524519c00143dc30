package com.valtaza.scant

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.mlkit.vision.barcode.common.Barcode
import com.king.mlkit.vision.barcode.ViewfinderView
import com.king.mlkit.vision.camera.BaseCameraScan
import com.king.mlkit.vision.camera.CameraScan
import com.king.mlkit.vision.camera.analyze.Analyzer
import com.valtaza.base.BaseLoading

/**
 * Base of the QR scan screens: inflates layoutId(), then, once the view exists, calls initView and
 * sets up a camera scan on createPreviewView() with the analyzer from createAnalyzer(); each frame
 * with codes reaches onScanResultCallback. The camera starts only when camera permission is held
 * (the screen that opens the scanner asks for it).
 */
abstract class ABaseQRCodeScanFragment : Fragment(), CameraScan.OnScanResultCallback<List<Barcode>> {

    private var cameraScan: CameraScan<List<Barcode>>? = null
    private var viewfinderView: ViewfinderView? = null
    private var loading: BaseLoading? = null

    abstract fun layoutId(): Int

    abstract fun createPreviewView(): PreviewView

    abstract fun createAnalyzer(): Analyzer<List<Barcode>>

    open fun createViewfinderView(): ViewfinderView? = null

    /** The view that switches the torch, or null for none. */
    open fun flashlightView(): View? = null

    open fun initView(savedInstanceState: Bundle?) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loading = BaseLoading(context)
        viewfinderView = createViewfinderView()
        initView(savedInstanceState)
        initCameraScan()
        startCamera()
    }

    open fun initCameraScan() {
        val scan = BaseCameraScan<List<Barcode>>(this, createPreviewView())
        scan.setAnalyzer(createAnalyzer())
        scan.setOnScanResultCallback(this)
        flashlightView()?.let { flashlight ->
            scan.bindFlashlightView(flashlight)
            flashlight.setOnClickListener {
                scan.enableTorch(!scan.isTorchEnabled)
                flashlight.isSelected = scan.isTorchEnabled
            }
        }
        cameraScan = scan
    }

    private fun startCamera() {
        val granted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        if (granted) {
            cameraScan?.startCamera()
        }
    }

    fun cameraScan(): CameraScan<List<Barcode>>? = cameraScan

    /** Stops handing frames to the analyzer; the preview keeps running. */
    fun pauseScan() {
        cameraScan?.setAnalyzeImage(false)
    }

    fun resumeScan() {
        cameraScan?.setAnalyzeImage(true)
    }

    fun currentViewfinderView(): ViewfinderView? = viewfinderView

    fun currentLoading(): BaseLoading? = loading

    override fun onDestroyView() {
        super.onDestroyView()
        cameraScan?.release()
        cameraScan = null
        loading?.dismiss()
    }
}
