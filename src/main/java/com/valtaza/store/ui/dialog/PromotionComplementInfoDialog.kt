/*
 * Lists the events carried in a SocketBean argument inside a dialog of fixed size, 85% of the
 * screen width by 60% of its height. Its button runs onConfirmClick and then dismisses.
 * onViewCreated creates the adapter before setupList, which binds the adapter to the RecyclerView
 * and loads socketData.list. ComplementItemAdapter turns each EventBean into a row showing
 * remaining days, completion percent and a sales count.
 */
package com.valtaza.store.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.R
import com.valtaza.store.api.bean.EventBean
import com.valtaza.store.api.bean.SocketBean
import app.feature.DateUtils
import app.feature.CalendarUtils
import click.click
import java.util.Date
import kotlin.math.roundToInt

class PromotionComplementInfoDialog : DialogFragment() {

    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ComplementItemAdapter
    // 可选的弹窗事件回调
    private var onConfirmClick: (() -> Unit)? = null

    fun setOnConfirmClick(block: () -> Unit) { onConfirmClick = block }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window
        val rootView = inflater.inflate(R.layout.dialog_promotion_complement_info, window?.findViewById(android.R.id.content), false)
        window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        // 宽度为屏幕的 85%，高度为 60%
        window?.setLayout((ScreenUtils.getScreenWidth() * 0.85).roundToInt(), (ScreenUtils.getScreenHeight() * 0.6).roundToInt())
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ComplementItemAdapter()
        setupList()
    }

    /**
     * Uses requireView and the adapter field, so it only works after onViewCreated has assigned
     * the adapter.
     */
    fun setupList() {
        val rv = requireView().findViewById<RecyclerView>(R.id.Rv_completed_list_info)
        rv.adapter = adapter

        // 设置数据
        val socketData = this.arguments?.getParcelable<SocketBean>("socket_data")
        // With no argument or a null list, the adapter keeps its current data, which starts empty.
        socketData?.list?.let{ adapter.setList(it) }
        // 设置点击回调
        requireView().findViewById<Button>(R.id.bt_go_check).click{
            onConfirmClick?.invoke()
            dismiss()
        }
    }

    class ComplementItemAdapter : BaseQuickAdapter<EventBean, BaseViewHolder>(R.layout.item_completed_list_info) {
        override fun convert(holder: BaseViewHolder, item: EventBean) {
            val startTime = item.start_time ?:""
            val endTime = item.end_time ?: ""
            var percent = 0f
            // With either date missing, tv_bid_time is cleared so the recycled holder shows
            // nothing.
            if(startTime.isNotEmpty() && endTime.isNotEmpty()) {
                val startDate = DateUtils.parseDate(startTime, "yyyy-MM-dd")
                val endDate = DateUtils.parseDate(endTime, "yyyy-MM-dd")
                // While the event is running (started before now and ending after now), days are
                // counted from now to the end; otherwise the whole span from start to end is used.
                var days = if(endDate.after(Date()) && startDate.before(Date())){
                    CalendarUtils.daysBetween(Date(),endDate)
                }else{
                    CalendarUtils.daysBetween(startDate,endDate)
                }
                // Adds one to the daysBetween result, e.g. 4 becomes "5天"; a result still below 0
                // is shown as "0天".
                days+=1
                val bildTime = (if (days<0) 0 else days).toString()+"天"
                holder.setText(R.id.tv_bid_time, bildTime)
            } else {
                holder.setText(R.id.tv_bid_time, "")
            }
            // Example: completed_num 3 of need_num 8 gives 0.375, shown as "37.5" with the default
            // locale's decimal separator. A need_num of 0 or less gives "0.0" and avoids dividing
            // by zero.
            percent = if(item.need_num > 0) (item.completed_num.toFloat())/(item.need_num.toFloat()) else 0f
            val formatted = "%.1f".format(percent * 100)
            // A dis_need_num of 0 shows the full_str resource; otherwise the text is completed
            // over needed, e.g. "2/5".
            holder.setText(R.id.tv_event_title, item.title)
                .setText(R.id.tv_progress, formatted)
                .setText(R.id.tv_sales_info, if(item.dis_need_num==0) StringUtils.getString(R.string.full_str) else "${item.dis_completed_num}/${item.dis_need_num}")
        }
    }
}
