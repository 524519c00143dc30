/*
 * Data holder of three nullable Strings, mobile, yzm and type, compared field by field in equals.
 */
package com.valtaza.store.api.bean

data class BdMobileRequest(var mobile: String?, var yzm: String?, var type: String?)
