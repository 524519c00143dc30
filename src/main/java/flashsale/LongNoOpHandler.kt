/*
 * Long callback that ignores its value; the companion keeps one shared instance.
 */
package flashsale

class LongNoOpHandler: (Long) -> Unit {
    override fun invoke(value: Long) = Unit
    companion object { val instance = LongNoOpHandler() }
}
