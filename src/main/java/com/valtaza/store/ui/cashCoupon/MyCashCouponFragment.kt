/*
 * Shows a cash-coupon screen with a balance header, a paged list of coupon records, filters by
 * type and by date range, and ways to phone a sales representative. loadData asks the view model
 * for the coupon summary, the salesman and the first page of records, and the observers set up in
 * initEvents draw each result as it arrives. fetchPage stores the requested page in pageNum before
 * each request, and the records observer reads it to choose between replacing and appending the
 * list. The observer then sets pageNum to result.next, which the next load-more reads. filterType,
 * startDate and endDate are shared state read by every fetchPage call, so the filter callbacks set
 * them before they refetch.
 */
package com.valtaza.store.ui.cashCoupon

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.base.popWindow.CommonPopWindow
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.MyCashCouponBean
import com.valtaza.store.api.bean.MyCashCouponFilter
import com.valtaza.store.api.bean.RecLogsResult
import com.valtaza.store.api.bean.Reclogs
import com.valtaza.store.api.bean.SalesmanBean
import com.valtaza.store.ui.cashCoupon.dialog.MyCashCouponFilterDialog
import com.valtaza.store.ui.cashCoupon.viewModels.MyCashCouponViewModel
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.SelectDataDialog
import com.valtaza.store.view.SimpleActionBar
import click.click
import app.feature.formatMoney
import app.feature.formatMobile
import app.feature.findNavHostController
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import com.haibin.calendarview.Calendar as CalendarItem
import java.math.BigDecimal
import java.util.Date

