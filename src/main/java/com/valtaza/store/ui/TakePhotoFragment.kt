/*
 * Implements a CameraX photo screen that saves pictures into an app cache subfolder and hands the
 * chosen one back through ResultCallbackHolder. observeData starts initCameraProvider, which waits
 * for the ProcessCameraProvider and then binds preview, capture and analysis use cases to this
 * fragment's lifecycle. takePicture writes a JPEG on cameraExecutor, and its callback stores
 * savedUri and opens a preview overlay on the main thread. The done button passes savedUri to the
 * callback and navigates up. cameraExecutor is created in initListeners and is used by takePicture
 * and onDestroy, so that hook has to run before either of them.
 */
package com.valtaza.store.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Surface
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.work.DirectExecutor
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import app.feature.ResultCallbackHolder
import app.feature.findNavHostController
import click.click
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

@SuppressLint("RestrictedApi")
class TakePhotoFragment : BaseVmFragment<TakePhotoViewModel>() {

    private var preview: Preview? = null
    private var camera: Camera? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var imageCapture: ImageCapture? = null
    private var imageAnalysis: ImageAnalysis? = null
    /**
     * Absolute path of the file for the latest capture; each shot overwrites it.
     */
    private var photoPath: String? = null
    /**
     * Uri of the last successfully saved photo. It is written on the cameraExecutor thread and
     * read by the done button.
     */
    private var savedUri: Uri? = null
    /**
     * Assigned in initListeners; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Within this class it is only read, by bindCameraUseCases, so the back camera is required.
     */
    private var lensFacing: Int = CameraSelector.LENS_FACING_BACK


    /**
     * Resolves to <internal cache>/privacyPath. NONE computes it once without locking.
     */
    private val privacyDir: String by lazy(LazyThreadSafetyMode.NONE) {
        PathUtils.join(PathUtils.getInternalAppCachePath(), "privacyPath")
    }

    /**
     * Clears photos left by earlier instances each time the fragment is constructed, off the main
     * thread.
     */
    init {
        lifecycleScope.launch(Dispatchers.IO) {
            FileUtils.deleteAllInDir(privacyDir)
        }
    }

    /**
     * 绑定相机用例
     */
    private fun bindCameraUseCases() {

        // Throws if initCameraProvider has not yet stored a provider.
        val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")
        val cameraSelector = CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .build()

        // All three use cases share the 4:3 ratio and ROTATION_0, so the viewfinder and the saved
        // photo frame the same scene.
        preview = Preview.Builder()
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .setTargetRotation(Surface.ROTATION_0)
            .build()

        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .setTargetRotation(Surface.ROTATION_0)
            .build()

        imageAnalysis = ImageAnalysis.Builder()
            .setTargetAspectRatio(AspectRatio.RATIO_4_3)
            .setTargetRotation(Surface.ROTATION_0)
            .build()

        // Must unbind the use-cases before rebinding them
        cameraProvider.unbindAll()

        // Detaches the state observer of the previously bound camera so rebinding does not stack
        // observers.
        camera?.apply { removeCameraObservers(cameraInfo) }

        // A binding failure is only logged. camera then keeps its previous value and no state
        // observer is added.
        try {
            // Bind use cases to camera
            this.camera = cameraProvider.bindToLifecycle(
                this, cameraSelector, preview, imageCapture, imageAnalysis
            )
            // Attach the viewfinder's surface provider to preview use case
            val previewView: PreviewView = requireView().findViewById(R.id.previewView)
            // The surface provider is attached after binding, once the view with previewView
            // exists.
            preview?.setSurfaceProvider(previewView.surfaceProvider)
            observeCameraState(this.camera?.cameraInfo!!)
        } catch (exc: Exception) {
            LogUtils.d("TakePhotoFragment=>bindCameraUseCases: Use case binding failed $exc")
        }
    }

    /**
     * 相机状态监听
     * @param cameraInfo
     */
    private fun observeCameraState(cameraInfo: CameraInfo) {
        // The observer is tied to this fragment's lifecycle and is removed on rebinding through
        // removeCameraObservers.
        cameraInfo.cameraState.observe(this) { cameraState: CameraState ->
            when (cameraState.type) {
                CameraState.Type.PENDING_OPEN -> {}
                CameraState.Type.OPENING -> {}
                CameraState.Type.OPEN -> {}
                CameraState.Type.CLOSING -> {}
                CameraState.Type.CLOSED -> {}
                else -> {}
            }

            cameraState.error?.let { error ->
                when (error.code) {
                    CameraState.ERROR_STREAM_CONFIG -> {}
                    CameraState.ERROR_CAMERA_IN_USE -> {}
                    CameraState.ERROR_MAX_CAMERAS_IN_USE -> {}
                    CameraState.ERROR_OTHER_RECOVERABLE_ERROR -> {}
                    CameraState.ERROR_CAMERA_DISABLED -> {}
                    CameraState.ERROR_CAMERA_FATAL_ERROR -> {}
                    CameraState.ERROR_DO_NOT_DISTURB_MODE_ENABLED -> {}
                    else -> {}
                }
            }
        }
    }

