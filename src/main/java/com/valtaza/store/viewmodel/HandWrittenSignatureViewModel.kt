/*
 * Uploads a hand-drawn signature image and publishes the server's reply on signatureResult. Inside
 * a coroutine in the view model's scope, the bitmap is turned into bytes and then a Base64 string.
 * That string is sent together with the project id, the status and an optional bUID. Replies are
 * delivered with postValue, which LiveData allows from any thread.
 */
package com.valtaza.store.viewmodel

import android.graphics.Bitmap
import android.util.Base64
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.SignatureBean
import com.valtaza.store.api.bean.UploadSignaturePar
import kotlinx.coroutines.launch
import api.SignatureService
import kotlin.LazyThreadSafetyMode

class HandWrittenSignatureViewModel : ViewModel() {
    /**
     * NONE skips locking, so the first access must not race between threads.
     */
    val apiService by lazy(LazyThreadSafetyMode.NONE) { SignatureService.instance }

    private val eventLazy by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent<Any>()
    }

    /**
     * Holds null data for code "0" or an empty payload; nothing is posted for unhandled codes or
     * when parsing throws.
     */
    val signatureResult = SingleLiveEvent<ResponWrap<SignatureBean?>?>()

    /**
     * bUID defaults to null so callers can omit it; proId and status are forwarded as they are.
     */
    fun uploadSignature(proId: Int, status: Int, bitmap: Bitmap, bUID: Int? = null) {
        // The service is read before launch, so the lazy value is initialized on the calling
        // thread rather than inside the coroutine.
        val service = apiService
        viewModelScope.launch { //bitmap转base64上传
            val bitmapBytes: ByteArray? = ImageUtils.bitmap2Bytes(bitmap)
            // NO_CLOSE only concerns closing an output stream; without NO_WRAP the encoder still
            // inserts line breaks into the string.
            val base64Str =
                Base64.encodeToString(bitmapBytes, Base64.NO_CLOSE)
            service.uploadSignature(UploadSignaturePar(proId, status, base64Str, bUID))
                .subscribe(
                    {
                        when (it.code) {
                            "1" -> {
                                try {
                                    // For example, null data makes it?.data?.toString() null, so
                                    // isNullOrEmpty is true and the wrapper carries no bean.
                                    if (it.data?.toString().isNullOrEmpty()) {
                                        signatureResult.postValue(
                                            ResponWrap<SignatureBean?>(
                                                null,
                                                it.code,
                                                it.msg
                                            )
                                        )
                                    } else {
                                        signatureResult.postValue(
                                            ResponWrap<SignatureBean?>(
                                                GsonUtils.fromJson(
                                                    GsonUtils.toJson(it.data),
                                                    SignatureBean::class.java
                                                ), it.code, it.msg
                                            )
                                        )
                                    }
                                } catch (e: Exception) {
                                    // A parse failure is only logged and signatureResult gets no
                                    // new value, so observers see nothing for this upload.
                                    e.printStackTrace()
                                }

                            }

                            "0" -> {
                                signatureResult.postValue(
                                    ResponWrap<SignatureBean?>(
                                        null,
                                        it.code,
                                        it.msg
                                    )
                                )
                            }
                        }

                    },
                    {
                        // On error the event is triggered through call() instead of being given a
                        // wrapper.
                        signatureResult.call()
                        it.printStackTrace()
                    }
                )
        }

    }


}
