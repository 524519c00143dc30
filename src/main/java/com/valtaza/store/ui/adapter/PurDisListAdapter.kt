/*
 * Lists distribution task groups, and each row nests a PurIndexAdapter built from this adapter's
 * starts, proStatus, awardNum and displayMode plus the row's type_id. Clicks in the nested rows
 * come back through one PurDisCallback along two paths: dis clicks go through an anonymous
 * DisClickListener, and ll_dis_info child clicks go through PurItemClickListener. Both paths fetch
 * the callback through getListener.
 */
package com.valtaza.store.ui.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.PurDisTaskListBean
import app.callback.DisClickListener
import app.callback.PurDisCallback

class PurDisListAdapter(mListener:PurDisCallback,
                        starts:Int,
                        proStatus:Int,
                        awardNum:Int,
                        displayMode:Int = 0) :
    BaseQuickAdapter<PurDisTaskListBean, BaseViewHolder>(R.layout.item_pur_dis_list),
    LoadMoreModule {
    private var listener: PurDisCallback? = mListener // 使用可空类型
    /**
     * Both nested click paths call this at click time, so they reach the same callback held here.
     */
    fun getListener(): PurDisCallback? {
        return listener
    }
    private var starts = starts
    private var proStatus = proStatus
    private var displayMode = displayMode
    private var awardNum = awardNum

    init {
        addChildClickViewIds(R.id.tv_dis_give)
    }

    override fun convert(holder: BaseViewHolder, item: PurDisTaskListBean) {
        holder.setText(R.id.tv_dis_task_name, item.type_name)
        // The give button shows only when starts is 1 and displayMode is non-zero. For example,
        // starts 1 with displayMode 0 hides it, and any starts other than 1 hides it whatever the
        // mode.
        if (starts==1) {
            holder.getView<AppCompatTextView>(R.id.tv_dis_give).visibility = if (displayMode == 0) View.GONE else View.VISIBLE
        } else {
            holder.getView<AppCompatTextView>(R.id.tv_dis_give).visibility = View.GONE
        }
        val rv = holder.getView<RecyclerView>(R.id.rv_item)
        
        // 传递 displayMode 参数给 PurIndexAdapter
        val childAdapter = PurIndexAdapter(
            mListener = object : DisClickListener {
                override fun onDisClick(disId: Int) {
                    getListener()?.onDisClick(disId)
                }
            },
            starts = starts,
            proStatus = proStatus,
            typeRepeat = item.type_id,
            awardNum = awardNum,
            showStatusText = displayMode
        )
        
        // A new child adapter and layout manager are created on every bind, not reused from the
        // recycled row.
        val fullyLinearLayoutManager = LinearLayoutManager(rv.context)
        rv.layoutManager = fullyLinearLayoutManager
        rv.adapter = childAdapter
        // Passing both adapters lets the listener read the tapped entry from the child and the
        // callback from this adapter.
        childAdapter.setOnItemChildClickListener(PurItemClickListener(
            childAdapter,
            this@PurDisListAdapter
        ))
        childAdapter.setList(item.list)
    }
}
