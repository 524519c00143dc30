/*
 * Shows a paged voucher list with pull-to-refresh, load-more and a date-range filter. loadData,
 * the filter and the refresh handler all go through requestVouchers, which checks the network,
 * sets the adapter's empty view, shows the loading indicator and resets the page counter. Results
 * arrive through the observer on model.cardList. That observer shares page with the request path:
 * page decides whether a result replaces or extends the list, and which page load-more asks for
 * next.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.Calendar as CalendarItem
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.ui.adapter.OverTimeVoucherAdapter
import com.valtaza.store.ui.me.dialog.TimePicketDialog
import com.valtaza.store.viewmodel.MeViewModule
import click.clickWithDelay
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import app.feature.DateUtils
import app.network.NetworkUtils2
import app.feature.TextFormatter.buildEmptyView
import java.util.Date

class OverTimeVoucherFragment : BaseExtendFragment() {

    lateinit var model: MeViewModule
    lateinit var adapter: OverTimeVoucherAdapter

    /**
     * The range chosen in the date picker; both are null when no filter is active, and load-more
     * passes them on.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    private val dataList = ArrayList<CalendarItem>()

    /**
     * The page the next load-more asks for; when it is 1, the next result replaces the list
     * instead of being appended.
     */
    private var page = 1
    override fun getLayoutId(): Int {
        return R.layout.fragment_overtime_voucher
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                MeViewModule::class.java)
        adapter = OverTimeVoucherAdapter()
        initViews()
        observeVouchers()
    }

    override fun loadData() {
        requestVouchers()
    }

    private fun observeVouchers() {
        model.cardList.observe(viewLifecycleOwner) {
            getLoading()?.hide()
            // A null result also lands here, so the it!! below is reached only with a non-empty
            // list; on page 1 an empty result clears the list, and on later pages it marks the
            // end.
            if (it?.list.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (page != 1) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@observe
            }
            it?.let { bean ->
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                bean.list?.let { list ->
                    if (page == 1) {
                        adapter.setList(list)
                    } else {
                        adapter.addData(list)
                    }
                    // Fewer than ten items means the last page: 7 items stop load-more, while 10
                    // items leave it open for another request.
                    if (list.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // The response's next value becomes the page that onLoadMore requests.
            page = it!!.next
        }
    }


    private fun initViews() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View)
        recyclerView.adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout)
            .setOnRefreshListener { onRefresh(it) }
        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }

        // 按日期筛选功能
        requireView().findViewById<AppCompatTextView>(R.id.timeFilteringTextView).clickWithDelay {
            val timePisketDialog = TimePicketDialog()
            // dateList[0] is read as the start and dateList[1] as the end, so the callback needs
            // at least two dates.
            timePisketDialog.setTimeSelectedCallback { startTime, endTime, dateList ->
                val startDateStr = DateUtils.formatDate(dateList[0])
                val endDateStr = DateUtils.formatDate(dateList[1])
                requireView().findViewById<AppCompatTextView>(R.id.timeFilteringTextView).text =
                    "${startDateStr}~${endDateStr}"
                startDate = dateList[0]
                endDate = dateList[1]
                // Passing 1 resets page, so the filtered result replaces the current list rather
                // than being appended.
                requestVouchers(1, startDate, endDate)
            }
            timePisketDialog.show(childFragmentManager, "time")
        }
    }

    private fun onRefresh(it: RefreshEvent) {
        // Load-more stays off until the observer handles the refreshed result, so a load-more
        // cannot run during the refresh.
        adapter.loadMoreModule.isEnableLoadMore = false
        // Refresh restores the filter label and clears the stored dates, and requestVouchers() is
        // called without dates, so the date range is dropped from this and later requests.
        requireView().findViewById<AppCompatTextView>(R.id.timeFilteringTextView).text = StringUtils.getString(R.string.order_time_filtering)
        startDate = null
        endDate = null
        requestVouchers()
    }

    private fun onLoadMore() {
        // Reuses the stored range so later pages keep the same filter.
        requestVouchers(page, startDate, endDate)
    }

    private fun requestVouchers(next: Int = 1, start: Date? = null, end: Date? = null) {
        // 网络 检测
        if (!NetworkUtils2.isNetworkAvailable()) {
            // When offline, the spinner stops and the empty view offers a retry that calls
            // requestVouchers with no dates.
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.setEmptyView(buildEmptyView(requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View),this) {
                requestVouchers()
            })
            ToastUtils.showLong(R.string.net_disconnect)
            return
        } else {
            // When online, the plain empty layout with a transparent background replaces any
            // offline retry view.
            val view = ViewUtils.layoutId2View(R.layout.empty_view)
            view.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
            adapter.setEmptyView(view)
        }

        // The loading indicator is skipped during pull-to-refresh, which already shows its own
        // spinner.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).isRefreshing) {
            getLoading()?.show()
        }
        if (next == 1) page = 1
    }
}
