/*
 * Shows a paged list of redeemable cards from MeViewModule, lets the user redeem one, and shows
 * the user's card balance. onViewCreated gets the view model, then setupViews wires the adapter,
 * pull-to-refresh, load-more and clicks, and starts the first balance and list requests before
 * observeViewModel registers the observers. The shared field page holds the page number to
 * request. It is reset to 1 on reload and replaced by the response's next after each non-empty
 * list, so load-more asks for whatever page the server named.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.base.BaseFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.CardListItemBean
import com.valtaza.store.api.bean.MumberList
import com.valtaza.store.ui.adapter.RedeemRewardAdapter
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import app.network.NetworkUtils2
import click.ViewClickUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.fragment_redeem_rewards.*

class RedeemRewardsFragment : BaseFragment() {
    private lateinit var model: MeViewModule
    private lateinit var adapter: RedeemRewardAdapter
    private var memberList = mutableListOf<MumberList>()
    private var keyword: String = ""
    // Page to request next. loadData resets it to 1, and the list observer overwrites it with the
    // response's next.
    private var page = 1
    // Read from AppCache once, on first use. It is passed to loadUser both at start-up and after a
    // successful redemption.
    private val defaultSearchKey: String by lazy(LazyThreadSafetyMode.NONE) { AppCache.getUserType() }
    @Override
    override fun getLayoutId(): Int {
        return R.layout.fragment_redeem_rewards
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        ).get(MeViewModule::class.java)
        setupViews()
        observeViewModel()
    }

    private fun setupViews() {
        adapter = RedeemRewardAdapter()
        // Load-more is ended before any data exists, so it stays off until the first list response
        // re-enables it.
        adapter.loadMoreModule.loadMoreEnd()
        rv_redeem_reward.adapter = adapter
        rv_redeem_reward.layoutManager = LinearLayoutManager(activity)
        sf_redeem_reward_layout.setOnRefreshListener { onRefresh(it) }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            onRedeemClick(
                adapter, view, position
            )
        }
        ViewClickUtils.setOnClick(fg_redeem_mBackLayout) {
            findNavController().navigateUp()
        }
        model.loadUser(defaultSearchKey)
        reload()
    }

    private fun reload() {
        loadData(1)
    }

    private fun observeViewModel() {
        model.cardListSecond.observe(viewLifecycleOwner, Observer { bean ->
            getLoading()?.dismiss()
            // A null bean or an empty list lands here. Page 1 clears the list, while a later page
            // just ends load-more. The early return skips the page = bean.next update, so if page
            // 3 comes back empty, page stays 3.
            if (bean?.list.isNullOrEmpty()) {
                sf_redeem_reward_layout.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (page!= 1)
                    adapter.loadMoreModule.loadMoreEnd()
                else
                {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@Observer
            }

            bean?.let {
                sf_redeem_reward_layout.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                // Page 1 replaces the list; any other page is appended.
                it.list?.let { list ->
                    if(page == 1)
                        adapter.setList(list)
                    else
                        adapter.addData(list)

                    // Fewer than 10 items, or a next equal to the page just requested, is treated
                    // as the last page, so load-more stops; otherwise another page may be
                    // requested.
                    if(list.size < 10 || page == it.next)
                        adapter.loadMoreModule.loadMoreEnd()
                    else
                        adapter.loadMoreModule.loadMoreComplete();
                }

            }
            // bean is non-null here because the null case returned above. For example, if page 2
            // is requested and the response has next = 3, page becomes 3 and the next load-more
            // requests page 3.
            page = bean.next

        })
        model.openCard.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.common_net_request_onFail))
                return@Observer
            }

            // On success, the balance is refreshed and page 1 is reloaded so the list reflects the
            // redeemed card. Codes other than "1" and "0" show nothing.
            if (it.code == "1") {
                ToastUtils.showLong("恭喜获得换购奖励" + it.data?.money + "元")
                model.loadUser(defaultSearchKey) //刷新用户余额
                reload()
            } else if (it.code == "0") {
                ToastUtils.showLong(it.msg)
            }
        })

        model.userInfo.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.common_net_request_onFail))
                return@Observer
            }
            if (it.code =="1"){
                // A null or empty card_m is shown as "0.00" rather than left blank.
                if (it.data?.card_m.isNullOrEmpty()){
                    tv_redeem_all_price.setText("0.00")
                }else{
                    tv_redeem_all_price.setText(it.data?.card_m)
                }
            }else if (it.code =="0") {
            }
        })
    }



    private fun onRefresh(it: RefreshLayout) {
        // Load-more is disabled while pulling to refresh so the two requests don't overlap. The
        // list observer turns it back on when results arrive.
        adapter.loadMoreModule.isEnableLoadMore = false
        keyword = ""
        reload()
    }

    private fun onLoadMore() {
        // page already holds the next value from the last response, so this requests that page.
        loadData(page)
    }

    private fun onRedeemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Assumes every adapter item is a CardListItemBean. Its id is sent as the storeId of the
        // redemption request.
        var member: CardListItemBean = adapter.getItem(position) as CardListItemBean;
        val storeId = member.id.toString()
        when (view.getId()) {
            R.id.tv_redeem_btn -> model.loadOpenCard(storeId)
        }
    }

    // Only pageNum == 1 is checked; any other value is ignored and the current page field is
    // requested. When offline, the refresh is finished, a retry empty view is set, and no request
    // is made.
    private fun loadData(pageNum: Int) {
        if (NetworkUtils2.isConnected()) {
            adapter.setEmptyView(createBalanceEmptyView())
        } else{
            sf_redeem_reward_layout.finishRefresh()
            adapter.setEmptyView(createOpenCardEmptyView())
            ToastUtils.showLong(R.string.toast_network_error)
            return
        }

        // Nothing is requested while the fragment is not visible, though the empty view above has
        // already been set.
        if (!isVisible) return


        // The loading dialog is shown only when the refresh header is not already showing
        // progress.
        if (!sf_redeem_reward_layout.isRefreshing) {
            getLoading()?.show()
        }

        if (pageNum == 1) {
            page = 1
        }
        model.loadRedeemList(page,keyword)
    }

    private fun createOpenCardEmptyView(): View {
        // rv_balance is given as parent only for layout params, since attachToRoot is false.
        val bgView: View = layoutInflater.inflate(
            R.layout.me_mber_open_card_loaderror,
            rv_balance as RecyclerView,
            false
        )
        val button: Button = bgView.findViewById(R.id.btn_member_open_card_layout)
        // Retry always reloads from page 1.
        ViewClickUtils.setOnClick(button) {
            reload()
        }
        return bgView
    }

    private fun createBalanceEmptyView(): View {
        val balanceEmptyView = layoutInflater.inflate(
            R.layout.mber_balance_rip_duraion_layout,
            rv_balance as RecyclerView,
            false
        )
        // findViewById may return null, so the title text and its navigation click are set only if
        // the view exists in this layout.
        val tvTitle: TextView? = balanceEmptyView.findViewById(R.id.tv_check_earnings)
        tvTitle?.let {
            tvTitle.text ="点击查看收益"
            ViewClickUtils.setOnClick(tvTitle) {
                findNavController().navigate(R.id.action_redeemRewardsFragment_to_rewardEarningsFragment)
            }
        }
        return balanceEmptyView
    }
}
