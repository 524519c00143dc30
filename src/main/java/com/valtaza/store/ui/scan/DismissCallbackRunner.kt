/*
 * Adapts a no-argument action to a (Any) -> Unit listener and discards the value.
 */
package com.valtaza.store.ui.scan

class DismissCallbackRunner(
    private val action: () -> Unit,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        action()
    }
}
