package com.valtaza.store.api.bean

/** Reply of api/post/wxUrlScheme: the link that opens the WeChat mini program. */
class WXUrlSchemeResult(
    var openlink: String? = null
)
