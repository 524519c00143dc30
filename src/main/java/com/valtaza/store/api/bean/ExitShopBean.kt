/*
 * Carries a nullable qr string with a required integer type.
 */
package com.valtaza.store.api.bean

data class ExitShopBean(
    var qr:String?,
    var type:Int
)
