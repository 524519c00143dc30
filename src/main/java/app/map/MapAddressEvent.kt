/*
 * Data event carrying a picked address and coordinates; detailAddress and detailedAddress both
 * return detail.
 */
package app.map

data class MapAddressEvent(
    val address: String,
    val detail: String,
    val latitude: Double,
    val longitude: Double,
    val addressroad: String,
    val addresscity: String,
) {
    val detailAddress: String get() = detail
    val detailedAddress: String get() = detail
}
