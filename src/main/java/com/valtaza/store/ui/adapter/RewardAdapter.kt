/*
 * Binds prize-log rows with title, rank, uid_num and a prize count, then styles the status label
 * by status. Only status 3 rows get a collapsible detail panel, and the open items are kept in
 * expandedItems for the adapter's lifetime. convert reapplies that state on every bind because row
 * views are recycled. Status 6 rows become clickable and pass taps on to the item click listener,
 * while ll_parent is also registered as a child click target.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.PrizeLogBean
import click.clickNoRepeat

class RewardAdapter : BaseQuickAdapter<PrizeLogBean, BaseViewHolder>(R.layout.layout_rv_item_reward), LoadMoreModule {

    /**
     * Membership goes by the bean's equals and hashCode, so the open state follows the item rather
     * than its position; an entry leaves the set only when its row is collapsed.
     */
    private val expandedItems = mutableSetOf<PrizeLogBean>()

    init {
        addChildClickViewIds(R.id.ll_parent)
    }

    override fun convert(holder: BaseViewHolder, item: PrizeLogBean) {
        holder.setText(R.id.tv_reward_name, item.title)
        holder.setText(R.id.tv_rewards_person_time, item.rank.toString())
        holder.setText(R.id.tv_rewards_exchange_times, item.uid_num.toString())
        holder.setText(R.id.tv_reward_counts, "红牛${item.prize_num}箱")

        // This runs for rows of every status, so a recycled view that was open shows closed unless
        // its new item is in the set; the arrow turns 90 degrees when open.
        val expanded = expandedItems.contains(item)
        holder.getView<ConstraintLayout>(R.id.cl_more).visibility = if (expanded) View.VISIBLE else View.GONE
        holder.getView<ImageView>(R.id.iv_arrow).rotation = if (expanded) 90f else 0f

        // Statuses 0 and 1 clear the status text and row click; unknown values leave the recycled
        // row's previous text, color and clickability in place.
        when (item.status) {
            0, 1 -> {
                holder.setText(R.id.tv_reward_status, "")
                holder.getView<LinearLayout>(R.id.ll_parent).isClickable = false
            }
            //待收货
            2 -> {
                holder.setText(R.id.tv_reward_status, "待收货")
                holder.getView<TextView>(R.id.tv_reward_status)
                    .setTextColor(ColorUtils.getColor(R.color.color_8F5E19))
                holder.getView<LinearLayout>(R.id.ll_parent).isClickable = false
            }
            //已收货
            3 -> {
                holder.setText(R.id.tv_reward_status, "已收货")

                holder.getView<TextView>(R.id.tv_reward_status)
                    .setTextColor(ColorUtils.getColor(R.color.color_4CAF50))
                // The detail fields are filled only for status 3, which is also the only branch
                // that wires the expand toggle.
                holder.setText(R.id.tv_prize_num, "奖品数量：${item.prize_num}箱")
                holder.setText(R.id.tv_prize_name, "奖品名称：${item.title_name}")
                holder.setText(R.id.tv_shipping_person, "配送人：${item.a_psy}  ${item.a_psydh}")
                holder.setText(R.id.tv_receiving_person, "收货人：${item.cnee_name}")
                holder.setText(R.id.tv_receiving_time, "收货时间：${item.a_time}")
                holder.getView<LinearLayout>(R.id.ll_parent).isClickable = false

                //展开/收起详情
                holder.getView<View>(R.id.ll_more).clickNoRepeat {
                    // Expanded state is kept per item and restored on every bind.
                    if (holder.getView<ConstraintLayout>(R.id.cl_more).visibility == View.VISIBLE) {
                        expandedItems.remove(item)
                        holder.getView<ConstraintLayout>(R.id.cl_more).visibility = View.GONE
                        holder.getView<ImageView>(R.id.iv_arrow).rotation = 0f
                    } else {
                        expandedItems.add(item)
                        holder.getView<ConstraintLayout>(R.id.cl_more).visibility = View.VISIBLE
                        holder.getView<ImageView>(R.id.iv_arrow).rotation = 90f
                    }

                    // The views above already show the new state, and this rebind of every row
                    // reapplies it from the set.
                    notifyDataSetChanged()
                }
            }
            //逾期未领
            5 -> {
                holder.setText(R.id.tv_reward_status, "逾期未领")
                holder.getView<TextView>(R.id.tv_reward_status)
                    .setTextColor(ColorUtils.getColor(R.color.color_9E9E9E))
            }
            //待领取
            6 -> {
                holder.setText(R.id.tv_reward_status, "待领取")
                holder.getView<TextView>(R.id.tv_reward_status)
                    .setTextColor(ColorUtils.getColor(R.color.color_FF9800))
                // Status 6 is the only branch that makes the row clickable.
                holder.getView<LinearLayout>(R.id.ll_parent).isClickable = true

                //跳转详情
                holder.getView<View>(R.id.ll_parent).clickNoRepeat {
                    // The tap goes on to the adapter's item click listener, which opens the detail screen.
                    ToastUtils.showLong("跳转详情")
                    // The position is looked up at tap time rather than captured at bind.
                    setOnItemClick(it, getItemPosition(item))
                }
            }
        }
    }
}
