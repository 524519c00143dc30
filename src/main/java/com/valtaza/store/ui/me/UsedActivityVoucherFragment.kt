/*
 * Shows a paged list of voucher-usage log entries with pull-to-refresh and load-more. The first
 * load, a refresh, a load-more and the offline retry button all go through requestVouchers, which
 * asks the view model for data. When the view model publishes packLogSecond, the observer either
 * replaces or appends rows and sets the load-more state. The shared page field holds the page for
 * the next request; it is reset to 1 for first-page requests and then taken from each response's
 * next value.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListBean
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.TextFormatter
import app.network.NetworkUtils2
import java.util.Date

class UsedActivityVoucherFragment : BaseExtendFragment() {

    lateinit var viewModel: MeViewModule
    private lateinit var adapter: UsedActivityAdapter
    private var page = 1
    private var startDate: Date? = null
    private var endDate: Date? = null

    override fun getLayoutId() = R.layout.fragment_useed_activity_voucher

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing this fragment as the owner scopes the view model to the fragment, so it survives
        // view recreation.
        viewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        adapter = UsedActivityAdapter()
        setupViews()
        observeVoucherLog()
    }

    override fun loadData() {
        requestVouchers()
    }
    
    private fun observeVoucherLog() {
        viewModel.packLogSecond.observe(viewLifecycleOwner) {
           
            getLoading()?.dismiss()
            // A null or empty result on page 1 clears old rows, which brings up the empty view; on
            // later pages it only marks the end of the list.
            if (it?.list.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                // Load-more is turned back on here because a pull-to-refresh turns it off.
                adapter.loadMoreModule.isEnableLoadMore = true
                if (page != 1) {
                    adapter.loadMoreModule.loadMoreEnd()

                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                // Returning here skips the page update below, so page keeps its current value.
                return@observe
            }
            it?.let { data ->
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                data.list?.let { list ->
                    if (page == 1) {
                        adapter.setList(list)
                    } else {
                        adapter.addData(list)
                    }
                    // A page shorter than 10 items is the last one
                    if (list.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }

            // For example, if the page 1 response carries next = 2, the next load-more requests
            // page 2.
            page = it.next
        }
    }

    private fun setupViews() {
        requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).setOnRefreshListener {
            // Load-more stays off while page 1 reloads, so two requests cannot mix their rows; the
            // observer turns it back on.
            adapter.loadMoreModule.isEnableLoadMore = false
            requestVouchers()
            // Pushes an empty-string value to the shared refresh event so other observers of it
            // can react to this refresh.
            getSharedViewModel()?.refreshEvent()?.value = ""
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            requestVouchers(page, startDate, endDate)
        }
    }


    /**
     * The page argument only decides whether this.page is reset; the request always sends
     * this.page. For example, a load-more with page 3 leaves this.page at 3 and sends 3.
     */
    private fun requestVouchers(page: Int = 1, start: Date? = null, end: Date? = null) {
        if (NetworkUtils2.isConnected()) {
            // Each online request puts back the plain empty view, replacing any retry view left by
            // an earlier offline attempt.
            ViewUtils.layoutId2View(R.layout.text_empty).let {
                it.setBackgroundColor(ColorUtils.getColor(R.color.store_main_color_F5F5F5))
                adapter.setEmptyView(it)
            }
            // During pull-to-refresh the layout already shows its own indicator, so the loading
            // dialog is skipped.
            if (!requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).isRefreshing)
                getLoading()?.show()
            if (page == 1) this.page = 1
            viewModel.loadTicketData(start, end, this.page, 5, 4)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout)
                .finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            // Only a load-more attempt is marked as failed; a first-page attempt instead relies on
            // the retry empty view, whose callback requests page 1 again.
            if (page != 1) adapter.loadMoreModule.loadMoreFail()

            adapter.setEmptyView(
                TextFormatter.createRetryEmptyView(
                    requireView().findViewById(
                        R.id.RV_Voucher_View
                    ), this
                ) { requestVouchers() })
            ToastUtils.showLong(R.string.network_anomaly)
        }
    }


    internal class UsedActivityAdapter :
        BaseQuickAdapter<PackLogListBean, BaseViewHolder>(R.layout.item_used_activity_voucher),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: PackLogListBean) {
            // A null a_jxs shows the "无" placeholder instead of "null".
            holder.setText(R.id.TV_vvc_send_business, "配送商：${item.a_jxs ?: "无"}")
                .setText(R.id.TV_vvc_use_time, "使用时间：${item.create_time}")
                .setText(R.id.TV_vvc_order_number, "订单编号：${item.check_no}")
            holder.setText(
                R.id.TV_vvc_activity_name_item, when (item.prizeratetype) {
                    105 -> StringUtils.getString(R.string.string_war_horse_title)
                    112 -> StringUtils.getString(R.string.string_red_bull_title_enhanced)
                    else -> StringUtils.getString(R.string.string_red_bull_title_original)
                }
            )
            holder.setText(
                R.id.TV_vvc_cc_pacel_root_item, if (item.count_sj == 0) {
                    item.count_dh.toString()
                } else {
                    item.count_sj.toString()
                }
            )
        }
    }
}
