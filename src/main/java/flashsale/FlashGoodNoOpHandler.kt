/*
 * Flash-good click callback that ignores the good passed in; the companion keeps one shared
 * instance.
 */
package flashsale

import com.valtaza.store.api.bean.FlashGood

class FlashGoodNoOpHandler: (FlashGood) -> Unit {
    private fun onFlashGoodClick(good: FlashGood) = Unit
    override fun invoke(good: FlashGood) = onFlashGoodClick(good)
    companion object { val instance = FlashGoodNoOpHandler() }
}
