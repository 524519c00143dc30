/*
 * Carries one nullable product id, which defaults to null when omitted.
 */
package com.valtaza.store.api.bean

data class OrderShopProRequest(var pro_id: Int? = null)
