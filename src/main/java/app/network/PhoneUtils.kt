package app.network

/**
 * Phone numbers as shown: the first three digits, then groups of groupSize digits, separated by
 * spaces ("13812345678" gives "138 1234 5678").
 */
object PhoneUtils {

    fun mobilePhone(phone: String?, groupSize: Int = 4): String {
        val digits = phone?.trim() ?: return ""
        if (digits.length <= 3 || groupSize <= 0) return digits
        return digits.substring(0, 3) + " " + digits.substring(3).chunked(groupSize).joinToString(" ")
    }
}
