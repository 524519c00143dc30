/*
 * Request holding three nullable, reassignable strings: mobile, yzm and TempToken.
 */
package com.valtaza.store.api.bean

data class SmsLoginRequest(var mobile: String?, var yzm: String?, var TempToken: String?)
