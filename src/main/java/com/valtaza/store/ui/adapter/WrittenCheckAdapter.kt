/*
 * Binds each written-check record into a row with an order number, counts, time rows, courier and
 * distributor lines, and an acceptance status that also gates printing. tvCancelCheck and tvPrint
 * are registered in init as child click views. tvCancelCheck is disabled when count_sj is 0, and
 * tvPrint is shown only for the accepted status, so the screen's child-click handler hears only
 * from rows where those actions apply. Views toggled here are set in both branches, so a reused
 * holder starts from this item's values.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListBean

class WrittenCheckAdapter : BaseQuickAdapter<PackLogListBean, BaseViewHolder>(R.layout.adapter_written_check_item), LoadMoreModule {

    init {
        // Registering both ids in init means every holder is created with these two views already
        // wired to the child-click listener.
        addChildClickViewIds(R.id.tvCancelCheck, R.id.tvPrint)
    }
    override fun convert(holder: BaseViewHolder, item: PackLogListBean) {
        holder.setText(R.id.tvOrder, item.check_no)
        // tvCheckCount shows count_dh when count_sj is 0, and count_sj otherwise. With count_dh 4:
        // count_sj 0 gives "4张" and hides the confirmed views; count_sj 2 gives "2张" and shows 2
        // in color_1070FE; count_sj 4 shows 4 in color_0CAF5C.
        if (item.count_sj == 0) {
            holder.setText(R.id.tvCheckCount, item.count_dh.toString() + "张")
            holder.getView<TextView>(R.id.tvCheckNumber).visibility = View.GONE
            holder.getView<TextView>(R.id.tvCheckToBeNumber).visibility = View.GONE
            holder.getView<TextView>(R.id.tvCheckToBeUnit).visibility = View.GONE
            holder.getView<TextView>(R.id.tvCancelCheck).setEnabled(false)
        } else {
            holder.setText(R.id.tvCheckCount, item.count_sj.toString() + "张")
            holder.getView<TextView>(R.id.tvCheckNumber).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tvCheckToBeNumber).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tvCheckToBeUnit).visibility = View.VISIBLE
            if (item.count_sj == item.count_dh) {
                holder.getView<TextView>(R.id.tvCheckToBeNumber).setTextColor(ColorUtils.getColor(R.color.color_0CAF5C))
            } else {
                holder.getView<TextView>(R.id.tvCheckToBeNumber).setTextColor(ColorUtils.getColor(R.color.color_1070FE))
            }
            holder.setText(R.id.tvCheckToBeNumber, item.count_sj.toString())
            holder.getView<TextView>(R.id.tvCancelCheck).setEnabled(true)
        }
        // create_time fills both the bare date view and the prefixed launch-time row.
        holder.setText(R.id.tvCreateDate, item.create_time)
        holder.setText(R.id.tvLaunchTime, "发起时间：" + item.create_time)
        if (item.a_stime.isNullOrEmpty()) {
            holder.getView<TextView>(R.id.tvAcceptTime).visibility = View.GONE
        } else {
            holder.getView<TextView>(R.id.tvAcceptTime).visibility = View.VISIBLE
            holder.setText(R.id.tvAcceptTime, "受理时间：" + item.a_stime)
        }
        // Without a courier both delivery rows hide; with one, the courier row always shows.
        if (item.a_psy.isNullOrEmpty()) {
            holder.getView<TextView>(R.id.tvDeliveryTime).visibility = View.GONE
            holder.getView<TextView>(R.id.tvCourier).visibility = View.GONE
        } else {
            holder.getView<TextView>(R.id.tvCourier).visibility = View.VISIBLE
            // Only a null a_ptime hides the delivery time row; an empty one still shows the row
            // with the prefix alone.
            if (item.a_ptime != null) {
                holder.getView<TextView>(R.id.tvDeliveryTime).visibility = View.VISIBLE
                holder.setText(R.id.tvDeliveryTime, "配送时间：" + item.a_ptime)
            } else {
                holder.getView<TextView>(R.id.tvDeliveryTime).visibility = View.GONE
            }
            holder.setText(R.id.tvCourier, "配送员：" + item.a_psy + "   " + item.a_psydh)
        }
        holder.setText(R.id.tvDistributor, "配送商：" + item.a_jxs + "   " + item.a_jxsdh)
        holder.setText(R.id.tvApplyTotal, item.count_dh.toString())
        holder.setText(R.id.tvOrderNo, item.check_no)
        // The exact string "已接受" both recolours the status and reveals tvPrint. Any other status
        // hides tvPrint, so that view takes no taps.
        if ("已接受" == item.a_status) {
            holder.getView<TextView>(R.id.tvAcceptStatus).setTextColor(ColorUtils.getColor(R.color.color_0CAF5C))
            holder.getView<TextView>(R.id.tvPrint).visibility = View.VISIBLE
        } else {
            holder.getView<TextView>(R.id.tvAcceptStatus).setTextColor(ColorUtils.getColor(R.color.color_FF8700))
            holder.getView<TextView>(R.id.tvPrint).visibility = View.GONE
        }
        holder.setText(R.id.tvAcceptStatus, item.a_status)
    }

}
