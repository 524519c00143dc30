/*
 * Shows a paged list of used vouchers that can be narrowed to a date range, picked either in a
 * TimePicketDialog or pushed through the shared view model's date range event. Every request goes
 * through loadVouchers, which checks connectivity, sets the empty view and asks
 * MeViewModule.loadTicketData for the current page. Results come back through the packLogSecond
 * observer. pageIndex and the startDate/endDate pair are shared state: the observer stores the
 * next page number from each response, and load-more reuses it together with the stored dates.
 * Pull-to-refresh drops the date filter and starts again at page one.
 */
package com.valtaza.store.ui.me

import common.DateRange
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.haibin.calendarview.Calendar as CalendarItem
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.ui.adapter.UsedVoucherAdapter
import com.valtaza.store.ui.me.dialog.TimePicketDialog
import com.valtaza.store.viewmodel.MeViewModule
import click.fastClick
import app.feature.TextFormatter.networkErrorView
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.used_voucher_layout.*
import app.feature.DateUtils
import app.network.NetworkUtils2

class UsedVoucherFragment : BaseExtendFragment() {

    private lateinit var viewModel: MeViewModule
    private lateinit var adapter: UsedVoucherAdapter

    private var voucherList: ArrayList<CalendarItem> = arrayListOf()

    /**
     * Page to request next; any first-page load resets it to 1, and the response's next value
     * replaces it after each result.
     */
    private var pageIndex: Int = 1
    /**
     * The active date filter is stored so that load-more pages use the same range; null means no
     * filter.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null

    override fun getLayoutId(): Int = R.layout.used_voucher_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            MeViewModule::class.java,
        )
        adapter = UsedVoucherAdapter()
        initViews()
        observeData()
    }

    override fun loadData() {
        // Starts an unfiltered first-page load.
        reload()
    }

    private fun observeData() {
        sharedViewModel?.dateRangeEvent()?.observe(viewLifecycleOwner) {
            // A null range only shows a failure toast and leaves the current filter and list as
            // they are.
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.refresh_time_fail_hint))
                return@observe
            }
            // Both bounds are turned into strings and parsed with the day-only pattern, so any
            // time part is dropped and each bound becomes midnight of its day.
            val nf = SimpleDateFormat("yyyy-MM-dd")
            startDate = nf.parse("${(it as DateRange).start}")
            endDate = nf.parse("${it.end}")
            // Loads the first page, because next defaults to 1.
            loadVouchers(start = startDate, end = endDate)
        }
        viewModel.packLogSecond.observe(viewLifecycleOwner) {
            loading?.dismiss()
            // For an empty or null result, page one clears the list, while later pages only mark
            // load-more as ended and keep what is already shown.
            if (it?.list.isNullOrEmpty()) {
                SL_voucher_layout.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (pageIndex != 1) {
                    adapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@observe
            }
            if (it != null) {
                SL_voucher_layout.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                it.list?.let { list ->
                    if (pageIndex == 1) {
                        adapter.setList(list)
                    } else {
                        adapter.addData(list)
                    }
                    // A page with fewer than 10 items is treated as the last one; otherwise
                    // load-more stays available.
                    if (list.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // Stores the server's next page number for the following onLoadMore call.
            pageIndex = it.next
        }
    }

    private fun initViews() {
        RV_Voucher_View.adapter = adapter
        SL_voucher_layout.setOnRefreshListener { onRefresh(it) }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        timeFilteringTextView.fastClick {
            val dialog = TimePicketDialog()
            // The third callback argument holds the start at index 0 and the end at index 1; the
            // label shows both as "start~end" and the first page is reloaded with that range.
            dialog.setTimeSelectedCallback { _, _, date ->
                val start = DateUtils.formatDate(date[0])
                val end = DateUtils.formatDate(date[1])
                timeFilteringTextView.text = "$start~$end"
                startDate = date[0]
                endDate = date[1]
                reload(start = startDate, end = endDate)
            }
            dialog.show(childFragmentManager, "time")
        }
    }

    // Pull-to-refresh clears the date filter and reloads the first page.
    private fun onRefresh(it: RefreshLayout) {
        // Load-more stays off while refreshing, and the observer turns it back on once a result
        // arrives.
        adapter.loadMoreModule.isEnableLoadMore = false
        sharedViewModel?.dateTextEvent()?.setValue("")
        timeFilteringTextView.text = StringUtils.getString(R.string.me_record_tap_hint)
        startDate = null
        endDate = null
        reload(start = null, end = null)
    }

    private fun onLoadMore() {
        // Continues with the stored page and date range.
        loadVouchers(pageIndex, startDate, endDate)
    }

    private fun loadVouchers(next: Int = 1, start: Date?, end: Date?) {
        // When offline, the refresh header is stopped, a pending load-more is marked failed, and
        // the empty view becomes a network error view whose retry reloads page one without a date
        // range.
        if (!NetworkUtils2.isConnected()) {
            SL_voucher_layout.finishRefresh()
            if (next != 1) {
                adapter.loadMoreModule.loadMoreFail()
            }
            adapter.setEmptyView(
                networkErrorView(RV_Voucher_View, this) {
                    reload()
                },
            )
            ToastUtils.showLong(R.string.network_error_hint)
            return
        }
        // Online requests restore the plain empty view with a transparent background.
        adapter.setEmptyView(
            ViewUtils.layoutId2View(R.layout.empty_view).apply { setBackgroundColor(ColorUtils.getColor(R.color.transparent)) },
        )
        // The blocking loading indicator is shown only when the pull-to-refresh header is not
        // already showing progress; the observer dismisses it.
        if (!SL_voucher_layout.isRefreshing) {
            loading?.show()
        }
        // A next of 1 restarts paging; any other value leaves pageIndex alone, so the request
        // below always uses pageIndex rather than next.
        if (next == 1) {
            pageIndex = 1
        }
        viewModel.loadTicketData(start, end, pageIndex, 5, 1)
    }

    /**
     * The default arguments make reload() an unfiltered first-page load.
     */
    private fun reload(next: Int = 1, start: Date? = null, end: Date? = null) {
        loadVouchers(next, start, end)
    }
}
