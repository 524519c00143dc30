/*
 * Sends a throttled child click on a row's ll_dis_info from the nested PurIndexAdapter to the
 * outer PurDisListAdapter's callback, passing the entry found at that position in the child
 * adapter's data.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.store.R
import listener.ThrottledChildClickListener

class PurItemClickListener(
    private val indexAdapter: PurIndexAdapter,
    private val disListAdapter: PurDisListAdapter
) : ThrottledChildClickListener() {

    override fun onThrottledItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        when (view.id) {
            R.id.ll_dis_info -> {
                val data = indexAdapter.data[position]
                disListAdapter.getListener()?.onPurClick(data)
            }
        }
    }
}
