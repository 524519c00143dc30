/*
 * Shows the full ranking history list: the page's own rank comes from the "rankBean" argument, and
 * the ranked shops come from EventViewModule. onViewCreated sets up the view model and the
 * adapter, then wires the views, then registers the rankResult observer, and only then calls
 * loadData. That order means no response can arrive before something is listening. Each response
 * hides the loading indicator and writes the first three entries into the fixed top-three text
 * views. It marks the entry whose uid matches the stored "shop_id" and hands the whole list to the
 * RecyclerView adapter.
 */
package com.valtaza.store.ui.event

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.MyRankBean
import com.valtaza.store.api.bean.RankResp
import com.valtaza.store.ui.adapter.AllHistoryItemAdapter
import com.valtaza.store.viewmodel.EventViewModule
import storage.SpUtils

/**
 * 排行榜全部历史榜单Fragment
 */
class RankAllHistoryListFragment : BaseExtendFragment() {
    override fun getLayoutId()=R.layout.fragment_all_history_list

    private lateinit var viewModel: EventViewModule
    private lateinit var adapter: AllHistoryItemAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory with this fragment as owner gives the fragment its own
        // EventViewModule, not one shared with the parent screen.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            EventViewModule::class.java)
        adapter = AllHistoryItemAdapter()
        initViews()
        observeRankData()
        loadData(0)
    }

    private fun observeRankData() {
        // Every response, even a failed one, first hides the loading indicator that loadData
        // showed.
        viewModel.rankResult.observe(this) { rankResp: ResponWrap<RankResp?>? ->
            loading?.hideLoading()
            if (rankResp == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.net_work_error))
                return@observe
            }
            // A message is shown only when there is no data. A response that has both data and a
            // message still renders the list.
            if (rankResp.data == null && !rankResp.msg.isNullOrEmpty()) {
                ToastUtils.showLong(rankResp.msg)
            }
            // Falls back to 0 when no shop_id is stored, so only an entry whose uid is 0 would be
            // highlighted.
            val shop_id = SpUtils.getInt("shop_id", 0)

            val rankBeans = (rankResp.data?.list)
            if (rankBeans != null) {
                // Each index goes to the adapter, but only indices 0–2 also fill the header views.
                // With 5 entries, items 0, 1 and 2 appear in both places and items 3 and 4 appear
                // only in the list. With 2 entries, the third header slot keeps its old text.
                for (i in 0 until rankBeans.size) {
                    when (i) {
                        0 -> {
                            requireView().findViewById<TextView>(R.id.tv_profit_name1).setText(
                                rankBeans[i]
                                    .shop_name
                            )
                            (requireView().findViewById<TextView>(R.id.tv_profit_num1)).setText(
                                rankBeans[i]
                                    .uid_num.toString() + "人"
                            )
                        }
                        1 -> {
                            requireView().findViewById<TextView>(R.id.tv_profit_name2)
                                .setText(
                                    rankBeans[i]
                                        .shop_name
                                )
                            requireView().findViewById<TextView>(R.id.tv_profit_num2)
                                .setText(
                                    rankBeans[i]
                                        .uid_num.toString() + "人"
                                )
                        }
                        2 -> {
                            requireView().findViewById<TextView>(R.id.tv_profit_name3)
                                .setText(
                                    rankBeans[i]
                                        .shop_name
                                )
                            requireView().findViewById<TextView>(R.id.tv_profit_num3)
                                .setText(
                                    rankBeans[i]
                                        .uid_num.toString() + "人"
                                )
                        }
                    }
                    // isBg is set on the bean before setList, so the adapter can draw the row for
                    // the current shop differently.
                    if (shop_id != null && shop_id == (rankBeans!![i].uid)) {
                        rankBeans!![i].isBg = true
                    }
                }
                // An empty list still reaches setList and clears the rows. A null list or null
                // data leaves the adapter unchanged.
                adapter.setList(rankBeans!!)
            }
        }
    }

    private fun initViews() {
        // The "my rank" header is filled only when the caller passed a MyRankBean. Without it,
        // those views keep their layout defaults.
        arguments?.getParcelable<MyRankBean>("rankBean")?.let {
            requireView().findViewById<TextView>(R.id.tv_my_rank).setText(it.rank.toString())
            requireView().findViewById<TextView>(R.id.tv_my_rank_shop).setText(it.shop_name)
            requireView().findViewById<TextView>(R.id.tv_my_rank_people).setText(it.uid_num.toString())
        }
        requireView().findViewById<RecyclerView>(R.id.Rv_all_history).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.Rv_all_history).layoutManager = LinearLayoutManager(requireContext())
    }

    private fun loadData(next: Int) {
        // Calls requestRankList with the fixed arguments 0 and 10. The observer answers the
        // request by hiding the loading indicator again.
        loading?.showLoading()
        viewModel.requestRankList(0, 10)
    }
}
