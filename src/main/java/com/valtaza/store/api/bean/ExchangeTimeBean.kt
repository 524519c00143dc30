/*
 * Pairs a name with a time string; both may be null, and neither has a default.
 */
package com.valtaza.store.api.bean

data class ExchangeTimeBean(
        var name:String?,
        var time:String?
        )
