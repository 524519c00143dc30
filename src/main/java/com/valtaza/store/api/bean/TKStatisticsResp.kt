/*
 * Combines nullable exc, dis and act beans, so callers must null-check each before reading counts.
 */
package com.valtaza.store.api.bean

data class TKStatisticsResp(
    val exc: TKSExcBean?,
    val dis: TKSDisBean?,
    val act: TKSActBean?
)
