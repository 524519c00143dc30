/*
 * Shows a paged list of box-code exchange logs and lets the user narrow it by date range, exchange
 * type and group member, with rows rendered differently depending on the activity code passed in
 * the fragment arguments. Every filter change, pull-to-refresh or resume goes through requestData,
 * which stores the page in currentPage and asks the view model for that page. The resultEvent
 * observer then either replaces or appends rows and sets currentPage to the server's next page,
 * which onLoadMore reuses. Members are fetched only on the first tap of the type filter and cached
 * in personnelList for later dialogs.
 */
package com.valtaza.store.ui.me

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
import com.valtaza.store.ui.dialog.BoxCodeExchangeFilterBottomDialog.BoxCodeExchangeFilterType
import com.valtaza.store.ui.dialog.BoxCodeExchangeFilterBottomDialog.BoxCodeExchangePersonnel
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.SelectDataDialog
import com.valtaza.store.view.SimpleActionBar
import click.ViewClickUtils
import app.feature.findNavHostController
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import com.haibin.calendarview.Calendar as CalendarItem
import java.util.Date

/**
 * 盒码兑换详情
 */
class BoxCodeExchangeDetailsFragment : BaseVmFragment<BoxCodeExchangeDetails>(),
    SimpleActionBar.ActionBarListener {

    /**
     * Start and end of the date filter, parsed from the date dialog; both are reset to null when
     * the dialog returns no days.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Holds the page just requested until a response arrives, then the response's next page, so
     * load-more and the observer's replace-or-append choice both depend on it.
     */
    private var currentPage = 0
    /**
     * Exchange type sent with each query; the type dialog's all-types option sets it to null.
     */
    private var filterType: Int? = null
    /**
     * Member filter sent with each query; the all entry in the member list carries a null id, so
     * choosing it sets this to null.
     */
    private var userId: Int? = null
    private var adapter: BaseQuickAdapter<Scant23ExcLogs, BaseViewHolder>? = null
    /**
     * Stays null until members are first loaded; after that it holds the all entry followed by one
     * entry per member, or an empty list if there are none.
     */
    private var personnelList: MutableList<BoxCodeExchangePersonnel>? = null
    /**
     * Days picked in the date dialog, handed back to the dialog on its next opening so the earlier
     * selection reappears.
     */
    private var calendarList = arrayListOf<CalendarItem>()
    // act_code
    private var activityType = ""

    /**
     * Current type choice, starting as all types with a null type; the type dialog uses its type
     * to decide which option is marked selected.
     */
    private var selectedTypeFilter =
        BoxCodeExchangeFilterType(
            StringUtils.getString(R.string.all_types),
            null,
            StringUtils.getString(R.string.type_filtering),
            true
        )

    /**
     * Empties the adapter, shows the error layout as its empty view and stops further load-more
     * calls.
     */
    private fun clearList() {
        adapter?.let {
            it.setList(null)
            it.setEmptyView(R.layout.include_error_view)
            it.loadMoreModule.loadMoreEnd()
        }
    }

    /**
     * The loading dialog is shown only for page 0, so appending a page does not cover the list;
     * currentPage is set before the call so the observer knows which page the result belongs to.
     */
    private fun requestData(next: Int = 0) {
        if (next == 0) {
            loading?.show()
        }
        currentPage = next
        viewModel.queryExchangeLogs(next, startDate, endDate, filterType, userId, activityType)
    }

    /**
     * Requests whatever page the last response stored as next.
     */
    private fun onLoadMore() {
        requestData(currentPage)
    }

    /**
     * Load-more is switched off while page 0 reloads, so a page request from scrolling cannot
     * append to a list that is about to be replaced; it is turned back on once a list arrives.
     */
    private fun onRefresh(refreshEvent: RefreshEvent) {
        adapter?.loadMoreModule?.isEnableLoadMore = false
        requestData()
    }

    override fun onBackClick(view: View) {
        findNavHostController().navigateUp()
    }

    override fun getLayoutId(): Int = R.layout.fragment_box_code_exchange_details

    /**
     * Reloads page 0 each time the fragment becomes visible, keeping the current filters.
     */
    override fun onResume() {
        super.onResume()
        requestData()
    }

    override fun initEvents() {
        viewModel.run {
            // Each result hides the loading dialog and ends the pull-to-refresh before deciding
            // how to update the list.
            resultEvent.observe(viewLifecycleOwner) { result ->
                loading?.hide()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                // With no result, load-more ends, and the list is cleared only if page 0 was
                // requested, so rows already shown stay on a failed later page.
                if (result == null) {
                    adapter?.run {
                        loadMoreModule.loadMoreEnd()
                        if (currentPage == 0) {
                            clearList()
                        }
                    }
                    return@observe
                }

                result.list?.let {
                    adapter?.run {
                        loadMoreModule.isEnableLoadMore = true
                        // Only the first page replaces the list. Every later page is appended to
                        // the rows already shown.
                        if (currentPage == 0) {
                            setList(it)
                        } else {
                            addData(it)
                        }

                        // A page with fewer than 10 rows, or one whose next equals the page that
                        // was requested, is taken as the last one, so load-more is turned off and
                        // the same page isn't appended again. Otherwise another page may follow
                        // and load-more stays on.
                        if (it.size < 10 || currentPage == result.next) {
                            // Example: page 2 was requested and the result holds 10 rows with next
                            // 3, so load-more completes and currentPage becomes 3; had next also
                            // been 2, load-more would end here.
                            loadMoreModule.loadMoreEnd()
                        } else {
                            loadMoreModule.loadMoreComplete()
                        }
                        currentPage = result.next
                        return@observe
                    }
                }

                // Reached when the result has no list: page 0 shows the empty state, and load-more
                // ends in every case.
                if (currentPage == 0) {
                    clearList()
                }
                adapter?.loadMoreModule?.loadMoreEnd()
                currentPage = result.next
            }

            // Builds the member choices and opens the filter dialog straight away, since this
            // event only follows a filter tap that found no cached members.
            memberEvent.observe(viewLifecycleOwner) { list ->
                loading?.hide()
                list ?: return@observe
                val self: String? = AppCache.accessor.getSid()

                val names = list.map {
                    val name =
                        if (it.uid.toString() == self) {
                            StringUtils.getString(R.string.self)
                        } else {
                            it.nick_name ?: ""
                        }
                    BoxCodeExchangePersonnel(name, false, it.uid)
                }.toMutableList()

                // The all entry, with a null id and marked selected, is put in front only when at
                // least one member exists.
                personnelList = if (names.isNotEmpty()) {
                    names.add(
                        0,
                        BoxCodeExchangePersonnel(
                            StringUtils.getString(R.string.all),
                            true,
                            null
                        )
                    )
                    names
                } else {
                    mutableListOf()
                }
                showTypeFilterDialog(personnelList!!, selectedTypeFilter)
            }
        }
    }

    override fun initListeners() {
        super.initListeners()
        // 初始化动态传递的参数
        arguments?.let {
            // The type_value argument selects the activity code that is sent with queries and that
            // chooses row layouts; it defaults to an empty string.
            activityType = it.getString("type_value", "")
            LogUtils.d("initParameter: mActLabel => $activityType")
        }

    }

    override fun initArguments(savedInstanceState: Bundle?) {
        requireView().findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.filterTypeTv).run {
            ViewClickUtils.setOnClickAction(this) {
                // The first tap starts a member request and the dialog opens from memberEvent;
                // later taps open the dialog at once with a copy of the cached list.
                if (personnelList == null) {
                    loading?.show()
                    viewModel.loadMembers()
                } else {
                    showTypeFilterDialog(personnelList!!.toMutableList(), selectedTypeFilter)
                }
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.filterTimeTv).run {
            ViewClickUtils.setOnSingleClick(this) {
                SelectDataDialog().run {
                    val bundle = Bundle()
                    // Sets the dialog up for a range pick, labels its cancel action with the clear
                    // string and passes the earlier selection through calendar_list.
                    bundle.putInt("isShowType", SelectDataDialog.typeRange)
                    bundle.putInt(SelectDataDialog.showTypeKey, 1)
                    bundle.putString(SelectDataDialog.cancelTextKey, StringUtils.getString(R.string.clear))
                    bundle.putSerializable("calendar_list", calendarList)
                    arguments = bundle
                    // The returned days replace calendarList's contents in place; no days clears
                    // the date filter and resets the label, otherwise start and end are parsed as
                    // yyyy-MM-dd and shown in the label.
                    setOnConfirmListener { start, end, calendars ->
                        calendarList.clear()
                        calendarList.addAll(calendars)
                        if (calendarList.isNullOrEmpty()) {
                            text = StringUtils.getString(R.string.filter_time)
                            startDate = null
                            endDate = null
                        } else {
                            text = StringUtils.getString(R.string.format_time_enter_every_type4, start, end)
                            startDate = TimeUtils.string2Date(start, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                            endDate = TimeUtils.string2Date(end, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                        }
                        // Any confirmed change, including clearing, reloads from page 0.
                        requestData()
                    }
                    show(
                        this@BoxCodeExchangeDetailsFragment.childFragmentManager,
                        this@BoxCodeExchangeDetailsFragment.javaClass.simpleName
                    )
                }
            }
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshListener(this::onRefresh)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            this@BoxCodeExchangeDetailsFragment.adapter = object :
                BaseQuickAdapter<Scant23ExcLogs, BaseViewHolder>(R.layout.item_box_code_exchange),
                LoadMoreModule {
                override fun convert(holder: BaseViewHolder, item: Scant23ExcLogs) {
                    val actUid = item.act_uid

                    val isAct28 = activityType == "act_28"
                    // True only for activity act_28 rows whose source is 3; such rows hide the
                    // subtitle and show a plain creation time.
                    val isSource2Act28 = isAct28 && item.source == 3
                    val isAct29 = activityType == "act_29" && item.source == 5

                    holder.setText(R.id.mainTitleTv, item.title)
                        .setText(
                            R.id.subTitleTv, when (activityType) {
                                "act_2024_gd", "act_2025_gd", "act_gd78" -> {
                                    when (item.source) {
                                        1, 3, 4, 5 -> StringUtils.getString(R.string.scan_number_two, item.act_name, actUid)
                                        else -> StringUtils.getString(R.string.activity_number, item.act_name, actUid)
                                    }
                                }
                                else -> when (item.source) {
                                    1, 4 -> StringUtils.getString(R.string.scan_number_two, item.act_name, actUid)
                                    else -> StringUtils.getString(R.string.activity_number, item.act_name, actUid)
                                }
                            }
                        )
                        .setGone(R.id.subTitleTv, isSource2Act28)
                        .setText(
                            R.id.time2Tv, when {
                                isSource2Act28 -> StringUtils.getString(R.string.create_time, item.create_time)
                                isAct29 -> StringUtils.getString(R.string.create_time, item.create_time)
                                else -> when (item.source) {
                                    1 -> StringUtils.getString(R.string.format_activity_create_time, item.create_time)
                                    2 -> StringUtils.getString(R.string.dispatch_time, item.create_time)
                                    3 -> StringUtils.getString(R.string.format_activity_create_time, item.create_time)
                                    else -> StringUtils.getString(R.string.format_activity_create_time, item.create_time)
                                }
                            }
                        )
                        .setText(R.id.expTimeTv, StringUtils.getString(R.string.format_exc_time, item.exp_time ?: ""))
                        .setGone(R.id.expTimeTv, !(item.source == 4 && !item.exp_time.isNullOrEmpty()))

                    val spanUtils = SpanUtils.with(holder.getView<AppCompatTextView>(R.id.typeTv))
                    // The amount is drawn with the change text in the reddish colour or the unpack
                    // text in the blue one; act_28 treats source 3 as unpack, while other
                    // activities treat only source 2 as unpack, and a source not listed gets no
                    // amount text.
                    when {
                        isAct28 -> when (item.source) {
                            1 -> {
                                spanUtils.append(StringUtils.getString(R.string.format_change_amount, item.change))
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_ff4d27))
                            }
                            2, 3 -> {
                                spanUtils.append(
                                    StringUtils.getString(
                                        R.string.format_unpack_amount,
                                        item.change
                                    )
                                )
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_527df5))
                            }
                            4 -> {
                                spanUtils.append(
                                    StringUtils.getString(
                                        R.string.format_change_amount,
                                        item.change
                                    )
                                )
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_ff4d27))
                            }
                        }
                        else -> when (item.source) {
                            1 -> {
                                spanUtils.append(StringUtils.getString(R.string.format_change_amount, item.change))
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_ff4d27))
                            }
                            2 -> {
                                spanUtils.append(
                                    StringUtils.getString(
                                        R.string.format_unpack_amount,
                                        item.change
                                    )
                                )
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_527df5))
                            }
                            3, 4, 5 -> {
                                spanUtils.append(
                                    StringUtils.getString(R.string.format_change_amount, item.change)
                                )
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_ff4d27))
                            }
                        }
                    }

                    spanUtils.setFontSize(SizeUtils.dp2px(14f))
                        .create()

                    // The expiry tip icon is shown only on source 4 rows.
                    holder.setGone(R.id.expTipImg, !(item.source == 4))
                }
            }.apply {
                // Scrolling to the end calls onLoadMore, which requests the page stored in
                // currentPage.
                loadMoreModule.setOnLoadMoreListener(this@BoxCodeExchangeDetailsFragment::onLoadMore)
            }
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                DashedLineItemDecoration(
                    context,
                    0f,
                    0f,
                    SizeUtils.dp2px(10f).toFloat(),
                    ColorUtils.getColor(R.color.color_cccccc)

                )
            )
            // Inside run, adapter names the RecyclerView's own property, so the fragment's adapter
            // is reached through the qualified this.
            adapter = this@BoxCodeExchangeDetailsFragment.adapter
        }
    }

    /**
     * Opens the bottom filter with four fixed type options, marking the one whose type matches
     * itemType, and the given member list; the two callbacks apply a chosen type or member and
     * reload from page 0.
     */
    private fun showTypeFilterDialog(
        personnels: List<BoxCodeExchangePersonnel>,
        itemType: BoxCodeExchangeFilterType
    ) {
        BoxCodeExchangeFilterBottomDialog(
            {
                listOf(
                    BoxCodeExchangeFilterType(
                        StringUtils.getString(R.string.all_types),
                        null,
                        StringUtils.getString(R.string.type_filtering),
                        itemType.type == null
                    ),
                    BoxCodeExchangeFilterType(
                        StringUtils.getString(R.string.box_code_limit_red_bull),
                        1,
                        StringUtils.getString(R.string.box_code_limit_red_bull),
                        itemType.type == 1
                    ),
                    BoxCodeExchangeFilterType(
                        StringUtils.getString(R.string.box_assistant_title),
                        2,
                        StringUtils.getString(R.string.box_assistant_title),
                        itemType.type == 2
                    ),
                    BoxCodeExchangeFilterType(
                        StringUtils.getString(R.string.invalid_voucher),
                        4,
                        StringUtils.getString(R.string.invalid_voucher),
                        itemType.type == 4
                    )
                )
                    .toMutableList()
            },
            { personnels.toMutableList() },
            { option ->
                requireView().findViewById<AppCompatTextView>(R.id.filterTypeTv).text =
                    option.selectedDisplay
                // The option is stored after the reload starts; it is only read the next time the
                // dialog opens, so the order does not change the query.
                filterType = option.type
                requestData()
                selectedTypeFilter = option
            },
            { personnel ->
                userId = personnel.id
                requestData()
                personnelList?.run {
                    if (!isNullOrEmpty()) {
                        forEachIndexed { index, p ->
                            set(index, p.copy(selected = false))
                        }

                        val index = indexOfFirst {
                            it.id == personnel.id
                        }

                        set(index, get(index).copy(selected = true))
                    }
                }
            })
            .show(childFragmentManager, BoxCodeExchangeDetailsFragment::class.java.simpleName)
    }
}
