/*
 * Holds four description rows and passes its type to Purchase's constructor.
 */
package com.valtaza.store.api.bean

data class PurchaseHead(
    override var type: Int,
    var row_1_des: String,
    var row_2_des: String,
    var row_3_des: String,
    var row_4_des: String
) :
    Purchase(type)
