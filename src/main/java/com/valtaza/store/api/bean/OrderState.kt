/*
 * Name and image may be null, but state must always be supplied.
 */
package com.valtaza.store.api.bean

data class OrderState(var name: String?, var img: String?, var state: String)
