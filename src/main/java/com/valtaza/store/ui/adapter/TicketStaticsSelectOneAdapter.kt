/*
 * Shows a two-level ticket statistics list. Each row is laid out by its type, either parent (1) or
 * son (0), and shows a name and a count. It also hosts an inner list driven by a fresh
 * TicketStaticsSelectTwoAdapter, which receives the row's type as its select mode along with the
 * selectable flag. setSelectable therefore has to be called before rows are bound, and clicks from
 * the inner adapter come back up through OnSelectListener.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils.getColor
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.TicketStOneBean

class TicketStaticsSelectOneAdapter : BaseDelegateMultiAdapter<TicketStOneBean, BaseViewHolder>() {


    /**
     * Read only at bind time, both here and by each inner adapter, so changing it does not redraw
     * rows that are already bound.
     */
    private var selectable: Boolean = false

    init {
        setMultiTypeDelegate(ItemTypeDelegate())
        getMultiTypeDelegate()
            ?.addItemType(
                1, R.layout.item_ticket_statics_one_parent
            )
            ?.addItemType(
                0, R.layout.item_ticket_statics_one_son
            )

    }

    /**
     * Maps each item's type straight to a view type, and only 1 and 0 have layouts registered
     * above.
     */
    class ItemTypeDelegate : BaseMultiTypeDelegate<TicketStOneBean>() {
        override fun getItemType(data: List<TicketStOneBean>, position: Int): Int {
            return data[position].type
        }
    }

    override fun convert(
        holder: BaseViewHolder,
        item: TicketStOneBean
    ) {
        holder.setText(R.id.tickName, item.name.toString())
        holder.setText(R.id.num, item.num.toString())

        val rv = holder.getViewOrNull<RecyclerView>(R.id.inner_rv)

        rv?.let {
            // Built anew on every bind, so inner state such as expanded detail rows is lost when
            // this row is rebound.
            val ticType: TicketStaticsSelectTwoAdapter? = TicketStaticsSelectTwoAdapter()
            ticType?.setSelectable(selectable)
            ticType?.setSelectMode(item.type)
            it.adapter = ticType

            ticType?.setList(item.list)
            ticType?.setOnTicketClickListener(object : TicketStaticsSelectTwoAdapter.OnTicketClickListener{
                override fun onItemClick(position: Int, type: Int) {
                    // Passes the inner row's position and ticket type, not this outer row's
                    // position.
                    clickListener?.onSelect(position, type)
                }

            })
        }

        val ibToggleDetail = holder.getViewOrNull<View>(R.id.viewToggleDetail)
        ibToggleDetail?.setOnClickListener {
            // Visibility lives only on the view, so a recycled row keeps whatever fold state its
            // view last had.
            if (rv != null) {
                if (rv.visibility == View.GONE) {
                    // 如果折叠，则展开
                    holder.setImageResource(R.id.ibToggleDetail, R.drawable.arrow_up_gray)
                    rv.visibility = View.VISIBLE
                } else {
                    // 如果展开，则折叠
                    rv.visibility = View.GONE
                    holder.setImageResource(R.id.ibToggleDetail, R.drawable.arrow_down_gray)
                }
            }
        }

        //设置文字颜色
        if (holder.bindingAdapterPosition == 0 ){
            // Only the first row's count can take the theme colour, and only when selectable is
            // true; a row at position 2 stays gray even when selectable is true.
            if (selectable){
                holder.setTextColor(R.id.num, getColor(R.color.TextThemeColor))
            }else{
                holder.setTextColor(R.id.num, getColor(R.color.colorGray))
            }
        }else{
            holder.setTextColor(R.id.num, getColor(R.color.colorGray))
        }
    }

    //监听
    private var clickListener: OnSelectListener? = null
    fun setClickListener(clickListener: OnSelectListener){
        this.clickListener = clickListener
    }
    interface OnSelectListener {
        /**
         * 点击事件回调
         *
         * @param position 位置
         */
        fun onSelect(position: Int, type: Int)
    }

    fun setSelectable(select: Boolean){
        this.selectable = select
    }

}
