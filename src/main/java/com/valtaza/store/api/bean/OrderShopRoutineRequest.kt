/*
 * Wraps a single nullable shop id, which callers must pass explicitly.
 */
package com.valtaza.store.api.bean

data class OrderShopRoutineRequest(var shop_id: Int?)
