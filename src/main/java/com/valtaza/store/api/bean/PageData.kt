/*
 * Paging request of three ints: next, limit and type.
 */
package com.valtaza.store.api.bean

data class PageData(var next: Int, var limit: Int, var type: Int)
