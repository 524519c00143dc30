/*
 * Serializable record of one task entry, holding nullable text fields and integer flags.
 */
package com.valtaza.store.api.bean

import java.io.Serializable

data class TaskListBean(
    var id: Int,
    var qr_code: String?,
    var money: String?,
    var task_id: Int,
    var is_end: Int,
    var msg: String?,
    var user_msg: String?,
) : Serializable
