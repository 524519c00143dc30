/*
 * Shows a cash coupon account: a balance header, an allowance banner, three summary figures and a
 * paged, filterable list of transaction records. loadData asks the view model for the coupon bean,
 * the salesman and the first record page, all keyed by the branch shop key from AppCache, and
 * initEvents observes the three results. The filter type, the start and end dates and pageIndex
 * are shared state. The filter dialog, the date dialog, both refresh controls and the load-more
 * listener change them and then call loadPage, which hands them to loadRecLogs. A record result
 * replaces the list on page 0 or appends to it, and redraws the summary so the figure tied to the
 * current filter is highlighted.
 */
package com.valtaza.store.ui.branch.cash

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.valtaza.base.popWindow.CommonPopWindow
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.MyCashCouponFilter
import com.valtaza.store.api.bean.MyCashCouponBean
import com.valtaza.store.api.bean.Reclogs
import com.valtaza.store.api.bean.SalesmanBean
import com.valtaza.store.ui.cashCoupon.dialog.MyCashCouponFilterDialog
import com.valtaza.store.ui.cashCoupon.viewModels.MyCashCouponViewModel
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.SelectDataDialog
import com.valtaza.store.view.SimpleActionBar
import click.singleClickListener
import app.feature.findNavHostController
import app.feature.formatAmount
import java.math.BigDecimal
import java.util.Date
import kotlinx.android.synthetic.main.fragment_my_cash_coupon_b.*
import com.haibin.calendarview.Calendar as CalendarItem
import kotlin.LazyThreadSafetyMode

