package com.valtaza.store.api.bean

/**
 * One page of the payment log; next is the page to ask for after this one.
 */
data class PayLogBean(var list: List<PayLogListBean>?, var next: Int)
