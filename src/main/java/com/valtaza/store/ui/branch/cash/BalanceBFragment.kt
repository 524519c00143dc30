/*
 * Shows a branch shop's balance summary and a paged list of balance log entries, all loaded
 * through MeViewModule. onViewCreated gets the view model, subscribes to its user, shop and
 * balance-log LiveData, then wires the views and asks for the first page. Refresh, retry, manual
 * refresh and load-more all go through loadPage. The balance-log observer writes the response's
 * next value back into page, which the next load-more request sends. The branch id from AppCache
 * is read once and passed to every request.
 */
package com.valtaza.store.ui.branch.cash

import cache.CacheKeys
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.AnalyticsEvents
import app.network.NetworkUtils2
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.AdvertisingBean
import com.valtaza.store.api.bean.BalanceLogList
import com.valtaza.store.api.bean.BrBodyRequest
import com.valtaza.store.api.bean.MumberList
import com.valtaza.store.api.bean.UserBean
import com.valtaza.store.ui.adapter.BalanceAdapter
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.StoreDialog
import com.valtaza.store.viewmodel.MeViewModule
import click.onClick
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import storage.SpUtils

class BalanceBFragment : BaseExtendFragment() {

    private lateinit var viewModel: MeViewModule
    private lateinit var adapter: BalanceAdapter

    private var condition: Int = 0
    /**
     * Sent as the page size on every balance-log request; nothing in this class changes it from 0.
     */
    private var pageSize = 0
    /**
     * Page number sent with the next balance-log request. loadPage resets it to 1 for a fresh
     * load, and the balance-log observer overwrites it with the server's next value.
     */
    private var page = 1
    /**
     * Replaced only when shop info returns a non-empty member list, so an empty response keeps the
     * previous list.
     */
    private var members: MutableList<MumberList> = ArrayList()
    /**
     * Computed on first access only, then reused for the fragment's lifetime.
     */
    private val defaultIdLazy = lazy(LazyThreadSafetyMode.NONE) { AppCache.getBranchShopKey() }
    private val defaultId: Int? get() = defaultIdLazy.value


    private fun showAdvertising() {
        // A missing cache entry yields null and ends at the A9 check below.
        val ad = SpUtils.getObject(CacheKeys.getInstance()) as AdvertisingBean?
        if (ad?.A9 == null) return
        // Stops when the advert list is empty or null.
        if (ad.A9?.value?.isNotEmpty() != true) return
        // picks one random advert of the list
        val randomAdvert = ad.A9?.value?.shuffled()?.take(1)?.lastOrNull()
        val imgUrl = randomAdvert?.img
        // If the chosen advert has no image URL, no dialog is built, and the safe calls skip both
        // the callback and show.
        val storeDialog = imgUrl?.let { StoreDialog(it) }
        storeDialog?.setConfirmCallback {
            // Confirming the dialog posts 0 on the FIRST_POSITION bus channel.
            LiveDataBus.getInstance().with("FIRST_POSITION", Int::class.java).value = 0
        }
        storeDialog?.show(parentFragmentManager, "dialog_store")
    }

    private fun createEmptyView(): View {
        // Inflated with the RecyclerView as layout parent but not attached to it; the adapter owns
        // the view once it is set.
        val emptyView: View = layoutInflater.inflate(
                R.layout.view_empty_retry, requireView().findViewById<RecyclerView>(R.id.rv_balance), false)
        val bt: Button = emptyView.findViewById(R.id.btn_retry)
        bt.onClick { loadPage() }
        return emptyView
    }

    /**
     * Caches the balance under the "balance" key, fills the four summary fields and keeps
     * condition for later use.
     */
    private fun showUserInfo(mUserBean: UserBean) {
        SpUtils.putString("balance", mUserBean.balance)
        requireView().findViewById<TextView>(R.id.tv_balance_now_money).text = mUserBean.balance
        requireView().findViewById<TextView>(R.id.tv_grand_total_price_num).text = mUserBean.c_balance
        requireView().findViewById<TextView>(R.id.tv_grand_total_withdraw_frequency_num).text = mUserBean.c_withdraw
        requireView().findViewById<TextView>(R.id.tv_grand_total_withdraw_money_num).text = mUserBean.c_num.toString()
        condition = mUserBean.condition
    }

