/*
 * Shows an order's operation records in a RecyclerView, reading the list from an OrderFormResp
 * passed in the arguments. It also wires the activity header's back area to navigate up.
 * onViewCreated creates the adapter before setupList, so the list has an adapter to attach. Views
 * found through getCachedView are kept until onDestroyView clears them.
 */
package com.valtaza.store.ui.order

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderFormResp
import click.onClick

/**
 * 订单操作记录 Fragment
 * 展示 arguments 中传入的操作记录列表
 * 标题栏返回键点击后返回上一页
 */
class OperationRecordFragment : BaseExtendFragment() {

    /**
     * Cleared in onDestroyView, so lookups after the view is recreated reach the new hierarchy.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private lateinit var adapter: OperationRecordAdapter

    override fun getLayoutId(): Int = R.layout.operation_record_fragment

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        adapter = OperationRecordAdapter()
        setupHeader()
        setupList()
    }

    fun getCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            // The return leaves the function with null when the view is absent, so nothing is
            // cached for that id.
            view?.findViewById(id) ?: return null
        }
    }

    private fun setupHeader() {
        // header_bar is searched in the activity; if it is not found, no back handler is set.
        val header = activity?.findViewById<HeaderBar>(R.id.header_bar)
        header?.findViewById<FrameLayout>(R.id.fl_header_back_layout)?.onClick {
            findNavController().navigateUp()
        }
    }

    private fun setupList() {
        (getCachedView(R.id.RV_operation_record) as RecyclerView).adapter = adapter
        
        // 操作记录通过 arguments 中的 actList 传入
        arguments?.getParcelable<OrderFormResp>("actList")?.let {
            // A missing argument or a null act list leaves the adapter empty.
            it.act?.let { actList -> adapter.setList(actList) }
        }
    }
}
