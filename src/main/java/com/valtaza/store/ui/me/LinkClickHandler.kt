/*
 * Handles a tap offset in an annotated text. Only when an annotation tagged "01" covers that
 * offset does it call updateIndex with the shared view model and 0, and then navigate to
 * BoxCodeHistoryCompose.
 */
package com.valtaza.store.ui.me

import androidx.compose.ui.text.AnnotatedString

import com.valtaza.store.R

import app.feature.findNavHostController
import extensions.updateIndex

class LinkClickHandler(
    private val text: AnnotatedString,
    private val fragment: BoxCodeExchangeComposeFragment,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        text.getStringAnnotations("01", it, it).firstOrNull()?.let {
            updateIndex(fragment.getSharedViewModel(), 0)
            fragment.findNavHostController()
                .navigate(R.id.actionBoxCodeExchangeComposeToBoxCodeHistoryCompose)
        }
    }
}
