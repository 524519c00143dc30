/*
 * Holds money, id, type and an optional string-keyed map of TaskListBean.
 */
package com.valtaza.store.api.bean

import java.util.HashMap

data class JsonScanBean(
        var money: String?,
        var id: Int,
        var type: Int,
        var task: HashMap<String,TaskListBean>?
)
