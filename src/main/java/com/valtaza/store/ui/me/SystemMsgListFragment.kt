/*
 * Shows system messages as a paged list with pull-to-refresh and load-more. onViewCreated gets the
 * MeViewModule, builds the adapter, wires the listeners, starts observing systemMsgList and then
 * requests page 1. Every request goes through loadPage, which records the requested page and asks
 * the view model; the observer then replaces or appends rows. The shared page field is set by
 * loadPage and then overwritten with the response's next value, which the next load-more request
 * uses. A bill item taken from LiveDataBus is placed ahead of the first page, and tapping a row
 * opens either a web page or a detail screen.
 */
package com.valtaza.store.ui.me

import cache.CacheKeys
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.ItemSystemMsg
import com.valtaza.store.api.bean.SystemMsgResp
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.LiveDataBusWrapper
import app.feature.TextFormatter
import app.feature.bindHeaderBack
import com.blankj.utilcode.util.NetworkUtils
import click.ViewClickUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import storage.SpUtils

class SystemMsgListFragment : BaseFragment() {

    private class SystemMsgAdapter :
        BaseQuickAdapter<ItemSystemMsg, BaseViewHolder>(R.layout.item_layout_system_msg),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: ItemSystemMsg) {
            holder.setText(R.id.item_system_msg_desc_title_tv, item.title ?: "")
                .setText(R.id.item_system_msg_desc_time_tv, item.release_time ?: "")
            // An is_top of 1 shows the top icon; any other value hides it, because setGone with
            // false makes the view visible.
            if (item.is_top == 1) {
                holder.setGone(R.id.item_system_msg_top_iv, false)
            } else {
                holder.setGone(R.id.item_system_msg_top_iv, true)
            }
        }
    }

    private lateinit var newModel: MeViewModule
    private lateinit var adapter: SystemMsgAdapter
    /**
     * Holds the page to request next; the observer reads it to tell a first-page response (1) from
     * a later one.
     */
    private var page = 1

    override fun getLayoutId() = R.layout.fragment_all_system_message

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        newModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(MeViewModule::class.java)
        adapter = SystemMsgAdapter()
        initViews()
        observeMsgs()
        loadPage(1)
    }

    private fun initViews() {
        bindHeaderBack(requireActivity(), R.id.all_system_msg_header)

        requireView().findViewById<RecyclerView>(R.id.all_system_msg_RV).adapter =
            adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.all_system_msg_srl)
            .setOnRefreshListener {
                onRefresh(it)
            }
        adapter.loadMoreModule.let {
            it.setOnLoadMoreListener {
                onLoadMore()
            }
            // Load-more is marked finished at once, so it stays idle until the first response
            // turns it back on.
            it.loadMoreEnd()
        }
        adapter.setOnItemClickListener { clickedAdapter, itemView, position ->
            onItemClick(clickedAdapter, itemView, position)
        }
    }

    private fun onRefresh(event: RefreshEvent) {
        // Load-more is switched off while page 1 reloads, so reaching the end of the list cannot
        // start another page request; the observer switches it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadPage(1)
    }

    private fun onLoadMore() {
        loadPage(page)
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
        val item = adapter.data[position] as ItemSystemMsg
        if (item.type == 1) {
            openUrl(item.url ?: "")
        } else {
            val bundle = Bundle().apply { putInt("key_msg_id", item.id) }
            findNavController().navigate(R.id.action_show_message_detail, bundle)
        }
    }

    private fun loadPage(page: Int) {
        if (NetworkUtils.isConnected()) {
            adapter.setEmptyView(R.layout.layout_loading)
            // The loading dialog is shown only when the pull-to-refresh header is not already
            // showing its own indicator.
            if (!requireView().findViewById<SmartRefreshLayout>(R.id.all_system_msg_srl).isRefreshing) getLoading()?.show()
            // The page is set before the request, so the observer can tell that this response
            // belongs to page 1 and replace the list.
            this.page = page
            // the second parameter keeps its default value
            newModel.loadNoticeList(page, isListFlg = 1)
        } else {
            // No request is sent, so any running refresh animation is ended here and a retry view
            // takes the empty slot.
            view?.findViewById<SmartRefreshLayout>(R.id.all_system_msg_srl)?.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_not_available)
        }
    }

    private fun observeMsgs() {
        newModel.systemMsgList.observe(viewLifecycleOwner, Observer<ResponWrap<SystemMsgResp>?> {
            getLoading()?.hide()
            val list = it?.data?.list
            // With no list in the response, the refresh ends, no further pages are offered, and a
            // first-page load shows only the bill item, if there is one.
            if (list == null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.all_system_msg_srl).finishRefresh()
                adapter.loadMoreModule.let {
                    it.isEnableLoadMore = true
                    it.loadMoreEnd()
                }

                if (page == 1) {
                    adapter.setList(fetchBillItems())
                }
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.all_system_msg_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                // The release_time of data.last is passed on, or an empty string when it is
                // absent.
                TextFormatter.updateReadTime(it?.data?.last?.release_time
                        ?: "", requireContext(), 1)

                LiveDataBusWrapper.set("system_msg_key", Boolean::class.java, false)

                it?.data?.let { resp ->
                    resp.list?.let { list ->
                        if (page == 1) {
                            // On page 1 the bill item comes first, followed by the server rows,
                            // and together they replace the whole list.
                            val resultList = ArrayList<ItemSystemMsg>(fetchBillItems())
                            resultList.addAll(list)
                            adapter.setList(resultList)
                        } else {
                            adapter.addData(list)
                        }
                        // A page of fewer than 10 rows is taken as the last one: 7 rows ends
                        // load-more, while 10 rows lets the next page load.
                        if (list.size < 10) {
                            adapter.loadMoreModule.loadMoreEnd(false)
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                }

                it?.data?.let {
                    // The response's next value becomes the page that onLoadMore asks for.
                    this.page = it.next
                }
            }
        })
    }


    private fun openUrl(url: String) {
        findNavController().navigate(R.id.action_show_web_page, Bundle().apply {
            putString("protocol_url", url)
            // The token is read from SpUtils under CacheKeys.tokenKey() and may be null.
            putString("web_data_token", SpUtils.get(CacheKeys.tokenKey()) as String?)
            putInt("web_view_type", 1)
        })
    }

    private fun createEmptyView(): View {
        // The RecyclerView is passed only for layout parameters; false keeps the inflated view
        // detached.
        val emptyView = layoutInflater.inflate(
            R.layout.layout_empty_view,
            requireView().findViewById<RecyclerView>(R.id.all_system_msg_RV),
            false
        )
        val b1 = emptyView.findViewById<Button>(R.id.common_empty_view_b1)
        ViewClickUtils.setOnClick(b1) {
            loadPage(1)
        }

        return emptyView
    }

    private fun fetchBillItems(): List<ItemSystemMsg> {
        val billItem = LiveDataBus.getValue("system_bill_data", ItemSystemMsg::class.java)
        val list = ArrayList<ItemSystemMsg>()
        // The bill item is kept only when it exists and has a non-empty url; otherwise the list
        // stays empty.
        if (!billItem?.url.isNullOrEmpty() && billItem != null) {
            list.add(billItem)
        }
        return list
    }

}
