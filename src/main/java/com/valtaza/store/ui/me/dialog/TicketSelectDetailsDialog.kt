/*
 * Shows a bottom-sheet filter dialog in which the user picks a quick date window or a custom
 * start/end range, one SKU from grouped grids, and one participant, and returns these as a list of
 * TicketBase filter entries. onViewCreated reads the arguments, builds the adapters, wires the
 * click handlers and observes MeViewModule. SKU and member lists come from the
 * "ticket_product_key" argument, or, when that is empty, from view-model loads started in
 * onResume. The one selectedTickets list brings earlier filters in, which are restored once list
 * data arrives, and it is rebuilt on confirm and passed to the confirm listener. Single selection
 * is held in the items' isSelect flags, mirrored into selectedSku and selectedMan, and onDismiss
 * reports resultCode to the dismiss listener.
 */
package com.valtaza.store.ui.me.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lihang.ShadowLayout
import com.valtaza.store.R
import com.valtaza.store.api.bean.DialogSelectManType
import com.valtaza.store.api.bean.DialogTicketType
import com.valtaza.store.api.bean.DialogTimeAfter
import com.valtaza.store.api.bean.DialogTimeSalt
import com.valtaza.store.api.bean.TKFilterDUserBean
import com.valtaza.store.api.bean.TicketBase
import com.valtaza.store.api.bean.TicketSelectSkuResp
import com.valtaza.store.api.bean.TicketSetBean
import com.valtaza.store.viewmodel.MeViewModule
import common.ToastUtil
import click.click
import app.feature.CalendarUtils
import app.feature.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import com.bigkoo.pickerview.builder.TimePickerBuilder

/**
 * Holds all filter state in fields, so every click handler and restore routine works on the same
 * selectedSku, selectedMan, selectTimeType and startDate/endDate values, which the confirm button
 * reads in the end.
 */
class TicketSelectDetailsDialog : DialogFragment() {

    // ========== 成员变量 ==========

    // ViewModel，通过 ViewModelProvider 获取
    private lateinit var viewModel: MeViewModule

    // 卡券商品 SKU 适配器（按分组展示）
    private lateinit var skuAdapter: TicketSkuGroupAdapter

    // 参与用户列表适配器
    private lateinit var manAdapter: TicketManAdapter

    // 快速选择的日期过滤按钮 ID 列表
    // 包含：今天、最近7天、最近15天、最近30天
    private val filterViewIds = arrayListOf(
        R.id.tv_today,
        R.id.tv_seven_day,
        R.id.tv_fifteen_day,
        R.id.tv_thirty_day
    )

    // 开始时间后缀
    private var startTimeSuffix: String = " 00:00:00"

    // 结束时间后缀
    private var endTimeSuffix: String = " 23:59:59"

    // 当前选中的快速时间类型（-1未选中，0今天，7/15/30为天数）
    private var selectTimeType = -1

    // 选中的自定义开始日期
    private var startDate: Date? = null

    // 选中的自定义结束日期
    private var endDate: Date? = null

    // 当前选中的 SKU 筛选条件（sku名称 + arg标识 + 是否选中）
    private val selectedSku = TicketSetBean("", -1)

    // 当前选中的参与人筛选条件（uid + 姓名 + 是否选中）
    private val selectedMan = TKFilterDUserBean(-1, "")

    // 确认返回的筛选结果列表
    private var selectedTickets = ArrayList<TicketBase>()

    // 票据出具方标识（决定显示哪些筛选项）
    private var ticketOutType = 3

    // 从上游获取的可用 SKU 列表（有值时优先使用，不请求 API）
    private var productSkus = ArrayList<TicketSelectSkuResp>()

    // 控制是否显示日期筛选
    private var ticketExpired = true

    // 对话框回调结果码
    // 0 = 未点击按钮, 1 = 取消按钮, 2 = 确认按钮
    private var resultCode: Int = 0

    // 对话框关闭回调，返回回调结果码
    private var onDismissListener: ((Int) -> Unit)? = null

    // 确认回调，返回筛选后的结果列表
    private var onConfirmListener: ((List<TicketBase>) -> Unit)? = null

    // ========== SKU 适配器 ==========

