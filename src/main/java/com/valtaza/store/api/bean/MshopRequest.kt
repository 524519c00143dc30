/*
 * Carries a shop id as a nullable String, unlike MshopBean's Int sid.
 */
package com.valtaza.store.api.bean

data class MshopRequest(
        var sid: String?
)
