/*
 * Needs only num; type defaults to 2 and act_type defaults to null.
 */
package com.valtaza.store.api.bean

data class ReplaceRequestParameter(

    var num:Int,
    var type:Int? = 2,
    val act_type:Int? = null
)
