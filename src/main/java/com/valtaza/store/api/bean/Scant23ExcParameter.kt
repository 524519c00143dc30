/*
 * Wraps a single required exc_type integer with no default.
 */
package com.valtaza.store.api.bean

data class Scant23ExcParameter(val exc_type: Int)
