/*
 * Login result holding a token and a tempToken, either of which may be null.
 */
package com.valtaza.store.api.bean

data class WXLoginBean(var token: String?, var tempToken: String?)
