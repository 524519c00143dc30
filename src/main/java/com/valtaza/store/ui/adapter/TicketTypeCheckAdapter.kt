/*
 * Lists ticket-checking records, each with a product name, check code, time, person, count and a
 * foldable block of ticket type rows. mode, set through setMode, switches between the checked (1)
 * and pending (0) display and picks which time, person, count and backgrounds are shown.
 * getTicketItem turns a record's sku_count statistics into at most three TicketCheckingItem rows,
 * which a fresh TicketTypeInfoAdapter shows inside the block. Fold state is stored in the record's
 * isUnfold, so it survives row recycling.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.feature.TextFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.TKRecordNewBean
import com.valtaza.store.api.bean.TKStatisticsResp
import com.valtaza.store.api.bean.TicketCheckingItem
import com.valtaza.store.api.bean.TicketDetailsBean

class TicketTypeCheckAdapter : BaseQuickAdapter<TKRecordNewBean, BaseViewHolder>(
    R.layout.item_ticket_new
), LoadMoreModule {

    /**
     * Any value other than 1 gets the pending display.
     */
    private var mode:Int = 0 //0待核销， 1已核销
    init {
        // Taps on tvConfirm go to the listener registered with setOnItemChildClickListener.
        addChildClickViewIds(R.id.tvConfirm)
    }

    override fun convert(
        holder: BaseViewHolder,
        item: TKRecordNewBean
    ) {

        item?.let {
            it.sku_info?.let { info->
                holder.setText(R.id.tvName, info.sku_name?:"")
                // The time and person lines are set only when sku_info is non-null.
                if (mode == 1){
                    //已核销
                    holder.setText(R.id.tvCheckTime, "核销时间："+(it.check_time ?: ""))
                    holder.setText(R.id.tvCheckRenyuan, "核销人员："+(it.check_name ?: "")+"（UID:${it.check_uid}）")
                }else{
                    holder.setText(R.id.tvCheckTime, "申请时间："+(it.create_time ?: ""))
                    holder.setText(R.id.tvCheckRenyuan, "申请人员："+(it.apply_name ?: "")+"（UID:${it.uid}）")
                }
            }

            holder.setText(R.id.tvCheckCode, it.check_no.toString())

            if (mode == 1){
                //已核销
                holder.setBackgroundResource(R.id.tvConfirm, R.drawable.shape_gray_radio_14)
                holder.setBackgroundResource(R.id.btnToggleContainer, R.drawable.item_ticket_typecheck_title)
                holder.setBackgroundResource(R.id.llTicketBottom, R.drawable.shape_gray_bottom_radio_14)

                // Checked records show count_sj and pending records show count_dh.
                holder.setText(R.id.tvAllBtn, it.count_sj.toString())
            }else{
                holder.setBackgroundResource(R.id.tvConfirm, R.drawable.shape_theme_radio_14)
                holder.setBackgroundResource(R.id.btnToggleContainer, R.drawable.item_ticket_typecheck_title_gray)
                holder.setBackgroundResource(R.id.llTicketBottom, R.drawable.shape_theme_bottom_radio_14)

                holder.setText(R.id.tvAllBtn, it.count_dh.toString())
            }

            val typeRv = holder.getViewOrNull<RecyclerView>(R.id.inner_rv)
            typeRv?.let {
                val ticType: BaseQuickAdapter<TicketCheckingItem, BaseViewHolder> = TicketTypeInfoAdapter()
                it.adapter = ticType

                // Built from sku_count on every bind, and a null sku_count yields an empty list.
                val total = getTicketItem(item.sku_count, item.prizeratetype, item.sku_info?.group?:"")
                ticType.setList(total)
            }

            val threeView = holder.getViewOrNull<View>(R.id.btnToggleContainer)
            val llThreeParent = holder.getViewOrNull<View>(R.id.llTicketTypeList)
            // Fold state comes from the record, not the view, so a recycled view is reset here; a
            // null value counts as folded.
            val isUnfold = item.isUnfold
            if (isUnfold == true){
                llThreeParent?.visibility = View.VISIBLE
                holder.setImageResource(R.id.ivBtn, R.drawable.ic_arrow_up)
            }else{
                llThreeParent?.visibility = View.GONE
                holder.setImageResource(R.id.ivBtn, R.drawable.ic_arrow_down)
            }

            // Updates the view, the arrow and isUnfold together, so the next bind restores the
            // same state.
            threeView?.setOnClickListener {

                if (llThreeParent != null) {
                    if (llThreeParent.visibility == View.GONE) {
                        // 如果折叠，则展开
                        llThreeParent.visibility = View.VISIBLE
                        item.isUnfold = true
                        holder.setImageResource(R.id.ivBtn, R.drawable.ic_arrow_up)

                    } else {
                        // 如果展开，则折叠
                        llThreeParent.visibility = View.GONE
                        item.isUnfold = false
                        holder.setImageResource(R.id.ivBtn, R.drawable.ic_arrow_down)
                    }
                }

            }

        }

    }

    fun getTicketItem(totalDate: TKStatisticsResp?, priority: Int, group: String): List<TicketCheckingItem> {
        val ticketList = mutableListOf<TicketCheckingItem>()

        // The exchange total sums exc_num, exc_jl and exc_dhq. exc_zmp is not added because it is
        // split out of exc_num below.
        val change =
            (totalDate?.exc?.exc_num ?: 0) + (totalDate?.exc?.exc_jl ?: 0) + (totalDate?.exc?.exc_dhq
                ?: 0)
        val foldPrice = totalDate?.dis?.dis_num ?: 0

        val discount = totalDate?.act?.act_num ?: 0

        // Each group is added only when its count is positive, always in the order type 0, 1, 2,
        // so a null totalDate gives an empty list.
        if (change > 0) {
            val detailsList = mutableListOf<TicketDetailsBean>()
            // The first detail is exc_num minus exc_zmp. For example, exc_num 5, exc_zmp 2, exc_jl
            // 1 and exc_dhq 0 give a total of 6 and details of 3, 1 and 2, which add up to that
            // total. If exc_zmp exceeds exc_num the difference is not positive and that detail is
            // left out.
            val laHuanNum = TextFormatter.orDefault(
                totalDate?.exc?.exc_num
            ) - TextFormatter.orDefault(
                totalDate?.exc?.exc_zmp
            )
            if (laHuanNum > 0) {
                detailsList.add(TicketDetailsBean(name = "拉环换购券", num = laHuanNum))
            }
            if (TextFormatter.orDefault(totalDate?.exc?.exc_jl) > 0) {
                detailsList.add(TicketDetailsBean(name = "拉环奖励券", num = totalDate?.exc?.exc_jl ?: 0))
            }
            if (TextFormatter.orDefault(totalDate?.exc?.exc_zmp) > 0) {
                detailsList.add(TicketDetailsBean(name = "瓶盖换购券", num = totalDate?.exc?.exc_zmp ?: 0))
            }
            if (TextFormatter.orDefault(totalDate?.exc?.exc_dhq) > 0) {
                detailsList.add(TicketDetailsBean(name = "产品兑换券", num = totalDate?.exc?.exc_dhq ?: 0))
            }

            // Type 0 carries its breakdown in list, while types 1 and 2 below always get an empty
            // list.
            val huanGouItem = TicketCheckingItem(
                ticketName = "换购券",
                ticketUnit = "张",
                ticketNum = change,
                list = detailsList,
                ticketType = 0
            )
            ticketList.add(huanGouItem)
        }

        if (foldPrice > 0) {
            val foldPriceItem = TicketCheckingItem(
                ticketName = "折扣券",
                ticketUnit = "张",
                ticketNum = foldPrice,
                list= emptyList(),
                ticketType = 1
            )
            ticketList.add(foldPriceItem)
        }

        if (discount > 0) {
            val huodongItem = TicketCheckingItem(
                ticketName = "活动券",
                ticketUnit = "张",
                ticketNum = discount,
                list= emptyList(),
                ticketType = 2
            )
            ticketList.add(huodongItem)
        }

        return ticketList
    }

    fun setMode(type: Int){
        this.mode = type
    }

}
