/*
 * Do-nothing zero-argument action; a single shared instance lives in the companion.
 */
package flashsale

class NoOpAction4: () -> Unit {
    override fun invoke() = Unit
    companion object { val instance = NoOpAction4() }
}