    /**
     * 单个 SKU 项的扁平适配器（用于分组内的 SKU 网格）
     */
    class TicketSkuAdapter : BaseQuickAdapter<TicketSetBean, BaseViewHolder>(R.layout.item_ticket_select_item) {
        /**
         * Rebinds the whole look of a cell from item.isSelect, so a selection change shows only
         * after the adapter is notified; a null sku is shown as empty text.
         */
        override fun convert(holder: BaseViewHolder, item: TicketSetBean) {
            holder.setText(R.id.tv_item, item.sku ?: "")
            // Both branches set background and text color, because recycled holders keep the last
            // styling and a one-sided branch would leave stale highlighted cells.
            if (item.isSelect) {
                // 选中状态
                holder.setBackgroundResource(R.id.tv_item, R.drawable.shape_36ebb3dc)
                    .setTextColor(R.id.tv_item, ColorUtils.getColor(R.color.white))
            } else {
                // 未选中状态
                holder.setBackgroundResource(R.id.tv_item, R.drawable.shape_white_36)
                    .setTextColor(R.id.tv_item, ColorUtils.getColor(R.color.color_445))
            }
        }
    }

    /**
     * SKU 分组适配器
     * 每组显示分组名称 + 组内的 SKU 网格（4列）
     */
    class TicketSkuGroupAdapter : BaseQuickAdapter<TicketSelectSkuResp, BaseViewHolder>(R.layout.item_ticket_select_group_item) {
        // SKU 选中回调
        private var onSkuSelectListener: OnSkuSelectListener? = null
        // 是否隐藏分组名（从上游传入时使用）
        private var hideName = false

        /**
         * SKU 选中回调接口
         * @param firstPosition 分组索引
         * @param secondPosition 组内 SKU 索引
         * @param arq SKU 的标识
         */
        fun interface OnSkuSelectListener {
            /**
             * The listener in setupSkuListener ignores both positions and selects by arq alone, so
             * equal arg values in different groups are all highlighted together.
             */
            fun onSkuSelected(firstPosition: Int, secondPosition: Int, arq: Int)
        }

        /**
         * 设置是否隐藏分组名
         */
        fun setHideName(b: Boolean) {
            // Only stored here; convert reads it at bind time, so it must be set before the rows
            // are bound, or a notify is needed afterwards.
            this.hideName = b
        }

        /**
         * Each bind creates a new inner TicketSkuAdapter and a 4-column GridLayoutManager for the
         * row's RecyclerView, so inner selection state lives only in item.set and not in the child
         * adapter.
         */
        override fun convert(holder: BaseViewHolder, item: TicketSelectSkuResp) {
            holder.setText(R.id.tv_name, item.name ?: "")
            // 根据 hideName 标志决定是否显示分组名
            holder.setGone(R.id.tv_name, hideName)
            // getViewOrNull lets a row layout without RV_item bind just the name and skip the
            // grid, without failing.
            val mRvItem = holder.getViewOrNull<RecyclerView>(R.id.RV_item)
            if (mRvItem != null) {
                val mAdapter = TicketSkuAdapter()
                mRvItem.adapter = mAdapter
                mRvItem.layoutManager = GridLayoutManager(context, 4)
                mAdapter.setList(item.set)
                // The click reports the group's absoluteAdapterPosition, the inner index and that
                // SKU's arg; the group index is read when the click happens, not when the row was
                // bound.
                mAdapter.setOnItemClickListener { _, _, position ->
                    val mBean = mAdapter.data[position]
                    onSkuSelectListener?.onSkuSelected(holder.absoluteAdapterPosition, position, mBean.arg)
                }
            }
        }

        /**
         * 设置 SKU 选中回调
         */
        fun setOnSkuSelectListener(onSkuSelectListener: OnSkuSelectListener) {
            // Replaces any earlier listener; only one is kept.
            this.onSkuSelectListener = onSkuSelectListener
        }

    }

    /**
     * 参与用户列表适配器
     * 展示可选的参与用户（姓名），点击切换选中状态
     */
    class TicketManAdapter : BaseQuickAdapter<TKFilterDUserBean, BaseViewHolder>(R.layout.item_ticket_select_item) {
        /**
         * Same selected/unselected styling as TicketSkuAdapter but shows name; the state comes
         * only from TKFilterDUserBean.isSelect, which the click handler in setupViews and
         * syncManSelection change.
         */
        override fun convert(holder: BaseViewHolder, item: TKFilterDUserBean) {
            holder.setText(R.id.tv_item, item.name ?: "")
            if (item.isSelect) {
                holder.setBackgroundResource(R.id.tv_item, R.drawable.shape_36ebb3dc)
                    .setTextColor(R.id.tv_item, ColorUtils.getColor(R.color.white))
            } else {
                holder.setBackgroundResource(R.id.tv_item, R.drawable.shape_white_36)
                    .setTextColor(R.id.tv_item, ColorUtils.getColor(R.color.color_445))
            }
        }
    }

