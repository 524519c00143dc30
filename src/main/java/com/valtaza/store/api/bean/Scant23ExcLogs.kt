/*
 * Holds one log record as a read-only data class of mostly required fields; ext_id, ext_record and
 * exp_time accept null, and only the last two default to null.
 */
package com.valtaza.store.api.bean

data class Scant23ExcLogs(val id: Int, val uid: Int, val sid: Int,
                          val unique_no: String, val change: Int, val before: Int,
                          val after: Int, val type: Int, val act_uid: Int,
                          val act_name: String, val ext_id: Int?, val source: Int,
                          val exc_num: Int, val exc_type: Int, val title: String,
                          val ext_record: String?=null, val create_time: String,
                          val exp_time: String? = null)
