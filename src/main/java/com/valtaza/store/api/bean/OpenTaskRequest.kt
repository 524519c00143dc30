/*
 * Request carrying a code, a numeric task id and game; none nullable.
 */
package com.valtaza.store.api.bean

data class OpenTaskRequest(
    var code: String,
    var task_id: Int,
    var game: String
)
