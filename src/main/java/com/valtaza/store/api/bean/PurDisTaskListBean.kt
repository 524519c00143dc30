/*
 * Groups a non-null list of PurIndexListBean items under one type id and name.
 */
package com.valtaza.store.api.bean

data class PurDisTaskListBean(
    var type_id: Int,
    var type_name: String,
    var list: List<PurIndexListBean>
)
