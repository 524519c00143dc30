package com.valtaza.store.api.bean

/**
 * EventBus message carrying a text the socket service sends to the server.
 */
data class SystemStrEvent(var str: String)
