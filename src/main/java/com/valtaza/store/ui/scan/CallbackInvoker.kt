package com.valtaza.store.ui.scan

import kotlin.Unit

/**
 * 简单的回调包装器，将 () -> Unit 包装为 (Any) -> Unit，忽略传入的参数
 */
class CallbackInvoker(private val callback: () -> Unit) : (Any) -> Unit {
    /**
     * The argument is dropped, so any (Any) -> Unit slot can run a no-argument callback.
     */
    override fun invoke(value: Any) {
        callback.invoke()
    }
}
