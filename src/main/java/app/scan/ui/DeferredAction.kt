/*
 * Function object that runs its wrapped lambda each time it is invoked.
 */
package app.scan.ui

private class DeferredAction(private val action: () -> Unit) : () -> Unit {
    override fun invoke() = action()
}
