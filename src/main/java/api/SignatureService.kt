package api

import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import com.valtaza.store.api.bean.UploadSignaturePar

import java.util.HashMap

import kotlin.LazyThreadSafetyMode

import app.api.DisplayApi

import th.c0_2
import th.x

import yf.u

/**
 * Wrapper over DisplayApi; the upload goes as multipart parts, not a JSON body.
 */
class SignatureService {

    var api: DisplayApi = RetrofitFactory.instance.create(DisplayApi::class.java)

    companion object{
        val instance: SignatureService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SignatureService() }
    }

    // Each field is sent as a plain-text multipart part
    fun uploadSignature(body: UploadSignaturePar): u<ResponWrap<Any>> {
        val requestBody = HashMap<String, c0_2>()
        // Numbers are turned into text with toString before being wrapped as text/plain parts.
        requestBody.put("id", c0_2.Companion.c(body.id.toString(), x.e.b("text/plain")))
        requestBody.put("status", c0_2.Companion.c(body.status.toString(), x.e.b("text/plain")))
        // tmp64 is already a string, so it is wrapped as it is.
        requestBody.put("tmp64", c0_2.Companion.c(body.tmp64, x.e.b("text/plain")))
        requestBody.put("branch_sid", c0_2.Companion.c(body.branch_sid.toString(), x.e.b("text/plain")))
      // The map keys are the part names the endpoint receives.
      return  api.getUploadSignature(requestBody).d(applySchedulersOnSingle())
    }

}
