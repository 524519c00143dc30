package app.logging

import app.log.BatchProcessor
import app.log.InternalLoggers
import app.log.SdkConfig
import app.net.HttpClientProvider
import app.net.UrlBuilder
import java.io.IOException
import th.b0_2
import th.d0_2
import th.e_2
import th.f_2
import th.s_2

internal class HttpUploadInterceptor(aegisConfig: SdkConfig) : BatchProcessor<UploadLogRequest> {
    private val config = aegisConfig
    override fun process(requestList: List<UploadLogRequest>): List<UploadLogRequest> {

        // An empty batch sends no request.
        if (requestList.isEmpty()) {
            return requestList
        }
        val body = buildFormBody(requestList)
        b0_2.a_2()
            .s(UrlBuilder.from(config).path("collect").build())
            .i(body)
            .b().let {
                // The outcome only reaches UploadCallback, which logs it; the list is returned
                // unchanged either way.
                HttpClientProvider.instance.client().a(it).w(UploadCallback())
            }
        return requestList
    }

    /**
     * Two requests give msg[0], level[0], msg[1], level[1] and count=2.
     */
    fun buildFormBody(requestList: List<UploadLogRequest>): s_2 =
        s_2.a_2()
            .apply {
                requestList.forEachIndexed { index, logRequest ->
                    b("msg[$index]", logRequest.msg)
                    b("level[$index]", logRequest.logLevel.toString())
                }
                b("count", requestList.size.toString())
            }
            .c()

    private class UploadCallback : f_2 {
        override fun onFailure(call: e_2, e: IOException) {
            InternalLoggers.logger().e("HttpUploadInterceptor", e.toString())
        }

        override fun onResponse(call: e_2, response: d0_2) {
            InternalLoggers.logger().d("HttpUploadInterceptor", "success:${response.P()}")
        }
    }
}
