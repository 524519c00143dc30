/*
 * Holds one mutable order string; unlike neighbouring beans it is not Serializable.
 */
package com.valtaza.store.api.bean

data class OrderResp(var order: String)
