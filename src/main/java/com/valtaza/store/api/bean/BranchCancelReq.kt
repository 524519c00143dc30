package com.valtaza.store.api.bean

/**
 * 分店取消请求
 */
data class BranchCancelReq(
    var branch_sid:Int
)
