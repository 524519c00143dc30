/*
 * Shows a bottom-sheet filter for vouchers where the user picks one of three fixed type labels, a
 * quick day range or an explicit start and end time, then packs the choice into a
 * TicketDialogCallBean. The bean comes from the "voucher_data" argument. restoreState copies its
 * fields back into the views. The query button writes selectedDays, ticketType and a dataSlot
 * range string into that same bean, hands it to confirmCallback and dismisses. Typed times win
 * over a quick range when both fields hold text; otherwise applyDateRange builds the range from
 * today.
 */
package com.valtaza.store.ui.me.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.DateUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lihang.ShadowLayout
import com.valtaza.store.R
import com.valtaza.store.api.bean.TicketDialogCallBean
import com.valtaza.store.api.bean.TicketSelectBean
import click.setClickAction
import java.text.SimpleDateFormat
import java.util.Date
import com.bigkoo.pickerview.builder.TimePickerBuilder

/**
 * The suppression covers the cast of the adapter's data to List<TicketSelectBean> in the item
 * click listener.
 */
@Suppress("UNCHECKED_CAST")
class VoucherSelectInfoDialog : DialogFragment() {

    /**
     * Receives the filled bean when query is pressed; if it is null, query only dismisses.
     */
    private var confirmCallback: ((TicketDialogCallBean) -> Unit)? = null

    /**
     * Backs getCachedView; getOrPut treats a stored null as absent, so an id whose lookup failed
     * is looked up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    // Looks up a view in the fragment's layout and caches it by id.
    fun getCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            view?.findViewById(id)
        }
    }

    /**
     * The bean this dialog edits and returns, set once in setupViews from the arguments or as a
     * new empty instance.
     */
    private var voucherData: TicketDialogCallBean? = null
    /**
     * Set only by the pickers and used only to keep start not after end; the query reads the text
     * fields, not these.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * -1 means no quick range, 0 means today, and 7, 15 or 30 is the day count of the chosen
     * button.
     */
    private var selectedDays = -1
    /**
     * Name of the selected type label, or empty when none is chosen.
     */
    private var ticketType: String = ""
    /**
     * The four quick range buttons, which toggleQuickSelect and resetQuickSelect treat as one
     * exclusive group.
     */
    private val quickSelectIds = arrayListOf(
        R.id.tv_today,
        R.id.tv_seven_day,
        R.id.tv_fifteen_day,
        R.id.tv_thirty_day
    )

