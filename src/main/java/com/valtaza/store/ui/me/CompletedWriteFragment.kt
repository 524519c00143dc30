/*
 * Shows a paged list of completed write-off records, two summary counts and a clerk filter. The
 * view model's live data feeds the screen: shopInfo supplies the clerk list for the picker,
 * countCard fills the count labels, and packLogEx pages rows into the adapter. The fields page,
 * clerkId and members hold the paging position, the filter and the picker data between callbacks.
 * The model must exist before the recycler setup and the observers run, so onViewCreated creates
 * it first.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.NetworkUtils2
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.R
import com.valtaza.store.api.bean.MumberList
import com.valtaza.store.ui.adapter.CompletedAdapter
import com.valtaza.store.view.ClerkExDialog
import com.valtaza.store.viewmodel.MeViewModule
import click.ViewClickUtils

@Deprecated("")
class CompletedWriteFragment : BaseFragment() {
    private lateinit var model: MeViewModule
    private lateinit var adapter: CompletedAdapter
    /**
     * It is replaced only when shopInfo brings a non-empty member list, and it stays empty until
     * then.
     */
    private var members = mutableListOf<MumberList>()
    /**
     * Next page to ask for; it is reset to 1 for first-page requests and then taken from the
     * response's next value.
     */
    private var page = 1
    /**
     * An empty string means no clerk filter.
     */
    private var clerkId = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_completed_write
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            MeViewModule::class.java
        )
        initHeaderBar()
        initRecyclerView()
        observeViewModel()
    }

    /**
     * The view is inflated against the list's parent for layout params only; retry reloads the
     * first page with the current clerk.
     */
    private fun createEmptyView(): View {
        val parent = requireView().findViewById<RecyclerView>(R.id.rv_balance)
        val emptyLayout = layoutInflater.inflate(R.layout.layout_load_failure, parent, false)
        emptyLayout.findViewById<Button>(R.id.bt_retry).let {
            ViewClickUtils.onClick(it) {
                loadData(clerkId)
            }
        }
        return emptyLayout
    }

    private fun initHeaderBar() {
        // header bar of the hosting activity
        val header =
            activity?.findViewById<HeaderBar>(2131296883)
        header?.findViewById<FrameLayout>(R.id.tv_bar_left)?.let {
            ViewClickUtils.onClick(it) {
                findNavController().navigateUp()
            }
        }
    }

    private fun observeViewModel() {
        // A response with an empty member list keeps the members loaded earlier.
        model.shopInfo.observe(this) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.no_data))
                return@observe
            }
            if (!it.data?.member.isNullOrEmpty()) {
                members = it.data?.member as MutableList<MumberList>
            }
        }
        model.countCard.observe(this) {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.no_data))
                return@observe
            }
            // Code "1" fills both counters, and code "0" shows the server message. Any other code
            // is ignored.
            when (it.code) {
                "1" -> {
                    requireView().findViewById<TextView>(R.id.tv_completed_order_num).text =
                        it.data?.order_2.toString()
                    requireView().findViewById<TextView>(R.id.tv_completed_cans_num).text =
                        it.data?.order_num.toString()
                }
                "0" -> {
                    ToastUtils.showShort(it.msg)
                }
            }
        }
        model.packLogEx.observe(this) {
            val dialog = getLoading()
            dialog?.hideLoading()
            // A null or empty list finishes the refresh and re-enables load-more. On a later page
            // it marks the end; on page 1 it clears old rows so the empty view appears.
            if (it?.list.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.sf_completed_write_layout)
                    .finishRefresh()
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
                requireView().findViewById<SmartRefreshLayout>(R.id.sf_completed_write_layout)
                    .finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                it.list?.let { rows ->
                    if (page == 1) {
                        // Page 1 replaces the rows and any later page appends them.
                        adapter.setList(rows)
                    } else {
                        adapter.addData(rows)
                    }
                    // Fewer than 10 rows, or a next equal to the page just requested, is treated
                    // as the last page; otherwise another load-more request is allowed.
                    if (rows.size < 10 || page == it.next) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // For example, a response with next = 3 makes the following load-more ask for page 3.
            page = it!!.next
        }
    }

    private fun initRecyclerView() {
        adapter = CompletedAdapter()
        // Load-more starts in the ended state, and the first packLogEx response enables it.
        adapter.loadMoreModule.loadMoreEnd()
        requireView().findViewById<RecyclerView>(R.id.rv_completed_write).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_completed_write).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<SmartRefreshLayout>(R.id.sf_completed_write_layout)
            .setOnRefreshListener {
                // Load-more is switched off while pulling to refresh so both cannot page at once;
                // the packLogEx observer switches it back on.
                adapter.loadMoreModule.isEnableLoadMore = false
                loadData(clerkId)
            }
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Load-more sends the clerk id chosen in the dialog, so paging keeps the clerk filter.
            requestList(clerkId, page)
        }
        val writePeople =
            requireView().findViewById<LinearLayout>(R.id.lin_write_off_people)
        ViewClickUtils.onClick(writePeople) {
            showClerkDialog()
        }
        loadData(clerkId)
    }

    private fun showClerkDialog() {
        ClerkExDialog(members).apply {
            // Id 0 maps to an empty clerkId, meaning all clerks; other ids become their decimal
            // string. The list then reloads from page 1.
            setOnItemClick { id, StrName ->
                clerkId = if (id == 0) {
                    ""
                } else {
                    id.toString()
                }
                this@CompletedWriteFragment.requireView().findViewById<TextView>(R.id.tv_write_off_people).text = StrName
                loadData(clerkId)
                dismiss()
            }
        }.show(parentFragmentManager, "clerk_dialog")
    }

    private fun requestList(d_uid: String, next: Int) {
        // With no connection it stops the refresh, shows the retry view and a message, and returns
        // before the page is reset.
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_completed_write_layout)
                .finishRefresh()
            adapter.setEmptyView(createEmptyView())
            // no network message
            ToastUtils.showLong(2131886515)
            return
        }
        // The retry view is swapped back to the plain empty layout once online.
        adapter.setEmptyView(R.layout.layout_empty)
        if (!isVisible) {
            return
        }
        // The loading dialog is shown only when no pull-refresh is running, since the refresh
        // header already shows progress; the packLogEx observer hides it.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.sf_completed_write_layout)
                .isRefreshing
        ) {
            val dialog = getLoading()
            dialog?.showLoading()
        }
        if (next == 1) {
            this.page = 1
        }
    }

    /**
     * This loads the clerk list for the picker and the counts for the summary labels.
     */
    override fun lazyLoad() {
        model.loadShopInfo()
        model.loadCountCard()
    }

    /**
     * With no arguments it asks for the first page without a clerk filter.
     */
    private fun loadData(
        clerkId: String = "",
        next: Int = 1
    ) {
        requestList(clerkId, next)

    }
}
