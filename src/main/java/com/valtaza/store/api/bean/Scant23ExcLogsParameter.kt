/*
 * Holds a required next, a limit defaulting to 10, and optional filters that default to null, so
 * callers pass only what they set.
 */
package com.valtaza.store.api.bean

import java.util.Date

data class Scant23ExcLogsParameter(val next: Int, val start_time: Date?=null,
                                   val end_time: Date?=null, val source: Int?=null,
                                   val act_uid: Int?=null, val limit: Int=10,
                                   val branch_sid: Int? = null)
