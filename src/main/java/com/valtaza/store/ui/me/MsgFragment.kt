/*
 * Shows a paged list of system messages of one category in a RecyclerView, with pull-to-refresh
 * and load-more. loadMessages checks connectivity, shows a loading state and asks
 * MeViewModule.loadNotice for the current page. The result comes back through the systemMsg
 * LiveData that observeMessages watches; the observer fills or extends the adapter and stores the
 * next page cursor and page size from the response. Refresh and the network-error retry button
 * restart at page 0, while load-more reuses the stored cursor.
 */
package com.valtaza.store.ui.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.NetworkUtils2
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.R
import com.valtaza.store.ui.adapter.SystemMsgAdapter
import com.valtaza.store.viewmodel.MeViewModule
import click.onClick
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView as LoadMoreView

class MsgFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_msg_list
    }

    private lateinit var model: MeViewModule
    private lateinit var adapter: SystemMsgAdapter
    /**
     * Page cursor sent to loadNotice; after each non-empty response it is overwritten with the
     * server's next value, or 0 when that is absent.
     */
    private var page = 0
    private var systemType = 0
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    override fun clearViewCache() {
        viewCache.clear()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MeViewModule::class.java]
        adapter = SystemMsgAdapter()

        readArguments()
        setupRecycler()
        observeMessages()
        loadMessages(0)
    }

    private fun readArguments() {
        val arguments = getArguments()
        arguments?.let {
            systemType = it.getInt("system_type", 0)
        }

        // Setup header title
        setupHeader()
    }

    private fun setupHeader() {
        getActivity()?.findViewById<HeaderBar>(R.id.common_header_bar)?.apply {
            leftIconView?.onClick {
                findNavController().navigateUp()
            }

            // Types 1 and 2 use string resources; any other value, including the default 0, shows
            // a fixed literal title.
            setTitle(
                when (systemType) {
                    1 -> StringUtils.getString(R.string.string_order_message)
                    2 -> StringUtils.getString(R.string.string_Shop_message)
                    else -> "通知"
                }
            )
        }
    }

    private fun setupRecycler() {
        findCachedView(R.id.RV_SystemMsg).let { rv ->
            (rv as RecyclerView).adapter = adapter
            rv.layoutManager = LinearLayoutManager(requireContext())

            // Setup SmartRefreshLayout
            (findCachedView(R.id.systemMsg_SmartRL) as SmartRefreshLayout).apply {
                setOnRefreshListener {
                    // Refresh listener
                    adapter.loadMoreModule.isEnableLoadMore = false
                    loadMessages(0)
                }
            }

            // Setup RecyclerView load more

            adapter.loadMoreModule.setOnLoadMoreListener {
                loadMessages(page)
                LogUtils.d("=====OnLoadMore")
            }
            adapter.loadMoreModule.loadMoreView = LoadMoreView()
        }
    }
    /**
     * Requested page size; replaced by the response's limit (default 10) and used to detect the
     * last page.
     */
    private var pageSize = 10
    private fun loadMessages(next: Int) {

        val networkConnected = NetworkUtils2.isConnected()
        if (networkConnected) {
            adapter.setEmptyView(R.layout.page_loading)
            // The loading overlay is skipped during pull-to-refresh, which already shows its own
            // indicator.
            if (!(findCachedView(R.id.systemMsg_SmartRL) as SmartRefreshLayout).isRefreshing) getLoading()?.apply {
                showLoading()
            }

            // Any non-zero argument keeps the stored cursor, so load-more requests whatever next
            // the last response gave.
            if (next == 0) {
                page = 0
            }
            // Call the view model to fetch messages
            model.loadNotice(page, pageSize, systemType)
        } else {
            (findCachedView(R.id.systemMsg_SmartRL) as SmartRefreshLayout).finishRefresh()
            // When offline, the refresh spinner stops and the empty view becomes an error page
            // whose button retries from page 0.
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_disconnection)
        }
    }


    private fun createEmptyView(): View {

        val view = layoutInflater.inflate(R.layout.page_network_error, findCachedView(R.id.RV_SystemMsg) as RecyclerView?, false)
        view.findViewById<Button>(R.id.bt).onClick {
            loadMessages(0)
        }
        return view
    }

    private fun observeMessages() {
        model.systemMsg.observe(viewLifecycleOwner) { messages ->
            getLoading()?.apply {
                hideLoading()
            }
            if (messages?.data?.list.isNullOrEmpty()) {
                (findCachedView(R.id.systemMsg_SmartRL) as SmartRefreshLayout).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                // When page is not 1, the load-more footer shows its end state; when it is 1, the
                // adapter data is cleared and the whole list redrawn.
                if (page != 1) adapter.loadMoreModule.loadMoreEnd() else adapter.data.clear()
                    .also { adapter.notifyDataSetChanged() }
                return@observe
            }
            messages?.data?.list?.let{ messageList ->
                (findCachedView(R.id.systemMsg_SmartRL) as SmartRefreshLayout).finishRefresh()

                adapter.loadMoreModule.isEnableLoadMore = true
                // page still holds the cursor used for this request, so 0 replaces the list and
                // anything else appends to it.
                if(page == 0) {
                    adapter.setList(messageList)
                } else {
                    adapter.addData(messageList)
                }
                // A short page marks the end: with pageSize 10 and 7 items returned, no further
                // load-more fires.
                if (messageList.size < pageSize) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
            page = messages?.data?.next ?: 0
            pageSize = messages?.data?.limit ?: 10
        }
    }
    /**
     * Returns the cached view, or looks it up in the fragment's current view and caches only a
     * non-null result; gives null when there is no view or the id is absent.
     */
    private fun findCachedView(id: Int): View? {
        return viewCache.get(id) ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
