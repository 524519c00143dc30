/*
 * Builds lazy-list content as a function object. Each call reads the current user list from the
 * shared State and emits one card per user. Each card gets a click handler carrying its index and
 * that same State.
 */
package com.valtaza.store.ui.me

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.valtaza.store.api.bean.Scan32User

/**
 * LazyColumn content: one [BoxCodeExchangeComposeFragment.BoxCodeExchangeCardCompose] per user in the current list.
 */
class ExchangeListContent(
    private val state: State<List<Scan32User>>,
    private val fragment: BoxCodeExchangeComposeFragment
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        val list = state.value
        // With key set to null, items are identified by position, so a card moves with its index
        // when the list changes.
        lazyListScope.items(
            count = list.size,
            key = null,
            contentType = ListItemAccessor(list)
        ) { index ->
            val item = list[index]
            fragment.BoxCodeExchangeCardCompose(
                model = item,
                onClick = OpenTypeDetail(fragment, index, state)
            )
        }
    }
}
