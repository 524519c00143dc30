/*
 * Lists promotions with pull-to-refresh and load-more paging. The page field is shared state:
 * loadPromotions resets it to 0 for a first-page load and sends it with the request. The observer
 * then either replaces or appends rows based on page and stores the response's next value for the
 * following load. Each onResume reloads the first page. Tapping the label of a promotion whose
 * flow_status is 4 and status is 1 posts its pro_id on the "other_promotion" bus and navigates
 * back.
 */
package com.valtaza.store.ui.shop

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ShopProListBean
import com.valtaza.store.ui.adapter.KpiPromotionsAdapter
import com.valtaza.store.viewmodel.PromotionModule
import app.feature.LiveDataBusWrapper
import app.feature.bindHeaderBack
import app.feature.findNavHostController
import click.onClick
import kotlinx.android.synthetic.main.main_fragment_title_list.*
import listener.ThrottledChildClickListener
import app.network.NetworkUtils2

class PromotionExerciseFragment : BaseExtendFragment() {

    private lateinit var model: PromotionModule
    private lateinit var mAdapter: KpiPromotionsAdapter
    /**
     * Holds the page index sent by the next request, where 0 means the first page; the observer
     * updates it from data.next.
     */
    private var page = 0

    override fun getLayoutId(): Int = R.layout.main_fragment_title_list
    override fun onResume() {
        super.onResume()
        // Returning to this screen always restarts from the first page, so earlier loaded pages
        // are replaced.
        loadPromotions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment and is built through NewInstanceFactory, which
        // needs a no-argument constructor.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)
        initView()
        observeData()
    }

    fun observeData() {
        model.proDetailResult.observe(viewLifecycleOwner) {
            // The loading dialog is dismissed on every emission, including a null one, before the
            // result is checked.
            loading?.dismiss()
            if (it == null) return@observe
            val data = it.data
            // On failure, the refresh ends and load-more is turned back on, since a
            // pull-to-refresh turns it off while loading.
            if (data == null || it.code != "1") {
                sf_kpi_promotions.finishRefresh()
                mAdapter.loadMoreModule.isEnableLoadMore = true
                ToastUtils.showLong(it.msg)
                return@observe
            }
            if (data != null) {
                // Any code other than "1" shows the message and ends the refresh above.
                when (it?.code) {
                    "1" -> {
                        val isEmpty = data.list.isNullOrEmpty()
                        if (!isEmpty) {
                            sf_kpi_promotions.finishRefresh()
                            mAdapter.loadMoreModule.isEnableLoadMore = true
                            data.list?.let { list ->
                                list.forEach {
                                    // The isShowDetails flag is reset to false on every item of
                                    // each loaded page.
                                    it.isShowDetails = false
                                }
                                // The list is replaced on the first page; otherwise results are
                                // appended.
                                if (page == 0) {
                                    mAdapter.setList(list)
                                } else {
                                    mAdapter.addData(list)
                                }
                                // Fewer than 10 items marks the end of the data. For example, 7
                                // items calls loadMoreEnd, while 10 items calls loadMoreComplete
                                // so that scrolling can trigger another load.
                                if (list.size < 10) {
                                    mAdapter.loadMoreModule.loadMoreEnd()
                                } else {
                                    mAdapter.loadMoreModule.loadMoreComplete()
                                }
                            }
                            // The next page index from the server is kept, and the load-more
                            // listener passes it back into loadPromotions.
                            page = data.next
                        } else {
                            sf_kpi_promotions.finishRefresh()
                            mAdapter.loadMoreModule.isEnableLoadMore = true
                            // An empty page after the first one only ends paging and keeps the
                            // rows already shown. An empty first page clears the list and shows
                            // the empty layout.
                            if (page != 0) {
                                mAdapter.loadMoreModule.loadMoreEnd()
                                return@observe
                            } else {
                                mAdapter.data.clear()
                                mAdapter.notifyDataSetChanged()
                                mAdapter.setEmptyView(R.layout.main_empty_promotion)
                            }
                        }
                    }

                    "0" -> ToastUtils.showLong(it?.msg)
                }
            }
        }
    }

    fun initView() {
        bindHeaderBack(this, requireActivity(), R.id.tv_header_title)
        mAdapter = KpiPromotionsAdapter()
        // Starts in the ended state so that load-more cannot fire before the first result arrives.
        mAdapter.loadMoreModule.loadMoreEnd()
        rw_kpi_promotions.apply {
            layoutManager = LinearLayoutManager(this@PromotionExerciseFragment.context)
            adapter = mAdapter
        }

        sf_kpi_promotions.setOnRefreshListener {
            // Load-more is turned off while refreshing so that a paging request cannot overlap the
            // refresh; the observer turns it back on.
            mAdapter.loadMoreModule.isEnableLoadMore = false
            loadPromotions()
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            loadPromotions(page)
        }
        mAdapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onThrottledClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = (adapter.data[position] as ShopProListBean)
                when (view.id) {
                    R.id.tvPromotionLabel -> {
                        // Only promotions with flow_status 4 and status 1 react to the label tap;
                        // all others ignore it.
                        if (data.flow_status == 4 && data.status == 1) {
                            LiveDataBusWrapper.instance.post("other_promotion", Int::class.java, data.pro_id)
                            this@PromotionExerciseFragment.findNavHostController().navigateUp()
                        }
                    }
                }
            }
        })
    }

    fun loadPromotions(next: Int = 0) {
        // When offline, the refresh is ended, an error view with a retry button is shown, and no
        // request is made; page keeps its value.
        if (!NetworkUtils2.isNetworkAvailable()){
            sf_kpi_promotions.finishRefresh()
            mAdapter.setEmptyView(createEmptyView())
            ToastUtils.showShort(R.string.network_failure_retry)
            return
        }
        loading?.show()
        // The value of next only decides whether page is reset, because the request always sends
        // the page field. For example, loadPromotions(3) sends whatever page currently holds.
        if (next == 0) {
            page = 0
        }
        model.requestProList(page, type = 0, flow_type = 1, pro_type = 2)
    }

    fun createEmptyView(): View {
        val view = layoutInflater.inflate(
                R.layout.main_view_error,
                rw_kpi_promotions,
                false
        )
        // The retry button loads the first page again.
        view.findViewById<Button>(R.id.btnRefresh).onClick {
            loadPromotions()
        }
        return view
    }
}
