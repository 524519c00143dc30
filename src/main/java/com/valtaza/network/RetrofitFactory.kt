/*
 * Builds one shared Retrofit client whose OkHttp pipeline adds JSON and authorization headers,
 * inspects each JSON response for a code field, and hands back a body rebuilt from bytes it has
 * already read. Requests pass through the custom interceptor first, then a logging interceptor set
 * to record nothing, over a TLS context whose trust manager checks servers against the platform's
 * default trust managers and logs certificate names. Retrofit is built once, inside the lazily
 * created singleton, so the base URL from CacheKeys is read at first use only. setContext must run
 * before responses arrive, or reading the lateinit context throws inside the try block and skips
 * the code -1 check.
 */
package com.valtaza.network

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.JsonParser
import com.umeng.analytics.MobclickAgent
import cache.CacheKeys
import core.ApiEvent
import com.blankj.utilcode.util.NetworkUtils
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import org.greenrobot.eventbus.EventBus
import storage.SpUtils
import java.net.Proxy
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlin.LazyThreadSafetyMode
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Private constructor: the only instance comes from the companion's lazy instance.
 */
class RetrofitFactory private constructor() {

    /**
     * 不解析返回码的请求类型（请求头type），例如pdf文件流
     */
    private var loadType = arrayListOf("pdf")

    /**
     * 统一拦截器
     */
    private val interceptor = object : Interceptor {
        // Runs before the logging interceptor, so every request gets these headers and every
        // response body is replaced here.
        override fun intercept(chain: Interceptor.Chain): Response {
            // When offline, it shows a toast and throws CustomException before anything is sent.
            if (!NetworkUtils.isConnected()) {
                val msg = StringUtils.getString(R.string.error_net_tip)
                ToastUtils.showLong(msg)
                throw CustomException(msg)
            }
            var request = chain.request()
            val builder = request.newBuilder()
            builder.addHeader("Content_Type", "application/json")
            builder.addHeader("charset", "UTF-8")
            // The Authorization header is added only when a non-empty token is stored, and its
            // value is read again with "" as the default.
            if (!SpUtils.get<String>(CacheKeys.token()).isNullOrEmpty()) {
                builder.addHeader("Authorization", SpUtils.get<String>(CacheKeys.token(), ""))
            }
            request = builder.build()

            val response = chain.proceed(request)

            // Reading the bytes consumes the original stream, which is why a new body is built
            // from them and attached on return.
            val bytes = response.body!!.bytes() ?: "".toByteArray()
            val mediaType = "UTF-8".toMediaTypeOrNull()
            val responseBody = ResponseBody.create(mediaType, bytes)

            // Requests whose "type" header is listed, such as "pdf", skip parsing; a request with
            // no such header yields null, is not contained and so is parsed.
            if (!loadType.contains(request.header("type"))) {
                try {
                    // A non-JSON body or a missing "code" throws here, and the catch leaves the
                    // response returned as is.
                    val returnData = JsonParser().parse(String(bytes)).asJsonObject
                    val code = returnData.get("code").asString

                    // For example, "-1" gives -1; a non-numeric code throws NumberFormatException
                    // into the catch.
                    val codeInt = code.toInt()
                    // Without a Date header, getDate returns null and formatting it throws,
                    // skipping the event and code check below.
                    val date = response.headers.getDate("Date")
                    val simpleDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    SpUtils.put(CacheKeys.date(), simpleDate.format(date))
                    val path = request.url.toString().replace(CacheKeys.baseUrl(), "")
                    val url = path.replace("/", "_")
                    MobclickAgent.onEvent(context, url)
                    // Code -1 clears the stored login flag and posts an ApiEvent with the path to
                    // EventBus subscribers.
                    if (codeInt == -1) {
                        SpUtils.put("Login", false)
                        EventBus.getDefault().post(ApiEvent(path))
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Keeps status and headers of the original response, but with the body callers can
            // still read.
            return response.newBuilder().body(responseBody).build()
        }
    }

    /**
     * 初始化
     */
    private fun initClient(): OkHttpClient {
        //SSL认证结果集
        val trustAllCertificates = arrayOf<TrustManager>(
            object : X509TrustManager {
                override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
                }

                @Throws(CertificateException::class)
                override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
                    try {
                        // With a null KeyStore the factory uses the platform's default trust
                        // anchors; a CertificateException from any delegate leaves this method,
                        // since only the two exceptions below are caught.
                        val factory = TrustManagerFactory.getInstance("X509")
                        factory.init(null as KeyStore?)
                        factory.trustManagers
                                .forEach {
                                    (it as X509TrustManager).checkServerTrusted(chain, authType)
                                }
                    } catch (e: NoSuchAlgorithmException) {
                        ToastUtils.showShort("证书异常")
                        e.printStackTrace()
                    } catch (e: KeyStoreException) {
                        ToastUtils.showShort("证书异常")
                        e.printStackTrace()
                    }
                    //获取证书信息
                    val trustedCertificate = chain[0]
                    val subject = trustedCertificate.subjectDN.name
                    val issuer = trustedCertificate.issuerDN.name

                    LogUtils.i("txc subject=$subject")
                    LogUtils.i("txc issuer=$issuer")
                }

                override fun getAcceptedIssuers() = arrayOf<X509Certificate>()
            })

        //初始化SSLContext
        val sslContext = SSLContext.getInstance("TLS")
        // Null key managers mean no client certificate is offered.
        sslContext.init(null, trustAllCertificates, SecureRandom())

        // NO_PROXY bypasses any system proxy; connect, read and write each time out after 30
        // seconds.
        return OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(initLogInterceptor())
                .hostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                .sslSocketFactory(sslContext.socketFactory, trustAllCertificates[0] as X509TrustManager)
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
    }

    /**
     * 请求日志拦截器
     */
    private fun initLogInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor()
        // Level NONE makes this interceptor log nothing; raise the level to see traffic.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
        return interceptor
    }

    /**
     * 初始化Retrofit
     */
    private val retrofit = Retrofit.Builder()
            .baseUrl(CacheKeys.baseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(initClient())
            .build()

    /**
     * 自定义对象创建
     * @param service Class<T>
     * @return T
     */
    fun <T> create(service: Class<T>): T {
        // Every service proxy created here shares the single client and its interceptors.
        return retrofit.create(service)
    }

    companion object {

        /**
         * Used only to report analytics events from the interceptor.
         */
        private lateinit var context: Context
        /**
         * 设置统计上报使用的Context
         */
        fun setContext(con: Context) {
            context = con
        }

        /**
         * 唯一实例
         */
        @get:JvmName("instanceValue")
        val instance: RetrofitFactory by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            // Runs once under a synchronized lazy, which also builds the OkHttp client.
            RetrofitFactory()
        }

        /**
         * The getter is renamed to instanceValue so this explicit getInstance does not clash with
         * the property's generated getter.
         */
        fun getInstance(): RetrofitFactory = instance
    }
}
