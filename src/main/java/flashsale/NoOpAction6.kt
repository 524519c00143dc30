/*
 * An action that ignores its call, usable wherever a no-argument callback is required.
 */
package flashsale

private object NoOpAction6 : () -> Unit {
    override fun invoke() = Unit
}
