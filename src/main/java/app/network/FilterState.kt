package app.network

/**
 * Filter chosen in an order/task list's filter sheet: the tab it was chosen on, the date range and
 * the status (or group) index, -1 for none. Readers name the fields differently; the aliases below
 * read the same values.
 */
data class FilterState(
    val orderType: Int,
    val startTime: String?,
    val endTime: String?,
    val orderId: Int,
) {
    val startDate: String? get() = startTime
    val endDate: String? get() = endTime
    val status: Int get() = orderId
    val groupType: Int get() = orderId
}