    /**
     * A null uri does nothing. The work is posted to Main because onImageSaved calls this on the
     * cameraExecutor thread.
     */
    private fun showPreview(uri: Uri?) {
        lifecycleScope.launch(Dispatchers.Main) {
            uri?.let {
                // thumbnail(0.3f) shows a 30% size load first, and RGB_565 uses 2 bytes per pixel
                // instead of 4.
                Glide.with(this@TakePhotoFragment)
                    .load(uri)
                    .thumbnail(0.3f)
                    .apply(RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                    .into(requireView().findViewById<AppCompatImageView>(R.id.previewViewImage))

                val previewLayout = requireView().findViewById<ConstraintLayout>(R.id.previewLayout)
                previewLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 移除相机监听
     * @param cameraInfo
     */
    private fun removeCameraObservers(cameraInfo: CameraInfo) {
        cameraInfo.cameraState.removeObservers(this)
    }

    /**
     * 初始化相机提供程序
     */
    private suspend fun initCameraProvider() {
        //初始化相机提供程序
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())

        // Fast path: if the future is already complete, get() does not block. An
        // ExecutionException is rethrown as its cause.
        cameraProvider = if (cameraProviderFuture.isDone) {
            try {
                cameraProviderFuture.get()
            } catch (e: ExecutionException) {
                throw e.cause ?: e
            }
        } else {
            // Otherwise the coroutine suspends until the future's listener fires. DirectExecutor
            // runs the listener on whichever thread completes the future. A cancelled future
            // cancels the coroutine, and any other failure resumes it with the unwrapped cause.
            suspendCancellableCoroutine { continuation ->
                cameraProviderFuture.addListener({
                    try {
                        continuation.resume(cameraProviderFuture.get())
                    } catch (e: Throwable) {
                        val cause = e.cause ?: e
                        if (e is CancellationException) {
                            continuation.cancel(cause)
                        } else {
                            continuation.resumeWithException(cause)
                        }
                    }
                }, DirectExecutor.INSTANCE)

                // If the coroutine is cancelled, for example when lifecycleScope ends, the future
                // is cancelled without interrupting it.
                continuation.invokeOnCancellation {
                    cameraProviderFuture.cancel(false)
                }
            }
        }

        //开始绑定用例 到生命周期
        bindCameraUseCases()
    }

    /**
     * 拍照
     */
    private fun takePicture() {
        // Returns silently until bindCameraUseCases has built the capture use case.
        val imageCapture = imageCapture ?: return

        LogUtils.d("TakePhotoFragment=>takePicture: privacyPath=$privacyDir")
        // Ensures the folder exists, since the init block may have cleared its contents.
        FileUtils.createOrExistsDir(privacyDir)
        // The name has the form IMG_<millis>.jpg, so two captures in the same millisecond share
        // one file.
        val fileName = "IMG_${System.currentTimeMillis()}.jpg"
        this.photoPath = PathUtils.join(privacyDir, fileName)
        val file = File(this.photoPath!!)
        val outputOptions = ImageCapture.OutputFileOptions.Builder(file).build()

        // Setup image capture listener which is triggered after photo has been taken
        imageCapture.takePicture(
            outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                // Runs on cameraExecutor. A toast appears only when the exception carries a
                // non-empty message.
                override fun onError(exc: ImageCaptureException) {
                    LogUtils.d("TakePhotoFragment=>onError: Photo capture failed ${exc.message}")
                    if (exc.message?.isNotEmpty() == true) {
                        ToastUtils.showShort(exc.message)
                    }
                }

                // Stores the Uri before showPreview, so the done button sees it once the overlay
                // is visible.
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    savedUri = output.savedUri
                    LogUtils.d("TakePhotoFragment=>onImageSaved: uri=$savedUri")
                    showPreview(savedUri)
                }
            })

        // We can only change the foreground Drawable using API level 23+ API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Display flash animation to indicate that photo was captured
            lifecycleScope.launch(Dispatchers.IO) {

                // Flash effect: the viewfinder turns white, waits 50 ms, then clears. Each view
                // change is switched to Main.
                withContext(Dispatchers.Main) {
                    requireView().findViewById<PreviewView>(R.id.previewView).foreground = ColorDrawable(Color.WHITE)
                }

                delay(50L)

                withContext(Dispatchers.Main) {
                    requireView().findViewById<PreviewView>(R.id.previewView).foreground = null
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_take_photo
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the capture executor. Later takePicture calls would have nowhere to run their
        // callbacks.
        cameraExecutor.shutdown()
    }

    override fun initEvents() {

    }

    override fun observeData() {
        super.observeData()
        //初始化相机
        lifecycleScope.launch {
            // Runs in lifecycleScope, so waiting for the provider is cancelled when the fragment
            // is destroyed.
            initCameraProvider()
        }
    }

    override fun initListeners() {
        super.initListeners()
        // A single thread keeps capture callbacks in order.
        cameraExecutor = Executors.newSingleThreadExecutor()

    }

    override fun initArguments(savedInstanceState: Bundle?) {

        requireView().findViewById<AppCompatImageButton>(R.id.captureView).click {
            takePicture()
        }

        // Hiding the overlay keeps savedUri, so a later done press still returns the last saved
        // photo.
        requireView().findViewById<AppCompatImageView>(R.id.previewCloseView).click {
            val previewLayout = requireView().findViewById<ConstraintLayout>(R.id.previewLayout)
            previewLayout.visibility = View.GONE
        }

        // Passes the Uri only if a photo was saved, and navigates up either way.
        requireView().findViewById<AppCompatImageView>(R.id.previewDoneView).click {
            savedUri?.let {
                ResultCallbackHolder.callback?.invoke(it)
            }
            findNavHostController().navigateUp()
        }

        // Leaves without invoking ResultCallbackHolder.callback.
        requireView().findViewById<AppCompatImageView>(R.id.closeView).click {
            findNavHostController().navigateUp()
        }
    }

    companion object
}
