/*
 * A key function that returns null for every item, whatever value is passed in.
 */
package flashsale

internal object VoidKeyLambda : (Any?) -> Nothing? {

    override fun invoke(item: Any?): Nothing? = null
}
