/*
 * Request fields for an order id, a pay way and a nullable amount.
 */
package com.valtaza.store.api.bean

data class FullDeductionRequest(var oid: Int, var pay_way: String?, var d_amount: Float?)
