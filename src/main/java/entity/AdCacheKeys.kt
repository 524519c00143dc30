package entity

/**
 * The label and icon resource shown for one identity code of the distributor list.
 */
data class AdCacheKeys(val label: String, val icon: Int)
