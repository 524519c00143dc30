/*
 * Carries one read-only integer, num, with data-class equality and copy.
 */
package com.valtaza.store.api.bean

data class Scan23Exc(val num: Int)
