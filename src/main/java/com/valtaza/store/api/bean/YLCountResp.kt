/*
 * Bundles nullable YLAllBean totals under all, each status key and status_dyj, plus OldBean and
 * CountCardBean.
 */
package com.valtaza.store.api.bean

data class YLCountResp(
    var all: YLAllBean?,
    var status_1: YLAllBean?,
    var status_2: YLAllBean?,
    var status_3: YLAllBean?,
    var status_4: YLAllBean?,
    var status_5: YLAllBean?,
    var old: OldBean?,
    var status_dyj: YLAllBean?,
    var count: CountCardBean?,
)
