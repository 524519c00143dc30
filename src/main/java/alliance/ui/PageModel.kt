/*
 * Tracks the selected status filter; currentItem returns null for an empty list or out-of-range
 * index.
 */
package alliance.ui

data class PageModel(
    val list: List<StatusFilter> = StatusFilter.getFilters(),
    val index: Int = 0
) {
    val currentItem: StatusFilter?
        get() = when {
            list.isEmpty() -> null
            index !in list.indices -> null
            else -> list[index]
        }
}
