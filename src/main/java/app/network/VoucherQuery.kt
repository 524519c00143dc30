package app.network

/**
 * Query of a voucher list posted to the sibling pages: kind and status, -1 for all, the page
 * cursor and an optional date range.
 */
data class VoucherQuery(
    val type: Int,
    val status: Int,
    val next: Int = 0,
    val startTime: String? = null,
    val endTime: String? = null,
)
