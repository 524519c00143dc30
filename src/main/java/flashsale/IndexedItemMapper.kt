/*
 * Returns transform(items[i]) for an index; null items reach transform unchanged.
 */
package flashsale

class IndexedItemMapper(private val transform: (Any?) -> Any?, private val items: List<Any?>): (Int) -> Any? {
    override fun invoke(i: Int): Any? = transform(items[i])
}
