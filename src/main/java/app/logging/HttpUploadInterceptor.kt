/*
 * Last stage of the upload chain; it posts each non-empty batch as one form to the collect path
 * built from the config, then returns the batch unchanged. The call is enqueued, so process
 * returns before the upload ends. UploadCallback only logs the error or the response body.
 */
package app.logging

import app.log.BatchProcessor
import app.log.InternalLoggers
import app.log.SdkConfig
import app.net.HttpClientProvider
import app.net.UrlBuilder
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response

internal class HttpUploadInterceptor(aegisConfig: SdkConfig) : BatchProcessor<UploadLogRequest> {
    private val config = aegisConfig
    override fun process(requestList: List<UploadLogRequest>): List<UploadLogRequest> {

        if (requestList.isEmpty()) {
            return requestList
        }
        val body = buildFormBody(requestList)
        Request.Builder()
            .url(UrlBuilder.from(config).path("collect").build())
            .post(body)
            .build().let {
                HttpClientProvider.instance.client().newCall(it).enqueue(UploadCallback())
            }
        return requestList
    }

    /**
     * Fields are indexed by position: two requests give msg[0], level[0], msg[1], level[1] and
     * count=2. A null msg is sent as an empty string.
     */
    fun buildFormBody(requestList: List<UploadLogRequest>): FormBody =
        FormBody.Builder()
            .apply {
                requestList.forEachIndexed { index, logRequest ->
                    add("msg[$index]", logRequest.msg.orEmpty())
                    add("level[$index]", logRequest.logLevel.toString())
                }
                add("count", requestList.size.toString())
            }
            .build()

    private class UploadCallback : Callback {
        override fun onFailure(call: Call, e: IOException) {
            InternalLoggers.logger().e("HttpUploadInterceptor", e.toString())
        }

        override fun onResponse(call: Call, response: Response) {
            InternalLoggers.logger().d("HttpUploadInterceptor", "success:${response.body?.string()}")
        }
    }
}
