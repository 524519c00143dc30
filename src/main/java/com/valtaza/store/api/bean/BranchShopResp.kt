/*
 * Groups the owning branch, branch info and branch list, each nullable.
 */
package com.valtaza.store.api.bean

data class BranchShopResp(
    var sub_shop: BranchSubShopBean?,  //所属网点
    val info: BranchSubShopBean?,   //网点信息
    val branch_list: List<BranchObjBean>?, //网点列表
)
