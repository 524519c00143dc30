/*
 * Holds a single mutable result string; as a data class it compares by value.
 */
package com.valtaza.store.api.bean

data class ClickAppRequest(var result: String)
