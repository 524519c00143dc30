/*
 * Holds one mutable, nullable branch sid with no default value.
 */
package com.valtaza.store.api.bean

data class BranchUid(
    var branch_sid: Int?
)
