/*
 * Read-only holder of four nullable strings that cannot be reassigned after construction.
 */
package com.valtaza.store.api.bean

data class CardInfoBean (

        val act_name : String?,
        val act_img: String?,
        val grey_img : String?,
        val sub_title : String?
)
