/*
 * Wraps one non-null shop_id Int as a single-field request object.
 */
package com.valtaza.store.api.bean

data class ShopBrandReq(var shop_id : Int) {
}
