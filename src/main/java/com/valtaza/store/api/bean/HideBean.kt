/*
 * Mutable data class of nullable strings, two Double values, Int fields and an optional
 * ActTimeBean.
 */
package com.valtaza.store.api.bean

data class HideBean(
    var nation: String?,
    var province: String?,
    var city: String?,
    var district: String?,
    var lat: Double,
    var lng: Double,
    var hide: Int,
    var show: Int,
    var ip: String?,
    var sz: Int,
    var act_time: ActTimeBean?,
) {
}
