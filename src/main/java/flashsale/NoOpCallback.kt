/*
 * A no-argument callback whose invocation has no effect, for use as a default empty handler.
 */
package flashsale

private object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
