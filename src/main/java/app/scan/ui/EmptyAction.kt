/*
 * Shared no-argument function object whose invocation does nothing at all.
 */
package app.scan.ui

private object EmptyAction : () -> Unit {
    override fun invoke() {}
}
