/*
 * Turns a dealer action into a CallPhoneNumber event that carries the dealer's uid as text
 * together with the fragment's child fragment manager.
 */
package com.valtaza.store.ui.writeOff

import com.valtaza.store.api.bean.Dealer
import app.returns.ProductEvent
import app.feature.TextFormatter

/**
 * 处理经销商条目的操作。
 * 将经销商 uid 与 childFragmentManager 一并交给 ViewModel。
 */
internal class DealerSelectHandler(
    private val fragment: ConfirmOrderFragment
) : (Dealer) -> Unit {

    override fun invoke(dealer: Dealer) {
        onDealerSelected(dealer)
    }

    /** 以当前经销商的 uid 发送 [ProductEvent.CallPhoneNumber] 事件 */
    private fun onDealerSelected(dealer: Dealer) {
        val viewModel = ConfirmOrderFragment.viewModelOf(fragment)
        // The uid is passed through TextFormatter.orDefault and then converted to a string, and
        // the child fragment manager goes along for the view model to use.
        viewModel.onEvent(ProductEvent.CallPhoneNumber(TextFormatter.orDefault(dealer.uid).toString(), fragment.childFragmentManager))
    }
}