    // ========== 生命周期回调 ==========

    override fun onResume() {
        // Runs on every resume, not only the first show, so the view-model loads can fire again
        // and their observers re-apply the list data and restore selections.
        super.onResume()
        // 对话框显示时，加载卡券 SKU 和参与用户数据
        loadTicketData()
    }

    /**
     * 创建底部弹出的对话框视图
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The dialog window exists here because DialogFragment creates the dialog before
        // onCreateView; the safe calls keep this from failing when there is no dialog.
        val mWindow = dialog?.window
        // 加载对话框布局
        val root = inflater.inflate(
            R.layout.dialog_ticket_select_details, mWindow?.findViewById<ViewGroup>(android.R.id.content),
            false)
        // A transparent background, full width with wrapped height, bottom gravity and the
        // AnimBottom animation together make the dialog slide up as a bottom sheet.
        mWindow?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.AnimBottom)
        }
        return root
    }

    // ========== 初始化与数据加载 ==========

    /**
     * 从对话框参数中读取所有配置
     */
    private fun readArguments() {
        // Called from onViewCreated, after the view exists, because it uses requireView to toggle
        // sections; calling it earlier would throw IllegalStateException.
        arguments?.apply {
            // 已选择的卡券数据列表（用于恢复上次筛选状态）
            val ticketData = getParcelableArrayList<TicketBase>("voucher_data")
            LogUtils.e("====$ticketData")
            // When the argument is present, its entries are appended to whatever selectedTickets
            // already holds rather than replacing it.
            if (ticketData == null) {
                selectedTickets.clear()
            } else {
                selectedTickets.addAll(ticketData)
            }
            // 决定是否显示日期筛选区
            ticketExpired = getBoolean("ticket_expired_key", true)
            requireView().findViewById<TextView>(R.id.tv_select_time_title)
                .visibility = if (ticketExpired) View.VISIBLE else View.GONE
            requireView().findViewById<LinearLayoutCompat>(R.id.LL_select_date)
                .visibility = if (ticketExpired) View.VISIBLE else View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.CL_select_time_slot)
                .visibility = if (ticketExpired) View.VISIBLE else View.GONE
            // 票据出具方类型
            ticketOutType = getInt("ticket_out_key", 1)
            // 根据出具方类型显示/隐藏参与用户筛选组
            updateManTypeView()
            // 上游传入的 SKU 分组数据（有值时不请求 API）
            val ticketList = getParcelableArrayList<TicketSelectSkuResp>("ticket_product_key")
            // Empty or missing data keeps productSkus empty, which is exactly the condition
            // loadTicketData checks before asking the view model.
            if (ticketList.isNullOrEmpty()) {
                // 无上游数据时保持空列表，等待 loadTicketData() 加载
            } else {
                productSkus.addAll(ticketList)
            }
        }
    }

    /**
     * 根据出具方类型更新参与用户筛选组的显示/隐藏
     */
    private fun updateManTypeView() {
        // Values 1 to 3 set the participant group's visibility; 4 and 5 only retitle the
        // participant section and leave the group as the layout defines it. Any other value
        // changes nothing.
        when (ticketOutType) {
            1 -> {
                // 隐藏用户选择
                requireView().findViewById<Group>(R.id.group_more_select).visibility = View.GONE
            }
            2 -> {
                // 显示用户选择
                requireView().findViewById<Group>(R.id.group_more_select).visibility = View.VISIBLE
            }
            // This case also hides LL_select_date, overriding the visibility readArguments just
            // set from ticketExpired.
            3 -> {
                // 不显示用户选择和日期筛选
                requireView().findViewById<Group>(R.id.group_more_select).visibility = View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.LL_select_date)
                    .visibility = View.GONE
            }
            4 -> {
                // 人员标题显示为"申请人员"
                requireView().findViewById<TextView>(R.id.tv_select_man_type).text = "申请人员"
            }
            5 -> {
                // 人员标题显示为"核销人员"
                requireView().findViewById<TextView>(R.id.tv_select_man_type).text = "核销人员"
            }
        }
    }

    /**
     * 绑定 ViewModel LiveData 观察者
     */
    private fun observeViewModel() {
        // SKU 列表加载成功
        viewModel.ticketSkus.observe(this) {
            // Returns early on a null or empty response, so a failed or empty load leaves the
            // current SKU list and selections as they are.
            if (ObjectUtils.isEmpty(it)) return@observe
            // The data is turned into a list with asList before being set, and the restore runs
            // only after setList, since restoreSelectionsFromTickets walks skuAdapter.data.
            it?.data?.let { list ->
                skuAdapter.setList(list.asList())
                // 从已选的卡券数据中恢复 SKU 选中状态
                restoreSelectionsFromTickets()
            }
        }
        // 门店参与人列表加载成功
        viewModel.shopInfo.observe(this) {
            // Each shop member becomes a TKFilterDUserBean of uid and nick_name, starting
            // unselected; a null member list gives an empty grid.
            it?.data?.let { shopInfo ->
                val list = arrayListOf<TKFilterDUserBean>()
                shopInfo.member?.forEach { member ->
                    list.add(
                        TKFilterDUserBean(
                            member.uid,
                            member.nick_name
                        )
                    )
                }
                // setList replaces the whole list, so syncManSelection must run afterwards to set
                // isSelect on the new bean objects.
                manAdapter.setList(list)
                // 从已选的卡券数据中恢复参与人选中状态
                syncManSelection()
            }
        }
    }

    /**
     * 绑定快速时间筛选按钮的点击事件
     */
    private fun bindQuickDateButtons() {
        // Each quick button sets selectTimeType before calling selectQuickOption, which sets it
        // back to -1 if the tap unselects an option that was already selected.
        requireView().findViewById<TextView>(R.id.tv_today).click {
            selectTimeType = 0
            selectQuickOption(requireView().findViewById<TextView>(R.id.tv_today))
        }
        view?.findViewById<TextView>(R.id.tv_seven_day)?.click {
            selectTimeType = 7
            selectQuickOption(requireView().findViewById<TextView>(R.id.tv_seven_day))
        }
        view?.findViewById<TextView>(R.id.tv_fifteen_day)?.click {
            selectTimeType = 15
            selectQuickOption(requireView().findViewById<TextView>(R.id.tv_fifteen_day))
        }
        view?.findViewById<TextView>(R.id.tv_thirty_day)?.click {
            selectTimeType = 30
            selectQuickOption(requireView().findViewById<TextView>(R.id.tv_thirty_day))
        }
    }

    /**
     * 绑定自定义时间选择器的点击事件
     */
    private fun bindTimePickers() {
        // getDateRange is fetched on each click, so the upper bound in the picker and in the
        // checks below is as fresh as that call.
        view?.findViewById<TextView>(R.id.tv_start_time)?.click {
            val mRangeDate = CalendarUtils.getDateRange()
            // 构建并显示开始时间选择器
            TimePickerBuilder(context) onSelect@{ pickedDate, _ ->
                // 不能晚于当前时间
                if (pickedDate.after(mRangeDate.second.time)) {
                    ToastUtil.show("选择的时间不能晚于当前时间")
                    return@onSelect
                }
                // 不能晚于结束日期
                if (endDate != null && pickedDate.after(endDate as Date)) {
                    ToastUtil.show("开始时间不能晚于结束时间")
                    return@onSelect
                }
                // 开始日期不能早于结束日期前半年
                if (endDate != null) {
                    // Calendar.add with -6 months clamps the day of month, so an end date on the
                    // 31st goes back to the last valid day of the month six months earlier.
                    var calendar = Calendar.getInstance()
                    calendar.setTime(endDate)
                    calendar.add(Calendar.MONTH, -6)
                    val earliestStart = calendar.time
                    if (pickedDate.before(earliestStart)) {
                        ToastUtil.show("时间筛选最多筛选半年区间")
                        return@onSelect
                    }
                }
                // Choosing a start date does not clear the quick options; only choosing an end
                // date does.
                startDate = pickedDate
                requireView().findViewById<TextView>(R.id.tv_start_time)
                    .setText(DateUtils.formatDate(pickedDate))
            }.setType(booleanArrayOf(true, true, true, true, true, true))
                .setCancelColor(R.color.color_ecedf0)
                .setSubmitColor(R.color.color_666)
                .setContentTextSize(18)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("开始时间")
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setDate(mRangeDate.second)
                .setRangDate(mRangeDate.first, mRangeDate.second)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .build()
                .show()
        }
        view?.findViewById<TextView>(R.id.tv_end_time)?.click {
            // The end picker opens only after a start date, so the half-year check below always
            // has a start to measure from.
            if (startDate == null) {
                ToastUtil.show("请选择开始时间")
                return@click
            }
            val mRangeDate = CalendarUtils.getDateRange()
            // 构建并显示结束时间选择器
            TimePickerBuilder(context) onSelect@{ pickedDate, _ ->
                // 不能晚于当前时间
                if (pickedDate.after(mRangeDate.second.time)) {
                    ToastUtil.show("选择的时间不能晚于当前时间")
                    return@onSelect
                }
                // 结束时间不能早于开始时间
                if (startDate != null && pickedDate.before(startDate as Date)) {
                    ToastUtil.show("结束时间不能早于开始时间")
                    return@onSelect
                }
                // 半年时间区间校验
                if (startDate != null) {
                    // Example: with a start on the 15th of a month, the latest allowed end is the
                    // 15th six months later at the same time of day; anything after that is
                    // rejected with the half-year toast.
                    var calendar = Calendar.getInstance()
                    calendar.setTime(startDate)
                    calendar.add(Calendar.MONTH, 6)
                    val latestEnd = calendar.time
                    if (pickedDate.after(latestEnd)) {
                        ToastUtil.show("时间筛选最多筛选半年区间")
                        return@onSelect
                    }
                }
                endDate = pickedDate
                requireView().findViewById<TextView>(R.id.tv_end_time)
                    .setText(DateUtils.formatDate(pickedDate))
                // Setting a custom end clears any quick option, so a custom range and a quick
                // window are not both shown as selected after the picker.
                clearQuickOptions()
            }.setType(booleanArrayOf(true, true, true, true, true, true))
                .setCancelColor(R.color.color_ecedf0)
                .setSubmitColor(R.color.color_666)
                .setContentTextSize(18)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText("结束时间")
                .setDate(mRangeDate.second)
                .setRangDate(mRangeDate.first, mRangeDate.second)
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .build()
                .show()
        }
    }

    /**
     * 绑定底部按钮的点击事件（重置、取消、确认）
     */
    private fun bindFooterButtons() {
        // 重置：清空所有筛选条件
        view?.findViewById<ShadowLayout>(R.id.bt_reset)?.click {
            // Reset clears both date inputs, the quick buttons, SKU flags and participant flags,
            // but leaves selectedTickets and resultCode alone; nothing is returned until confirm.
            clearTimeRange()
            clearQuickOptions()
            clearSkuSelection()
            clearManSelection()
        }
        // 取消按钮：关闭对话框
        view?.findViewById<ImageView>(R.id.close)?.click {
            // resultCode is set before dismiss because onDismiss reads it to tell the dismiss
            // listener which button closed the dialog.
            resultCode = 1
            LogUtils.e("======cancel")
            dismiss()
        }
        // 确认按钮：收集筛选条件并回调
        view?.findViewById<ShadowLayout>(R.id.bt_ok)?.click {
            // selectedTickets is cleared and rebuilt from the current UI state, so earlier filters
            // that were passed in and not restored into the UI are dropped.
            resultCode = 2
            LogUtils.e("======ok")
            selectedTickets.clear()

            // 收集快速时间筛选
            if (selectTimeType != -1) {
                val mDialogTimeAfter = DialogTimeAfter()
                mDialogTimeAfter.selectTimeType = selectTimeType
                // Inside the guard selectTimeType is never -1, so in practice only the 0 branch
                // and the day-count branch run.
                when (selectTimeType) {
                    // -1: 未选中快速时间
                    -1 -> mDialogTimeAfter.tempStr = ""
                    // 0: 今天
                    0 -> {
                        // buildTimeRange also clears the custom start and end fields, so with a
                        // quick option selected the text read just below is empty and no custom
                        // range entry is added.
                        val conversionDate = buildTimeRange(0, "yyyy-MM-dd")
                        mDialogTimeAfter.startTime = conversionDate.first
                        mDialogTimeAfter.endTime = conversionDate.second
                        mDialogTimeAfter.tempStr = "今天"
                    }
                    else -> {
                        // 7/15/30 天：计算起始日期
                        val conversionDate =
                            buildTimeRange(-(selectTimeType - 1), "yyyy-MM-dd")
                        mDialogTimeAfter.startTime = conversionDate.first
                        mDialogTimeAfter.endTime = conversionDate.second
                        mDialogTimeAfter.tempStr = "近${selectTimeType}天"
                    }
                }
                selectedTickets.add(mDialogTimeAfter)
            }

            // 收集自定义日期筛选
            val startText =
                requireView().findViewById<TextView>(R.id.tv_start_time).text.toString()
            val endText = requireView().findViewById<TextView>(R.id.tv_end_time).text.toString()
            // A custom range is added only when both fields have text; any dots in the shown dates
            // are replaced with dashes in startTime and endTime, while tempStr keeps the shown
            // text joined by a tilde.
            if (!startText.isNullOrEmpty() && !endText.isNullOrEmpty()) {
                selectedTickets.add(
                    DialogTimeSalt().also {
                        it.tempStr = "$startText~$endText"
                        it.startTime = startText.replace(".", "-")
                        it.endTime = endText.replace(".", "-")
                    }
                )
            }

            // 收集 SKU 筛选
            if (selectedSku.arg > 0) {
                val mDialogTicketType = DialogTicketType()
                mDialogTicketType.arg = selectedSku.arg
                // Four fixed arg codes get hardcoded labels; every other arg uses the selected
                // SKU's own name as its label.
                mDialogTicketType.tempStr = when (mDialogTicketType.arg) {
                    1000 -> "红牛"
                    1003 -> "战马"
                    1006 -> "芙丝"
                    1010 -> "唯他可可"
                    else -> selectedSku.sku
                }
                selectedTickets.add(mDialogTicketType)
            }

            // 收集参与用户筛选
            if (selectedMan.uid > 0) {
                val mDialogSelectManType = DialogSelectManType()
                mDialogSelectManType.uid = selectedMan.uid
                mDialogSelectManType.tempStr = selectedMan.name ?: ""
                selectedTickets.add(mDialogSelectManType)
            }

            // The listener gets the selectedTickets list itself, not a copy; the following dismiss
            // then triggers onDismiss with resultCode 2.
            onConfirmListener?.invoke(selectedTickets)
            dismiss()
        }
    }

    /**
     * 绑定 SKU 选中监听器
     */
    private fun setupSkuListener() {
        // Selection is by arg over every group, so exactly the SKUs with the clicked arg become
        // selected and selectedSku keeps the last match found.
        skuAdapter.setOnSkuSelectListener { firstPosition, secondPosition, arq ->
            // 遍历所有分组和组内 SKU，只保留当前选中的
            skuAdapter.data.forEach { parent ->
                parent.set.forEach { child ->
                    child.isSelect = child.arg == arq
                    if (child.isSelect) {
                        selectedSku.arg = child.arg
                        selectedSku.sku = child.sku
                    }
                }
            }
            // A full notify is needed because each group row rebuilds its inner grid from item.set
            // in convert.
            skuAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 绑定所有 RecyclerView 的 Adapter 和 LayoutManager
     * 并设置各项事件监听器
     */
    private fun setupViews() {
        // SKU 列表（二级嵌套 RecyclerView）
        requireView().findViewById<RecyclerView>(R.id.RV_ticket_item).adapter = skuAdapter
        // 参与用户列表（4列网格）
        requireView().findViewById<RecyclerView>(R.id.RV_ticket_man_item).apply {
            adapter = manAdapter
            layoutManager = GridLayoutManager(requireContext(), 4)
        }
        // 参与用户点击事件
        manAdapter.setOnItemClickListener { adapter, _, position ->
            val mData = adapter.data as List<TKFilterDUserBean>
            // The clicked bean is found by position, and every bean with the same uid is marked,
            // all others cleared; tapping a selected person again keeps them selected and does not
            // toggle.
            val mDataBean = mData[position]
            mData.forEachIndexed { _, bean ->
                // 选中匹配项，取消其他选中
                if (mDataBean.uid == bean.uid) {
                    mDataBean.isSelect = true
                    selectedMan.uid = mDataBean.uid
                    selectedMan.name = mDataBean.name
                } else {
                    bean.isSelect = false
                }
            }
            // notifyDataSetChanged rebinds every cell so the old highlight is removed along with
            // the new one set.
            manAdapter.notifyDataSetChanged()
        }

        // 快速时间筛选按钮
        bindQuickDateButtons()
        // 自定义时间选择器
        bindTimePickers()
        // SKU 选中监听
        setupSkuListener()
        // 底部按钮（重置、取消、确认）
        bindFooterButtons()
    }

    /**
     * 加载卡券 SKU 和参与用户数据
     * 仅在上游没有传入 SKU 数据时请求
     */
    private fun loadTicketData() {
        // Both requests depend only on productSkus, so when SKUs come from the caller the shop
        // member list is not loaded either and the participant grid stays empty.
        if (productSkus.isNullOrEmpty()) {
            viewModel.loadSkuParam()
            viewModel.loadShopInfo()
        }
    }

    // ========== 公开 API ==========

    /**
     * 设置对话框关闭回调
     * @param block 关闭回调码（0=未点击按钮, 1=取消, 2=确认）
     */
    fun setOnDismissListener(block: (Int) -> Unit) {
        // Stored until onDismiss, which invokes it on every dismissal, with 0 when neither close
        // nor confirm set resultCode.
        onDismissListener = block
    }

    /**
     * 设置确认回调
     * @param block 接收最终筛选的结果列表
     */
    fun setOnConfirmListener(block: (List<TicketBase>) -> Unit) {
        // Called only from the confirm button, before dismiss, so the dismiss listener runs after
        // this one.
        onConfirmListener = block
    }

    // ========== 内部方法 ==========


    /**
     * 切换快速时间选项的选中状态
     * 点击后独占式选中，其他选项自动取消
     */
    private fun selectQuickOption(selectView: View) {
        // Toggles the clicked view and unselects the other three, so at most one quick button is
        // selected. Example: tapping the 7-day button twice selects it, then unselects it and sets
        // selectTimeType back to -1.
        filterViewIds.forEach { id ->
            if (selectView.id == id) {
                selectView.isSelected = !selectView.isSelected
                if (!selectView.isSelected) selectTimeType = -1
            } else {
                view?.findViewById<TextView>(id)?.isSelected = false
            }
        }
    }

    /**
     * 构建标准化的开始、结束时间对
     * @param before 0=今天，否则为相对今天的天数偏移
     * @return Pair(startTime, endTime)
     */
    private fun buildTimeRange(before: Int, format: String): Pair<String, String> {
        // SimpleDateFormat uses the default locale and time zone, so "today" and the start day
        // follow the device clock.
        val mSimpleDateFormat = SimpleDateFormat(format)
        // Adding the suffixes makes each range span whole days: the start at 00:00:00 and the end
        // at 23:59:59 of the current date.
        val endTime = mSimpleDateFormat.format(Date()) + endTimeSuffix
        val startTime = if (before == 0) {
            // 今天
            mSimpleDateFormat.format(Date()) + startTimeSuffix
        } else {
            // 偏移后的日期
            DateUtils.offsetDate(before, format) + startTimeSuffix
        }
        // 重置日期输入框
        clearTimeRange()
        return Pair(startTime, endTime)
    }

    /**
     * 清空自定义时间范围
     */
    private fun clearTimeRange() {
        // Clearing the text matters as much as nulling the dates, since confirm decides on a
        // custom range from the TextView contents, not from startDate and endDate.
        requireView().findViewById<TextView>(R.id.tv_start_time).apply {
            text = ""
        }
        requireView().findViewById<TextView>(R.id.tv_end_time).apply {
            text = ""
        }
        startDate = null
        endDate = null
    }

    /**
     * 清空快速时间选项的选中状态
     */
    private fun clearQuickOptions() {
        // Resets the type to -1 so confirm adds no quick window, and unselects all four buttons
        // listed in filterViewIds.
        selectTimeType = -1
        filterViewIds.forEach {
            view?.findViewById<TextView>(it)?.apply {
                isSelected = false
            }
        }
    }

    /**
     * 清空 SKU 选中状态
     */
    private fun clearSkuSelection() {
        // After the flags are cleared, selectedSku is set back to the empty name and -1 arg that
        // confirm treats as nothing selected.
        skuAdapter.data.forEach { parent ->
            parent.set.forEach { child ->
                child.isSelect = false
                selectedSku.sku = ""
                selectedSku.arg = -1
            }
        }
        skuAdapter.notifyDataSetChanged()
    }

    /**
     * 清空参与用户选中状态
     */
    private fun clearManSelection() {
        // The participant selection goes back to uid -1 and an empty name, which confirm skips
        // because it needs a positive uid.
        manAdapter.data.forEach {
            it.isSelect = false
            selectedMan.name = ""
            selectedMan.uid = -1
        }
        manAdapter.notifyDataSetChanged()
    }

    /**
     * 从已选的卡券数据中恢复参与用户选中状态
     * 在对话框重新打开时，根据之前保存的选择恢复 UI
     */
    private fun syncManSelection() {
        // Only entries of type 4 are used; each is cast to DialogSelectManType, so a type-4 entry
        // of another class would throw ClassCastException.
        selectedTickets.forEach {
            when (it.type) {
                4 -> {
                    val mDialogSelectManType = it as DialogSelectManType
                    // Matching is by uid against the freshly loaded members; if the saved uid is
                    // no longer among them nothing is selected and selectedMan keeps its earlier
                    // value.
                    manAdapter.data.forEach { bean ->
                        bean.isSelect = bean.uid == mDialogSelectManType.uid
                        if (bean.isSelect) {
                            selectedMan.uid = bean.uid
                            selectedMan.name = bean.name
                        }
                    }
                    manAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 从已选的卡券数据中恢复 SKU、日期等筛选状态
     * 在 SKU 数据加载完成后调用
     */
    private fun restoreSelectionsFromTickets() {
        // Entries are handled by their type value: 1 quick window, 2 custom range, 3 SKU; each
        // branch casts to the class that confirm creates for that role.
        selectedTickets.forEach {
            when (it.type) {
                1 -> {
                    val mDialogTimeAfter = it as DialogTimeAfter
                    selectTimeType = mDialogTimeAfter.selectTimeType
                    // Maps the saved day count back to its button; a value other than 0, 7, 15 or
                    // 30 sets selectTimeType but selects no button.
                    when (mDialogTimeAfter.selectTimeType) {
                        // 7: 最近7天
                        7 -> {
                            // selectQuickOption toggles, so this selects the button only if it is
                            // currently unselected; if it is already selected, the call unselects
                            // it and sets selectTimeType to -1.
                            selectQuickOption(requireView().findViewById<TextView>(R.id.tv_seven_day))
                        }

                        // 30: 最近30天
                        30 -> {
                            selectQuickOption(requireView().findViewById<TextView>(R.id.tv_thirty_day))
                        }

                        // 0: 今天
                        0 -> {
                            selectQuickOption(requireView().findViewById<TextView>(R.id.tv_today))
                        }

                        // 15: 最近15天
                        15 -> {
                            selectQuickOption(requireView().findViewById<TextView>(R.id.tv_fifteen_day))
                        }
                    }
                }
                2 -> {
                    val mDialogTimeSalt = it as DialogTimeSalt
                    // Saved strings are parsed with the full date-time pattern, matching the
                    // dash-separated text that confirm stored; empty values leave the current
                    // dates unchanged.
                    if (!mDialogTimeSalt.startTime.isNullOrEmpty()) {
                        startDate = mDialogTimeSalt.startTime?.let { savedStart ->
                            DateUtils.parseDate(
                                savedStart,
                                "yyyy-MM-dd HH:mm:ss"
                            )
                        }
                    }
                    if (!mDialogTimeSalt.endTime.isNullOrEmpty()) {
                        endDate = mDialogTimeSalt.endTime?.let { savedEnd ->
                            DateUtils.parseDate(
                                savedEnd,
                                "yyyy-MM-dd HH:mm:ss"
                            )
                        }
                    }
                    // The saved strings go back into the fields as they are, so the next confirm
                    // reads them and stores them again.
                    requireView().findViewById<TextView>(R.id.tv_start_time)
                        .setText(mDialogTimeSalt.startTime ?: "")
                    requireView().findViewById<TextView>(R.id.tv_end_time)
                        .setText(mDialogTimeSalt.endTime ?: "")
                }
                3 -> {
                    val mDialogTicketType = it as DialogTicketType
                    // Restoring by arg goes through every group like a click does, so a SKU
                    // restored from a caller's list is highlighted wherever that arg appears.
                    skuAdapter.data.forEach { parent ->
                        parent.set.forEach { child ->
                            child.isSelect = child.arg == mDialogTicketType.arg
                            if (child.isSelect) {
                                selectedSku.arg = child.arg
                                selectedSku.sku = child.sku
                            }
                        }
                    }
                    skuAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 对话框关闭时触发回调
     */
    override fun onDismiss(dialog: DialogInterface) {
        // resultCode is 0 here when the dialog closes by back press or an outside touch, since
        // only the close and confirm buttons change it.
        super.onDismiss(dialog)
        LogUtils.e("======onDismiss")
        onDismissListener?.invoke(resultCode)
    }

    companion object {}

    /**
     * The order matters: adapters must exist before setupViews and observeViewModel use them, and
     * readArguments must fill productSkus and selectedTickets before the block below and the first
     * restore.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 1. 获取 ViewModel
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(MeViewModule::class.java)
        // 2. 创建适配器
        skuAdapter = TicketSkuGroupAdapter()
        manAdapter = TicketManAdapter()
        // 3. 从参数读取配置
        readArguments()
        // 4. 绑定视图和事件
        setupViews()
        // 5. 监听数据变化
        observeViewModel()
        // 6. 如果上游传入了 SKU，直接设置到适配器（不需要等待网络）
        if (productSkus.isNullOrEmpty().not()) {
            skuAdapter.setList(productSkus)
            // Set after setList but before the rows bind on a later layout pass, so convert
            // already sees the flag.
            skuAdapter.setHideName(true)// 隐藏分组名
            restoreSelectionsFromTickets()// 恢复选中状态
            requireView().findViewById<TextView>(R.id.tv_select_ticket_type)
                .setText("卡券类型")
        }
    }
}
