/*
 * Binds a mixed list of balance-log rows into two layouts chosen by each item's type: type 1 rows
 * show a header with date, entry count and accumulated amount, and type 0 rows show a single entry
 * with title, time and change. The public mode field switches both layouts between one wording for
 * mode 2 and another for any other value.
 */
package com.valtaza.store.ui.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.MultipleBalanceLogList
import java.text.DecimalFormat

class MultipleProfitAdapter :
    BaseMultiItemQuickAdapter<MultipleBalanceLogList, BaseViewHolder>(), LoadMoreModule {

    val headerType = 1
    val detailType = 0
    /**
     * format has no default here, so the host must assign it before any header row binds, or
     * convert throws on the uninitialized property.
     */
    lateinit var format: DecimalFormat
    var mode = 0

    init {
        addItemType(detailType, R.layout.item_profit_detail)
        addItemType(headerType, R.layout.orderframent_header)
    }

    override fun convert(holder: BaseViewHolder, item: MultipleBalanceLogList) {
        when (item.type) {
            headerType -> {
                val text = if (mode == 2) {
                    "提现累计（元）：¥" + format.format(item.money?.toFloat())
                } else {
                    "收益累计（元）：¥" + format.format(item.money?.toFloat())
                }
                holder.setText(R.id.tv_header_title, item.create_time)
                    .setText(R.id.tv_header_deadline, "次数累计（笔）：" + item.sum)
                    .setText(R.id.tv_header_input, text)
            }
            detailType -> {
                holder.setText(R.id.tv_goods_type_label, item.title)
                    .setText(R.id.tv_goods_buy_time, item.create_time)
                if (mode == 2) {
                    holder.setText(R.id.tv_cash_money, item.change.toString())
                } else {
                    holder.setText(R.id.tv_cash_money, "+" + item.change)
                }
            }
        }
    }
}
