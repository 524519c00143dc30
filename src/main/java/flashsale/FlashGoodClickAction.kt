/*
 * Zero-argument action that, when invoked, passes its stored good to the stored click callback.
 */
package flashsale

import com.valtaza.store.api.bean.FlashGood

class FlashGoodClickAction(private val onClick: (FlashGood) -> Unit, private val good: FlashGood): () -> Unit {
    override fun invoke() = onClick(good)
}
