/*
 * Error callback: signals a MeViewModule failure event, then prints the throwable.
 */
package com.valtaza.store.viewmodel

/**
 * 功能：异常回调
 * @param isFirst 为 true 时通知第一个失败事件，否则通知另一个
 */
class ErrorFallbackHandler(
    private val isFirst: Boolean,
    private val module: MeViewModule,
) : (Throwable) -> Unit by({
    /**
     * Both branches yield an event, so call() fires whichever one isFirst selects.
     */
    when (isFirst) {
        true -> module.firstFailEvent()
        else -> module.nextFailEvent()
    }.call()
    it.printStackTrace()
})