class MyCashCouponBFragment : BaseVmFragment<MyCashCouponViewModel>(),
    SimpleActionBar.SimpleActionBarListener {

    //弹窗
    private var popWindow: CommonPopWindow? = null

    /**
     * Created in initView, so it is null before then; the observers and showEmptyList reach it
     * only through safe calls.
     */
    private var  recordAdapter: BaseQuickAdapter<Reclogs, BaseViewHolder>? = null

    /**
     * Transaction type code chosen in the filter dialog, and null means no type filter. The codes
     * 100, 2 and 5 also decide which summary figure showBalanceSummary highlights.
     */
    private var filterType: Int? = null

    /**
     * Start and end of the date filter; the date dialog always sets or clears both together, and
     * both null means all dates.
     */
    private var startDate: Date? = null

    private var endDate: Date? = null

    /**
     * Last coupon bean received; it is kept so every record result can redraw the summary with the
     * filter in force at that moment.
     */
    var balanceBean:MyCashCouponBean? = null

    /**
     * Set to the requested page by loadPage, then replaced by result.next when records arrive, so
     * after a result it holds the page the load-more listener asks for next.
     */
    private var pageIndex = 0

    /**
     * Branch shop key read once on first use and passed to all three view model requests; NONE
     * skips locking, since it is read from view callbacks.
     */
    private val defaultFilterType by lazy(LazyThreadSafetyMode.NONE) {
        AppCache.accessor.getBranchShopKey()
    }

    /**
     * Session id compared with each record's uid as a string to decide when a row shows the
     * owner_self label.
     */
    private val currentUid by lazy(LazyThreadSafetyMode.NONE) {
        AppCache.accessor.getSid()
    }

    //选择时间段
    private val calendarList = arrayListOf<CalendarItem>()

    override fun getLayoutId(): Int = R.layout.fragment_my_cash_coupon_b

    /**
     * The three requests are independent; each result lands in its own observer in initEvents.
     */
    override fun loadData() {
        super.loadData()

        viewModel.loadCouponBean(defaultFilterType)

        viewModel.loadSalesman(defaultFilterType)

        loadPage()

    }

    /**
     * The default 0 restarts from the first page. The spinner shows only then, so loading more
     * rows does not cover the list.
     */
    private fun loadPage(nexPageIndex: Int = 0){

        if(nexPageIndex == 0){
            loading?.show()
        }

        // pageIndex must be set before the request, because the record observer reads it to choose
        // between replacing and appending.
        pageIndex = nexPageIndex

        viewModel.loadRecLogs(nexPageIndex, startDate, endDate, filterType, bUID = defaultFilterType)

    }

    override fun onBackClick(view: View) {
        findNavHostController().navigateUp()
    }

    /**
     * Shows a toast for a null or empty number; otherwise it opens the dialer with the number
     * filled in.
     */
    @SuppressLint("MissingPermission")
    private fun dialMobile(mobile: String?) {
        if (mobile.isNullOrEmpty()) {
            ToastUtils.showShort(StringUtils.getString(R.string.no_phone_number))
        } else {
            startActivity(IntentUtils.getDialIntent(mobile))
        }
    }

    override fun initEvents() {
        viewModel.apply {
            // A null bean is ignored. balanceBean is stored before the summary is drawn so later
            // record results can redraw it.
            couponBeanEvent.observe(viewLifecycleOwner, Observer { bean ->

                bean ?: return@Observer

                headMoneyTv.setText(formatAmount(bean.balance))

                balanceBean = bean

                showAllowance(bean.wqf_balance)

                showBalanceSummary(bean, filterType)

            })

            // The salesman bean rides on the view tags; the headerHowToUseTv click handler reads
            // it back when it builds the popup.
            salesmanEvent.observe(viewLifecycleOwner, Observer { bean ->

                bean ?: return@Observer

                headerHowToUseTv.tag = bean
                toUseBtn.tag = bean

            })

            // The spinner and the pull-refresh indicator are closed for every result, null
            // included, before anything else happens.
            recLogsEvent.observe(viewLifecycleOwner, Observer { result ->

                loading?.dismiss()

                smartRefreshLayout.finishRefresh()

                //更新金额总计
                balanceBean?.run {

                    showBalanceSummary(
                        this,
                        filterType
                    )

                }

                // On a null result no further page is offered. The empty view appears only if the
                // first page was requested, and pageIndex is left unchanged.
                if (result == null) {

                    recordAdapter?.apply {

                        loadMoreModule.loadMoreEnd(false)

                        if (pageIndex == 0) {

                            showEmptyList()

                        }

                    }
                    return@Observer
                }

                // A list arrived, so load-more is switched back on after the pull-refresh listener
                // turned it off.
                val recList = result.list?.apply recList@{

                    recordAdapter?.apply {

                        loadMoreModule.isEnableLoadMore = true

                        if(pageIndex == 0){

                            setList(this@recList)

                        }else {

                            addData(this@recList)

                        }

                        // Fewer than 10 rows is taken as the last page. For example, 7 rows end
                        // loading more, while 10 rows allow another page request.
                        if (this@recList.size < 10) {

                            loadMoreModule.loadMoreEnd(false)

                        } else {

                            loadMoreModule.loadMoreComplete()

                        }

                        // Checks the adapter's whole data after the set or append, so an empty
                        // first page shows the empty view.
                        if(data.isEmpty()){

                            showEmptyList()

                        }
                    }
                }

                // A result whose list is null shows the empty view only when it answers a
                // first-page request.
                if(recList == null){

                    if (pageIndex == 0) {

                        showEmptyList()

                    }


                }
                // The server's next page index is stored whether or not the list was present.
                pageIndex = result.next
            })

        }

    }


    @SuppressLint("MissingPermission")
    override fun initView(savedInstanceState: Bundle?) {

        // The button starts hidden, and no shown code makes it visible again.
        toUseBtn.apply {
            setVisibility(View.GONE)
        }

        simpleActionBar.setSimpleActionBarListener(this@MyCashCouponBFragment)

        //主要用途
        headerHowToUseTv.singleClickListener {

            // The bean is null if the salesman result has not arrived yet; the contact line is
            // then shown without the phone icon.
            val bean = it.tag as? SalesmanBean

            // The tips popup spans the screen width, is centred on the activity's decor view and
            // closes on an outside touch.
            popWindow = CommonPopWindow.PopupWindowBuilder(requireContext())
                .setSize(ScreenUtils.getAppScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setView(ViewUtils.layoutId2View(R.layout.popup_tips).apply {

                    findViewById<AppCompatTextView>(R.id.applicablePlatformView)
                        .run {

                            SpanUtils.with(this)
                                .append(StringUtils.getString(R.string.take_the_position))
                                .setForegroundColor(ColorUtils.getColor(R.color.color_popup_text))
                                .setFontSize(SizeUtils.dp2px(16.0F))
                                .appendSpace(18)
                                .appendImage(ImageUtils.getBitmap(R.mipmap.icon_business), ImageSpan.ALIGN_CENTER)
                                .create()

                        }

                    findViewById<AppCompatTextView>(R.id.contactSalesmanView)
                        .run {
                            // A transparent highlight keeps the clickable span from flashing when
                            // it is tapped.
                            setHighlightColor(Color.TRANSPARENT)

                            val spanBuilder = SpanUtils.with(this)
                                .append(StringUtils.getString(R.string.contact_salesman))
                                .setForegroundColor(ColorUtils.getColor(R.color.color_popup_text))
                                .setFontSize(SizeUtils.dp2px(16.0F))

                            // The phone icon and its click span are added only when a salesman is
                            // known; tapping it dials the salesman's mobile.
                            if (bean != null) {

                                spanBuilder.appendSpace(18)
                                    .appendImage(R.mipmap.icon_telephone, ImageSpan.ALIGN_CENTER)
                                    .setClickSpan(Color.TRANSPARENT, false) {
                                        dialMobile(bean.mobile)
                                    }
                            }

                            spanBuilder.create()

                        }

                    findViewById<AppCompatTextView>(R.id.confirm).singleClickListener {
                        popWindow?.dismiss()
                    }

                    findViewById<AppCompatTextView>(R.id.callPhone).singleClickListener {
                        // Dials the service number stored as a string resource.
                        dialMobile(StringUtils.getString(R.string.tel_phone_service))
                    }

                }).setOutsideTouchable(true)
                .setAnimationStyle(R.style.AnimDown)
                .create()
                .showAtLocation(requireActivity().window.decorView, Gravity.CENTER, 0, 0)
        }

        //刷新
        headerRefreshTv.singleClickListener {

            // Reloads the first page with the current type and date filters.
            loadPage()

        }
        filterTypeTv.singleClickListener {

            // The callback receives the chosen type code, stores it, relabels the button and
            // reloads from page 0.
            MyCashCouponFilterDialog<MyCashCouponFilter>().create(requireContext(), viewModel.getFilters()) {

                filterType = it

                // 100 shows whole, 2 consume, 4 distribution, 5 expired and null all types; any
                // other code, such as 1 or 3, shows the charge label.
                when(it){

                    100 -> {
                        filterTypeTv.text = StringUtils.getString(R.string.whole)
                    }
                    2 -> {
                        filterTypeTv.text = StringUtils.getString(R.string.comsume)
                    }
                    4 -> {
                        filterTypeTv.text = StringUtils.getString(R.string.distribution)
                    }
                    5 -> {
                        filterTypeTv.text = StringUtils.getString(R.string.expired)
                    }
                    null -> {
                        filterTypeTv.text = StringUtils.getString(R.string.all_transaction_type)
                    }
                    else -> {
                        filterTypeTv.text = StringUtils.getString(R.string.charge)
                    }
                }

                loadPage()

                true
            }.show(childFragmentManager, javaClass.simpleName)


        }

        //刷新
        smartRefreshLayout.setOnRefreshListener {
            // Load-more stays off during a pull refresh and comes back on only when a result with
            // a list arrives.
            recordAdapter?.loadMoreModule?.isEnableLoadMore = false
            loadPage()
        }

        filterTimeTv.singleClickListener {

            // The current calendarList is handed to the dialog, and the confirm callback replaces
            // its contents with the new selection.
            SelectDataDialog().apply {

                arguments = Bundle().apply {

                    putInt("isShowType",SelectDataDialog.typeSingle)

                    putInt(SelectDataDialog.showTypeKey,1)

                    putString(SelectDataDialog.cancelTextKey,StringUtils.getString(R.string.all_time))

                    putSerializable("calendar_list",calendarList)

                }

                setOnConfirmListener { start, end, dateList ->

                    calendarList.clear()

                    calendarList.addAll(dateList)

                    // An empty selection clears both dates. Otherwise the start and end strings
                    // are parsed as yyyy-MM-dd dates.
                    if (dateList.isEmpty()) {

                        filterTimeTv.text = StringUtils.getString(R.string.all_dates)

                        startDate = null
                        endDate = null

                    } else {

                        filterTimeTv.text = StringUtils.getString(R.string.from_to, start, end)

                        //更新起止日期
                        startDate = TimeUtils.string2Date(start, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
                        endDate = TimeUtils.string2Date(end, TimeUtils.getSafeDateFormat("yyyy-MM-dd"))

                    }

                    // Either way the list restarts from page 0 with the new range.
                    loadPage()
                }

            }.show(childFragmentManager, javaClass.simpleName)

        }

        //recyclerview
        recyclerView.apply {

            // The adapter implements LoadMoreModule so that loadMoreModule is available for
            // paging.
            recordAdapter = object :BaseQuickAdapter<Reclogs, BaseViewHolder>(R.layout.fragment_my_cash_coupon_b_cell),
                LoadMoreModule {

                override fun convert(holder: BaseViewHolder, item: Reclogs) {

                    // The position is looked up from the item itself; the first row hides its
                    // divider.
                    val index = getItemPosition(item)

                    holder.setText(R.id.cashName,item.title)

                    holder.setGone(R.id.divider,index == 0)

                    // The status code picks the text template. For 0 and unknown codes the
                    // counterparty is owner_self when the record's uid matches the session id,
                    // otherwise ext_record2. For 1 it is ext_record2, for 2 to 4 ext_record1, and
                    // for 6 ext_record1 on a transfer template. Code 5 shows only the expiry time.
                    when(item.status){
                        0 ->{
                            holder.setText(R.id.cashTime,
                                StringUtils.getString(R.string.from_to_column_timeC,
                                    if(currentUid == item.uid.toString()){
                                        StringUtils.getString(R.string.owner_self)
                                    }else {
                                        item.ext_record2
                                    },
                                    item.create_time
                                ))

                        }
                        1 ->{
                            holder.setText(R.id.cashTime,
                                StringUtils.getString(R.string.from_to_column_timeC,item.ext_record2,item.create_time))
                        }
                        2,3,4 ->{
                            holder.setText(R.id.cashTime,
                                StringUtils.getString(R.string.from_to_column_timeB,item.ext_record1,item.create_time))
                        }
                        5 -> {
                            holder.setText(R.id.cashTime,
                                StringUtils.getString(R.string.expired_time,item.create_time))
                        }
                        6 ->{
                            holder.setText(R.id.cashTime,
                                StringUtils.getString(R.string.transfer_orderC,item.ext_record1,item.create_time))
                        }
                        // For 9 the row falls back to unique_no when ext_record2 is null or empty.
                        9 ->{
                            holder.setText(R.id.cashTime,
                                StringUtils.getString(R.string.from_to_column_timeB,
                                    item.ext_record2.run { if(isNullOrEmpty())  item.unique_no else item.ext_record2 },
                                    item.create_time
                                ))
                        }
                        else ->{
                            holder.setText(R.id.cashTime,
                                StringUtils.getString(R.string.from_to_column_timeC,
                                    if(currentUid == item.uid.toString()){
                                        StringUtils.getString(R.string.owner_self)
                                    }else {
                                        item.ext_record2
                                    },
                                    item.create_time
                                ))
                        }
                    }

                    try {

                        // A positive change such as "12.50" gets the add_prefix and the green
                        // colour. Zero or "-3" are shown as formatted in the highlight colour.
                        val isPositive = item.change.toDouble() > 0
                        val changeStr = formatAmount(item.change)

                        holder.setText(R.id.cashMoney,
                            if(isPositive){
                                StringUtils.getString(R.string.add_prefix, changeStr)
                            }else {
                                changeStr
                            }
                        ).setTextColor(
                            R.id.cashMoney,
                            if(isPositive){
                                ColorUtils.getColor(R.color.color_15c372)
                            }else {
                                ColorUtils.getColor(R.color.color_highlight)
                            }
                        )


                    }catch (e:Exception){

                        // If change does not parse as a number, the raw string is shown and the
                        // text colour is not set.
                        e.printStackTrace()

                        holder.setText(R.id.cashMoney, item.change)

                    }


                }

            }.apply {

                // Requests pageIndex, which after each result holds the server's next index.
                loadMoreModule.setOnLoadMoreListener {
                    loadPage(pageIndex)
                }

            }

            layoutManager = LinearLayoutManager(requireContext())
            adapter = recordAdapter

        }

    }

    //展示金额汇总
    private fun showBalanceSummary(bean: MyCashCouponBean?, filterType: Int?) {

        // Without a bean nothing is drawn, so the summary keeps its previous text.
        bean ?: return

        //累计获得=余额+已使用金额+过期金额
        val accumulateMoney = try {
            // Accumulated total = balance + used + expired, added as BigDecimal. For example,
            // "10", "5" and "2" give 17, and any value that fails to parse makes the total 0.
            BigDecimal(bean.balance).add(BigDecimal(bean.use_balance)).add(BigDecimal(bean.expired_balance))
        }catch (e: Exception){
            e.printStackTrace()
            BigDecimal(0.0)
        }

        //行高
        val titleHeight =  accumulativeMoneyTv.lineHeight

        //累计获得
        filterType?.takeIf { it == 100 }?.apply {
            // The main colour marks the total only when the filter is 100; any other filter, or
            // none, draws it in grey.
            SpanUtils.with(accumulativeMoneyTv)
                .append(StringUtils.getString(R.string.rmb))
                .setLineHeight(titleHeight * 2, SpanUtils.ALIGN_BOTTOM)
                .setFontSize(SizeUtils.dp2px(14.0F))
                .setForegroundColor(ColorUtils.getColor(R.color.main))
                .append(formatAmount("$accumulateMoney"))
                .setFontSize(SizeUtils.dp2px(22.0F))
                .setForegroundColor(ColorUtils.getColor(R.color.main))
                .create()

            accumulativeMoneyDesTv.setTextColor(ColorUtils.getColor(R.color.main))

        }?: run {

            SpanUtils.with(accumulativeMoneyTv)
                .append(StringUtils.getString(R.string.rmb))
                .setLineHeight(titleHeight * 2, SpanUtils.ALIGN_BOTTOM)
                .setFontSize(SizeUtils.dp2px(14.0F))
                .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
                .append(formatAmount("$accumulateMoney"))
                .setFontSize(SizeUtils.dp2px(22.0F))
                .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
                .create()

            accumulativeMoneyDesTv.setTextColor(ColorUtils.getColor(R.color.color_666666))


        }

        //已使用金额
        bean.use_balance.run {

            // The used amount is highlighted only for filter 2; otherwise it is drawn in grey.
            filterType?.takeIf { it == 2 }?.let {

                SpanUtils.with(usedMoneyTv)
                    .append(StringUtils.getString(R.string.rmb))
                    .setLineHeight(titleHeight * 2, SpanUtils.ALIGN_BOTTOM)
                    .setFontSize(SizeUtils.dp2px(14.0F))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_highlight))
                    .append(formatAmount(this))
                    .setFontSize(SizeUtils.dp2px(22.0F))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_highlight))
                    .create()

                usedMoneyDesTv.setTextColor(ColorUtils.getColor(R.color.color_highlight))

            }?: run {

                SpanUtils.with(usedMoneyTv)
                    .append(StringUtils.getString(R.string.rmb))
                    .setLineHeight(titleHeight * 2, SpanUtils.ALIGN_BOTTOM)
                    .setFontSize(SizeUtils.dp2px(14.0F))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
                    .append(formatAmount(this))
                    .setFontSize(SizeUtils.dp2px(22.0F))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
                    .create()

                usedMoneyDesTv.setTextColor(ColorUtils.getColor(R.color.color_666666))

            }

        }

        //过期金额
        bean.expired_balance.run {

           // The expired amount is highlighted only for filter 5; otherwise the value and its
           // label turn a lighter grey.
           filterType?.takeIf { it == 5 }?.let {

                SpanUtils.with(pastDueMoneyTv)
                    .append(StringUtils.getString(R.string.rmb))
                    .setLineHeight(titleHeight * 2, SpanUtils.ALIGN_BOTTOM)
                    .setFontSize(SizeUtils.dp2px(14.0F))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_highlight))
                    .append(formatAmount(this))
                    .setFontSize(SizeUtils.dp2px(22.0F))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_highlight))
                    .create()

                pastDueMoneyDesTv.setTextColor(ColorUtils.getColor(R.color.color_highlight))

            }?: run {

                SpanUtils.with(pastDueMoneyTv)
                    .append(StringUtils.getString(R.string.rmb))
                    .setLineHeight(titleHeight * 2, SpanUtils.ALIGN_BOTTOM)
                    .setFontSize(SizeUtils.dp2px(14.0F))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                    .append(formatAmount(this))
                    .setFontSize(SizeUtils.dp2px(22.0F))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
                    .create()

                pastDueMoneyDesTv.setTextColor(ColorUtils.getColor(R.color.color_999999))


            }
        }
    }

    /**
     * Shows the allowance banner only for a positive amount; the banner text uses the raw string,
     * not formatAmount.
     */
    private fun showAllowance(wqfBalance: String?) {

        // A null or empty value counts as "0". "0.00" hides the banner and "3.5" shows it.
        val balanceValue =  if(wqfBalance.isNullOrEmpty()) "0" else wqfBalance

        if(BigDecimal(balanceValue).compareTo(BigDecimal("0")) <= 0){

            allowanceLinearLayoutCompat.apply {
                setVisibility(View.GONE)
            }

        }else {

            allowanceLinearLayoutCompat.apply {
                setVisibility(View.VISIBLE)
            }

            SpanUtils.with(allowanceTv)
                .append(StringUtils.getString(R.string.allowance))
                .setFontSize(SizeUtils.dp2px(19.0F))
                .setForegroundColor(ColorUtils.getColor(R.color.color_ff6294))
                .setBold()
                .append(wqfBalance ?: "")
                .setFontSize(SizeUtils.dp2px(28.0F))
                .setForegroundColor(ColorUtils.getColor(R.color.color_ff6294))
                .setBold()
                .create()
        }


    }

    /**
     * Clears the rows, installs the empty-state layout and stops further paging, so an empty
     * result ends loading more.
     */
    private fun showEmptyList() {
        recordAdapter?.apply {

            setList(null)
            setEmptyView(R.layout.view_transaction_empty)

            loadMoreModule.loadMoreEnd(false)

        }
    }

}
