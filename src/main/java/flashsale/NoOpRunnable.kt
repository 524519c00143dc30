/*
 * A no-argument function that does nothing when invoked, usable as an empty placeholder action.
 */
package flashsale

private object NoOpRunnable : () -> Unit {
    override fun invoke() = Unit
}
