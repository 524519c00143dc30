/*
 * Holds one salesman's record: an integer uid is required, while the bind time, picture, names,
 * mobile and address parts are all nullable text.
 */
package com.valtaza.store.api.bean

data class SalesmanBean(
    var uid: Int, 
    var bind_time: String?, 
    var picture: String?, 
    var name: String?, 
    var mobile: String?, 
    var province: String?, 
    var city: String?, 
    var area: String?,
    var town: String?,
    var address: String?, 
    var nickname: String?, 
)
