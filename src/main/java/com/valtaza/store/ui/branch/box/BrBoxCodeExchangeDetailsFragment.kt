/*
 * Shows a paged list of exchange log records for the activity label passed in the arguments,
 * filtered by type, by member and by date range. fetchData sends the current filter fields and a
 * page index to the view model, and the scant23ExcLogsResult observer then replaces or appends
 * rows and sets the load-more state. The pageIndex field links each request to its response. Every
 * filter callback and every pull-to-refresh reloads from page 0. The member list is fetched only
 * on the first tap of the type filter, and the memberList observer builds the personnel entries,
 * caches them and opens the filter dialog.
 */
package com.valtaza.store.ui.branch.box

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.Scant23ExcLogs
import com.valtaza.store.base.rv.DashedLineItemDecoration
import com.valtaza.store.ui.dialog.BoxCodeExchangeFilterBottomDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.SelectDataDialog
import com.valtaza.store.view.SimpleActionBar
import click.clickNoRepeat
import click.onSingleClick
import navext.nav
import com.haibin.calendarview.Calendar as CalendarItem
import java.util.Date

/**
 * Implements the action bar listener so that the bar's back button calls onBackClick.
 */
class BrBoxCodeExchangeDetailsFragment : BaseVmFragment<BrBoxCodeExchangeDetails>(),
    SimpleActionBar.SimpleActionBarListener {

    /**
     * Start of the date range filter. It is null when no range is picked and is set only by the
     * date dialog's confirm callback.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * The page index last requested, later replaced by the server's next value. A value of 0 makes
     * the observer replace the rows rather than append them, and makes an empty result clear the
     * list.
     */
    private var pageIndex: Int = 0
    /**
     * A null value means all types. Otherwise it holds 1, 2 or 4, taken from the entry chosen in
     * the filter dialog.
     */
    private var filterType: Int? = null
    /**
     * A null value means all members, because the "all" personnel entry carries a null id.
     */
    private var selectedUid: Int? = null
    /**
     * Read from the "type_value" argument. It is sent with each request and decides how rows are
     * rendered for "act_28", "act_29" and "act_2024_gd".
     */
    private var actLabel: String = ""

    /**
     * The type entry currently chosen. It is handed back to the dialog so the same option shows as
     * selected, and it starts as the all-types entry.
     */
    private var selectedType = BoxCodeExchangeFilterBottomDialog.BoxCodeExchangeFilterType(
        text = StringUtils.getString(R.string.all_types),
        type = null,
        selectedDisplay = StringUtils.getString(R.string.type_filtering),
        isSelected = true
    )

    private var adapter: BaseQuickAdapter<Scant23ExcLogs, BaseViewHolder>? = null
    /**
     * Stays null until members are first loaded and then acts as a cache, so later taps open the
     * dialog without a request. Its selection flags are rewritten in place.
     */
    private var personnels: MutableList<BoxCodeExchangeFilterBottomDialog.BoxCodeExchangePersonnel>? = null
    /**
     * Days picked in the date dialog. They are passed back in so the dialog reopens with the same
     * range, and an empty list means no range.
     */
    private val calendarList: ArrayList<CalendarItem> = arrayListOf()

    override fun getLayoutId(): Int {
        return 2131493057
    }

    override fun onResume() {
        super.onResume()
        // Reloads page 0 with the current filters on every resume.
        fetchData()
    }

    /**
     * A call with next = 0 is a fresh load and shows the loading overlay. Load-more passes the
     * server's next index and shows no overlay. pageIndex is stored before the request so the
     * observer can tell a first page from a later one.
     */
    fun fetchData(next: Int = 0) {
        if (next == 0) {
            loading?.showLoading()
        }
        pageIndex = next
        viewModel.loadExchangeLogs(
            next = next,
            start = startDate,
            end = endDate,
            type = filterType,
            uid = selectedUid,
            act = actLabel
        )
    }

    /**
     * Empties the rows, shows the empty layout and ends load-more, so an empty first page leaves
     * no stale rows behind.
     */
    fun clearList() {
        adapter?.let {
            it.setList(null)
            it.setEmptyView(2131493332)
            it.loadMoreModule.loadMoreEnd(false)
        }
    }

    /**
     * Builds the four type options on each call and marks only the one whose type equals
     * itemType.type. For example, itemType.type = 4 marks only the last entry, and null marks "all
     * types".
     */
    fun showTypeFilterDialog(
        personnels: List<BoxCodeExchangeFilterBottomDialog.BoxCodeExchangePersonnel>,
        itemType: BoxCodeExchangeFilterBottomDialog.BoxCodeExchangeFilterType
    ) {
        // Choosing a type updates the label, filterType and selectedType and reloads page 0.
        // Choosing a member sets selectedUid, reloads, and then moves the selected flag in the
        // cached personnels.
        BoxCodeExchangeFilterBottomDialog(
            typeFilter = {
                listOf(
                    BoxCodeExchangeFilterBottomDialog.BoxCodeExchangeFilterType(
                        text = StringUtils.getString(R.string.all_types),
                        type = null,
                        selectedDisplay = StringUtils.getString(R.string.type_filtering),
                        isSelected = itemType.type == null
                    ),
                    BoxCodeExchangeFilterBottomDialog.BoxCodeExchangeFilterType(
                        text = StringUtils.getString(R.string.box_code_limit_red_bull),
                        type = 1,
                        selectedDisplay = StringUtils.getString(R.string.box_code_limit_red_bull),
                        isSelected = itemType.type == 1
                    ),
                    BoxCodeExchangeFilterBottomDialog.BoxCodeExchangeFilterType(
                        text = StringUtils.getString(2131886715),
                        type = 2,
                        selectedDisplay = StringUtils.getString(2131886715),
                        isSelected = itemType.type == 2
                    ),
                    BoxCodeExchangeFilterBottomDialog.BoxCodeExchangeFilterType(
                        text = StringUtils.getString(2131886337),
                        type = 4,
                        selectedDisplay = StringUtils.getString(2131886337),
                        isSelected = itemType.type == 4
                    )
                ).toMutableList()
            },
            personnels = { personnels },
            typeSelected = {
                requireView().findViewById<AppCompatTextView>(R.id.filterTypeTv).text = it.selectedDisplay
                filterType = it.type
                fetchData()
                selectedType = it
            },
            personnelSelected = { selected ->
                selectedUid = selected.id
                fetchData()
                this@BrBoxCodeExchangeDetailsFragment.personnels?.let { list ->
                    if (list.isNotEmpty()) {
                        // Clears every flag first so that only one entry ends up selected. Entries
                        // are replaced by copies because the flag is changed through copy().
                        for (i in list.indices) {
                            list[i] = list[i].copy(isSelected = false)
                        }
                        // Finds the entry by id. Picking the "all" entry, whose id is null,
                        // matches the first null-id entry, which is the one the members observer
                        // puts at index 0.
                        val index = this@BrBoxCodeExchangeDetailsFragment.personnels!!
                            .indexOfFirst { p -> p.id == selected.id }
                        list[index] = list[index].copy(isSelected = true)
                    }
                }
            }
        ).show(childFragmentManager, BrBoxCodeExchangeDetailsFragment::class.java.simpleName)
    }

    /**
     * Without a "type_value" argument, actLabel stays "", and neither the special request label
     * nor any label-specific rendering branch applies.
     */
    override fun initListeners() {
        super.initListeners()
        arguments?.let {
            actLabel = it.getString("type_value", "")
            LogUtils.d("initParameter: mActLabel => $actLabel")
        }
    }

    /**
     * Wires the action bar, both filter buttons, pull-to-refresh and the list with its adapter.
     */
    override fun initArguments(savedInstanceState: Bundle?) {
        requireView().findViewById<SimpleActionBar>(R.id.simpleActionBar).apply {
            setSimpleActionBarListener(this@BrBoxCodeExchangeDetailsFragment)
        }

        requireView().findViewById<AppCompatTextView>(R.id.filterTypeTv).apply {
            onSingleClick {
                // With no cached members, the tap only starts a member request, and the memberList
                // observer opens the dialog once they arrive. Later taps open it right away with a
                // copy of the cache.
                if (personnels == null) {
                    loading?.showLoading()
                    viewModel.fetchShopMembers()
                } else {
                    showTypeFilterDialog(personnels!!.toMutableList(), selectedType)
                }
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.filterTimeTv).apply {
            clickNoRepeat { timeView ->
                val selectDataDialog = SelectDataDialog()
                val bundle = Bundle()
                bundle.putInt("isShowType", SelectDataDialog.typeRange)
                bundle.putInt(SelectDataDialog.getShowTypeKey(), 1)
                bundle.putString(SelectDataDialog.getCancelTextKey(), StringUtils.getString(2131886740))
                bundle.putSerializable("calendar_list", calendarList)
                selectDataDialog.arguments = bundle
                // Replaces the stored day selection. An empty selection resets the label and
                // clears both dates. Otherwise the label shows the range and both texts are parsed
                // as yyyy-MM-dd, and either way the list reloads from page 0.
                selectDataDialog.setOnConfirmListener { startDateText, endDateText, list ->
                    calendarList.clear()
                    calendarList.addAll(list)
                    if (list.isEmpty()) {
                        timeView.text = StringUtils.getString(2131886758)
                        startDate = null
                        endDate = null
                    } else {
                        timeView.text = StringUtils.getString(
                            2131887039,
                            startDateText,
                            endDateText
                        )
                        startDate = TimeUtils.string2Date(startDateText, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                        endDate = TimeUtils.string2Date(endDateText, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                    }
                    fetchData()
                }
                selectDataDialog.show(
                    childFragmentManager,
                    this@BrBoxCodeExchangeDetailsFragment.javaClass.simpleName
                )
            }
        }

        // Turns off load-more while the refresh runs so that a scroll cannot ask for a page of the
        // old result. The log observer turns it back on once a list arrives.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            adapter?.loadMoreModule?.isEnableLoadMore = false
            fetchData()
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            // The anonymous adapter implements LoadMoreModule, which gives it the loadMoreModule
            // used for paging.
            this@BrBoxCodeExchangeDetailsFragment.adapter = object : BaseQuickAdapter<Scant23ExcLogs, BaseViewHolder>(
                2131493320
            ), LoadMoreModule {
                // Fills one row from one log record, with text, formats, visibility and colors
                // chosen by actLabel and item.source.
                override fun convert(holder: BaseViewHolder, item: Scant23ExcLogs) {
                    // act_uid is passed as the second argument to both description formats.
                    val isOtherType = item.act_uid
                    // For "act_28" with source 3, the description is hidden and the time uses a
                    // separate format. "act_29" with source 5 uses that same time format but keeps
                    // its description visible.
                    val isBl = actLabel == "act_28" && item.source == 3
                    val is23lxBl = actLabel == "act_29" && item.source == 5

                    holder.setText(R.id.titleTv, item.title)
                        .setText(
                            R.id.descTv,
                            if (actLabel == "act_2024_gd") {
                                // Under "act_2024_gd", sources 1, 3, 4 and 5 use the first
                                // description format. Under any other label only 1 and 4 do, so
                                // source 3 there falls to the second format.
                                if (item.source == 1 || item.source == 3 || item.source == 4 || item.source == 5) {
                                    StringUtils.getString(
                                        2131886212,
                                        item.act_name,
                                        isOtherType
                                    )
                                } else {
                                    StringUtils.getString(2131886327, item.act_name, isOtherType)
                                }
                            } else {
                                if (item.source == 1 || item.source == 4) {
                                    StringUtils.getString(
                                        2131886212,
                                        item.act_name,
                                        isOtherType
                                    )
                                } else {
                                    StringUtils.getString(2131886327, item.act_name, isOtherType)
                                }
                            }
                        )
                        .setGone(R.id.descTv, isBl)
                        .setText(
                            R.id.timeTv, if (isBl) {
                                StringUtils.getString(2131887131, item.create_time)
                            } else if (is23lxBl) {
                                StringUtils.getString(2131887131, item.create_time)
                            } else {
                                // The time format is chosen by source only when neither special
                                // case applies: source 2 has its own format, and every other
                                // source shares one. The end time line after this shows only for
                                // source 4 with a non-empty exp_time.
                                if (item.source == 2) {
                                    StringUtils.getString(2131886723, item.create_time)
                                } else {
                                    StringUtils.getString(2131886204, item.create_time)
                                }
                            }
                        )
                        .setText(R.id.endTimeTv, StringUtils.getString(2131886335, (item.exp_time ?: "")))
                        .setGone(R.id.endTimeTv, !(item.source == 4 && !item.exp_time.isNullOrEmpty()))

                    // Builds the change amount, with its format and color picked by source. Under
                    // "act_28", source 3 is grouped with 2; under other labels, sources 3 and 5
                    // are grouped with 1 and 4. A source not listed appends nothing.
                    val span = SpanUtils.with(holder.getView<AppCompatTextView>(R.id.changeTv))
                    if (actLabel == "act_28") {
                        when (item.source) {
                            1 -> {
                                span.append(
                                    StringUtils.getString(
                                        2131886681, item.change
                                    )
                                ).setForegroundColor(ColorUtils.getColor(2131099744))
                            }

                            2, 3 -> {
                                span.append(
                                    StringUtils.getString(
                                        2131886445, item.change
                                    )
                                ).setForegroundColor(ColorUtils.getColor(2131099877))
                            }

                            4 -> {
                                span.append(
                                    StringUtils.getString(
                                        2131886681, item.change
                                    )
                                ).setForegroundColor(ColorUtils.getColor(2131099744))
                            }
                        }
                    } else {
                        when (item.source) {
                            1 -> {
                                span.append(
                                    StringUtils.getString(
                                        2131886681, item.change
                                    )
                                ).setForegroundColor(ColorUtils.getColor(2131099744))
                            }

                            2 -> {
                                span.append(
                                    StringUtils.getString(
                                        2131886445, item.change
                                    )
                                ).setForegroundColor(ColorUtils.getColor(2131099877))
                            }

                            3, 4, 5 -> {
                                span.append(
                                    StringUtils.getString(
                                        2131886681, item.change
                                    )
                                ).setForegroundColor(ColorUtils.getColor(2131099744))
                            }
                        }
                    }
                    // Applies the 14dp size to the appended amount, and create() writes the result
                    // into the change text view.
                    span.setFontSize(
                        SizeUtils.dp2px(14f)
                    ).create()

                    // The icon is visible only for source 4.
                    holder.setGone(
                        R.id.wxOrderIconIv, !(item.source == 4)
                    )
                }
            }.apply {
                // Asks for the page index saved from the last response's next value.
                loadMoreModule.setOnLoadMoreListener {
                    fetchData(pageIndex)
                }
            }

            layoutManager = LinearLayoutManager(context)
            // Puts a 10dp dashed divider between rows.
            addItemDecoration(
                DashedLineItemDecoration(
                    context = context,
                    lineWidth = SizeUtils.dp2px(10f).toFloat(),
                    lineColor = ColorUtils.getColor(2131099861)
                )
            )
            adapter = this@BrBoxCodeExchangeDetailsFragment.adapter
        }
    }

    override fun onBackClick(view: View) {
        nav().navigateUp()
    }

    override fun initEvents() {
        viewModel.apply {
            // Hides the loading overlay and stops the refresh spinner before anything else,
            // whatever the outcome. A null result ends load-more and clears the list only if it
            // was a first-page request.
            scant23ExcLogsResult.observe(viewLifecycleOwner) { logResult ->
                loading?.hideLoading()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                if (logResult == null) {
                    adapter?.let {
                        it.loadMoreModule.loadMoreEnd(false)
                        if (pageIndex == 0) {
                            clearList()
                        }
                    }
                    return@observe
                }
                logResult.list?.let { list ->
                    if (adapter != null) {
                        adapter?.let {
                            it.loadMoreModule.isEnableLoadMore = true
                            // Only the first page replaces the list. Every later page is appended
                            // to the rows already shown.
                            if (pageIndex == 0) {
                                it.setList(list)
                            } else {
                                it.addData(list)
                            }
                            // A page with fewer than 10 rows, or one whose "next" equals the page
                            // index requested, is taken as the last one, so load-more stops;
                            // exactly 10 rows on the final page otherwise costs one extra request
                            // that returns short.
                            if (list.size < 10.toInt() || pageIndex == logResult.next) {
                                it.loadMoreModule.loadMoreEnd(false)
                            } else {
                                it.loadMoreModule.loadMoreComplete()
                            }
                            // The server's next value becomes the index for the following
                            // load-more request.
                            pageIndex = logResult.next
                        }
                        return@observe
                    }
                }
                // The code reaches this point when the result has no list, and it treats that as
                // the end. A first page is cleared.
                if (pageIndex == 0) {
                    clearList()
                }
                if (adapter != null) {
                    adapter?.loadMoreModule?.loadMoreEnd(false)
                }
                pageIndex = logResult.next
            }

            // Turns the members into personnel entries. The current user, found by comparing uid
            // as a string with the cached user id, gets a fixed label instead of a nickname, and a
            // null nickname becomes "".
            memberList.observe(viewLifecycleOwner) { members ->
                loading?.hideLoading()
                val selfUid = AppCache.getUserId()
                val list = members.map {
                    BoxCodeExchangeFilterBottomDialog.BoxCodeExchangePersonnel(
                        if (it.uid.toString() == selfUid) {
                            StringUtils.getString(2131886769)
                        } else {
                            it.nick_name ?: ""
                        }, false, it.uid
                    )
                }.toMutableList()

                // The preselected "all" entry with a null id is added at the front only when there
                // are members. An empty response still caches an empty list, so later taps do not
                // request again.
                if (list.isNotEmpty()) {
                    list.add(
                        0, BoxCodeExchangeFilterBottomDialog.BoxCodeExchangePersonnel(
                            text = StringUtils.getString(
                                R.string.all
                            ), isSelected = true, id = null
                        )
                    )
                }
                // Caches the entries and opens the dialog at once, finishing the tap that started
                // the member request.
                personnels = list
                showTypeFilterDialog(list, selectedType)
            }
        }
    }
}
