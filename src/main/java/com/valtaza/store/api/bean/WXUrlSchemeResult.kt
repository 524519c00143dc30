package com.valtaza.store.api.bean

class WXUrlSchemeResult
