/*
 * Turns a per-item selector into an index-based function by applying it to the list element at
 * that index.
 */
package flashsale

internal class ItemIndexLambda<T>(
    private val selector: (T) -> Any?,
    private val list: List<T>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return selector(list[index])
    }
}
