/*
 * Shows the user's credit balance and a paged, pull-to-refresh history of credit changes, both fed
 * by MeViewModule LiveData. onViewCreated subscribes to creditsLog and userInfo. Each non-null
 * userInfo emission writes the balance and runs setupViews, which builds the adapter and its
 * listeners and starts the first load. loadPage requests the page held in page, and the creditsLog
 * observer fills or extends the list, then stores the response's next page back into page.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.base.BaseFragment
import com.valtaza.store.R
import com.valtaza.store.ui.adapter.MyIntegralAdapter
import com.valtaza.store.view.PrivacyAgreeDialog
import com.valtaza.store.viewmodel.MeViewModule
import click.onClick
import app.feature.orDefault
import com.blankj.utilcode.util.NetworkUtils
import app.pay.PaymentShareHelper

class MyIntegralFragment : BaseFragment() {
    override fun getLayoutId() = 2131493109
    private lateinit var model: MeViewModule
    private lateinit var adapter: MyIntegralAdapter

    override fun onResume() {
        super.onResume()
        model.userInfo
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory scoped to this fragment gives it its own model instance rather than
        // one shared with the activity.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MeViewModule::class.java]

        // adapter is assigned only in setupViews, so creditsLog results must not arrive before the
        // first non-null userInfo emission has run it.
        observeViewModel()
        requireView().findViewById<FrameLayout>(R.id.fg_integral_mBackLayout).onClick {
            findNavController().navigateUp()
        }

    }

    /**
     * 设置视图
     */
    private fun setupViews() {
        requireView().findViewById<TextView>(R.id.tv_rule_description).onClick {
            // 积分说明弹框
            PrivacyAgreeDialog("https://store.example/index/index/creditsrule.html", "规则说明").show(
                parentFragmentManager,
                "privacy"
            )
        }


        // setupViews runs on every non-null userInfo emission, so each one replaces the adapter
        // and re-registers the listeners.
        adapter = MyIntegralAdapter()
        // Marking the end before any data stops load-more from firing until a result re-enables
        // it.
        adapter.loadMoreModule.loadMoreEnd()
        requireView().findViewById<RecyclerView>(R.id.rv_my_integral).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_my_integral).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<SmartRefreshLayout>(R.id.sf_my_integral_layout).setOnRefreshListener {
            // Load-more is switched off while refreshing so it cannot request another page
            // alongside the page-1 reload.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadPage(1)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadPage(page)
        }

        requireView().findViewById<ImageView>(R.id.img_integral_shop_img).onClick {
            context?.let { PaymentShareHelper().openMiniHome(it) }
        }

        loadPage()
    }


    private var page = 1

    /**
     * Only next == 1 resets page; any other value loads whatever page already holds, e.g.
     * loadPage(3) with page = 2 requests page 2.
     */
    private fun loadPage(next: Int = 1) {
        if (!NetworkUtils.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_my_integral_layout)
                .finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(2131886515)
        } else {
            adapter.setEmptyView(2131493358)
            // The empty view is set before this check, but a hidden fragment sends no request.
            if (!isVisible) return
            // The loading dialog is shown only when the pull-to-refresh indicator is not already
            // visible.
            if (!requireView().findViewById<SmartRefreshLayout>(R.id.sf_my_integral_layout)
                    .isRefreshing
            ) getLoading()?.showLoading()
            if (next == 1) {
                page = 1
            }
            model.loadCreditsLog(page)
        }
    }

    private fun createEmptyView(): View {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_balance)
        val view: View =
            layoutInflater.inflate(2131493431, recyclerView, false)
        val button: Button = view.findViewById<Button>(R.id.btn_netword_error)
        // Retry calls loadPage with the default, restarting from page 1.
        button.onClick {
            loadPage()
        }
        return view
    }


    private fun observeViewModel() {
        model.creditsLog.observe(viewLifecycleOwner) { mCreditHistoryRespon ->

            getLoading()?.hideLoading()
            // With no items, a later page means the history has ended, while page 1 means the
            // history is empty and the list is cleared.
            if (mCreditHistoryRespon?.list.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.sf_my_integral_layout)
                    .finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (page != 1)
                    adapter.loadMoreModule.loadMoreEnd()
                else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@observe
            }
            if (mCreditHistoryRespon != null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.sf_my_integral_layout)
                    .finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                mCreditHistoryRespon.list?.also {
                    // The list is replaced on page 1 or when page equals the response's next;
                    // otherwise the items are appended.
                    if (page == 1 || page == mCreditHistoryRespon.next)
                        adapter.setList(it)
                    else
                        adapter.addData(it)
                    // A page with fewer than 10 items is taken as the last one.
                    if (it.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else
                        adapter.loadMoreModule.loadMoreComplete()
                }
            }
            page = mCreditHistoryRespon?.next.orDefault()
        }

        model.userInfo.observe(viewLifecycleOwner) { integralRespon ->
            if (integralRespon == null) {
                ToastUtils.showLong(StringUtils.getString(2131886317))
                return@observe
            }
            // Only code "1" updates the balance and only "0" shows the message, yet setupViews
            // runs for any non-null response.
            if (integralRespon.code == "1") {
                requireView().findViewById<TextView>(R.id.tv_my_integral_number).text =
                    integralRespon.data?.credits
            } else if (integralRespon.code == "0") {
                ToastUtils.showShort(integralRespon.msg)
            }

            setupViews()
        }
    }
}
