package com.valtaza.store.api.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Box-code points of one activity (act_label): codes to exchange (dh_num), used (use_dh_num),
 * exchanged (exc_num), expired (exp_num) and per-size counts (_32, _52, _53, _54).
 */
@Parcelize
data class Scan32User(
    var id: Int? = null,
    var name: String? = null,
    var act_label: String? = null,
    var dh_num: Int? = null,
    var use_dh_num: Int? = null,
    var exc_num: Int? = null,
    var exp_num: Int? = null,
    var day7_exp_num: Int? = null,
    var use_dh_num_32: Int? = null,
    var exc_num_32: Int? = null,
    var use_dh_num_52: Int? = null,
    var exc_num_52: Int? = null,
    var use_dh_num_53: Int? = null,
    var exc_num_53: Int? = null,
    var use_dh_num_54: Int? = null,
    var exc_num_54: Int? = null,
    var expiration_time: String? = null,
    var expirationDes: String? = null
) : Parcelable {
    fun isYear28(): Boolean = act_label == "act_28"

    fun isYear29(): Boolean = act_label == "act_29"

    fun isJH(): Boolean = act_label == "act_jh"

    fun isYear29GD(): Boolean = act_label == "act_2024_gd"

    fun isYear30GD(): Boolean = act_label == "act_2025_gd"

    fun isYear78GD(): Boolean = act_label == "act_gd78"

    /**
     * True once expiration_time lies in the past; a missing or unreadable time never expires.
     */
    fun isExpirationBool(): Boolean {
        val time = parseExpirationTime() ?: return false
        return time.before(Date())
    }

    /**
     * The expiration day as yyyy-MM-dd, or the raw text when it can't be read.
     */
    fun formatExpirationTime(): String {
        val time = parseExpirationTime() ?: return expiration_time.orEmpty()
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(time)
    }

    fun expNumber(): String = (exp_num ?: 0).toString()

    private fun parseExpirationTime(): Date? {
        val text = expiration_time
        if (text.isNullOrEmpty()) return null
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text)
        } catch (e: Exception) {
            try {
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(text)
            } catch (e: Exception) {
                null
            }
        }
    }
}