class MyCashCouponFragment : BaseVmFragment<MyCashCouponViewModel>(),
    SimpleActionBar.SimpleActionBarListener {
    /**
     * Holds the help popup so its confirm button can dismiss it; a new popup replaces it on every
     * tap of the header link.
     */
    private var popWindow: CommonPopWindow? = null
    private var adapter: BaseQuickAdapter<Reclogs, BaseViewHolder>? = null
    /**
     * startDate and endDate are null when no date range is chosen; the date dialog callback sets
     * or clears both together.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Null means all types; 100, 2, 4 and 5 get their own labels in the filter callback, and 100,
     * 2 and 5 also highlight a column in renderSummary.
     */
    private var filterType: Int? = null
    /**
     * Holds the page of the request in flight; once a response arrives it holds result.next, the
     * page that load-more will ask for.
     */
    private var pageNum = 0
    /**
     * Keeps the last summary so the records observer can redraw it with the current filterType.
     */
    var couponBean: MyCashCouponBean? = null
    /**
     * Compared as a string with each record's uid so the creator can be shown as "you".
     */
    private val uid: String by lazy(LazyThreadSafetyMode.NONE) { AppCache.getSid() }
    /**
     * Keeps the dates picked in the date dialog and passes them back in, so the dialog reopens
     * with the previous selection.
     */
    private var calendarList = ArrayList<CalendarItem>()

    override fun onBackClick(view: View) {
        findNavHostController().navigateUp()
    }

    override fun getLayoutId(): Int = R.layout.fragment_my_cash_coupon_layout

    /**
     * Starts three independent requests; their responses may come back in any order, which is why
     * the records observer redraws the summary only when couponBean is already set.
     */
    override fun loadData() {
        super.loadData()
        viewModel.loadCouponBean()
        viewModel.loadSalesman()
        fetchPage()
    }

    override fun initEvents() {
        viewModel.couponBeanEvent.observe(viewLifecycleOwner) { bean: MyCashCouponBean? ->
            bean ?: return@observe
            // 头部总余额
            requireView().findViewById<AppCompatTextView>(R.id.headMoneyTv).text = bean.balance.formatMoney()
            // Stored so later record responses can redraw the summary with a changed filter.
            couponBean = bean
            // 备用金
            renderAllowance(bean.wqf_balance)
            // Draws the three summary columns, highlighting the one that matches the current
            // filter.
            renderSummary(bean, filterType)
        }
        // 业务代表信息
        viewModel.salesmanEvent.observe(viewLifecycleOwner) { bean: SalesmanBean? ->
            bean ?: return@observe
            // The salesman is kept as a view tag; the help popup and the call button both read it
            // back with a safe cast, so before it arrives they act as if no salesman exists.
            requireView().findViewById<AppCompatTextView>(R.id.headerHowToUseTv).tag = bean
            requireView().findViewById<AppCompatTextView>(R.id.toUseBtn).apply {
                // The call button stays hidden until a salesman has been received.
                visibility = View.VISIBLE
                tag = bean
            }
        }
        viewModel.recLogsEvent.observe(viewLifecycleOwner) { result: RecLogsResult? ->
            loading?.dismissLoading()
            // Stops the pull-to-refresh spinner no matter which action started the fetch.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            // Redraws the summary because filterType may have changed since the summary was
            // loaded.
            couponBean?.let { renderSummary(it, filterType) }
            // On a null result, load-more is ended and an empty first page shows the empty view;
            // pageNum keeps the requested page.
            if (result == null) {
                adapter?.let {
                    it.loadMoreModule.loadMoreEnd()
                    if (pageNum == 0) showEmptyList()
                }
                return@observe
            }
            result.list?.let { list: List<Reclogs> ->
                adapter?.let { mAdapter: BaseQuickAdapter<Reclogs, BaseViewHolder> ->
                    mAdapter.loadMoreModule.isEnableLoadMore = true
                    // Page 0 means a new query, so the list is replaced; later pages are appended.
                    if (pageNum == 0) {
                        mAdapter.setList(list)
                    } else {
                        mAdapter.addData(list)
                    }
                    // A page shorter than 10 rows is taken as the last one; for example 7 rows
                    // ends load-more, while exactly 10 rows lets one more page be requested.
                    if (list.size < 10) {
                        mAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        mAdapter.loadMoreModule.loadMoreComplete()
                    }
                    // Checks the whole data set, not just this page, before showing the empty
                    // view.
                    if (mAdapter.data.isEmpty()) showEmptyList()
                }
            } ?: run { if (pageNum == 0) showEmptyList() }
            // Set even when the list is null, so the next load-more asks for the page the server
            // named.
            pageNum = result.next
        }
    }

    @SuppressLint("MissingPermission")
    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        // 如何使用此优惠券
        requireView().findViewById<AppCompatTextView>(R.id.headerHowToUseTv).click { view: AppCompatTextView ->
            // 业务代表信息
            val bean: SalesmanBean? = view.tag as? SalesmanBean
            // The popup is rebuilt on every tap at the full app-screen width, so it always shows
            // the latest salesman tag.
            val popWindowBuilder: CommonPopWindow.PopupWindowBuilder = CommonPopWindow.PopupWindowBuilder(requireContext())
                .setSize(ScreenUtils.getAppScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
            val popupView: View = ViewUtils.layoutId2View(R.layout.pop_availment)
            SpanUtils.with(popupView.findViewById<AppCompatTextView>(R.id.applicablePlatformView))
                .append(StringUtils.getString(R.string.applicable_platform1)).setForegroundColor(ColorUtils.getColor(R.color.color_main_title))
                .setFontSize(SizeUtils.dp2px(16f)).appendSpace(18)
                .appendImage(ImageUtils.getBitmap(R.mipmap.ic_work_bench_order_status_state), 2).create()
            // A transparent highlight stops a tap on the clickable span from tinting the text.
            popupView.findViewById<AppCompatTextView>(R.id.contactSalesmanView).highlightColor = 0
            val contactSpan: SpanUtils = SpanUtils.with(popupView.findViewById<AppCompatTextView>(R.id.contactSalesmanView))
                .append(StringUtils.getString(R.string.contact_salesman)).setForegroundColor(ColorUtils.getColor(R.color.color_main_title))
                .setFontSize(SizeUtils.dp2px(16f))
            // The phone icon and click span are added only when a salesman is known; the dial
            // action uses that salesman's mobile.
            if (bean != null) {
                contactSpan.appendSpace(18)
                contactSpan.appendImage(R.mipmap.ic_popup_work_bench_calling_icon, 2)
                contactSpan.setClickSpan(0, false) {
                    dialPhone(bean.mobile)
                }
            }
            // Applies the spans to the text view whether or not the phone icon was added.
            contactSpan.create()
            // 确定
            popupView.findViewById<AppCompatTextView>(R.id.confirm).click {
                popWindow?.dismiss()
            }
            // 拨打电话
            popupView.findViewById<AppCompatTextView>(R.id.callPhone).click {
                // Dials the fixed number held in the gm_phone resource, not the salesman's.
                dialPhone(StringUtils.getString(R.string.gm_phone))
            }
            // Shown centred over the activity's decor view and stored so confirm can dismiss it.
            popWindow = popWindowBuilder.setView(popupView).setOutsideTouchable(true).setAnimationStyle(R.style.FeedbackPopWindowAnim).build()
                .showAtLocation(requireActivity().window.decorView, Gravity.CENTER, 0, 0)
        }
        // 刷新
        requireView().findViewById<AppCompatTextView>(R.id.headerRefreshTv).click {
            // Reloads only the first page of records; the summary is not fetched again.
            fetchPage()
        }
        // 筛选--类型
        requireView().findViewById<AppCompatTextView>(R.id.filterTypeTv).click { view: AppCompatTextView ->
            MyCashCouponFilterDialog<MyCashCouponFilter>().create(requireContext(), viewModel.getFilters()) { integer: Int? ->
                filterType = integer
                // Labels the filter button for the chosen code; any code not listed shows the
                // generic "other" label.
                view.text = when (filterType) {
                    100 -> StringUtils.getString(R.string.usable)
                    2 -> StringUtils.getString(R.string.used)
                    4 -> StringUtils.getString(R.string.give_concurrently)
                    5 -> StringUtils.getString(R.string.past_due)
                    null -> StringUtils.getString(R.string.all)
                    else -> StringUtils.getString(R.string.other)
                }
                // Each new filter restarts from page 0.
                fetchPage()
                true
            }.show(childFragmentManager, this::class.java.simpleName)
        }
        // 下拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(::onRefresh)
        // 筛选--时间区域
        requireView().findViewById<AppCompatTextView>(R.id.filterTimeTv).click { view: AppCompatTextView ->
            SelectDataDialog().apply {
                // The dialog opens in single mode, its cancel button reads as clearing the date,
                // and the earlier selection is passed in.
                arguments = Bundle().apply {
                    putInt("isShowType", SelectDataDialog.typeSingle)
                    putInt(SelectDataDialog.showTypeKey, 1)
                    putString(SelectDataDialog.cancelTextKey, StringUtils.getString(R.string.clear_the_date))
                    putSerializable("calendar_list", calendarList)
                }
                setOnConfirmListener { startText, endText, calendars ->
                    calendarList.clear()
                    calendarList.addAll(calendars)
                    // An empty selection clears both dates and restores the default label.
                    if (calendars.isEmpty()) {
                        view.text = StringUtils.getString(R.string.choose_fragment_filter)
                        startDate = null
                        endDate = null
                    } else {
                        view.text = StringUtils.getString(R.string.screening_from_to, startText, endText)
                        // Both ends are parsed with the yyyy-MM-dd pattern from the dialog's text.
                        startDate = TimeUtils.string2Date(startText, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                        endDate = TimeUtils.string2Date(endText, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                    }
                    fetchPage()
                }
            }.show(childFragmentManager, this::class.java.simpleName)
        }
        // adapter
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list adapter also implements LoadMoreModule, which provides the loadMoreModule used
        // for paging.
        adapter = object : BaseQuickAdapter<Reclogs, BaseViewHolder>(R.layout.layout_cash_coupon_item_layout), LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: Reclogs) {
                // The date label is hidden only on the row at position 0.
                val isFirstItem = getItemPosition(item) == 0
                holder.setText(R.id.eventTv, item.title).setGone(R.id.dateLabTv, isFirstItem)
                // The status code picks the wording of the second line; status 0 and unknown codes
                // share the creator format.
                when (item.status) {
                    0 -> holder.setText(
                        R.id.orderNoTv,
                        StringUtils.getString(
                            R.string.ticket_creator,
                            if (uid == item.uid.toString()) StringUtils.getString(R.string.you) else item.ext_record2,
                            item.create_time,
                        ),
                    )

                    // Refunds name the party stored in ext_record2.
                    1 -> holder.setText(R.id.orderNoTv, StringUtils.getString(R.string.cash_coupon_refund, item.ext_record2, item.create_time))
                    // Statuses 2, 3 and 4 name the party stored in ext_record1.
                    2, 3, 4 -> holder.setText(R.id.orderNoTv, StringUtils.getString(R.string.cash_coupon_order_creator, item.ext_record1, item.create_time))
                    5 -> holder.setText(R.id.orderNoTv, StringUtils.getString(R.string.cash_coupon_effective, item.create_time))
                    6 -> holder.setText(R.id.orderNoTv, StringUtils.getString(R.string.cash_coupon_create, item.ext_record1, item.create_time))
                    // Falls back to unique_no when ext_record2 is null or empty.
                    9 -> holder.setText(
                        R.id.orderNoTv,
                        StringUtils.getString(
                            R.string.cash_coupon_order_creator,
                            item.ext_record2.takeIf { !it.isNullOrEmpty() } ?: item.unique_no,
                            item.create_time,
                        ),
                    )

                    else -> holder.setText(
                        R.id.orderNoTv,
                        StringUtils.getString(
                            R.string.ticket_creator,
                            if (uid == item.uid.toString()) StringUtils.getString(R.string.you) else item.ext_record2,
                            item.create_time,
                        ),
                    )
                }
                // A positive change shows red with the add format; zero or negative shows green as
                // is. For example "12.5" is red and "-3" is green.
                val isIncrease: Boolean
                try {
                    isIncrease = item.change.toDouble() > 0
                    val price: String = item.change.formatMoney()
                    holder.setText(R.id.balanceCountTv, if (isIncrease) StringUtils.getString(R.string.balance_add, price) else price).setTextColor(
                        R.id.balanceCountTv,
                        if (isIncrease) ColorUtils.getColor(R.color.color_main_red) else ColorUtils.getColor(R.color.color_main_green),
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    holder.setText(R.id.balanceCountTv, item.change)
                }
            }
        }
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            // pageNum holds result.next from the last response at this point.
            fetchPage(pageNum)
        }
        mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        mRecyclerView.adapter = adapter
        // 联系业务代表
        requireView().findViewById<AppCompatTextView>(R.id.toUseBtn).click { view: AppCompatTextView ->
            val bean: SalesmanBean? = view.tag as? SalesmanBean
            // Without a mobile number a toast is shown; otherwise a confirm dialog comes before
            // the dialer opens.
            if (bean != null) {
                bean.mobile?.let { num: String ->
                    val title: String = StringUtils.getString(R.string.making_call_title)
                    val des: String = StringUtils.getString(R.string.call_tip_des, formatMobile(num))
                    val dialog: CustomizeDialog = CustomizeDialog(title, des)
                    dialog.setConfirmListener {
                        startActivity(IntentUtils.getDialIntent(num))
                        dialog.dismiss()
                    }
                    dialog.show(childFragmentManager, "call_number")
                } ?: ToastUtils.showShort(StringUtils.getString(R.string.not_salesman_num))
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun dialPhone(mobile: String?) {
        if (mobile.isNullOrEmpty()) {
            ToastUtils.showShort(StringUtils.getString(R.string.xpopup_input_is_empty))
            return
        }
        startActivity(IntentUtils.getDialIntent(mobile))
    }

    /**
     * Total earned is balance plus use_balance plus expired_balance as BigDecimal; for example 100
     * + 30.5 + 20 gives 150.5. If any value is null or not numeric, "0" is shown instead. The
     * column that matches filterType (100, 2 or 5) gets the highlight colour.
     */
    private fun renderSummary(bean: MyCashCouponBean?, filterType: Int?) {
        bean ?: return
        val totalEarned: String = runCatching {
            (BigDecimal(bean.balance).add(BigDecimal(bean.use_balance)).add(BigDecimal(bean.expired_balance))).toString()
        }.onFailure {
            it.printStackTrace()
        }.getOrDefault("0")
        // 累计获得
        val lineHeight: Int = requireView().findViewById<AppCompatTextView>(R.id.accumulativeMoneyTv).lineHeight
        val color: Int = if (filterType == 100) {
            ColorUtils.getColor(R.color.color_main_orange)
        } else {
            ColorUtils.getColor(R.color.color_main_70989898)
        }
        SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.accumulativeMoneyTv)).append(StringUtils.getString(R.string.a95003265_money_transfer))
            .setLineHeight(lineHeight * 2, 0).setFontSize(SizeUtils.dp2px(14f)).setForegroundColor(color).append(totalEarned.formatMoney())
            .setFontSize(SizeUtils.dp2px(22f)).setForegroundColor(color).create()
        requireView().findViewById<AppCompatTextView>(R.id.accumulativeMoneyDesTv).setTextColor(
            if (filterType == 100) {
                ColorUtils.getColor(R.color.color_main_orange)
            } else {
                ColorUtils.getColor(R.color.color_main_black)
            },
        )
        // 已使用
        val usedColor: Int = if (filterType == 2) {
            ColorUtils.getColor(R.color.color_main_green)
        } else {
            ColorUtils.getColor(R.color.color_main_70989898)
        }
        SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.usedMoneyTv)).append(StringUtils.getString(R.string.a95003265_money_transfer))
            .setLineHeight(lineHeight * 2, 0)
            .setFontSize(SizeUtils.dp2px(14f)).setForegroundColor(usedColor).append(bean.use_balance.formatMoney())
            .setFontSize(SizeUtils.dp2px(22f)).setForegroundColor(usedColor).create()
        requireView().findViewById<AppCompatTextView>(R.id.usedMoneyDesTv).setTextColor(
            if (filterType == 2) {
                ColorUtils.getColor(R.color.color_main_green)
            } else {
                ColorUtils.getColor(R.color.color_main_black)
            },
        )
        // 已过期
        val expiredColor: Int = if (filterType == 5) {
            ColorUtils.getColor(R.color.color_main_green)
        } else {
            ColorUtils.getColor(R.color.color_main_989898)
        }
        SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.pastDueMoneyTv)).append(StringUtils.getString(R.string.a95003265_money_transfer))
            .setLineHeight(lineHeight * 2, 0)
            .setFontSize(SizeUtils.dp2px(14f)).setForegroundColor(expiredColor).append(bean.expired_balance.formatMoney())
            .setFontSize(SizeUtils.dp2px(22f)).setForegroundColor(expiredColor).create()
        requireView().findViewById<AppCompatTextView>(R.id.pastDueMoneyDesTv).setTextColor(
            if (filterType == 5) {
                ColorUtils.getColor(R.color.color_main_green)
            } else {
                ColorUtils.getColor(R.color.color_main_989898)
            },
        )
    }

    /**
     * A null or empty balance counts as zero, and zero or less hides the allowance row. A positive
     * value is shown as the raw string, for example "25.00", not through formatMoney.
     */
    private fun renderAllowance(balance: String?) {
        val balanceStr: String = balance ?: ""
        val balanceDecimal = BigDecimal(if (balanceStr.isEmpty()) "0" else balanceStr)
        if (balanceDecimal.compareTo(BigDecimal("0")) <= 0) {
            requireView().findViewById<LinearLayoutCompat>(R.id.allowanceLinearLayoutCompat).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayoutCompat>(R.id.allowanceLinearLayoutCompat).visibility = View.VISIBLE
            SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.allowanceTv)).append(StringUtils.getString(R.string.a95003134_back_cash)).setFontSize(SizeUtils.dp2px(19f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_main_red1)).setBold().append(balance ?: "").setFontSize(SizeUtils.dp2px(28f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_main_red1)).setBold().create()
        }
    }

    /**
     * Clears the rows, shows the empty layout and stops further load-more calls.
     */
    private fun showEmptyList() {
        adapter?.let {
            it.setList(null)
            it.setEmptyView(R.layout.empty_view)
            it.loadMoreModule.loadMoreEnd()
        }
    }

    /**
     * Turns load-more off during a pull refresh so a page request cannot overlap the reload; the
     * records observer turns it back on when a list arrives.
     */
    private fun onRefresh(refreshLayout: RefreshEvent) {
        adapter?.loadMoreModule?.isEnableLoadMore = false
        fetchPage()
    }

    /**
     * The loading dialog is shown only for page 0, and pageNum is set before the request so the
     * observer knows whether to replace or append.
     */
    fun fetchPage(pageNumTemp: Int = 0) {
        if (pageNumTemp == 0) loading?.showLoading()
        pageNum = pageNumTemp
        viewModel.loadRecLogs(pageNumTemp, startDate, endDate, filterType)
    }
}
