package cache

import app.config.advertisingKey as advertisingKeyValue
import app.config.baseUrl as baseUrlValue
import app.config.httpTimeKey as httpTimeKeyValue
import app.config.tempTokenKey as tempTokenKeyValue
import app.config.tokenKey as tokenKeyValue

/**
 * Storage keys and the server address, read under the names the callers use. The values live in
 * app/config/CacheKeys.kt.
 */
object CacheKeys {

    // Login token
    val token: String get() = tokenKeyValue
    val KEY_TOKEN: String get() = tokenKeyValue
    fun token(): String = tokenKeyValue
    fun tokenKey(): String = tokenKeyValue

    /** The activity list is only asked for once a login token is stored. */
    fun actListKey(): String = tokenKeyValue

    /** "Login" is the flag the network layer and the login flow store. */
    fun loginKey(): String = "Login"

    // Temporary token
    val tempTokenKey: String get() = tempTokenKeyValue
    fun tempTokenKey(): String = tempTokenKeyValue

    // Cached advertising configuration
    val BALANCE_DIALOG: String get() = advertisingKeyValue
    fun advertisingKey(): String = advertisingKeyValue
    fun getAdvertisingKey(): String = advertisingKeyValue
    fun getAdvertising(): String = advertisingKeyValue
    fun advertKey(): String = advertisingKeyValue
    fun adCache(): String = advertisingKeyValue
    fun adCacheKey(): String = advertisingKeyValue
    fun getInstance(): String = advertisingKeyValue
    fun key(): String = advertisingKeyValue

    // Server time of the last response
    val HTTP_TIME: String get() = httpTimeKeyValue
    fun httpTime(): String = httpTimeKeyValue
    fun httpTimeKey(): String = httpTimeKeyValue
    fun serverTimeKey(): String = httpTimeKeyValue
    fun date(): String = httpTimeKeyValue

    // Server base address
    @get:JvmName("baseUrlValue")
    @set:JvmName("baseUrlValue")
    var baseUrl: String
        get() = baseUrlValue
        set(value) {
            baseUrlValue = value
        }

    fun baseUrl(): String = baseUrlValue
    fun getBaseUrl(): String = baseUrlValue
}
