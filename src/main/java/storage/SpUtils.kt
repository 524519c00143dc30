package storage

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Key/value store of the app on SharedPreferences. Strings, numbers and booleans are stored as
 * they are; other values are stored as text (Java serialization for Serializable values, JSON
 * with the class name otherwise) and come back as the type they were put with.
 */
object SpUtils {

    private const val FILE_NAME = "sp_utils"
    private const val SERIAL_PREFIX = "\u0001ser:"
    private const val JSON_PREFIX = "\u0001json:"

    private var appContext: Context? = null
    private var preferences: SharedPreferences? = null
    private val gson = Gson()

    fun getInstance(context: Context): SpUtils {
        appContext = context.applicationContext
        return this
    }

    /** Opens the preferences file now instead of on first use. */
    fun init(): SpUtils {
        prefs()
        return this
    }

    private fun prefs(): SharedPreferences {
        preferences?.let { return it }
        val context = appContext ?: Utils.getApp()
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).also { preferences = it }
    }

    /**
     * Stores value under key; null removes the key. Returns whether it was written.
     */
    fun put(key: String, value: Any?): Boolean {
        val editor = prefs().edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Serializable -> editor.putString(key, SERIAL_PREFIX + serialize(value))
            else -> editor.putString(key, JSON_PREFIX + value.javaClass.name + "|" + gson.toJson(value))
        }
        return editor.commit()
    }

    fun putValue(key: String, value: Any?): Boolean = put(key, value)

    fun spPutValue(key: String, value: Any?): Boolean = put(key, value)

    fun putString(key: String, value: String?): Boolean = put(key, value)

    /** The stored value, or null when the key is absent. */
    @JvmName("getAny")
    operator fun get(key: String): Any? = decode(prefs().all[key])

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): T = get(key) as T

    /** The stored value, or default when the key is absent. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, default: T): T {
        val value = get(key) ?: return default
        return value as T
    }

    @JvmName("getValueAny")
    fun getValue(key: String): Any? = get(key)

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String): T = get(key) as T

    fun getValueOrDefault(key: String, default: Any?): Any? = get(key) ?: default

    fun <T> getOrDefault(key: String, default: T): T = get(key, default)

    fun getOrNull(key: String): Any? = get(key)

    fun getObject(key: String): Any? = get(key)

    fun readObject(key: String): Any? = get(key)

    @Suppress("UNCHECKED_CAST")
    fun <T> read(key: String): T = get(key) as T

    fun getString(key: String, default: String = ""): String = get(key) as? String ?: default

    fun getInt(key: String, default: Int = 0): Int = get(key) as? Int ?: default

    fun getBoolean(key: String, default: Boolean = false): Boolean = get(key) as? Boolean ?: default

    fun remove(key: String): Boolean = prefs().edit().remove(key).commit()

    private fun serialize(value: Serializable): String {
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(value) }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
    }

    private fun decode(raw: Any?): Any? {
        if (raw !is String) return raw
        return try {
            when {
                raw.startsWith(SERIAL_PREFIX) -> {
                    val bytes = Base64.decode(raw.substring(SERIAL_PREFIX.length), Base64.NO_WRAP)
                    ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() }
                }
                raw.startsWith(JSON_PREFIX) -> {
                    val body = raw.substring(JSON_PREFIX.length)
                    val split = body.indexOf('|')
                    gson.fromJson(body.substring(split + 1), Class.forName(body.substring(0, split)))
                }
                else -> raw
            }
        } catch (e: Exception) {
            // A value written by an older class layout can no longer be read back.
            e.printStackTrace()
            null
        }
    }
}
