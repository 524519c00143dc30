/*
 * Carries a coin amount, kept as a nullable String, not a number.
 */
package com.valtaza.store.api.bean

data class OpenCardBean(
    //金币数
    var money: String?,
)
