/*
 * Fragment that inflates the game layout and keeps an id-to-view map, which clearViewCache
 * empties; nothing here fills it.
 */
package com.valtaza.store.ui.game

import android.view.View
import com.valtaza.base.BaseFragment
import com.valtaza.store.R

class GameFragment : BaseFragment() {
    val viewCache = mutableMapOf<Int, View?>()

    override fun getLayoutId(): Int = R.layout.fragment_game

    override fun clearViewCache() {
        viewCache.clear()
    }

}
