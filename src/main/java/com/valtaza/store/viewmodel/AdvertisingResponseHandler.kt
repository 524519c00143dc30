/*
 * Caches advertising responses: the object, used as a function, passes each ResponWrap to the
 * extension below, which stores code "1" data.
 */
package com.valtaza.store.viewmodel

import cache.CacheKeys
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.AdvertisingBean
import storage.SpUtils

/**
 * 功能：广告响应处理
 */
object AdvertisingResponseHandler : (ResponWrap<Any>) -> Unit by({ it.handlerAdvertisingStrategy() }){

}

private fun ResponWrap<Any>.handlerAdvertisingStrategy() {
    try {
        when (this.code) {
            "1" -> {
                // Data is typed Any, so it round-trips through JSON to become an AdvertisingBean.
                val toJson = GsonUtils.toJson(this.data)
                val advertisingBean = GsonUtils.fromJson(toJson, AdvertisingBean::class.java)
                SpUtils.put(CacheKeys.key(), advertisingBean)
            }
            "0" -> {
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
