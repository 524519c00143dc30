/*
 * Callback that posts 0 to the shared FIRST_POSITION value, ignoring its argument.
 */
package com.valtaza.store.ui.me

import com.valtaza.network.LiveDataBus

object FirstPositionReset : (Any) -> Unit {
    override fun invoke(it: Any) {
        LiveDataBus.getInstance().with("FIRST_POSITION", Int::class.java).setValue(0)
    }
}
