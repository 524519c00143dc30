/*
 * Makes popUpTo inclusive, so the target destination is removed too.
 */
package com.valtaza.store.ui.me

import androidx.navigation.PopUpToBuilder

object PopUpToInclusiveAction : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
