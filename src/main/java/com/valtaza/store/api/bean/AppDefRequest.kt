/*
 * Carries a single a_uid string, which has no default and so must always be passed and cannot be
 * null.
 */
package com.valtaza.store.api.bean

data class AppDefRequest(var a_uid: String)
