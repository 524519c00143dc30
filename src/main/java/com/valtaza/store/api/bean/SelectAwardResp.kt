/*
 * Carries a single read-only integer, num, with no default value.
 */
package com.valtaza.store.api.bean

data class SelectAwardResp(
    val num: Int
)
