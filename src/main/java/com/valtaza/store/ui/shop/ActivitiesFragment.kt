/*
 * Shows a paged, pull-to-refresh list of shop promotion activities and sends taps on them to a
 * detail, edit or selection screen. loadPage checks the network and then asks ActivitiesViewModel
 * for a page. Each result comes back through viewModel.liveEvent, where the observer in initEvents
 * either replaces or appends rows and then moves the pageIndex cursor to the server's next value.
 * The adapter's convert chooses the icons, badges, stats and status text for each row from
 * flow_status, status, pro_status, the awarded counts and the cached user type. Two fragment
 * arguments set the mode: one picks the request filter, the other decides what a tap does.
 */
package com.valtaza.store.ui.shop

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ContractBundle
import com.valtaza.store.api.bean.ShopProListBean
import com.valtaza.store.ui.shop.viewModels.ActivitiesViewModel
import com.valtaza.store.utils.AppCache
import click.setThrottledClick
import app.feature.LiveDataBusWrapper
import app.feature.TextFormatter
import app.feature.findNavHostController
import app.feature.navigateThrottled
import app.network.NetworkUtils2

/**
 * The list state lives in plain, unsynchronised fields. They are shared by the LiveData observer,
 * the adapter listeners and loadPage, all of which run as main-thread callbacks.
 */
class ActivitiesFragment : BaseVmFragment<ActivitiesViewModel>() {


    companion object

    /**
     * Built in initArguments and null until then. Every use goes through ?., so an event that
     * arrives earlier changes no rows, although it still finishes the refresh and moves the
     * cursor.
     */
    private var adapter: BaseQuickAdapter<ShopProListBean, BaseViewHolder>? = null

    /**
     * User type, read from AppCache on the first bind and then kept for this fragment instance. It
     * is only read inside convert on the main thread. The values "1" and "3" always show a row's
     * button layout.
     */
    private val sourceKey by lazy(LazyThreadSafetyMode.NONE) { AppCache.getUserType() }

    /**
     * Request filter taken from the "_key_parameter" argument, 0 when the argument is missing.
     * loadPage sends the value 4 as a different call.
     */
    private var statusFilter: Int = 0

    /**
     * Paging cursor. 0 means the first page; otherwise it holds the next value from the last
     * non-empty successful response, and the load-more listener sends that value back.
     */
    private var pageIndex: Int = 0

    /**
     * Tap mode from the "promotions_starts" argument. With 1, only flow_status 4 rows with status
     * 1 react, and a tap selects that row for the previous screen. With 0, taps open screens. Any
     * other value makes every tap do nothing.
     */
    private var promotionsStart: Int = 0


    override fun getLayoutId() = R.layout.fragment_activities

    /**
     * The first load always starts from page 0 through loadPage's default argument.
     */
    override fun loadData() {
        super.loadData()
        loadPage()
    }