    private fun observeViewModel() {
        viewModel.userInfo.observe(viewLifecycleOwner) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.no_data))
                return@observe
            }
            // Only code "1" with non-null data updates the summary; "0" and any other code leave
            // it unchanged.
            @Suppress("NON_EXHAUSTIVE_WHEN") when (it.code) {
                "1" -> {
                    it.data?.let { data -> showUserInfo(data) }
                }
                "0" -> {}
            }
        }
        viewModel.shopInfo.observe(viewLifecycleOwner) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.no_data))
                return@observe
            }
            val data = it.data?.member
            if (!data.isNullOrEmpty()) {
                members = data as MutableList<MumberList>
            }
        }
        viewModel.balanceLogSecond.observe(viewLifecycleOwner) {
            loading?.dismiss()
            // A null response or an empty list lands here. On page 1 the list is cleared, so a
            // refresh that returns nothing empties the screen; on later pages load-more is marked
            // finished.
            if (it?.list.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.sf_balance_layout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (page != 1) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@observe
            }
            if (it != null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.sf_balance_layout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                val list: List<BalanceLogList>? = it.list
                if (list != null) {
                    // Page 1 replaces the whole list; any other page is appended.
                    if (page == 1) {
                        adapter.setList(list)
                    } else {
                                adapter.addData(list)
                    }
                    // Fewer than 10 rows, or a next equal to the page just requested, is taken as
                    // the last page and turns load-more off; exactly 10 otherwise keeps it on,
                    // which costs one extra empty request at the end.
                    if (list.size < 10 || page == it.next) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // Example: page 1 is requested and the response has next = 2, so page becomes 2 and
            // the next onLoadMore asks for page 2. A null response leaves page unchanged.
            it?.let { that -> page = that.next }
        }
    }

    private fun initViews() {
        requireView().findViewById<TextView>(R.id.img_withdraw_image_yellow).visibility = View.INVISIBLE
        adapter = BalanceAdapter()
        // Load-more stays ended until the first response arrives, so it cannot fire on the empty
        // list.
        adapter.loadMoreModule.loadMoreEnd()
        requireView().findViewById<RecyclerView>(R.id.rv_balance).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_balance).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<SmartRefreshLayout>(R.id.sf_balance_layout).setOnRefreshListener { onRefresh(it) }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        // Manual refresh passes boon = true, which delays the request by one second.
        requireView().findViewById<TextView>(R.id.tv_manual_refresh).onClick { loadPage(boon = true) }
        requireView().findViewById<FrameLayout>(R.id.fg_balance_mBackLayout).onClick { findNavController().navigateUp() }
        requireView().findViewById<TextView>(R.id.tv_balance_details_more_check).onClick { findNavController().navigate(R.id.BalanceDetailsFragment) }
        requireView().findViewById<TextView>(R.id.img_withdraw_image_yellow).onClick {
            AnalyticsEvents().onEvent(context, AnalyticsEvents().storeWithdrawEvent)
            findNavController().navigate(R.id.fragment_add_payment_method)
        }
        showAdvertising()
        loadPage()
    }

    private fun onRefresh(sf: RefreshEvent) {
        // Load-more is turned off during pull-to-refresh so both cannot request at once; the
        // balance-log observer turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadPage()
    }

    private fun onLoadMore() {
        // Passes the current page. It is reset only when it is already 1, so the request uses the
        // value the observer last stored.
        loadPage(page)
    }

    /**
     * next only decides whether page is reset to 1; every request sends the page field itself.
     */
    private fun loadPage(next: Int = 1, boon: Boolean = false) {
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_balance_layout).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.tips_net_error)
            return
        }
        adapter.setEmptyView(R.layout.loading)
        // The loading empty view is already set before this visibility check, so a hidden fragment
        // keeps it without sending a request.
        if (!isVisible) return
        // The progress dialog is shown only when not pull-refreshing, since the refresh header
        // already shows its own indicator.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.sf_balance_layout).isRefreshing) loading?.show()
        if (next == 1) page = 1
        if (boon) {
            // The Timer runs the delayed request on its own background thread after 1000 ms.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    viewModel.loadNowBalanceLog(pageSize, page, bUID = defaultId)
                }
            }, 1000)
        } else {
            viewModel.loadNowBalanceLog(pageSize, page, bUID = defaultId)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_layout_balance
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //初始化
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MeViewModule::class.java]
        //进行事件关联
        observeViewModel()
        initViews()
    }

    override fun loadData() {
        // Results arrive through the userInfo and shopInfo observers registered in onViewCreated.
        viewModel.loadUser(bUID = defaultId)
        viewModel.loadShopInfo(BrBodyRequest(defaultId))
    }
}
