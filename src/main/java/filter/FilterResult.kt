package filter

/**
 * What the order filter sheet hands back on confirm: the date range ("yyyy-MM-dd", empty when
 * unset) and the chosen status index (listIndex), -1 for none.
 */
data class FilterResult(
    val startTime: String?,
    val endTime: String?,
    val listIndex: Int,
)
