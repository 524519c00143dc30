/*
 * Shows the user's balance totals and a paged list of balance log rows, and may open an ad dialog
 * built from stored data. onViewCreated gets the view model, registers the observers and then runs
 * initViews, which builds the adapter and sends the first log request. loadData asks the model for
 * user and shop info, which the observers bind into the header views and the members list.
 * requestData and the balanceLogSecond observer share the page field: each request sends page, and
 * each non-empty reply replaces page with the reply's next value, which the load-more listener
 * sends next.
 */
package com.valtaza.store.ui.me

import app.feature.AnalyticsEvents
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cache.CacheKeys
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.Advertising
import com.valtaza.store.api.bean.AdvertisingBean
import com.valtaza.store.api.bean.AdvertisingList
import com.valtaza.store.api.bean.MumberList
import com.valtaza.store.api.bean.UserBean
import com.valtaza.store.ui.adapter.BalanceAdapter
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.StoreDialog
import com.valtaza.store.viewmodel.MeViewModule
import click.onClick
import app.network.NetworkUtils2
import storage.SpUtils
import java.util.Timer
import java.util.TimerTask

class BalanceFragment : BaseExtendFragment() {
    lateinit var model: MeViewModule
    private var condition = 0
    private var balanceType = 0
    /**
     * Page number of the next log request; requestData resets it to 1 when called with page 1, and
     * each non-empty reply sets it to the reply's next.
     */
    private var page = 1
    lateinit var adapter: BalanceAdapter
    /**
     * Replaced only when shop info returns a non-empty member list, so an empty reply keeps the
     * earlier list.
     */
    private var members: MutableList<MumberList> = mutableListOf()
    override fun getLayoutId(): Int {
        return R.layout.fg_balance
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory with this fragment as owner ties the model to the fragment rather
        // than the activity.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        observeData()
        initViews()
    }

    override fun loadData() {
        model.loadUser(AppCache.getUserType())
        model.loadShopInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
    }

    private fun showAdDialog() {
        // Reads the dialog data stored under BALANCE_DIALOG and returns without a dialog when it
        // or its A9 entry is missing.
        var bean : AdvertisingBean? = SpUtils.getObject(CacheKeys.BALANCE_DIALOG) as AdvertisingBean?
        if (bean == null ||  bean!!.A9 == null){
            return
        }
        var adList : List<AdvertisingList>? = bean!!.A9?.value
        if (adList.isNullOrEmpty()) return
        var advertising : Advertising? = bean!!.A9
        // Shuffling and then taking one entry picks a random ad; an empty list has already
        // returned above.
        var firstcontent : AdvertisingList? = advertising?.value?.shuffled()?.take(1)?.lastOrNull()
        var img : String? = firstcontent?.img
        // An entry without an image yields no dialog, so the confirm callback and show below are
        // skipped.
        var dialog : StoreDialog? = img?.let { StoreDialog(it) }
        dialog?.setConfirmCallback {
            // Confirming posts 0 on the "FIRST_POSITION" bus channel.
            LiveDataBus.getInstance().with("FIRST_POSITION", Int::class.java).value = 0
        }
        dialog?.show(parentFragmentManager, "dialog_store")
    }

