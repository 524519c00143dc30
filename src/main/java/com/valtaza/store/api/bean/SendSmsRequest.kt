/*
 * Wraps a nullable mobile field as a single-property request object.
 */
package com.valtaza.store.api.bean

data class SendSmsRequest(var mobile : String?)
