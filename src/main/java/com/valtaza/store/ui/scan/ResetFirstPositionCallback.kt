/*
 * Posts 0 to the "FIRST_POSITION" channel of LiveDataBus, whatever value it receives.
 */
package com.valtaza.store.ui.scan

import com.valtaza.network.LiveDataBus

val ResetFirstPositionCallback: (Any) -> Unit = {
    LiveDataBus.instance.with("FIRST_POSITION", Int::class.java).value = 0
}
