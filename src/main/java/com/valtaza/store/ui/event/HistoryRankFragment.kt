/*
 * Shows historical rankings. onViewCreated creates the adapter, binds the list and back button,
 * registers an observer on EventViewModule's historyRankResult, and then requests the data with a
 * loading indicator showing. Each delivered result hides the indicator and, when it carries data,
 * replaces the list.
 */
package com.valtaza.store.ui.event

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.HistoryRankBean
import com.valtaza.store.ui.adapter.HistoryRankListParentAdapter
import com.valtaza.store.viewmodel.EventViewModule
import click.onClick

class HistoryRankFragment : BaseExtendFragment() {

    private lateinit var adapter: HistoryRankListParentAdapter
    private val viewCache = mutableMapOf<Int, View?>()
    private val model: EventViewModule by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(EventViewModule::class.java)
    }

    override fun getLayoutId(): Int = R.layout.fragment_history

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before setupViews attaches it, because it is a lateinit property.
        adapter = HistoryRankListParentAdapter()
        setupViews()
        // The observer is registered before the request, so even a result delivered at once is
        // handled.
        observeHistoryRanks()
        requestData()
    }

    private fun setupViews() {
        findCachedView<RecyclerView>(R.id.Rv_parent_item)!!.adapter = adapter
        findCachedView<RecyclerView>(R.id.Rv_parent_item)!!.layoutManager = LinearLayoutManager(requireContext())
        findCachedView<ImageView>(R.id.tv_head_back)!!.onClick {
            findNavController().navigateUp()
        }
    }

    private fun requestData() {
        getLoading()?.show()
        model.requestHistoryRank()
    }

    private fun observeHistoryRanks() {
        model.historyRankResult.observe(this, object : Observer<ResponWrap<List<HistoryRankBean>>?> {
            override fun onChanged(prizeList: ResponWrap<List<HistoryRankBean>>?) {
                // Hides the indicator shown in requestData on every outcome, including failure.
                getLoading()?.hide()
                if (prizeList == null) {
                    ToastUtils.showLong(StringUtils.getString(R.string.net_error))
                    return
                }
                // A response with null data leaves the previous list in place with no message,
                // whereas a null response shows a network error.
                prizeList.data?.let {
                    adapter.setList(it)
                }
            }
        })
    }

    // Looks a view up under the fragment's root view and caches it by id
    private fun <T : View> findCachedView(@IdRes id: Int): T? =
        viewCache.getOrPut(id) {
            // Because Kotlin's getOrPut recomputes null values, a miss before the view exists is
            // retried on the next call.
            view?.findViewById(id)
        } as? T
}
