/*
 * Shows a pull-to-refresh list of activity vouchers that can be filtered by time range and ticket
 * type, along with two counters fed from LiveDataBus. initViews wires the lists and observers
 * once. Every load goes through fetchVouchers, which asks MeViewModule to load; observeVouchers
 * then fills the list when the LiveData answers. The chosen filters are shown as chips in
 * selectAdapter. Both the dialog and chip removal rebuild startTime, endTime and ticketType from
 * those chips through updateFilterFromTickets, which keeps the chips and the fields in step.
 * Pull-to-refresh clears every filter and chip before it loads.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ActivityListBean
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.api.bean.DialogTicketType
import com.valtaza.store.api.bean.DialogTimeAfter
import com.valtaza.store.api.bean.DialogTimeSalt
import com.valtaza.store.api.bean.TicketBase
import com.valtaza.store.ui.adapter.TicketDetailsViewAdapter
import com.valtaza.store.ui.me.dialog.TicketSelectDetailsDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import app.network.NetworkUtils2
import app.network.VoucherQuery
import app.feature.TextFormatter
import click.ViewClickUtils
import kotlinx.android.synthetic.main.fragment_exchange_voucher.*

class ActivityVoucherFragment : BaseExtendFragment(){

    // Created in initViews and used by both observeVouchers and fetchVouchers, so initViews must
    // run before onResume starts a load.
    lateinit var model: MeViewModule

    lateinit var adapter: ActivityAdapter

    // Never reassigned in this class, so observeVouchers always takes the setList branch and each
    // answer replaces the list.
    private var page = 1

    // Kept between loads so that onResume and load-more repeat the last chosen range; null sends
    // no time bound.
    private var startTime: String? = null

    private var endTime: String? = null

    // -1 means no type filter. fetchVouchers sends the value only when it is above zero, so both 0
    // and -1 go out as null.
    private var ticketType = -1

    // Read once, on first use, which happens only when branchShop is true; NONE mode takes no
    // lock, and the reads come from this fragment's UI callbacks.
    private val defaultValue by lazy(LazyThreadSafetyMode.NONE) {
        AppCache.getShopId()
    }

    // Taken from the branch_shop_key argument; when true, the cached shop id is passed to
    // loadActivityList.
    private var branchShop: Boolean = false

    // Holds the chips chosen in the dialog, which are what the filter fields are rebuilt from. It
    // is set by initSelectAdapter, so resetSelection and showSelectDialog depend on initViews
    // having run.
    lateinit var selectAdapter: TicketDetailsViewAdapter


    // Clears only the fields; the label goes back to its default when fetchVouchers is next called
    // with null bounds.
    fun clearTimeRange() {
        startTime = null
        endTime = null
    }


    /**
     * 重置筛选状态：清除票券类型、清空已选列表、更新按钮UI。
     */
    private fun resetSelection() {
        ticketType = -1
        selectAdapter.setList(emptyList())
        styleSelectButton(0)
    }

    override fun getLayoutId(): Int = R.layout.fragment_exchange_voucher

    // initVoucherList runs first because it creates selectAdapter and attaches both lists before
    // any observer or click handler can touch them.
    override fun initViews(view: View) {

        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(MeViewModule::class.java)

        adapter = ActivityAdapter()

        // A missing argument bundle and a missing key both give false.
        branchShop = arguments?.getBoolean("branch_shop_key", false) ?: false

        initVoucherList()

        observeVouchers()

        bindEvents()

    }

    /**
     * 绑定事件：时间选择器点击、核销卡数据变更通知。
     *
     */
    private fun bindEvents() {
        bindSelectTimeClick()
        observeCountCard()
    }

    // Reloads with the filters kept in the fields each time the fragment returns, and reads the
    // counters straight from the bus.
    override fun onResume() {
        super.onResume()
        fetchVouchers(startTime, endTime)
        refreshCounts()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun refreshCounts(){
        // 获取最新的核销卡卡券数量
        val data = LiveDataBus.getValue(
            "exchange_ticket",
            CountCardBean::class.java
        )
        // Nothing is posted under this key until a value arrives; with no value, the counters keep
        // their current text.
        data?.apply {
            tv_v_use.text = TextFormatter.formatCount(this.act4_unused.toString())
            // act_num falls back to 0 when inuse or act is null, so the counter shows a formatted
            // 0.
            tv_checking_num.text = TextFormatter.formatCount(
                (inuse?.act?.act_num ?: 0).toString()
            )
        }
    }

    /**
     * 订阅 LiveDataBus 中的核销卡数据更新事件，
     * 并同步到顶部统计区域。
     */
    private fun observeCountCard() {
        // Uses the same key and fields as refreshCounts, so pushed updates and the read in
        // onResume format the counters the same way.
        LiveDataBus.observe(
            this,
            "exchange_ticket",
            CountCardBean::class.java,
            Observer { countCard ->
                tv_v_use.text = TextFormatter.formatCount(countCard.act4_unused.toString())
                tv_checking_num.text = TextFormatter.formatCount((countCard.inuse?.act?.act_num ?: 0).toString())
            }
        )
    }

    /**
     * 绑定「选择时间」文本触发的弹窗逻辑。
     *
     */
    private fun bindSelectTimeClick() {
        ViewClickUtils.onClick(tv_v_select_time) { showSelectDialog() }
    }

    /**
     * 初始化已选筛选数据适配器（次级 RecyclerView）。
     *
     * 绑定列表项子视图的点击回调。
     */
    private fun initSelectAdapter() {
        selectAdapter = TicketDetailsViewAdapter(
            R.layout.item_dialog_ticket
        )
        // Lays the chips out in a horizontal strip.
        RV_select_data_view.apply {
            adapter = selectAdapter
            layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
        }

        selectAdapter.setOnItemChildClickListener { adapter, view, position ->
            onSelectItemChildClick(adapter, view, position)
        }
    }

    /**
     * 处理已选 Item 子视图的点击事件（如删除某项筛选条件）。
     *
     * 若删除前仅剩一项，则将按钮恢复为未选中样式。同时触发筛选刷新。
     *
     * @param adapter Adapter 实例。
     * @param view   被点击的子视图。
     * @param position 被点击项的索引。
     */
    private fun onSelectItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        // 当前只剩一条记录时，恢复按钮样式
        if (adapter.data.size <= 1) {
            // The size is checked before removeAt, so a size of one means the list is about to
            // become empty. A click on any child view removes the chip, since view is never
            // inspected.
            setSelectState(0)   // 更新按钮"已选"状态为未选中
        }
        // 从适配器中移除当前点击项
        adapter.removeAt(position)
        // 筛选条件已变化，立即触发数据刷新
        updateFilterFromTickets(selectAdapter.data)
    }


    // Load-more reloads using the range kept in the fields.
    private fun initVoucherList() {
        initSelectAdapter()
        RV_Voucher_View.adapter = adapter
        SL_voucher_layout.setOnRefreshListener { onRefreshVouchers() }
        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMoreVouchers()
        }
    }

    private fun onRefreshVouchers() {
        // Load-more is switched off while a refresh runs. observeVouchers switches it back on when
        // an answer arrives, whether the load succeeded or failed.
        adapter.loadMoreModule.isEnableLoadMore = false
        resetSelection()
        clearTimeRange()
        fetchVouchers()
        getSharedViewModel()?.refreshEvent()?.value = 0
        getSharedViewModel()?.queryEvent()?.value = VoucherQuery(-1, 0)
        tv_v_select_time.text = StringUtils.getString(R.string.welcome_search_time)
    }

    private fun onLoadMoreVouchers() {
        fetchVouchers(startTime, endTime)
    }

    // Both bounds default to null, so a call without arguments loads with no time bound; onResume
    // and load-more pass the kept fields instead.
    private fun fetchVouchers(start: String? = null, end: String? = null) {
        // When offline, the refresh spinner stops and an error view replaces the list. Its retry
        // reloads with the kept range, and the model is not called.
        if (!NetworkUtils2.isConnected()) {
            SL_voucher_layout.finishRefresh()
            adapter.setEmptyView(TextFormatter.networkErrorView(RV_Voucher_View, this,) {
                fetchVouchers(startTime, endTime)
            })
            ToastUtils.showLong(R.string.common_net_error_onclick)
            return
        }
        adapter.setEmptyView(R.layout.layout_loading)
        // The refresh header already shows progress, so the loading dialog appears only for other
        // loads; observeVouchers dismisses it.
        if (!SL_voucher_layout.isRefreshing) {
            getLoading()?.showLoading()
        }

        getSharedViewModel()?.queryEvent()?.value = VoucherQuery(-1, 0)
        getSharedViewModel()?.loadEvent()?.value = 0
        // If either bound is null the label goes back to the search-time text, but both bounds are
        // still passed on as given.
        if (start == null || end == null) {
            tv_v_select_time.text = StringUtils.getString(R.string.welcome_search_time)
        }
        // The page argument is always 1. For example, a ticketType of 3 is sent as 3 while -1
        // becomes null, and the shop id is sent only for a branch shop.
        model.loadActivityList(
            start,
            end,
            1,
            ticketType.takeIf { it > 0 },
            if (branchShop) defaultValue else null
        )
    }

    private fun observeVouchers() {
        model.activity.observe(this, Observer {
            getLoading()?.dismissLoading()
            // A null value marks a failed load: a toast is shown and the list keeps its rows.
            if (it == null) {
                SL_voucher_layout.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                ToastUtils.showLong(StringUtils.getString(R.string.my_wallet_voucher_faild))
                return@Observer
            } else {
                SL_voucher_layout.finishRefresh()
            }
            adapter.loadMoreModule.isEnableLoadMore = true
            // An answer with null data empties the list. A null list inside data skips the apply,
            // leaving the rows in place and load-more not ended.
            if (it.data == null) {
                adapter.data.clear()
                adapter.notifyDataSetChanged()
                return@Observer
            }

            it.data?.list?.apply {
                if (page == 1) {
                    adapter.setList(this)
                } else {
                    adapter.addData(this)
                }
                // act4List is not paged (no page in the request, no next in the answer): one answer
                // holds the whole list, so load-more ends here instead of asking for it again.
                adapter.loadMoreModule.loadMoreEnd()
            }
        })
    }

    /**
     * 根据已选卡券列表提取筛选参数并触发数据刷新。
     *
     * 遍历所有已选 ticket，按类型提取对应字段：
     * - DialogTimeAfter    / DialogTimeSalt -> 时间区间（startTime / endTime）
     * - DialogTicketType                   -> 票券类型（未选时为 -1）
     *
     * 提取完毕后立即调用 fetchVouchers() 完成数据刷新。
     *
     * @param list 用户在弹窗中已选中的筛选项集合
     */

    private fun updateFilterFromTickets(list: List<TicketBase>) {
        // These locals shadow the fields; the fields are written together only after the whole
        // list has been scanned.
        var startTime = ""
        var endTime = ""
        var ticketType = -1

        // A later chip of the same kind wins, and types 1 and 2 both write the range. For example,
        // [type 1 with range A, type 3 with arg 5] gives range A and ticketType 5. Other type
        // values are ignored, and an empty list clears everything.
        list.forEach {
            when (it.type) {
                1 -> {
                    startTime = (it as DialogTimeAfter).startTime ?: ""
                    endTime = (it as DialogTimeAfter).endTime ?: ""
                }

                2 -> {
                    startTime = (it as DialogTimeSalt).startTime ?: ""
                    endTime = (it as DialogTimeSalt).endTime ?: ""
                }
                3 -> ticketType = (it as DialogTicketType).arg

            }
        }

        // Empty strings, including null times that were turned into "", become null. fetchVouchers
        // then resets the label and sends no bound.
        this.startTime = startTime.ifEmpty { null }
        this.endTime = endTime.ifEmpty { null }
        this.ticketType = ticketType
        fetchVouchers(this.startTime, this.endTime)
    }


    private fun showSelectDialog() = TicketSelectDetailsDialog().apply {

        val list = ArrayList<TicketBase>()

        // putParcelableArrayList needs an ArrayList, so the chips are copied into a new one rather
        // than passing selectAdapter.data.
        list.addAll(selectAdapter.data)

        arguments = Bundle().apply {
            putParcelableArrayList("voucher_data", list)
            putInt("ticket_out_key", 1)
        }

        // On confirm, all chips are replaced at once: the button is styled from the count, the
        // chips are shown, and the list reloads with filters rebuilt from them.
        setOnConfirmListener {
            setSelectState(it.size)
            selectAdapter.setList(it)
            updateFilterFromTickets(it)
        }

    }.show(childFragmentManager, "select")

    /**
     * 根据选择数量更新"选择时间"Button 的 UI 状态。
     *
     * - select > 0 → 绿色图标+文字颜色
     * - select = 0 → 灰色图标+文字颜色
     *
     * @param select 当前已选条件的数量。
     */
    private fun setSelectState(select: Int) {
        styleSelectButton(select)
    }

    // Any count above zero gives the green text and icon; zero gives gray.
    private fun styleSelectButton(select: Int) {
        val drawable = if (select > 0) {
            tv_v_select_time.setTextColor(ColorUtils.getColor(R.color.txc_btn_green))
            AppCompatResources.getDrawable(requireContext(), R.drawable.svg_select_green)
        } else {
            tv_v_select_time.setTextColor(ColorUtils.getColor(R.color.txc_text_gray))
            AppCompatResources.getDrawable(requireContext(), R.drawable.svg_select_gray)
        }

        // setCompoundDrawables draws using the drawable's bounds, so without setBounds the icon
        // would have zero size.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tv_v_select_time.setCompoundDrawables(drawable, null, null, null)
    }


    /**
     * 活动列表 Adapter。
     *
     * ▼﹣ convert() ——核心方法：
     *   将单个 ActivityListBean 数据项绑定到列表单元的子视图上。
     *   根据 prizeratetype 字段显示对应的商品名称。
     */
    class ActivityAdapter : BaseQuickAdapter<ActivityListBean, BaseViewHolder>(
        R.layout.item_voucher_view
    ), LoadMoreModule {
        /**
         * A null rev_time or exp_time is replaced with an empty string before it goes into the
         * formatted text.
         */
        override fun convert(helper: BaseViewHolder, item: ActivityListBean) {
            helper.setText(
                R.id.tv_exchange_time,
                StringUtils.getString(R.string.wallet_activity_exchange_time, (item.rev_time ?: ""))
            )
                .setText(
                    R.id.tv_overdue_time,
                    StringUtils.getString(R.string.wallet_activity_expire_time, (item.exp_time ?: ""))
                )
                .setText(R.id.tv_ticket_num, "${item.num}")
            // Values 105 and 112 each pick their own title string; any other value uses the
            // default resource.
            val isExist = when (item.prizeratetype) {
                105 -> StringUtils.getString(R.string.string_war_horse_title)
                112 -> StringUtils.getString(R.string.string_red_bull_title_enhanced)
                else -> StringUtils.getString(R.string.string_red_bull_title_original)
            }
            helper.setText(R.id.tv_ticket_name, item.title)
            helper.setText(R.id.tv_ticket_type, "$isExist")
        }
    }
}
