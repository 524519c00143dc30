/*
 * Submits a signature record as a multipart request. uploadSignature converts the
 * UploadSignaturePar fields into text parts held in a map and hands the map to
 * DisplayApi.submitEssStatus, composing applySchedulersOnSingle onto the result.
 */
package api

import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import com.valtaza.store.api.bean.UploadSignaturePar

import java.util.HashMap

import kotlin.LazyThreadSafetyMode

import app.api.DisplayApi

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaType

import io.reactivex.Observable

class SignatureService {

    var api: DisplayApi = RetrofitFactory.instance.create(DisplayApi::class.java)

    companion object{
        val instance: SignatureService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SignatureService() }
    }

    // Each field is sent as a plain-text multipart part
    fun uploadSignature(body: UploadSignaturePar): Observable<ResponWrap<Any>> {
        // HashMap keeps no insertion order, so the order of the four put calls below carries no
        // meaning.
        val requestBody = HashMap<String, RequestBody>()
        // id, status and branch_sid go through toString, so a number such as 42 is sent as the
        // text "42". tmp64 is already a String and is used as is.
        requestBody.put("id", body.id.toString().toRequestBody("text/plain".toMediaType()))
        requestBody.put("status", body.status.toString().toRequestBody("text/plain".toMediaType()))
        requestBody.put("tmp64", body.tmp64.toRequestBody("text/plain".toMediaType()))
        requestBody.put("branch_sid", body.branch_sid.toString().toRequestBody("text/plain".toMediaType()))
      return  api.submitEssStatus(requestBody).compose(applySchedulersOnSingle())
    }

}
