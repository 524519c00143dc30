/*
 * Bundles four nullable TKStatisticsResp values named usable, used, inuse and expired; any may be
 * absent.
 */
package com.valtaza.store.api.bean

data class TKStatisticsOtherResp(
    val usable: TKStatisticsResp?,
    val used: TKStatisticsResp?,
    val inuse: TKStatisticsResp?,
    val expired: TKStatisticsResp?
)
