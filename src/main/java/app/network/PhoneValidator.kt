package app.network

/**
 * Mainland mobile numbers: 11 digits starting with 1.
 */
class PhoneValidator {

    fun isValid(phone: String?): Boolean = phone != null && MOBILE.matches(phone)

    fun check(phone: String?): Boolean = isValid(phone)

    private companion object {
        val MOBILE = Regex("^1\\d{10}$")
    }
}
