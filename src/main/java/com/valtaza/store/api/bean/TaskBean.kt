/*
 * Holds a task record whose id and task_id are non-null Ints, while money and amount stay nullable
 * strings.
 */
package com.valtaza.store.api.bean

data class TaskBean(
    var id: Int,
    var money: String?,
    var amount: String?,
    var task_id: Int,
    var call_msg: String?,
    var user_msg: List<String>?
)
