/*
 * Holds a version string, URL, description and force flag.
 */
package com.valtaza.store.api.bean

data class IosBean(
    var version: String?,
    var url: String?,
    var desc: String?,
    var force: Boolean,
)
