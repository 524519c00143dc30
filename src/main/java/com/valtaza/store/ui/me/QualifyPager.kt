package com.valtaza.store.ui.me

import androidx.navigation.NavController

import com.valtaza.store.R

/**
 * Opens the qualification page (the qualifying zone) from the box-code exchange banner.
 */
fun NavController.toQualifyPager() {
    navigate(R.id.qualifying_zone)
}
