/*
 * Holds one map address with its coordinates and a selection flag, and exposes alias properties
 * that read the stored fields under other names.
 */
package app.map

/**
 * 地址名称
 */
class AddressItem(
    /**
     * 详情
     */
    val addressdetails: String?,
    /**
     * 旧地址
     */
    val addressold: Float?,
    /**
     * 路名
     */
    val addressroad: String?,
    /**
     * 所在市
     */
    val addresscity: String,
    /**
     * 纬度
     */
    val latitude: Double,
    /**
     * 经度
     */
    val longitude: Double,

    var check:Boolean = false
) {
    // The names the address picker (LocationMapActivity, AddressMapAdapter) reads.
    val title: String? get() = addressdetails
    val details: String? get() = addressdetails
    val oldAddress: Float? get() = addressold
    val road: String? get() = addressroad
    /**
     * Address returns the road name, not the details, so it always equals road.
     */
    val address: String? get() = addressroad
    val region: String get() = addresscity
    /**
     * Setting isSelected writes check, so isChecked follows it; check starts false unless passed.
     */
    var isSelected: Boolean
        get() = check
        set(value) { check = value }
    val isChecked: Boolean get() = check
}
