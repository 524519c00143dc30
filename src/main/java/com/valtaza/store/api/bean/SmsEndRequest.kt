/*
 * Request body holding a single nullable mobile value that can be reassigned.
 */
package com.valtaza.store.api.bean

data class SmsEndRequest(var mobile: String?)
