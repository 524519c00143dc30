/*
 * Shows the user's reward records. initViews builds the list and its item and back clicks,
 * loadRewardRecords checks the network and asks EventViewModule for prize logs, and observeRewards
 * renders what prizeLogResult delivers. When offline, the list gets an empty view whose reload
 * button calls loadRewardRecords again. Only records with status 2, 3, 5 or 6 are listed, and
 * tapping a status 6 record opens the web screen.
 */
package com.valtaza.store.ui.event

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.PrizeLogBean
import com.valtaza.store.ui.adapter.RewardAdapter
import com.valtaza.store.viewmodel.EventViewModule
import app.network.NetworkUtils2
import click.onClick

class EventRewardRecordFragment : BaseExtendFragment() {

    private lateinit var adapter: RewardAdapter
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * LiveData hands its latest value to an observer when it starts observing, so requesting from
     * initViews before observeRewards registers does not lose the result.
     */
    private val eventModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(EventViewModule::class.java)
    }

    override fun getLayoutId(): Int = R.layout.fragment_reward_record

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeRewards()
    }

    private fun initViews() {
        // Cleared so that ids resolved against an earlier view are looked up again under the
        // current one.
        viewCache.clear()
        adapter = RewardAdapter()
        adapter.loadMoreModule.apply {
            loadMoreEnd(false)
        }
        findCachedView<RecyclerView>(R.id.rw_list_reward)!!.adapter = adapter
        findCachedView<RecyclerView>(R.id.rw_list_reward)!!.layoutManager = LinearLayoutManager(activity)
        adapter.setOnItemClickListener { adapters, view, position ->
            onRewardItemClick(adapters, view, position)
        }
        findCachedView<RelativeLayout>(R.id.rel_reward_back)!!.onClick {
            findNavController().popBackStack()
        }
        loadRewardRecords()
    }

    private fun onRewardItemClick(adapters: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as PrizeLogBean
        // Taps on other statuses do nothing; the web screen gets event_rank = 1 in its arguments.
        if (item.status == 6) {
            val bundle = Bundle()
            bundle.putInt("event_rank", 1)
            findNavController().navigate(R.id.action_webActivity, bundle)
        }
    }

    private fun loadRewardRecords() {
        // The offline empty view carries a reload button that re-enters this method, so the user
        // can retry without leaving the screen.
        if (!NetworkUtils2.isConnected()) {
            createEmptyView().let { emptyView ->
                adapter.setEmptyView(emptyView)
                ToastUtils.showLong(R.string.network_error_check_and_retry)
            }
            return
        }
        // When online, this switches to the plain no-data layout before requesting, so an empty
        // result shows that layout instead of the reload view.
        adapter.setEmptyView(R.layout.basic_layout_no_data)
        if (!isVisible) return
        eventModel.requestPrizeLogs()
    }

    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(
            R.layout.view_empty,
            findCachedView<RecyclerView>(R.id.rv_balance),
            false
        )
        emptyView.findViewById<Button>(R.id.reload_btn_load).onClick {
            loadRewardRecords()
        }
        return emptyView
    }

    private fun observeRewards() {
        eventModel.prizeLogResult.observe(this, object : Observer<ResponWrap<List<PrizeLogBean>>?> {
            override fun onChanged(prizeList: ResponWrap<List<PrizeLogBean>>?) {
                getLoading()?.hide()
                if (prizeList == null) {
                    ToastUtils.showLong(StringUtils.getString(R.string.net_error))
                    return
                }
                // Null or empty data, and a page with no record of an accepted status, both leave
                // the current list untouched and only put load-more into its end state.
                val isEndData = prizeList.data.isNullOrEmpty()
                if (isEndData) {
                    adapter.loadMoreModule.apply {
                        isEnableLoadMore = true
                        loadMoreEnd(false)
                    }
                    return
                }
                adapter.loadMoreModule.isEnableLoadMore = true
                val data = prizeList.data as ArrayList<PrizeLogBean>
                // For example, records with statuses 1, 2, 4 and 6 leave only the 2 and 6 records.
                val filteredList = data.filter { it.status == 2 || it.status == 3 || it.status == 6 || it.status == 5 }
                if (filteredList.isEmpty()) {
                    adapter.loadMoreModule.apply {
                        isEnableLoadMore = true
                        loadMoreEnd(false)
                    }
                    return
                }
                // Replaces the whole list rather than appending, so each result shows only its own
                // filtered records.
                adapter.setList(filteredList)
            }
        })
    }

    // Looks a view up under the fragment's root view and caches it by id
    private fun <T : View> findCachedView(@IdRes id: Int): T? =
        viewCache.getOrPut(id) {
            view?.findViewById(id)
        } as? T
}
