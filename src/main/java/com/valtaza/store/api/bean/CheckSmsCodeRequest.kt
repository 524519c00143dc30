/*
 * Pairs a mobile number with its SMS verification code.
 */
package com.valtaza.store.api.bean

data class CheckSmsCodeRequest(
    //手机号
    var mobile: String,
    //验证码Code
    var yzm: String
)
