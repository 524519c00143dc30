/*
 * Navigation options that pop the back stack up to BoxCodeQueryFragment, inclusively.
 */
package com.valtaza.store.ui.me

import androidx.navigation.NavOptionsBuilder

import com.valtaza.store.R

object NavOptionsPopUpToAction : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(R.id.BoxCodeQueryFragment, PopUpToInclusiveAction)
    }
}
