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
)
