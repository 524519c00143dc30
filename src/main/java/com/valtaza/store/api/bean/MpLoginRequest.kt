/*
 * Pairs an AccessToken with a TempToken, both mutable and nullable.
 */
package com.valtaza.store.api.bean

data class MpLoginRequest(var AccessToken: String?, var TempToken: String?)
