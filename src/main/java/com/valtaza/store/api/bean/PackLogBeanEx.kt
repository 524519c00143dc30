/*
 * Same shape as PackLogBean, but with extended entries and a read-only over_time value.
 */
package com.valtaza.store.api.bean

data class PackLogBeanEx(val over_time:Long, var list: List<PackLogListExBean>?, var next: Int, var limit: Int)
