package com.valtaza.store.api.bean

/**
 * Base of the purchase list rows; type tells a head row from a goods row.
 */
open class Purchase(open var type: Int)
