package com.valtaza.store

import backend.BackendStub
import cache.CacheKeys
import storage.SpUtils

/**
 * One backend stand-in for the whole test run: the app builds its Retrofit client once, for the base URL
 * the setting holds at that moment, so every test points the setting at this stand-in before the app starts.
 */
object TestBackend {
    val stub: BackendStub by lazy { BackendStub.start(0) }

    fun use(): BackendStub {
        CacheKeys.baseUrl = stub.baseUrl()
        SpUtils.put("app_url", stub.baseUrl())
        return stub
    }
}