    private fun observeData() {
        model.userInfo.observe(viewLifecycleOwner) {
            // A null value is treated as a failed request; code "1" binds the user data and code
            // "0" does nothing.
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.network_error))
                return@observe
            }
            when (it.code) {
                "1" -> {
                    it.data?.let { bindUser(it) }
                }
                "0" -> {
                }
            }
        }
        model.shopInfo.observe(viewLifecycleOwner) {
            it?.let {
                var list = it.data?.member
                if (!list.isNullOrEmpty()){
                    // Replaces the list only when the reply's member list is non-empty.
                    members = list as MutableList<MumberList>
                }
            } ?: ToastUtils.showLong(StringUtils.getString(R.string.network_error))
        }
        model.balanceLogSecond.observe(viewLifecycleOwner) {
            // The loading indicator is dismissed on every reply, with or without rows.
            loading?.dismiss()
            if (it?.list.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.sf_balance_layout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                // An empty reply for a later page marks the list as ended; for page 1 it clears
                // the rows, so the adapter's empty view appears.
                if (page != 1) adapter.loadMoreModule.loadMoreEnd() else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.sf_balance_layout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                it.list?.let { rows ->
                    if (page == 1)
                        adapter.setList(rows)
                    else adapter.addData(rows)
                }

                // Fewer than 10 rows, or a next equal to the page just requested, is taken as the
                // last page; otherwise the adapter asks for page `next` on scroll.
                it.list?.size?.let { lsize ->
                    if (lsize < 10 || page == it.next)
                        adapter.loadMoreModule.loadMoreEnd()
                    else
                        adapter.loadMoreModule.loadMoreComplete()
                }
                // For example, a page 1 reply with 10 rows and next = 2 calls loadMoreComplete and
                // sets page to 2, so the next scroll asks for page 2; a page 2 reply with next = 2
                // ends loading.
                page = it.next
            }
        }
    }

    private fun initViews() {
        if (AppCache.getUserType() == "3")
            requireView().findViewById<TextView>(R.id.img_withdraw_image_yellow).visibility = View.INVISIBLE
        adapter = BalanceAdapter()
        // Load-more starts in the ended state until the first reply arrives.
        adapter.loadMoreModule.loadMoreEnd()
        requireView().findViewById<RecyclerView>(R.id.rv_balance).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_balance).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<SmartRefreshLayout>(R.id.sf_balance_layout).apply {
            setOnRefreshListener {
                // Load-more stays off during a pull refresh; the balanceLogSecond observer turns
                // it back on.
                adapter.loadMoreModule.isEnableLoadMore = false
                requestData()
            }
        }
        // Sends the stored page, which the last reply set to its next value.
        adapter.loadMoreModule.setOnLoadMoreListener {
            //加载更多
            requestData(page)
        }
        requireView().findViewById<TextView>(R.id.tv_manual_refresh).apply {
            onClick {
                // A manual refresh reloads from page 1 through the delayed path.
                requestData(1, true)
            }
        }
        requireView().findViewById<FrameLayout>(R.id.fg_balance_mBackLayout).apply {
            onClick {
                findNavController().navigateUp()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_balance_details_more_check).apply {
            onClick {
                findNavController().navigate(R.id.action_fg_balance_to_balanceDetailsFragment)
            }
        }
        requireView().findViewById<TextView>(R.id.img_withdraw_image_yellow).apply {
            onClick {
                AnalyticsEvents().onEvent(this@BalanceFragment.context, AnalyticsEvents().storeWithdrawEvent)
                findNavController().navigate(R.id.action_global_withdrawFragment)
            }
        }
        showAdDialog()
        requestData()
    }

    /**
     * Inflated without attaching, for use as the adapter's empty view when offline; its retry
     * button reloads page 1.
     */
    private fun createEmptyView(): View {
        val view: View = layoutInflater.inflate(
            R.layout.layout_my_order_receive_empty_noworks, requireView().findViewById(R.id.rv_balance), false)
        val bt: Button = view.findViewById(R.id.btn_load_try)
        bt.onClick {

            requestData()

        }
        return view
    }

    /**
     * When offline it ends the refresh, shows the retry empty view and a toast, and sends nothing.
     * When the fragment is not visible it returns after setting the loading empty view, also
     * without a request.
     */
    private fun requestData(pageParam: Int = 1, loadOnce: Boolean = false) {
        val networkConnected = NetworkUtils2.isConnected()
        if (!networkConnected){
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_balance_layout).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_error1)
            return
        }
        adapter.setEmptyView(R.layout.view_loading)
        if (!isVisible) {
            return
        }
        //刷新不展示加载效果
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.sf_balance_layout).isRefreshing) {
            // The loading indicator is skipped while a pull refresh already shows its own.
            loading?.show()
        }
        if (pageParam == 1) {
            page = 1
        }
        // a manual refresh waits one second before requesting
        if (loadOnce) {
            // Each manual refresh creates a new Timer whose task calls the model from the timer's
            // thread after 1000 ms.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    model.loadNowBalanceLog(balanceType, page)
                }
            }, 1000)
        } else {
            model.loadNowBalanceLog(balanceType, page)
        }
    }

    private fun bindUser(user: UserBean) {
        // Also stores the balance in preferences under the "balance" key.
        SpUtils.put("balance",user.balance)
        requireView().findViewById<TextView>(R.id.tv_balance_now_money).text = user.balance;
        requireView().findViewById<TextView>(R.id.tv_grand_total_price_num).text = user.c_balance;
        requireView().findViewById<TextView>(R.id.tv_grand_total_withdraw_frequency_num).text = user.c_withdraw;
        requireView().findViewById<TextView>(R.id.tv_grand_total_withdraw_money_num).text = user.c_num.toString();
        condition = user.condition
    }
}
