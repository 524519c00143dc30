/*
 * Holds two float amounts, hn and zm, for a red packet count.
 */
package com.valtaza.store.api.bean

data class RedPacketCountBean (
    var hn: Float,
    var zm: Float
)
