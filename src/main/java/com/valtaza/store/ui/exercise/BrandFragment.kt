/*
 * Shows a list of entries from NewsViewModel in a pull-to-refresh list and opens a detail screen
 * with an entry's link when its card is tapped. Three paths lead into loadData: lazyLoad,
 * pull-to-refresh and the retry button. loadData checks the network, shows a loading state and
 * calls model.loadAdA5. The result comes back through the adA5Event observer, which stops the
 * spinners, turns load-more back on and fills the adapter. The lateinit model and adapter are set
 * in onViewCreated, and loadData uses both.
 */
package com.valtaza.store.ui.exercise

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.feature.findNavHostController
import app.network.NetworkUtils2
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.base.BaseFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ADBean
import com.valtaza.store.ui.adapter.BrandAdapter
import click.onSingleClick
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import kotlinx.android.synthetic.main.fragment_news.*

class BrandFragment : BaseFragment() {
    lateinit var model: NewsViewModel
    lateinit var adapter: BrandAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragment_news
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory with this fragment as owner gives the fragment its own NewsViewModel
        // instance.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            NewsViewModel::class.java
        )
        adapter = BrandAdapter()
        initRecyclerView()
        observeData()
        setItemClickListener()
    }

    override fun lazyLoad() {
        loadData()
    }

    fun handleRefresh(event: RefreshEvent) {
        // Load-more stays off during a refresh and is switched back on only in the adA5Event
        // observer once a result arrives.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadData()
    }

    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // The cast assumes every adapter item is an ADBean, and taps on any child other than
        // item_brand_data_CV do nothing.
        val bean = adapter.data[i] as ADBean
        if (view.id == R.id.item_brand_data_CV) {
            val bundle = Bundle()
            bundle.putString("protocol_url", bean.link)
            bundle.putString("title", StringUtils.getString(R.string.news_company_profile))
            findNavHostController().navigate(R.id.braneDetailFragment, bundle)
        }
    }

    private fun initRecyclerView() {
        adapter.loadMoreModule.loadMoreEnd(false)
        activity_news_RV.adapter=adapter
        activity_news_RV.layoutManager=LinearLayoutManager(activity)
        // pull-to-refresh listener
        new_SmartRL.setOnRefreshListener { handleRefresh(it) }
    }

    fun loadData() {
        // When offline, the refresh indicator is stopped, a retry view replaces the list and no
        // request is sent.
        if (!NetworkUtils2.isNetworkAvailable()) {
            new_SmartRL.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.hint_network_not)
            return
        }
        adapter.setEmptyView(R.layout.layout_loading)
        // If pull-to-refresh is already showing its own indicator, the loading dialog is skipped
        // so only one spinner appears.
        if (!new_SmartRL.isRefreshing) {
            getLoading()?.show()
        }
        model.loadAdA5()
    }

    private fun createEmptyView(): View {
        val inflate = layoutInflater.inflate(
            R.layout.view_exception_network,
            activity_news_RV,
            false
        )
        // Retry calls loadData again, so the network is checked once more before any request is
        // sent.
        inflate.findViewById<Button>(R.id.view_exception_network_TV)
            .onSingleClick { loadData() }
        return inflate
    }

    private fun setItemClickListener() {
        adapter.setOnItemChildClickListener { adapter:BaseQuickAdapter<*, *>, view:View, i ->
            onItemChildClick(adapter, view, i )
        }
    }

    private fun observeData() {
        model.adA5Event.observe(viewLifecycleOwner) {
            val datas = it
            getLoading()?.dismiss()
            new_SmartRL.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            // On a null result the current list is left as it is and only a toast is shown.
            if (null == datas) {
                ToastUtils.showLong(StringUtils.getString(R.string.no_info_data))
                return@observe
            }
            adapter.setList(datas)
        }
    }
}
