/*
 * Wraps a dismiss callback as a Function0 that forwards each call unchanged.
 */
package com.valtaza.store.ui.writeOff

/**
 * 执行关闭回调的辅助任务类。
 */
private class DismissRunner(private val onDismiss: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        onDismiss.invoke()
    }
}
