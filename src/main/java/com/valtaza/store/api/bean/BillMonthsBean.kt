/*
 * Carries four nullable, mutable list fields plus a nullable next string.
 */
package com.valtaza.store.api.bean

data class BillMonthsBean(
    var all: ArrayList<NewListAllBean> ?,
    var hn: ArrayList<NewListHN>?,
    var zm: ArrayList<NewListZM>?,
    var tx: ArrayList<NewListTX>?,
    var next: String?

    )
