/*
 * Zero-argument action with an empty body; the companion holds one reusable instance.
 */
package flashsale

class NoOpAction3: () -> Unit {
    override fun invoke() = Unit
    companion object { val instance = NoOpAction3() }
}
