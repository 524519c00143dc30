package com.valtaza.store

import backend.BackendStub
import cache.CacheKeys
import com.blankj.utilcode.util.SPUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URL
import storage.SpUtils

/**
 * One backend stand-in per test JVM (each test class runs in its own, see pom.xml): the app builds its Retrofit client once, for the base URL
 * the setting holds at that moment, so every test points the setting at this stand-in before the app starts.
 * Each test also starts from empty stored settings: both preference helpers keep the SharedPreferences of the
 * first test's Application, so what one test stored would otherwise reach the next.
 */
object TestBackend {
    val stub: BackendStub by lazy { BackendStub.start(0) }

    fun use(): BackendStub {
        SPUtils.getInstance().clear(true)
        SpUtils::class.java.getDeclaredField("preferences").apply { isAccessible = true }.set(null, null)
        CacheKeys.baseUrl = stub.baseUrl()
        SpUtils.put("app_url", stub.baseUrl())
        return stub
    }

    /** The stand-in's records of the collection [name]. */
    fun records(name: String): List<JsonObject> = JsonParser.parseString(URL(stub.baseUrl() + "_stub/records/" + name).readText())
        .asJsonObject.getAsJsonArray("data").map { it.asJsonObject }

    /** The stand-in's record [id] of the collection [name]. */
    fun record(name: String, id: Int): JsonObject = records(name).first { it.get("id").asInt == id }
}
