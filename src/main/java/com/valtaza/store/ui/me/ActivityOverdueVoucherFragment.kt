/*
 * Shows a paged list of activity vouchers in a RecyclerView inside a SmartRefreshLayout, with
 * pull-to-refresh and load-more. onViewCreated creates the MeViewModule and adapter, wires the
 * list and refresh callbacks, then starts observing model.activity. loadData, pull-to-refresh and
 * load-more all go through fetchVouchers, which shows either an offline retry view or a loading
 * placeholder. Results arrive only through the observer, which ends the refresh, turns load-more
 * back on, and replaces or appends rows depending on pageIndex. The adapter and model are
 * lateinit, so both must be assigned in onViewCreated before setupViews or observeVouchers touch
 * them.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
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
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ActivityListBean
import com.valtaza.store.api.bean.ActivityResp
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.TextFormatter
import app.network.NetworkUtils2
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import java.util.Date

@Deprecated("已废弃")
class ActivityOverdueVoucherFragment : BaseExtendFragment() {
    lateinit var adapter: ActivityAdapter
    lateinit var model: MeViewModule
    /**
     * Page counter read by the observer: at 1 the incoming list replaces the rows, and any other
     * value appends them.
     */
    private var pageIndex: Int = 1
    /**
     * Date range that onLoadMore passes to fetchVouchers; both bounds start as null.
     */
    private var startDate :Date? = null
    private var endDate :Date? = null

    /**
     * Binds one ActivityListBean per row; LoadMoreModule supplies the loadMoreModule that the
     * fragment uses for paging.
     */
    class ActivityAdapter :
        BaseQuickAdapter<ActivityListBean, BaseViewHolder>(R.layout.adapter_activity_detail),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: ActivityListBean) {
            // A missing rev_time or exp_time is passed as an empty argument, so the string
            // template still formats.
            holder.setText(
                R.id.TV_adapter_activity_title,
                StringUtils.getString(R.string.activity_name, item.title)
            ).setText(
                R.id.TV_adapter_activity_created_time,
                StringUtils.getString(R.string.activity_voucher_created_time, item.rev_time ?: "")
            )
                .setText(
                    R.id.TV_adapter_activity_voucher_expire_time,
                    StringUtils.getString(R.string.activity_voucher_expire_time, item.exp_time ?: "")
                )
                .setText(
                    R.id.TV_adapter_activity_voucher_use_times,
                    item.num.toString()
                )
            // The flag label depends on prizeratetype: 105 and 112 each map to their own title
            // string, and every other value falls back to string_red_bull_title_original.
            holder.setText(
                R.id.TV_adapter_activity_voucher_flag, when(item.prizeratetype){
                        105 -> StringUtils.getString(R.string.string_war_horse_title)
                        112 -> StringUtils.getString(R.string.string_red_bull_title_enhanced)
                    else -> StringUtils.getString(R.string.string_red_bull_title_original)
                }
            )

        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_activity_overdue_voucher
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The owner is this fragment, so the MeViewModule lives in this fragment's own store.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        adapter = ActivityAdapter()
        // The adapter must exist before setupViews attaches it and registers the load-more
        // listener.
        setupViews()
        observeVouchers()
    }
    override fun loadData() {
        fetchVouchers()
    }

    fun setupViews() {
		requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout)
            .setOnRefreshListener { onRefresh(it) }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
    }

    private fun onRefresh(it: RefreshEvent) {
        // Load-more stays off during a refresh so it cannot fire mid-reload; the observer turns it
        // back on once data arrives.
        adapter.loadMoreModule.isEnableLoadMore = false
        fetchVouchers()
        // Sends an empty value on the shared refresh event; this is skipped when sharedViewModel
        // is null.
        sharedViewModel?.refreshEvent()?.value = ""

    }

    private fun onLoadMore() {
        fetchVouchers(startDate,endDate)
    }

    /**
     * The null defaults let loadData, refresh and the retry view call this with no date range.
     */
    fun fetchVouchers(startDate: Date? = null, endDate: Date? = null) {

        // Offline: show a retry view instead of loading
        if(!NetworkUtils2.isConnected()){
            // Ends the pull-to-refresh animation before returning, because this path produces no
            // result for the observer to finish it.
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            adapter.setEmptyView(
                TextFormatter.retryEmptyView(
                    requireView().findViewById(R.id.RV_Voucher_View),
                    this
                ) {
                    // The retry passes no dates, so any range set for load-more is dropped on
                    // retry.
                    fetchVouchers()
                }
            )
            ToastUtils.showLong(R.string.network_inspect_show)
            return
        }

        // On the online path, a transparent loading layout becomes the empty view, so an empty
        // list shows a loading state instead of a blank area.
        val view = ViewUtils.layoutId2View(R.layout.empty_loading_view)
        view.setBackgroundColor(ColorUtils.getColor(R.color.transparent))
        adapter.setEmptyView(view)

        // The loading dialog appears only when no pull-to-refresh is active, so two indicators
        // never show at once; the observer hides it.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout)
                .isRefreshing
        ) {
            getLoading()?.show()
        }
    }
    fun observeVouchers() {
        model.activity.observe(this, object : Observer<ResponWrap<ActivityResp>?> {
            override fun onChanged(activityResultBeanResponWrap: ResponWrap<ActivityResp>?) {
                // Hidden first, so every outcome, including a null wrapper, dismisses the dialog.
                getLoading()?.hide()
                // A null wrapper is reported only as a network error, and the refresh and
                // load-more states are left unchanged.
                if (activityResultBeanResponWrap == null) {

                    ToastUtils.showLong(StringUtils.getString(R.string.network_error))

                    return
                }
                val data = activityResultBeanResponWrap.data
                if (data != null) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                        adapter.loadMoreModule.isEnableLoadMore = true
                        // A null list leaves the rows as they are, although refresh has already
                        // finished and load-more is enabled.
                        data.list?.let {
                            if (pageIndex == 1) adapter.setList(it) else adapter.addData(
                                it
                            )
                            // Fewer than 10 rows counts as the last page. For example, 7 items
                            // calls loadMoreEnd so no further load fires, while 10 items calls
                            // loadMoreComplete, which allows the next one.
                            if (it.size < 10) {
                                adapter.loadMoreModule.loadMoreEnd()
                            } else {
                                adapter.loadMoreModule.loadMoreComplete()
                            }
                        }
                }
            }
        })
    }
}
