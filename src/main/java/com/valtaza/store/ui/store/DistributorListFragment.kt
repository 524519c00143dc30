/*
 * Shows the distributors in a list and hands the tapped one back to the screen that opened this
 * one. initView wires the action bar, the list and its click handler, then starts the request.
 * initEvents fills the list each time the view model's distributors emit. A row click posts the
 * chosen DistributorInfo under the "acting_store" key and only then navigates up.
 */
package com.valtaza.store.ui.store

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.ui.store.bean.DistributorInfo
import com.valtaza.store.ui.store.viewModel.DistributorListViewModel
import com.valtaza.store.view.SimpleActionBar
import app.feature.LiveDataBusWrapper
import app.feature.findNavHostController

/**
 * 选择经销商: the distributor picker the acting order's "select distributor" opens (type_join 2). Lists the
 * distributors (DistributorListViewModel) with their kind; a tapped row goes back to the order, which takes it
 * from LiveDataBus "acting_store".
 */
class DistributorListFragment : BaseVmFragment<DistributorListViewModel>(), SimpleActionBar.ActionBarListener {

    /**
     * The adapter is created with the fragment, but convert runs only when rows are bound, which
     * is after initView has attached the list. aliasFor is called twice per row: once for the
     * label and once for the icon.
     */
    private val adapter = object : BaseQuickAdapter<DistributorInfo, BaseViewHolder>(R.layout.item_distributor_list) {
        override fun convert(holder: BaseViewHolder, item: DistributorInfo) {
            holder.setText(R.id.tv_distributor_name, item.name)
                .setText(R.id.tv_distributor_alias, viewModel.aliasFor(item.condition).label)
                .setImageResource(R.id.iv_distributor_alias, viewModel.aliasFor(item.condition).icon)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_distributor_list

    override fun onBackClick(view: View) {
        findNavHostController().navigateUp()
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_distributor_list).apply {
            layoutManager = LinearLayoutManager(context)
            // Inside apply, a bare adapter would mean the RecyclerView's own property, so the
            // fragment's adapter needs the qualified this.
            adapter = this@DistributorListFragment.adapter
        }
        // position indexes adapter.data, which is the list last passed to setList.
        adapter.setOnItemClickListener { _, _, position ->
            LiveDataBusWrapper.post("acting_store", DistributorInfo::class.java, adapter.data[position])
            findNavHostController().navigateUp()
        }
        // The loading shown here is hidden only by the distributors observer in initEvents, so it
        // stays up until something is emitted.
        loading?.show()
        viewModel.requestDistributors(null)
    }

    override fun initEvents() {
        viewModel.distributors.observe(viewLifecycleOwner) {
            loading?.hide()
            // setList replaces all rows on each emission rather than appending.
            adapter.setList(it)
        }
    }
}
