/*
 * Request holder carrying a single non-null cid string.
 */
package com.valtaza.store.api.bean

data class GiveLikeRequest(var cid: String)
