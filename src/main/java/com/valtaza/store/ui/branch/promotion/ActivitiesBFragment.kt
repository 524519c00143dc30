/*
 * Shows a paged, pull-to-refresh list of promotions for the branch shop key held in AppCache, and
 * routes a tapped row to a details screen, an approval-flow screen or back to the previous screen.
 * loadData, pull-to-refresh and the retry button call loadPage with page 0, which resets
 * pageNumber; load-more calls loadPage(pageNumber). Results come back through viewModel.liveEvent
 * to the observer set up in initEvents, which replaces or appends adapter rows and stores
 * bean.next for the next load-more. Arguments read in initListeners set sourceType, which picks
 * the request parameters, and startMode, which picks what a tap does.
 */
package com.valtaza.store.ui.branch.promotion

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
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
import app.feature.LiveDataBusWrapper
import app.feature.TextFormatter
import app.feature.findNavHostController
import app.feature.navigateThrottled
import app.network.NetworkUtils2
import click.ViewClickUtils

class ActivitiesBFragment : BaseVmFragment<ActivitiesViewModel>() {

    /**
     * Built in initView; every caller uses safe calls, so a result or reload that arrives before
     * initView leaves the list untouched.
     */
    private var adapter: BaseQuickAdapter<ShopProListBean, BaseViewHolder>? = null
    /**
     * Read from the "_key_parameter" argument; loadPage sends it as the second request argument,
     * except 4, which switches to the fixed arguments 0 and 2.
     */
    private var sourceType = 0
    /**
     * The next page to request on load-more: 0 means the first page, each successful result sets
     * it to bean.next, and loadPage(0) resets it.
     */
    private var pageNumber = 0
    /**
     * Read from the "promotions_starts" argument: 0 lets taps open detail or flow screens, 1 lets
     * a tap hand a pro_id back to the previous screen, and any other value makes taps do nothing.
     */
    private var startMode = 0
    /**
     * The user type, read on first use and then kept; convert compares it with "1" and "3" to
     * decide arrow visibility. NONE skips locking, which is fine because rows are bound on the
     * main thread.
     */
    private val statusFilter by lazy(LazyThreadSafetyMode.NONE) {
        AppCache.accessor.getUserType()
    }
    /**
     * The branch shop key, read on the first loadPage and sent as bUID with every request, so a
     * key change in AppCache is not seen by this fragment afterwards.
     */
    private val sourceId by lazy(LazyThreadSafetyMode.NONE) {
        AppCache.accessor.getBranchShopKey()
    }

    /**
     * The layout must hold smartRefreshLayout and recyclerView, which this class looks up by id
     * with requireView.
     */
    override fun getLayoutId(): Int = R.layout.fragment_promotion_04

    /**
     * Starts with page 0 through the default argument, so the first result replaces any rows.
     */
    override fun loadData() {
        super.loadData()
        loadPage()
    }

