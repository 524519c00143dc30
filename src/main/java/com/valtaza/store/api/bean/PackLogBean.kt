/*
 * Holds a nullable list of log entries with non-null next and limit integers.
 */
package com.valtaza.store.api.bean

data class PackLogBean(var list: List<PackLogListBean>?, var next: Int, var limit: Int)
