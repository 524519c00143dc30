/*
 * Adapts a plain callback into a Function0 object that forwards each call to it.
 */
package com.valtaza.store.ui.writeOff

/**
 * 包装回调执行的任务类。
 * 用于触发外部回调。
 */
private class CallbackRunner(private val callback: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        callback.invoke()
    }
}
