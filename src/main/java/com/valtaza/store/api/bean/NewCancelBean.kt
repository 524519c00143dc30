/*
 * Wraps a single list of strings as a plain data holder.
 */
package com.valtaza.store.api.bean

data class NewCancelBean(
        var list: List<String>
)