    /**
     * The one place where request results land, both for refresh and for load-more; it also clears
     * the loading dialog that loadPage shows.
     */
    override fun initEvents() {
        viewModel.liveEvent.observe(this, Observer {
            loading?.dismiss()
            // The loading dialog is dismissed before any checks, so a null event or null data
            // still clears it. Only code "1" with data counts as success; any other code (it
            // comes with no data) or a failed request (no event) ends the refresh and a running
            // load-more, so both can be tried again, and shows the server message.
            val bean = it?.data
            if (it?.code == "1" && bean != null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                val list = bean.list
                // An empty page has two meanings: after page 0 it means nothing follows, so
                // load-more is ended; on page 0 it means there are no promotions, so rows are
                // cleared and the empty layout is shown.
                if (list.isNullOrEmpty()) {
                    adapter?.apply {
                        // Turned back on because a pull-to-refresh turns load-more off while it
                        // runs.
                        loadMoreModule.isEnableLoadMore = true
                        if (pageNumber != 0) {
                            loadMoreModule.loadMoreEnd(false)
                        } else {
                            setList(null)
                            setEmptyView(R.layout.view_empty_layout)
                        }
                    }
                    return@Observer
                }
                adapter?.apply {
                    loadMoreModule.isEnableLoadMore = true
                    // Resets isShowDetails on every row of the incoming page before the rows are
                    // shown.
                    list.forEach { row ->
                        row.isShowDetails = false
                    }
                    // Page 0, or a next value equal to the one already stored, replaces the list;
                    // anything else appends. For example, pageNumber 0 and next 2 gives setList,
                    // while pageNumber 2 and next 3 gives addData.
                    if (pageNumber == 0 || pageNumber == bean.next) {
                        setList(list)
                    } else {
                        addData(list)
                    }
                    // Ten rows is taken as a full page: 7 rows ends load-more, and 10 rows lets
                    // the footer request bean.next. When the last page holds exactly 10 rows, that
                    // extra request comes back empty and ends load-more through the branch above.
                    if (list.size < 10) {
                        loadMoreModule.loadMoreEnd(false)
                    } else {
                        loadMoreModule.loadMoreComplete()
                    }
                }
                // Stored only on success, so after a failed load-more the retry asks for the same
                // page again.
                pageNumber = bean.next
            } else {
                // The failure path must also stop the refresh spinner and turn load-more back on,
                // or the list would stay stuck in its loading state.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                adapter?.loadMoreModule?.apply {
                    isEnableLoadMore = true
                    // Only a load-more that is actually running is marked as failed, so a failed
                    // refresh does not put a retry footer under the list.
                    if (isLoading) loadMoreFail()
                }
                // A null event, from a request with no response, shows no toast; the only visible
                // trace is the cleared spinner.
                it?.let { failed -> ToastUtils.showLong(failed.msg) }
            }
        })
    }

    override fun initListeners() {
        super.initListeners()
        // getInt gives 0 for a missing key, and the elvis covers missing arguments, so both fields
        // default to 0.
        sourceType = (arguments?.getInt("_key_parameter") ?: 0)
        startMode = (arguments?.getInt("promotions_starts") ?: 0)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Starts with no rows; implementing LoadMoreModule is what makes loadMoreModule available
        // on this adapter.
        adapter = object : BaseQuickAdapter<ShopProListBean, BaseViewHolder>(R.layout.item_promotion_04,
            null
        ),
            LoadMoreModule {
            // Binds one promotion row; every visibility is set again on each bind because the
            // holders are recycled between rows in different states.
            override fun convert(holder: BaseViewHolder, item: ShopProListBean) {
                holder.setText(R.id.tv_title, item.title)
                    .setText(
                        R.id.tv_date, StringUtils.getString(
                            R.string.promotions_start_date,
                            item.start_time,
                            item.end_time
                        )
                    )

                // cast is true for rows whose flow_status is not 4; such rows only get approval
                // and state icons, while flow_status 4 rows get the full status and counter block.
                val cast = item.flow_status != 4
                // User types "1" and "3" see the arrow on every row; any other type sees it only
                // on flow_status 4 rows, the ones a tap can always act on when startMode is 0.
                if (statusFilter == "1" || statusFilter == "3") {

                    holder.setVisible(R.id.iv_arrow, true)
                } else {
                    if (cast) {
                        holder.setVisible(R.id.iv_arrow, false)
                    } else {
                        holder.setVisible(R.id.iv_arrow, true)
                    }
                }
                // Picks the scope icon from type 1 to 4; any other type leaves iv_type as it was.
                when (item.type) {
                    1 -> {
                        holder.setImageResource(R.id.iv_type, R.drawable.ic_type_shop)
                    }

                    2 -> {
                        holder.setImageResource(R.id.iv_type, R.drawable.ic_type_city)
                    }

                    3 -> {
                        holder.setImageResource(R.id.iv_type, R.drawable.ic_type_nation)
                    }

                    4 -> {
                        holder.setImageResource(R.id.iv_type, R.drawable.ic_type_partner)
                    }
                }

                // Rows that are not flow_status 4 show the approval icon and a state icon picked
                // from status (1 waiting publish, 3 ended, anything else waiting to begin), and
                // hide both the amount block and the review text.
                if (cast) {
                    holder.setImageResource(R.id.iv_status, R.drawable.ic_waiting_approval)
                        .setVisible(R.id.iv_status, cast)

                    val res = when (item.status) {
                        1 -> R.drawable.ic_waiting_publish
                        3 -> R.drawable.ic_state_end
                        else -> R.drawable.ic_waiting_begin
                    }
                    holder.setImageResource(R.id.iv_state, res).setGone(R.id.tv_amount1, true)
                        .setGone(R.id.tv_review_status, true)
                } else {
                    // tv_amount1 starts out visible here, and each status branch below may hide it
                    // again for a status text.
                    holder.setGone(R.id.tv_amount1, false)
                    // Status 0, 1 and 3 have branches; any other status only gets the amount block
                    // made visible, and the other views keep what they showed before.
                    when (item.status) {
                        0 -> {
                            holder.getView<AppCompatTextView>(R.id.tv_review_status)
                                .setVisibility(View.GONE)
                            // cast is false in this branch, so this sets the approval icon and
                            // then hides it.
                            holder.setImageResource(
                                R.id.iv_status,
                                R.drawable.ic_waiting_approval
                            ).setVisible(R.id.iv_status, cast)

                            holder.setImageResource(R.id.iv_state, R.drawable.ic_waiting_begin)
                            // A non-empty status_text takes the place of the two counter lines and
                            // shows in green; otherwise the counters are shown.
                            if (!item.status_text.isNullOrEmpty()) {
                                holder.setGone(R.id.tv_review_status, false).setGone(R.id.tv_amount1, true)
                                SpanUtils.with(holder.getView(R.id.tv_review_status))
                                    .append(item.status_text).setFontSize(12, true)
                                    .setForegroundColor(ColorUtils.getColor(R.color.text_green))
                                    .create()
                            } else {
                                // Type 3 counts completed purchases, and other types count
                                // uncompleted ones; a missing pur gives -1, so bindSpanText hides
                                // the line. For example, type 3 with completed_num 12 shows the
                                // purchase_count label, the formatted 12 and the txc_code unit.
                                val purTotal =
                                    if (item.type == 3) (item.pur?.completed_num
                                        ?: -1) else (item.pur?.not_completed_num ?: -1)
                                val purText = if (item.type == 3) {
                                    StringUtils.getString(R.string.purchase_count)
                                } else {
                                    StringUtils.getString(R.string.consumption_count)
                                }
                                bindSpanText(
                                    holder.getView<TextView>(R.id.tv_store_purchase1),
                                    firstStr = purText,
                                    middleStr = TextFormatter.formatAmount(purTotal.toString()),
                                    originalValue = purTotal,
                                    unit = StringUtils.getString(R.string.txc_code)
                                )
                                // A missing dis gives -1, which hides the second counter line; 0
                                // still shows it.
                                val disTotal = (item.dis?.not_completed_num ?: -1)

                                bindSpanText(
                                    holder.getView<TextView>(R.id.tv_store_purchase0),
                                    firstStr = StringUtils.getString(R.string.first_display_to_be_completed),
                                    middleStr = TextFormatter.formatAmount(disTotal.toString()),
                                    originalValue = disTotal,
                                    unit = StringUtils.getString(R.string.last_display_to_be_completed)
                                )
                            }
                        }
                        // Status 1: when any reward has been given (awarded_num > 0), the folder
                        // icon and status_text replace the amount block; otherwise the row is laid
                        // out as in status 0.
                        1 -> {
                            holder.setImageResource(
                                R.id.iv_status,
                                R.drawable.ic_waiting_approval
                            ).setVisible(R.id.iv_status, cast)
                            holder.setImageResource(R.id.iv_state, R.drawable.ic_waiting_publish)
                            if (item.awarded_num > 0) {
                                holder.setGone(R.id.tv_amount1, true)
                                holder.getView<AppCompatTextView>(R.id.tv_review_status)
                                    .setVisibility(View.VISIBLE)
                                holder.setImageResource(R.id.iv_status, R.drawable.ic_folder_fill)
                                    .setVisible(R.id.iv_status, true)
                                // A null status_text becomes an empty span, so the review view
                                // stays visible but blank.
                                SpanUtils.with(holder.getView(R.id.tv_review_status))
                                    .append(item.status_text ?: "")
                                    .setFontSize(12, true)
                                    .setForegroundColor(ColorUtils.getColor(R.color.text_green))
                                    .create()
                            } else {
                                holder.setGone(R.id.tv_amount1, false)
                                holder.getView<AppCompatTextView>(R.id.tv_review_status)
                                    .setVisibility(View.GONE)
                                if (!item.status_text.isNullOrEmpty()) {
                                    holder.setGone(R.id.tv_review_status, false).setGone(R.id.tv_amount1, true)
                                    SpanUtils.with(holder.getView(R.id.tv_review_status))
                                        .append(item.status_text).setFontSize(12, true)
                                        .setForegroundColor(ColorUtils.getColor(R.color.text_green))
                                        .create()
                                } else {
                                    val purTotal =
                                        if (item.type == 3) (item.pur?.completed_num
                                            ?: -1) else (item.pur?.not_completed_num
                                            ?: -1)
                                    val purText = if (item.type == 3) {
                                        StringUtils.getString(R.string.purchase_count)
                                    } else {
                                        StringUtils.getString(R.string.consumption_count)
                                    }
                                    bindSpanText(
                                        holder.getView<TextView>(R.id.tv_store_purchase1),
                                        firstStr = purText,
                                        middleStr = TextFormatter.formatAmount(purTotal.toString()),
                                        originalValue = purTotal,
                                        unit = StringUtils.getString(R.string.txc_code)
                                    )

                                    val disTotal = (item.dis?.not_completed_num ?: -1)

                                    bindSpanText(
                                        holder.getView<TextView>(R.id.tv_store_purchase0),
                                        firstStr = StringUtils.getString(R.string.first_display_to_be_completed),
                                        middleStr = TextFormatter.formatAmount(disTotal.toString()),
                                        originalValue = disTotal,
                                        unit = StringUtils.getString(R.string.last_display_to_be_completed)
                                    )
                                }
                            }
                        }
                        // Status 3 (ended) checks in this order: the row's own awarded_num, then
                        // an award on pur or dis, then pro_status above 1, and shows no status
                        // icon only when none of these hold.
                        3 -> {
                            holder.setImageResource(R.id.iv_state, R.drawable.ic_state_end)
                            if (item.awarded_num > 0) {
                                holder.setImageResource(R.id.iv_status, R.drawable.ic_folder_fill)
                                    .setVisible(R.id.iv_status, true)
                                    .setGone(R.id.tv_amount1, true)
                                holder.getView<AppCompatTextView>(R.id.tv_review_status)
                                    .setVisibility(View.VISIBLE)
                                SpanUtils.with(holder.getView(R.id.tv_review_status))
                                    .append(item.status_text ?: "")
                                    .setFontSize(12, true)
                                    .setForegroundColor(ColorUtils.getColor(R.color.text_green))
                                    .create()
                            } else {
                                // An award on either the pur or the dis side shows the pump icon
                                // with status_text, even when the row's own awarded_num is 0.
                                if ((item.pur?.awarded_num ?: 0) > 0 || (item.dis?.awarded_num
                                        ?: 0) > 0
                                ) {
                                    holder.setImageResource(R.id.iv_status, R.drawable.ic_the_pump)
                                        .setVisible(R.id.iv_status,true)
                                        .setGone(R.id.tv_amount1, true)
                                    holder.getView<AppCompatTextView>(R.id.tv_review_status)
                                        .setVisibility(View.VISIBLE)
                                    SpanUtils.with(holder.getView(R.id.tv_review_status))
                                        .append(item.status_text ?: "")
                                        .setFontSize(12, true)
                                        .setForegroundColor(ColorUtils.getColor(R.color.text_green))
                                        .create()
                                } else {
                                    // pro_status above 1 shows the receive-ok icon and then falls
                                    // back to status_text or the counters, the same way status 0
                                    // does.
                                    if (item.pro_status > 1) {
                                        holder.setImageResource(
                                            R.id.iv_status,
                                            R.drawable.ic_receive_ok
                                        ).setVisible(R.id.iv_status, true)
                                            .setGone(R.id.tv_amount1, false)
                                            .setGone(R.id.tv_review_status, true)
                                        if (!item.status_text.isNullOrEmpty()) {
                                            holder.setGone(R.id.tv_review_status, false)
                                                .setGone(R.id.tv_amount1, true)
                                            SpanUtils.with(holder.getView(R.id.tv_review_status))
                                                .append(item.status_text).setFontSize(12, true)
                                                .setForegroundColor(ColorUtils.getColor(R.color.text_green))
                                                .create()
                                        } else {
                                            val purTotal =
                                                if (item.type == 3) (item.pur?.completed_num
                                                    ?: -1) else (item.pur?.not_completed_num
                                                    ?: -1)
                                            val purText =
                                                if (item.type == 3) StringUtils.getString(R.string.purchase_count) else StringUtils.getString(
                                                    R.string.consumption_count
                                                )
                                            bindSpanText(
                                                holder.getView<TextView>(R.id.tv_store_purchase1),
                                                firstStr = purText,
                                                middleStr = TextFormatter.formatAmount(purTotal.toString()),
                                                originalValue = purTotal,
                                                unit = StringUtils.getString(R.string.txc_code)
                                            )

                                            val disTotal = (item.dis?.not_completed_num ?: -1)

                                            bindSpanText(
                                                holder.getView<TextView>(R.id.tv_store_purchase0),
                                                firstStr = StringUtils.getString(R.string.first_display_to_be_completed),
                                                middleStr = TextFormatter.formatAmount(disTotal.toString()),
                                                originalValue = disTotal,
                                                unit = StringUtils.getString(R.string.last_display_to_be_completed)
                                            )
                                        }
                                    } else {
                                        // setVisible(false) hides the status icon but keeps its
                                        // space, unlike setGone.
                                        holder.setVisible(R.id.iv_status, false)
                                            .setGone(R.id.tv_amount1, false)
                                            .setGone(R.id.tv_review_status, true)
                                        if (!item.status_text.isNullOrEmpty()) {
                                            holder.setGone(R.id.tv_review_status, false)
                                                .setGone(R.id.tv_amount1, true)
                                            SpanUtils.with(holder.getView(R.id.tv_review_status))
                                                .append(item.status_text).setFontSize(12, true)
                                                .setForegroundColor(ColorUtils.getColor(R.color.text_green))
                                                .create()
                                        } else {
                                            val purTotal =
                                                if (item.type == 3) (item.pur?.completed_num
                                                    ?: -1) else (item.pur?.not_completed_num
                                                    ?: -1)
                                            val purText =
                                                if (item.type == 3) StringUtils.getString(R.string.purchase_count) else StringUtils.getString(
                                                    R.string.consumption_count
                                                )
                                            bindSpanText(
                                                holder.getView<TextView>(R.id.tv_store_purchase1),
                                                firstStr = purText,
                                                middleStr = TextFormatter.formatAmount(purTotal.toString()),
                                                originalValue = purTotal,
                                                unit = StringUtils.getString(R.string.txc_code)
                                            )

                                            val disTotal = (item.dis?.not_completed_num ?: -1)

                                            bindSpanText(
                                                holder.getView<TextView>(R.id.tv_store_purchase0),
                                                firstStr = StringUtils.getString(R.string.first_display_to_be_completed),
                                                middleStr = TextFormatter.formatAmount(disTotal.toString()),
                                                originalValue = disTotal,
                                                unit = StringUtils.getString(R.string.last_display_to_be_completed)
                                            )
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }.apply {
            // pageNumber holds the next value from the last successful result, so each load-more
            // asks for the page after the one shown.
            loadMoreModule.setOnLoadMoreListener { loadPage(pageNumber) }
            // Tap routing depends on flow_status, startMode and status; combinations not handled
            // below ignore the tap.
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as ShopProListBean
                // For flow_status 4 rows, startMode 0 opens details by sid and pro_id. startMode 1
                // acts only on status 1: it posts the pro_id on the "other_promotion" bus and pops
                // this screen, and taps on other statuses do nothing.
                if (item.flow_status == 4) {
                    when (startMode) {
                        0 -> {
                            findNavHostController(this@ActivitiesBFragment).navigate(R.id.ActivityDetailsFragment, Bundle().apply {
                                putInt("shop_id", item.sid)
                                putInt("pro_id", item.pro_id)
                            })
                        }

                        1 -> {
                            if (item.status == 1) {
                                LiveDataBusWrapper.instance.post("other_promotion", Int::class.java, item.pro_id)
                                val controller = findNavHostController(
                                    this@ActivitiesBFragment
                                )
                                controller.navigateUp()
                            }
                        }
                    }
                } else {
                    // For rows that are not flow_status 4, only startMode 0 reacts: status 0 or 1
                    // opens the flow screen, and any other status opens details.
                    if (startMode == 0) {
                        if (item.status == 0 || item.status == 1) {
                            val controller = findNavHostController(
                                this@ActivitiesBFragment
                            )
                            controller.navigateThrottled(
                                R.id.action_to_flow, args = Bundle().apply {
                                    // A row with no flow_url puts a null parcelable under
                                    // "_key_parameter", so the flow screen gets no ContractBundle.
                                    putParcelable("_key_parameter", item.flow_url?.let {
                                        ContractBundle(url = it,  item.id)
                                    })
                                })
                        } else {
                            findNavHostController(this@ActivitiesBFragment).navigate(R.id.ActivityDetailsFragment, Bundle().apply {
                                putInt("shop_id", item.sid)
                                putInt("pro_id", item.pro_id)
                            })
                        }
                    }
                }
            }
        }
        recyclerView.adapter = adapter
        // Load-more is turned off while a refresh runs so that a page request cannot append to a
        // list that is about to be replaced; the observer turns it back on for both success and
        // failure.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            adapter?.loadMoreModule?.isEnableLoadMore = false
            loadPage()
        }
    }

    /**
     * Builds the network-error view used as the adapter's empty view when offline; its retry
     * button starts again from page 0.
     */
    private fun createEmptyView(): View {
        val emptyView =
            layoutInflater.inflate(
                R.layout.view_net_error,
                requireView().findViewById<RecyclerView>(R.id.rw_kpi_promotions),
                false
            )
        val viewById = emptyView.findViewById<Button>(R.id.btn_retry)
        ViewClickUtils.setClickListener(viewById) { loadPage() }
        return emptyView
    }

    /**
     * next 0 means start over, and any other value continues from a page the observer stored;
     * callers pass either nothing or pageNumber.
     */
    fun loadPage(next: Int = 0) {
        // When offline, no request is sent and the loading dialog is not shown; the refresh is
        // ended, and the retry view replaces the empty view.
        if (!NetworkUtils2.isNetworkAvailable()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            adapter?.setEmptyView(createEmptyView())
            ToastUtils.showShort(R.string.network_connection_failure)
            return
        }
        loading?.show()
        // Resetting here makes the observer treat the result as the first page and replace the
        // list instead of appending.
        if (next == 0) {
            pageNumber = 0
        }
        // sourceType 4 is sent as the fixed pair 0 and 2; any other value is passed straight
        // through as the second argument with the default for the third.
        when (sourceType) {
            4 -> {
                viewModel.requestActivities(next, 0, 2, bUID = sourceId)
            }
            else -> {
                viewModel.requestActivities(next, sourceType, bUID = sourceId)
            }
        }
    }

    /**
     * 拼接显示：首行文字、格式化后的数量、单位；原值小于0时隐藏
     * @param middleStr 格式化后的数量
     * @param originalValue 原值
     * */
    private fun bindSpanText(
        textView: TextView, firstStr: String, middleStr: String, originalValue: Int, unit: String
    ) {
        // A negative value comes from the -1 fallbacks when pur or dis is missing; 0 still shows a
        // line.
        if (originalValue < 0) {
            textView.apply {
                visibility = View.GONE
            }
        } else {
            textView.apply {
                visibility = View.VISIBLE
                // appendLine puts firstStr on its own line in light green at 12sp, and the amount
                // (14sp, dark) and unit (10sp) follow together on the second line; for example,
                // 1234 would show as its formatted amount followed by the unit.
                SpanUtils.with(this)
                    .appendLine(firstStr)
                    .setForegroundColor(ColorUtils.getColor(R.color.text_green_99A29A))
                    .setFontSize(12, true)
                    .append(middleStr)
                    .setForegroundColor(ColorUtils.getColor(R.color.text_green_2A302D))
                    .setFontSize(14, true)
                    .append(unit)
                    .setForegroundColor(ColorUtils.getColor(R.color.text_green_586659))
                    .setFontSize(10, true)
                    .create()
            }
        }
    }
}
