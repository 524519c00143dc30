/*
 * Throttled handler for taps on child views inside balance-log rows; it reads the tapped row from
 * the adapter as a MultipleBalanceLogList and branches on the view id.
 */
package com.valtaza.store.ui.me

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.store.api.bean.MultipleBalanceLogList
import listener.ThrottledChildClickListener

/**
 * 列表item子控件的点击事件处理
 */
class ItemChildClickListener : ThrottledChildClickListener() {
    override fun onThrottledItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = adapter.data[position] as MultipleBalanceLogList
        when (view.id) {
        }
    }
}
