/*
 * Wraps one mutable app string in a data class with value equality.
 */
package com.valtaza.store.api.bean

data class ADRequest(var app: String )
