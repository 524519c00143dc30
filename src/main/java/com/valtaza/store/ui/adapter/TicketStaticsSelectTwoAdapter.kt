/*
 * Renders the inner ticket rows of a statistics list, each with a name, a unit, a formatted count
 * and an expandable block built from its details. selectMode and selectable are set by the parent
 * before setList. Together they decide whether counts use the theme colour and whether a tap on a
 * type 1 or 2 ticket is reported through OnTicketClickListener; type 0 tickets instead expand or
 * collapse their details block. fillExpandableDetails builds plain inflated views, one row per
 * detail, and fills a nested block through fillDetails for any detail that has its own list.
 * fillDetails adds that third level with no further nesting.
 */
package com.valtaza.store.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.feature.TextFormatter
import com.blankj.utilcode.util.ColorUtils.getColor
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.TicketCheckingItem
import com.valtaza.store.api.bean.TicketDetailsBean

class TicketStaticsSelectTwoAdapter : BaseQuickAdapter<TicketCheckingItem, BaseViewHolder>(
    R.layout.item_ticket_statics_two
) {
    private var selectable: Boolean = false
    /**
     * 1 matches the parent row type of TicketStaticsSelectOneAdapter; any other value keeps counts
     * gray and stops clicks from being reported.
     */
    private var selectMode: Int = 1


    init {
        addChildClickViewIds(R.id.btnToggleDetail)
    }

    fun setSelectMode(type: Int){
        this.selectMode = type
    }

    override fun convert(
        holder: BaseViewHolder,
        item: TicketCheckingItem
    ) {
        holder.setText(R.id.tvTicketName, item.ticketName ?: "")
            .setText(R.id.tvTicketUnit, "(" + item.ticketUnit + ")")
            .setText(R.id.tvTicketNum, TextFormatter.formatNumber(item.ticketNum.toString()))

        val detailsContainer = holder.getViewOrNull<LinearLayoutCompat>(R.id.llTicketDetails)

        detailsContainer?.let {
            // Rebuilt on every bind, and fillExpandableDetails clears the container first, so
            // rebinding does not stack duplicate rows.
            fillExpandableDetails(item.list, it)
        }

        // The theme colour needs both selectMode 1 and selectable; every other combination falls
        // back to gray.
        if (selectMode == 1){
            if (selectable){
                holder.setTextColor(R.id.tvTicketNum, getColor(R.color.TextThemeColor))
            }else{
                holder.setTextColor(R.id.tvTicketNum, getColor(R.color.colorGray))
            }
        }else {
            holder.setTextColor(R.id.tvTicketNum, getColor(R.color.colorGray))
        }


        when(item.ticketType){
            // The arrow shows only for types 1 and 2 in select mode 1, where a tap is reported
            // outward. It stays hidden for type 0 even though a type 0 tap toggles its details.
            1, 2 -> {
                if (selectMode == 1){
                    holder.setGone(R.id.ibToggleDetail, false)
                }else{
                    holder.setGone(R.id.ibToggleDetail, true)
                }


            }
            else -> {
                holder.setGone(R.id.ibToggleDetail, true)
            }
        }

        val btnToggleDetail = holder.getViewOrNull<TextView>(R.id.btnToggleDetail)
        btnToggleDetail?.setOnClickListener {
            if (detailsContainer != null) {
                LogUtils.e("==is gone=" + (detailsContainer.visibility == View.GONE))
                // Type 0 toggles its own details in place. Types 1 and 2 report their position and
                // type only in select mode 1 and otherwise do nothing, and any other type is
                // ignored.
                when(item.ticketType){
                    0 -> {
                        if (detailsContainer.visibility == View.GONE) {
                            holder.setGone(R.id.llTicketDetails, false)
                        } else {
                            holder.setGone(R.id.llTicketDetails, true)
                        }
                    }
                    1, 2 -> {
                        if (selectMode == 1){
                            clickListener?.onItemClick(holder.absoluteAdapterPosition, item.ticketType)
                        }
                    }
                }
            }
        }

    }

    /**
     * Adds one row per detail showing only its name and count; these rows have no toggle and no
     * further nesting.
     */
    fun fillDetails(list: List<TicketDetailsBean>, threeView: LinearLayoutCompat){
        threeView.removeAllViews()
        for (item in list){
            val inflater = LayoutInflater.from(context)
            // Inflated without a parent, so the layout attributes on the row's root in XML are not
            // applied and addView supplies default layout params instead.
            val layout: View = inflater.inflate(R.layout.layout_details, null)

            val tvTicketName: TextView = layout.findViewById(R.id.tvDetailsName)
            val tvTicketNum: TextView = layout.findViewById(R.id.tvDetailsNum)
            tvTicketName.text = item.name?:""
            tvTicketNum.text = item.num.toString()

            if (selectMode == 1){
                if (selectable){
                    tvTicketNum.setTextColor(getColor(R.color.TextThemeColor))
                }else{
                    tvTicketNum.setTextColor(getColor(R.color.colorGray))
                }
            }else {
                tvTicketNum.setTextColor(getColor(R.color.colorGray))
            }

            threeView.addView(layout)
        }
    }

    fun fillExpandableDetails(list: List<TicketDetailsBean>, threeView: LinearLayoutCompat){
        threeView.removeAllViews()
        for (item in list){
            val inflater = LayoutInflater.from(context)
            val layout: View = inflater.inflate(R.layout.layout_details_expandable, null)

            val tvTicketName: TextView = layout.findViewById(R.id.tvDetailsName)
            val tvTicketNum: TextView = layout.findViewById(R.id.tvDetailsNum)

            tvTicketName.text = item.name?:""
            tvTicketNum.text = item.num.toString()

            when(selectMode){
                1 -> {
                    if (selectable){
                        tvTicketNum.setTextColor(getColor(R.color.TextThemeColor))
                    }else{
                        tvTicketNum.setTextColor(getColor(R.color.colorGray))
                    }
                }
                else -> {
                    tvTicketNum.setTextColor(getColor(R.color.colorGray))
                }
            }


            val ibToggleDetail = layout.findViewById<ImageView>(R.id.ibToggleDetail)
            // A null or empty sub-list hides the arrow and leaves this detail without a nested
            // block or a click handler.
            if (item.list.isNullOrEmpty()){
                ibToggleDetail.visibility = View.GONE
            }else{
                ibToggleDetail.visibility = View.VISIBLE
                val llThreeParent: LinearLayoutCompat? = layout.findViewById(R.id.llTicketDetails)
                if (llThreeParent != null) {
                    // The nested block starts with whatever visibility the layout declares until
                    // the toggle below is tapped.
                    fillDetails(item.list?: emptyList(), llThreeParent)
                }

                //展开
                val btnToggleDetail = layout.findViewById<TextView>(R.id.btnToggleDetail)
                // Flips the nested block and the arrow together. This state is held only in these
                // views, so the next bind rebuilds the rows with the layout defaults.
                btnToggleDetail?.setOnClickListener {
                    if (llThreeParent != null) {
                        if (llThreeParent.visibility == View.GONE) {
                            // 如果折叠，则展开
                            ibToggleDetail.setImageResource(R.drawable.arrow_up_gray)
                            llThreeParent.visibility = View.VISIBLE
                        } else {
                            // 如果展开，则折叠
                            llThreeParent.visibility = View.GONE
                            ibToggleDetail.setImageResource(R.drawable.arrow_down_gray)
                        }
                    }
                }
            }
            threeView.addView(layout)
        }
    }

    //监听
    private var clickListener: OnTicketClickListener? = null
    fun setOnTicketClickListener(clickListener: OnTicketClickListener){
        this.clickListener = clickListener
    }
    interface OnTicketClickListener {
        /**
         * 点击事件回调
         *
         * @param position 位置
         */
        fun onItemClick(position: Int, type: Int)
    }

    fun setSelectable(select: Boolean){
        this.selectable = select
    }
}
