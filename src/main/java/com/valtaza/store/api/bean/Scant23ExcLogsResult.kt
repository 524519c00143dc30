/*
 * Pairs a nullable list of Scant23ExcLogs with next and limit values.
 */
package com.valtaza.store.api.bean

data class Scant23ExcLogsResult(val list: List<Scant23ExcLogs>?, val next: Int, val limit: Int)
