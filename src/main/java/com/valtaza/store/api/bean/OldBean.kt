/*
 * Groups an overall OldAll with five numbered status entries, each nullable.
 */
package com.valtaza.store.api.bean

data class OldBean(
    var all: OldAll?,
    var status_1: OldAll?,
    var status_2: OldAll?,
    var status_3: OldAll?,
    var status_4: OldAll?,
    var status_5: OldAll?
)
