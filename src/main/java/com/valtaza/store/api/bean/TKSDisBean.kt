/*
 * Holds one non-null integer count, dis_num, with no other fields or logic.
 */
package com.valtaza.store.api.bean

data class TKSDisBean(
    val dis_num: Int
)