    override fun initEvents() {
        // Every response, whether it succeeds or fails, first hides the loading dialog and then
        // finishes the pull-to-refresh, so neither stays up. Trace: a request with next 0 gets
        // back next 2 and 10 rows, giving setList, loadMoreComplete and pageIndex 2. Load-more
        // then sends 2 and gets back next 3 with 4 rows. The cursor 2 differs from 3, so the rows
        // are added; fewer than 10 gives loadMoreEnd; pageIndex becomes 3.
        viewModel.liveEvent.observe(this) { event ->
            loading?.hide()
            // This is let, not ?.let, so the block also runs when event or data is null. In that
            // case it is null and the code check below decides the path.
            event?.data.let {
                // Only code "1" with data counts as success. Any other code (it comes with no
                // data) or a failed request (no event) ends the refresh and a running load-more,
                // so both can be tried again, shows the server message and leaves list and cursor
                // untouched.
                if (event?.code == "1" && it != null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .finishRefresh()
                    // An empty page on a later request only marks the end of the data. On the
                    // first page it clears the old rows and shows the item_empty layout. The
                    // cursor is not moved on this path.
                    if (it.list.isNullOrEmpty()) {
                        adapter?.apply {
                            loadMoreModule.isEnableLoadMore = true
                            if (pageIndex != 0) {
                                loadMoreModule.loadMoreEnd()
                            } else {
                                setList(null)
                                setEmptyView(R.layout.item_empty)
                            }
                        }
                        return@observe
                    }
                    adapter?.apply {
                        loadMoreModule.isEnableLoadMore = true
                        // Non-null here, because the isNullOrEmpty check above already returned
                        // for null or empty lists.
                        val list = it.list!!
                        //修改折叠状态
                        list.forEach {
                            it.isShowDetails = false
                        }
                        // Rows are appended only for a later page whose next differs from the
                        // cursor that was just sent. The first page, or a response whose next
                        // equals the current cursor, replaces the whole list. Examples: cursor 0
                        // gives setList; cursor 2 with next 2 gives setList; cursor 2 with next 3
                        // gives addData.
                        if (pageIndex != 0 && pageIndex != it.next) {
                            addData(list)
                        } else {
                            setList(list)
                        }
                        // Fewer than 10 rows counts as the last page. A last page of exactly 10
                        // rows keeps load-more open, so one more request, which comes back empty,
                        // is needed to reach loadMoreEnd.
                        if (list.size < 10) {
                            loadMoreModule.loadMoreEnd()
                        } else {
                            loadMoreModule.loadMoreComplete()
                        }
                    }
                    // The cursor moves only after a non-empty successful page. If the server
                    // returns next 0, the following load-more calls loadPage(0), which treats it
                    // as a first page and replaces the list.
                    pageIndex = it.next
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .finishRefresh()
                    adapter?.loadMoreModule?.apply {
                        isEnableLoadMore = true
                        // The footer goes into its retry state only when a load-more is actually
                        // running, so a failed pull-to-refresh does not change the footer.
                        if (isLoading) loadMoreFail()
                    }
                    // A null event ends without a toast; otherwise the event's msg is shown as
                    // given.
                    event?.let { failed -> ToastUtils.showLong(failed.msg) }
                }
            }
        }

    }

    /**
     * Reads both mode arguments, using 0 when the bundle or the key is missing. loadPage reads
     * statusFilter, so this must run before the first loadPage for the filter to apply.
     */
    override fun initListeners() {
        super.initListeners()
        statusFilter = arguments?.getInt("_key_parameter", 0) ?: 0
        promotionsStart = arguments?.getInt("promotions_starts", 0) ?: 0
    }

