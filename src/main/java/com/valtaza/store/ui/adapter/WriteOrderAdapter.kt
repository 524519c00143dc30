/*
 * Binds each write-off order record into a row with a requested count, a confirmed count, time
 * rows, delivery contact lines and a colour-coded status. count_sj decides the layout: 0 hides the
 * three confirmed-count views and disables tvCheck, and any other value shows them and enables it.
 * tvCheck is registered as a child click view in init, so taps reach the screen's item-child-click
 * listener, but a disabled view delivers none. Each toggled view is set in both branches so
 * recycled rows carry nothing from earlier items.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListExBean

class WriteOrderAdapter : BaseQuickAdapter<PackLogListExBean, BaseViewHolder>(R.layout.adapter_write_order_item), LoadMoreModule {

    init {
        // Ids registered here are wired to the child click listener when holders are created, so
        // this has to happen in init, before any row is bound.
        addChildClickViewIds(R.id.tvCheck)
    }

    override fun convert(holder: BaseViewHolder, item: PackLogListExBean) {
        // Both branches show count_dh in tvApplyCount, and only the second also reveals count_sj.
        // With count_dh 5: count_sj 0 hides it and disables tvCheck, count_sj 5 shows it in
        // color_0CAF5C, and count_sj 3 shows it in color_1070FE.
        if (item.count_sj == 0) {
            holder.setText(R.id.tvApplyCount, item.count_dh.toString() + "张")
            holder.getView<TextView>(R.id.tvNumber).visibility = View.GONE
            holder.getView<TextView>(R.id.tvToBeNumber).visibility = View.GONE
            holder.getView<TextView>(R.id.tvToBeUnit).visibility = View.GONE
            holder.getView<TextView>(R.id.tvCheck).setEnabled(false)
        } else {
            holder.setText(R.id.tvApplyCount, item.count_dh.toString() + "张")
            holder.getView<TextView>(R.id.tvNumber).visibility = View.VISIBLE
            if (item.count_dh == item.count_sj) {
                holder.getView<TextView>(R.id.tvToBeNumber).setTextColor(ColorUtils.getColor(R.color.color_0CAF5C))
            } else {
                holder.getView<TextView>(R.id.tvToBeNumber).setTextColor(ColorUtils.getColor(R.color.color_1070FE))
            }
            holder.getView<TextView>(R.id.tvToBeNumber).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tvToBeUnit).visibility = View.VISIBLE
            holder.setText(R.id.tvToBeNumber, item.count_sj.toString())
            holder.getView<TextView>(R.id.tvCheck).setEnabled(true)
        }
        holder.setText(R.id.tvTime, "发起时间：" + item.create_time)
        // A null or empty a_stime hides the acceptance time row.
        if (item.a_stime.isNullOrEmpty()) {
            holder.getView<TextView>(R.id.tvSubmitTime).visibility = View.GONE
        } else {
            holder.getView<TextView>(R.id.tvSubmitTime).visibility = View.VISIBLE
            holder.setText(R.id.tvSubmitTime, "受理时间：" + item.a_stime)
        }
        // With no courier (a_psy null or empty) both delivery rows hide. With a courier, the
        // courier row shows, but the delivery time row still needs a non-empty a_ptime.
        if (item.a_psy.isNullOrEmpty()) {
            holder.getView<TextView>(R.id.tvSpec).visibility = View.GONE
            holder.getView<TextView>(R.id.tvSpecialist).visibility = View.GONE
        } else {
            if(item.a_ptime.isNullOrEmpty()){
                holder.getView<TextView>(R.id.tvSpec).visibility = View.GONE
            }else{
                holder.getView<TextView>(R.id.tvSpec).visibility = View.VISIBLE
                holder.setText(R.id.tvSpec, "配送时间：" + item.a_ptime)
            }
            holder.getView<TextView>(R.id.tvSpecialist).visibility = View.VISIBLE
            holder.setText(R.id.tvSpecialist, "配送员：" + item.a_psy + "   " + item.a_psydh)
        }
        // The distributor line has no null check, so it is always shown, whatever a_jxs and
        // a_jxsdh hold.
        holder.setText(R.id.tvPharmacy, "配送商：" + item.a_jxs + "   " + item.a_jxsdh)
        holder.setText(R.id.tvApplyNumber, item.count_dh.toString())
        holder.setText(R.id.tvOrderId, "订单号：" + item.check_no)
        // Only the exact status string "已接受" gets color_0CAF5C; every other status, including
        // null, gets color_FF8700.
        if ("已接受" == item.a_status) {
            holder.getView<TextView>(R.id.tvWaitAccept).setTextColor(ColorUtils.getColor(R.color.color_0CAF5C))
        } else {
            holder.getView<TextView>(R.id.tvWaitAccept).setTextColor(ColorUtils.getColor(R.color.color_FF8700))
        }
        holder.setText(R.id.tvWaitAccept, item.a_status)

    }
}