    /**
     * Appended to yyyy.MM.dd day strings so a range runs from the first second of its start day to
     * the last second of today.
     */
    private val startSuffix = " 00:00:00"
    private val endSuffix = " 23:59:59"
    /**
     * Created in onViewCreated before setupViews, which attaches it to the list and fills it.
     */
    private lateinit var adapter: TicketSelectAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window gets a transparent background, full width with content height, bottom gravity
        // and the bottom animation style.
        val window = dialog?.window
        val view =
            inflater.inflate(
                R.layout.dialog_voucher_select_info,
                window?.findViewById(android.R.id.content),
                false
            )

        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.BottomDialogAnimation)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before setupViews, which reads the lateinit adapter and, through restoreState,
        // its data.
        adapter = TicketSelectAdapter()
        setupViews()
    }

    private fun setupViews() {
        voucherData = arguments?.getParcelable("voucher_data") ?: TicketDialogCallBean()
        view?.findViewById<RecyclerView>(R.id.rv_ticket)?.apply {
            adapter = this@VoucherSelectInfoDialog.adapter
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }
        // Their names are what ticketType stores and what restoreState matches against.
        val list = arrayListOf(
            TicketSelectBean("换购券"),
            TicketSelectBean("奖励券"),
            TicketSelectBean("产品兑换券")
        )
        adapter.setList(list)
        // Selects exactly the tapped label; tapping it again keeps it selected, and only reset
        // clears the choice.
        adapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            val data = baseQuickAdapter.data as List<TicketSelectBean>
            ticketType = data[position].name
            data.forEachIndexed { index, ticketSelectBean ->
                ticketSelectBean.isSelect = index == position
            }
            baseQuickAdapter.notifyDataSetChanged()
        }
        // Reset clears typed times, quick buttons and the type choice; voucherData keeps its old
        // values until the next query.
        view?.findViewById<ShadowLayout>(R.id.btn_reset)?.setClickAction {
            clearDateRange()
            resetQuickSelect()
            clearTicketSelection()
        }

        view?.findViewById<ImageView>(R.id.iv_close)?.setClickAction { dismiss() }
        (getCachedView(R.id.tv_today) as TextView).setClickAction {
            selectedDays = 0
            toggleQuickSelect(getCachedView(R.id.tv_today) as TextView)
        }

        (getCachedView(R.id.tv_seven_day) as TextView?)?.setClickAction {
            selectedDays = 7
            toggleQuickSelect(getCachedView(R.id.tv_seven_day) as TextView)
        }

        (getCachedView(R.id.tv_fifteen_day) as TextView?)?.setClickAction {
            selectedDays = 15
            toggleQuickSelect(getCachedView(R.id.tv_fifteen_day) as TextView)
        }

        (getCachedView(R.id.tv_thirty_day) as TextView?)?.setClickAction {
            selectedDays = 30
            toggleQuickSelect(getCachedView(R.id.tv_thirty_day) as TextView)
        }

        (getCachedView(R.id.tv_start_time) as TextView?)?.setClickAction {
            // The picker shows year through second; a date after an existing endDate is refused
            // with a toast and the old start is kept.
            TimePickerBuilder(context) { date, _ ->
                if (ObjectUtils.isNotEmpty(endDate) && date.after(endDate)) {
                    ToastUtils.showLong("开始时间不能晚于结束时间")
                    return@TimePickerBuilder
                }
                this@VoucherSelectInfoDialog.startDate = date
                (getCachedView(R.id.tv_start_time) as TextView).text = DateUtils.formatDateTime(date)
            }.setType(booleanArrayOf(true, true, true, true, true, true))
                .setCancelColor(R.color.colorTradeBlue)
                .setSubmitColor(R.color.def_red)
                .setContentTextSize(18)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("开始时间")
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .build()
                .show()
        }

        (getCachedView(R.id.tv_end_time) as TextView?)?.setClickAction {
            // An end time needs a start time first; startDate comes only from the start picker, so
            // times restored as text alone still trigger this toast.
            if (ObjectUtils.isEmpty(startDate)) {
                ToastUtils.showLong("请选择开始时间")
                return@setClickAction
            }
            TimePickerBuilder(context) { date, _ ->
                if (ObjectUtils.isNotEmpty(startDate) && date.before(startDate)) {
                    ToastUtils.showLong("结束时间不能早于开始时间")
                    return@TimePickerBuilder
                }
                this@VoucherSelectInfoDialog.endDate = date
                (getCachedView(R.id.tv_end_time) as TextView).text = DateUtils.formatDateTime(date)
                // Picking an end time clears the quick buttons so the typed range is the one the
                // query uses.
                resetQuickSelect()
            }.setType(booleanArrayOf(true, true, true, true, true, true))
                .setCancelColor(R.color.colorTradeBlue)
                .setSubmitColor(R.color.def_red)
                .setContentTextSize(18)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("结束时间")
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .build()
                .show()
        }

        view?.findViewById<ShadowLayout>(R.id.btn_query)?.setClickAction {
            // dataType is stored before selectedDays is decremented below, so the bean keeps 7, 15
            // or 30 rather than the offset.
            voucherData?.let { data ->
                data.dataType = selectedDays
                val startTime = (getCachedView(R.id.tv_start_time) as TextView).text.toString()
                val endTime = (getCachedView(R.id.tv_end_time) as TextView).text.toString()

                // Only when both fields hold text is the typed range used, as "start-end" in
                // DateUtils.formatDateTime form; with one side empty both sides are dropped.
                if (startTime.isNotEmpty() && endTime.isNotEmpty()) {
                    data.dataSlot = "$startTime-$endTime"
                    data.startTime = startTime
                    data.endTime = endTime
                } else {
                    data.startTime = ""
                    data.endTime = ""
                    // For today applyDateRange(0) runs here and again in the when below; both
                    // calls write the same today-only range.
                    if (selectedDays == 0) this.applyDateRange(0)

                    // Example: selectedDays 7 becomes 6 and applyDateRange(-6) runs, so the start
                    // day is what DateUtils.getDateByOffset gives for -6 and the end is today at
                    // 23:59:59; -1 leaves dataSlot empty.
                    when (selectedDays) {
                        -1 -> data.dataSlot = ""
                        0 -> {
                            this.applyDateRange(0)
                        }
                        else -> {
                            selectedDays--
                            this.applyDateRange(-selectedDays)
                        }
                    }
                }
                // ticketType is empty when no label is selected.
                data.ticketType = ticketType
                confirmCallback?.invoke(data)
            }
            dismiss()
        }
        restoreState()
    }

    /**
     * Empties ticketType and unmarks every label, then redraws the list.
     */
    private fun clearTicketSelection() {
        ticketType = ""
        adapter.data.forEach {
            it.isSelect = false
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Clears both the shown times and the Date checks, so afterwards the end picker again asks for
     * a start time.
     */
    private fun clearDateRange() {
        (getCachedView(R.id.tv_start_time) as TextView).text = ""
        (getCachedView(R.id.tv_end_time) as TextView).text = ""
        startDate = null
        endDate = null
    }

    /**
     * Deselects all four quick buttons and returns selectedDays to -1.
     */
    private fun resetQuickSelect() {
        selectedDays = -1
        quickSelectIds.forEach {
            view?.findViewById<TextView>(it)?.isSelected = false
        }
    }

    /**
     * Builds "yyyy.MM.dd 00:00:00-yyyy.MM.dd 23:59:59"; beforeTime 0 uses today on both sides,
     * otherwise the start day comes from DateUtils.getDateByOffset in the same format. It writes
     * only voucherData.dataSlot, then clears the time fields and dates.
     */
    private fun applyDateRange(beforeTime: Int, format: String = "yyyy.MM.dd") {
        val dateFormat = SimpleDateFormat(format)
        val end = dateFormat.format(Date()) + endSuffix
        val daysAgo = if (beforeTime == 0) dateFormat.format(Date()) else DateUtils.getDateByOffset(beforeTime, format)
        val start = daysAgo + startSuffix

        voucherData?.dataSlot = "$start-$end"
        clearDateRange()
    }

    /**
     * Flips the tapped button and deselects the others, so at most one stays selected; a flip to
     * off sets selectedDays to -1.
     */
    private fun toggleQuickSelect(selectView: View) {
        quickSelectIds.forEach {
            if (selectView.id == it) {
                selectView.isSelected = !selectView.isSelected
                if (!selectView.isSelected) selectedDays = -1
            }
            else view?.findViewById<TextView>(it)?.isSelected = false
        }
    }

    /**
     * Runs last in setupViews, once the views and label list exist. It puts the time text back but
     * leaves startDate and endDate null.
     */
    private fun restoreState() {
        voucherData?.let { data ->
            when (data.dataType) {
                // Buttons start unselected, so the toggle selects this one; setting selectedDays
                // afterwards keeps the stored count. Any other dataType leaves every button off.
                0 -> { toggleQuickSelect(getCachedView(R.id.tv_today) as TextView); selectedDays = 0 }
                7 -> { toggleQuickSelect(getCachedView(R.id.tv_seven_day) as TextView); selectedDays = 7 }
                15 -> { toggleQuickSelect(getCachedView(R.id.tv_fifteen_day) as TextView); selectedDays = 15 }
                30 -> { toggleQuickSelect(getCachedView(R.id.tv_thirty_day) as TextView); selectedDays = 30 }
                else -> {}
            }
            (getCachedView(R.id.tv_start_time) as TextView).text = data.startTime ?: ""
            (getCachedView(R.id.tv_end_time) as TextView).text = data.endTime ?: ""
            // A stored type matching no label leaves every label unselected.
            ticketType = data.ticketType
            val tempList = adapter.data
            tempList.forEach {
                it.isSelect = data.ticketType == it.name
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Binds each TicketSelectBean to one title cell whose look follows isSelect.
     */
    class TicketSelectAdapter :
        BaseQuickAdapter<TicketSelectBean, BaseViewHolder>(R.layout.item_ticket_select) {
        override fun convert(holder: BaseViewHolder, item: TicketSelectBean) {
            holder.setText(R.id.tv_ticket_title, item.name.toString())
            // Selected labels get the blue background with white text, others the card background
            // with the normal text color.
            if (item.isSelect) {
                holder.setBackgroundResource(R.id.tv_ticket_title, R.drawable.shape_trade_blue_02)
                holder.setTextColor(R.id.tv_ticket_title, ColorUtils.getColor(R.color.white))
            } else {
                holder.setBackgroundResource(R.id.tv_ticket_title, R.drawable.shape_card_bg)
                holder.setTextColor(R.id.tv_ticket_title, ColorUtils.getColor(R.color.color_text_5))
            }

        }

    }

    companion object

}
