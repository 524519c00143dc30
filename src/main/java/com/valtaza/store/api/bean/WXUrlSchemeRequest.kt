package com.valtaza.store.api.bean

/**
 * Mini-program page, its release version and the query passed to it.
 */
data class WXUrlSchemeRequest(var path: String, var env_version: String, var query: String?)
