/*
 * Pairs a required id with a required status integer.
 */
package com.valtaza.store.api.bean

data class EssStatusReq(
        var id:Int,
        var status:Int
)
