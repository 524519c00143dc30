/*
 * Data holder with one integer count and no behaviour of its own.
 */
package com.valtaza.store.api.bean

data class GiveLikeData(var count: Int)