    /**
     * Needs the view to exist, because of requireView. It sets the layout manager, builds the
     * load-more adapter, attaches the load-more and tap listeners, binds the adapter to the list
     * and hooks up pull-to-refresh.
     */
    override fun initArguments(savedInstanceState: Bundle?) {
        val recyclerView = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // The anonymous adapter also implements LoadMoreModule, which is what gives it the
        // loadMoreModule used in the observer and listeners. Rows are inflated from
        // item_shop_activities.
        adapter = object : BaseQuickAdapter<ShopProListBean, BaseViewHolder>(R.layout.item_shop_activities), LoadMoreModule {

            // convert runs on every bind, including for recycled holders. Any view that the chosen
            // branch does not set keeps whatever state an earlier row left on it.
            override fun convert(holder: BaseViewHolder, item: ShopProListBean) {
                holder
                    //标题
                    .setText(R.id.tvShopTitle, item.title)
                    .setText(
                        R.id.tvTimer, StringUtils.getString(
                            R.string.shop_time_start_end,
                            item.start_time,
                            item.end_time
                        )
                    )

                // flow_status 4 is the only value that leads to the detailed branch below and to
                // the alternate tap handling. For example, flow_status 4 makes isNotReviewing
                // false; any other value makes it true.
                val isNotReviewing = item.flow_status != 4
                // User types "1" and "3" always see the button layout. Every other type sees it
                // only on flow_status 4 rows.
                when (sourceKey) {
                    "1", "3" -> {
                        holder.setVisible(R.id.layButton, true)
                    }
                    else -> {
                        if (isNotReviewing) {
                            holder.setVisible(R.id.layButton, false)
                        } else {
                            holder.setVisible(R.id.layButton, true)
                        }
                    }
                }
                //活动类型图标
                when (item.type) {
                    // Types 1 to 5 each pick one icon. Any other type sets no icon.
                    1 -> {
                        holder.setImageResource(R.id.ivShopIconType, R.drawable.ic_activities_full_reduce)
                    }
                    2 -> {
                        holder.setImageResource(R.id.ivShopIconType, R.drawable.ic_activities_reduce)
                    }
                    3 -> {
                        holder.setImageResource(R.id.ivShopIconType, R.drawable.ic_activities_gift)
                    }
                    4 -> {
                        holder.setImageResource(R.id.ivShopIconType, R.drawable.ic_activities_discount)
                    }
                    5 -> {
                        holder.setImageResource(R.id.ivShopIconType, R.drawable.ic_activities_reduce_goods)
                    }
                }
                when {
                    // Rows that are not flow 4 always show the flow badge. Their status icon is
                    // promotion for status 1, end for status 3 and the coming icon for any other
                    // value. Both the stats block and the status text are hidden.
                    isNotReviewing -> {
                        holder.setImageResource(R.id.ivShopFlow, R.drawable.ic_activity_flow)
                            .setVisible(R.id.ivShopFlow, isNotReviewing)
                        when (item.status) {
                            1 -> {
                                holder.setImageResource(R.id.ivShopIcon, R.drawable.ic_activity_promotion)
                            }
                            3 -> {
                                holder.setImageResource(R.id.ivShopIcon, R.drawable.ic_activity_end)
                            }
                            else -> {
                                holder.setImageResource(R.id.ivShopIcon, R.drawable.ic_activity_comming)
                            }
                        }
                        holder.setGone(R.id.layTotalCus, true)
                            .setGone(R.id.tvInRecorded, true)
                    }
                    else -> {
                        // For flow 4 rows the stats block is shown first, and each status branch
                        // may hide it again. Status 2, or any value not listed, keeps just that
                        // and sets no icon.
                        holder.setGone(R.id.layTotalCus, false)
                        //活动status 0未开始、1进行中、2结束  3已终止
                        when (item.status) {
                            // An ended row with awarded_num above 0 shows the success badge and
                            // puts status_text in place of the stats.
                            3 -> {
                                holder.setImageResource(R.id.ivShopIcon, R.drawable.ic_activity_end)
                                if (item.awarded_num > 0) {
                                    holder.setImageResource(R.id.ivShopFlow, R.drawable.ic_activity_success)
                                        .setVisible(R.id.ivShopFlow, true)
                                        .setGone(R.id.layTotalCus, true)
                                    holder.getView<AppCompatTextView>(R.id.tvInRecorded).apply {
                                        visibility = View.VISIBLE
                                        SpanUtils.with(this)
                                            .append(item.status_text ?: "")
                                            .setFontSize(12, true)
                                            .setForegroundColor(ColorUtils.getColor(R.color.color_FF323335))
                                            .create()
                                    }
                                } else {
                                    //Pur 有值 按订货统计
                                    val purTotal = item.pur?.awarded_num ?: 0
                                    //dis 有值 按铺货统计
                                    val disTotal = item.dis?.awarded_num ?: 0
                                    // When nothing was awarded on the row itself, a pur or dis
                                    // awarded count above 0 switches to the out badge with the
                                    // status text. A missing pur or dis counts as 0; for example,
                                    // pur 0 and dis 3 still give the out badge.
                                    if (purTotal > 0 || disTotal > 0) {
                                        holder.setImageResource(R.id.ivShopFlow, R.drawable.ic_activity_out)
                                            .setVisible(R.id.ivShopFlow, true)
                                            .setGone(R.id.layTotalCus, true)
                                        holder.getView<AppCompatTextView>(R.id.tvInRecorded).apply {
                                            visibility = View.VISIBLE
                                            SpanUtils.with(this)
                                                .append(item.status_text ?: "")
                                                .setFontSize(12, true)
                                                .setForegroundColor(ColorUtils.getColor(R.color.color_FF323335))
                                                .create()
                                        }
                                    } else {
                                        //pro_status	int	1未开始，2进行中，3已结束
                                        when {
                                            // Reached only when nothing was awarded at all.
                                            // pro_status 2 or 3 shows the arriving badge with the
                                            // stats block visible and the status text hidden.
                                            item.pro_status > 1 -> {
                                                holder.setImageResource(R.id.ivShopFlow, R.drawable.ic_activity_arriving)
                                                    .setVisible(R.id.ivShopFlow, true)
                                                    .setGone(R.id.layTotalCus, false)
                                                    .setGone(R.id.tvInRecorded, true)
                                                // The stats are shown only when status_text is null
                                                // or empty. A non-empty status_text replaces the
                                                // whole stats block.
                                                if (item.status_text.isNullOrEmpty()) {
                                                    // For type 3 the first stat counts completed items;
                                                    // other types count not-completed ones. A missing
                                                    // pur gives -1, and bindStats then hides that stat.
                                                    // For example, pur null gives -1 and tvTotalCus is
                                                    // gone, while not_completed_num 0 is still shown as
                                                    // 0.
                                                    val purCompletedNum = if (item.type == 3) {
                                                        //统计完成数
                                                        item.pur?.completed_num ?: -1
                                                    } else {
                                                        //订货 统计未完成数
                                                        item.pur?.not_completed_num ?: -1
                                                    }
                                                    // The label changes for type 3, but the unit text
                                                    // after the number stays the same for every type.
                                                    bindStats(
                                                        holder.getView<TextView>(R.id.tvTotalCus),
                                                        if (item.type == 3) StringUtils.getString(R.string.text_shop_Deductions) else StringUtils.getString(R.string.first_ordering_goods_to_be_completed),
                                                        TextFormatter.format(purCompletedNum.toString()),
                                                        purCompletedNum,
                                                        StringUtils.getString(R.string.last_ordering_goods_to_be_completed)
                                                    )
                                                    // 铺货 统计未完成数
                                                    val disCompletedNum = item.dis?.not_completed_num ?: -1
                                                    // The second stat always uses dis.not_completed_num,
                                                    // whatever the type, and is -1 (hidden) when dis is
                                                    // missing.
                                                    bindStats(
                                                        holder.getView<TextView>(R.id.tvCancelled),
                                                        StringUtils.getString(R.string.first_display_to_be_completed),
                                                        TextFormatter.format(disCompletedNum.toString()),
                                                        disCompletedNum,
                                                        StringUtils.getString(R.string.last_display_to_be_completed)
                                                    )
                                                } else {
                                                    // With status text present, the text is shown and
                                                    // the stats block is hidden again.
                                                    holder.setGone(R.id.tvInRecorded, false)
                                                        .setGone(R.id.layTotalCus, true)
                                                    SpanUtils.with(holder.getView<TextView>(R.id.tvInRecorded)).apply {
                                                        append(item.status_text)
                                                        setFontSize(12, true)
                                                        setForegroundColor(ColorUtils.getColor(R.color.color_FF323335))
                                                    }.create()
                                                }
                                            }
                                            else -> {
                                                // pro_status 1 or lower hides the badge, then makes
                                                // the same choice between stats and status text as
                                                // the arriving case.
                                                holder.setVisible(R.id.ivShopFlow, false)
                                                    .setGone(R.id.layTotalCus, false)
                                                    .setGone(R.id.tvInRecorded, true)
                                                if (item.status_text.isNullOrEmpty()) {
                                                    val purCompletedNum = if (item.type == 3) {
                                                        //统计完成数
                                                        item.pur?.completed_num ?: -1
                                                    } else {
                                                        //订货 统计未完成数
                                                        item.pur?.not_completed_num ?: -1
                                                    }
                                                    bindStats(
                                                        holder.getView<TextView>(R.id.tvTotalCus),
                                                        if (item.type == 3) StringUtils.getString(R.string.text_shop_Deductions) else StringUtils.getString(R.string.first_ordering_goods_to_be_completed),
                                                        TextFormatter.format(purCompletedNum.toString()),
                                                        purCompletedNum,
                                                        StringUtils.getString(R.string.last_ordering_goods_to_be_completed)
                                                    )
                                                    // 铺货 统计未完成数
                                                    val disCompletedNum = item.dis?.not_completed_num ?: -1
                                                    bindStats(
                                                        holder.getView<TextView>(R.id.tvCancelled),
                                                        StringUtils.getString(R.string.first_display_to_be_completed),
                                                        TextFormatter.format(disCompletedNum.toString()),
                                                        disCompletedNum,
                                                        StringUtils.getString(R.string.last_display_to_be_completed)
                                                    )
                                                } else {
                                                    holder.setGone(R.id.tvInRecorded, false)
                                                        .setGone(R.id.layTotalCus, true)
                                                    SpanUtils.with(holder.getView<TextView>(R.id.tvInRecorded)).apply {
                                                        append(item.status_text)
                                                        setFontSize(12, true)
                                                        setForegroundColor(ColorUtils.getColor(R.color.color_FF323335))
                                                    }.create()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // This branch only runs on flow 4 rows, so isNotReviewing is false
                            // here. The flow badge image is set but not made visible; the same
                            // holds in the status 1 branch.
                            0 -> {
                                // 未开始
                                holder.getView<AppCompatTextView>(R.id.tvInRecorded).visibility = View.GONE
                                holder.setImageResource(R.id.ivShopFlow, R.drawable.ic_activity_flow)
                                    .setVisible(R.id.ivShopFlow, isNotReviewing)
                                holder.setImageResource(R.id.ivShopIcon, R.drawable.ic_activity_comming)
                                // A status 0 row makes the same choice between stats and text,
                                // with the coming icon.
                                if (item.status_text.isNullOrEmpty()) {
                                    val purCompletedNum = if (item.type == 3) {
                                        //统计完成数
                                        item.pur?.completed_num ?: -1
                                    } else {
                                        //订货 统计未完成数
                                        item.pur?.not_completed_num ?: -1
                                    }
                                    bindStats(
                                        holder.getView<TextView>(R.id.tvTotalCus),
                                        if (item.type == 3) StringUtils.getString(R.string.text_shop_Deductions) else StringUtils.getString(R.string.first_ordering_goods_to_be_completed),
                                        TextFormatter.format(purCompletedNum.toString()),
                                        purCompletedNum,
                                        StringUtils.getString(R.string.last_ordering_goods_to_be_completed)
                                    )
                                    // 铺货 统计未完成数
                                    val disCompletedNum = item.dis?.not_completed_num ?: -1
                                    bindStats(
                                        holder.getView<TextView>(R.id.tvCancelled),
                                        StringUtils.getString(R.string.first_display_to_be_completed),
                                        TextFormatter.format(disCompletedNum.toString()),
                                        disCompletedNum,
                                        StringUtils.getString(R.string.last_display_to_be_completed)
                                    )
                                } else {
                                    holder.setGone(R.id.tvInRecorded, false)
                                        .setGone(R.id.layTotalCus, true)
                                    SpanUtils.with(holder.getView<TextView>(R.id.tvInRecorded)).apply {
                                        append(item.status_text)
                                        setFontSize(12, true)
                                        setForegroundColor(ColorUtils.getColor(R.color.color_FF323335))
                                    }.create()
                                }
                            }
                            // A running row with awarded_num above 0 shows the success badge and
                            // the status text instead of the stats. A null status_text is appended
                            // as an empty string.
                            1 -> {
                                holder.setImageResource(R.id.ivShopFlow, R.drawable.ic_activity_flow)
                                    .setVisible(R.id.ivShopFlow, isNotReviewing)
                                holder.setImageResource(R.id.ivShopIcon, R.drawable.ic_activity_promotion)
                                if (item.awarded_num > 0) {
                                    holder.setGone(R.id.layTotalCus, true)
                                    holder.getView<AppCompatTextView>(R.id.tvInRecorded).apply {
                                        visibility = View.VISIBLE
                                    }
                                    //显示成功图标
                                    holder.setImageResource(R.id.ivShopFlow, R.drawable.ic_activity_success)
                                        .setVisible(R.id.ivShopFlow, true)
                                    SpanUtils.with(holder.getView<TextView>(R.id.tvInRecorded)).apply {
                                        append(item.status_text ?: "")
                                        setFontSize(12, true)
                                        setForegroundColor(ColorUtils.getColor(R.color.color_FF323335))
                                    }.create()
                                } else {
                                    // A running row with nothing awarded shows the stats block and
                                    // hides the text view, then chooses between stats and
                                    // status_text as the other branches do.
                                    holder.setGone(R.id.layTotalCus, false)
                                    holder.getView<AppCompatTextView>(R.id.tvInRecorded).apply {
                                        visibility = View.GONE
                                    }
                                    if (item.status_text.isNullOrEmpty()) {
                                        val purCompletedNum = if (item.type == 3) {
                                            //统计完成数
                                            item.pur?.completed_num ?: -1
                                        } else {
                                            //订货 统计未完成数
                                            item.pur?.not_completed_num ?: -1
                                        }
                                        bindStats(
                                            holder.getView<TextView>(R.id.tvTotalCus),
                                            if (item.type == 3) StringUtils.getString(R.string.text_shop_Deductions) else StringUtils.getString(R.string.first_ordering_goods_to_be_completed),
                                            TextFormatter.format(purCompletedNum.toString()),
                                            purCompletedNum,
                                            StringUtils.getString(R.string.last_ordering_goods_to_be_completed)
                                        )
                                        // 铺货 统计未完成数
                                        val disCompletedNum = item.dis?.not_completed_num ?: -1
                                        bindStats(
                                            holder.getView<TextView>(R.id.tvCancelled),
                                            StringUtils.getString(R.string.first_display_to_be_completed),
                                            TextFormatter.format(disCompletedNum.toString()),
                                            disCompletedNum,
                                            StringUtils.getString(R.string.last_display_to_be_completed)
                                        )
                                    } else {
                                        holder.setGone(R.id.tvInRecorded, false)
                                            .setGone(R.id.layTotalCus, true)
                                        SpanUtils.with(holder.getView<TextView>(R.id.tvInRecorded)).apply {
                                            append(item.status_text)
                                            setFontSize(12, true)
                                            setForegroundColor(ColorUtils.getColor(R.color.color_FF323335))
                                        }.create()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Load-more sends the cursor left by the last successful page. pageIndex does not change
        // while a request is in flight, so a repeated trigger asks for the same page again.
        adapter?.loadMoreModule?.apply {
            setOnLoadMoreListener {
                loadPage(pageIndex)
            }

        }

        // The lambda's adapter parameter shadows the field. What a tap does depends on flow_status
        // and promotionsStart, and each path needs findNavHostController to return this fragment's
        // controller.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as ShopProListBean
            // For flow 4 in mode 1, only running rows are chosen: the row's pro_id is posted as an
            // Int on the "other_promotion" channel, then this screen is popped. In mode 0 the
            // detail screen opens with sid and pro_id.
            if (item.flow_status == 4) {
                when (promotionsStart) {
                    1 -> { //选择活动
                        if (item.status != 1) {
                            return@setOnItemClickListener
                        }
                        LiveDataBusWrapper.post("other_promotion", Int::class.java, item.pro_id)
                        findNavHostController().navigateUp()
                    }
                    0 -> {// 显示详细信息
                        val bundle = Bundle()
                        bundle.putInt("shop_id", item.sid)
                        bundle.putInt("pro_id", item.pro_id)
                        findNavHostController().navigate(R.id.actionProDetailsFragment, bundle)

                    }
                }
            } else {
                // Rows that are not flow 4 react only in mode 0.
                if (promotionsStart != 0) {
                    return@setOnItemClickListener
                }
                // Status 0 and status 1 both open the update screen with flow_url and id wrapped
                // in a ContractBundle. When flow_url is null, a null parcelable is stored instead.
                // Every other status opens the detail screen, as flow 4 rows do in mode 0.
                when (item.status) {
                    1 -> { //进行中
                        findNavHostController().navigateThrottled(
                            R.id.activitiesUpdateFragment,
                            Bundle().apply {
                                putParcelable(
                                    "_key_parameter",
                                    item.flow_url?.let { ContractBundle(it, item.id) }
                                )
                            }
                        )
                    }
                    0 -> {//未开始
                        findNavHostController().navigateThrottled(
                            R.id.activitiesUpdateFragment,
                            Bundle().apply {
                                putParcelable(
                                    "_key_parameter",
                                    item.flow_url?.let { ContractBundle(it, item.id) }
                                )
                            }
                        )
                    }
                    else -> {
                        val bundle = Bundle()
                        bundle.putInt("shop_id", item.sid)
                        bundle.putInt("pro_id", item.pro_id)
                        findNavHostController().navigate(R.id.actionProDetailsFragment, bundle)

                    }
                }
            }
        }


        recyclerView.adapter = adapter
        // Pull-to-refresh turns load-more off, and the observer turns it back on for success, an
        // empty result and failure. Calling loadPage with no argument resets pageIndex, so the
        // response replaces the list.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshListener { refreshLayout ->
                //刷新数据
                adapter?.loadMoreModule?.isEnableLoadMore = false
                loadPage()
            }
    }

    /**
     * Offline empty view. It is inflated against rw_kpi_promotions with attachToRoot false, so
     * that view is only used for layout parameters, and the adapter shows the result as its empty
     * view.
     */
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(
            R.layout.view_empty,
            requireView().findViewById<RecyclerView>(R.id.rw_kpi_promotions),
            false
        )
        // Retry uses the throttled click and always starts again from page 0.
        emptyView.findViewById<Button>(R.id.btnTryAgain).setThrottledClick {
            loadPage()
        }

        return emptyView
    }

    /**
     * Callers pass 0 for a fresh list or pageIndex for more. When offline it stops the refresh
     * spinner, shows the retry view and a toast, and returns without a request and without showing
     * the loading dialog. When online the loading dialog is shown and the observer hides it.
     */
    fun loadPage(next: Int = 0) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                .finishRefresh()
            adapter?.setEmptyView(createEmptyView())
            ToastUtils.showShort(R.string.text_network_Connection)
            return
        }
        loading?.show()
        // Only a first-page request resets the cursor. A load-more leaves it alone until a
        // successful response sets it.
        if (next == 0) {
            pageIndex = 0
        }
        // Filter 4 goes out as the call (next, 0, 2). Any other filter value is passed as the
        // second argument of the two-argument call.
        if (statusFilter == 4) {
            viewModel.requestActivities(next, 0, 2)
        } else {
            viewModel.requestActivities(next, statusFilter)
        }
    }

    /**
     * 绑定统计信息，originalValue 小于 0 时隐藏
     * @param textView TextView
     * @param firstStr String
     * @param middleStr String
     * @param originalValue Int
     * @param unit String
     */
    private fun bindStats(textView: TextView, firstStr: String, middleStr: String, originalValue: Int, unit: String) {
        // Only negative values hide the view, so 0 is still shown. For example, -1 gives GONE and
        // 0 shows the label, "0" and the unit.
        if (originalValue < 0) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            // Builds one styled text: the label on its own line because of appendLine, then the
            // value followed by the unit. The parts are sized 12, 14 and 10 sp and each has its
            // own color.
            SpanUtils.with(textView)
                .appendLine(firstStr)
                .setForegroundColor(ColorUtils.getColor(R.color.color_FFCAD2DB))
                .setFontSize(12, true)
                .append(middleStr)
                .setForegroundColor(ColorUtils.getColor(R.color.color_FF5C92FF))
                .setFontSize(14, true)
                .append(unit)
                .setForegroundColor(ColorUtils.getColor(R.color.color_FF909AA3))
                .setFontSize(10, true)
                .create()
        }
    }
}
