/*
 * Mapper that ignores its input and always returns null, with one companion instance.
 */
package flashsale

class NullResultMapper: (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
    companion object { val instance = NullResultMapper() }
}
