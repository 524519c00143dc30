/*
 * Shows the saved addresses as a vertical list inside a pull-to-refresh layout. onCreate sets the
 * layout and wires the header back button to finish. It then builds the list in initRecyclerView,
 * which routes refresh, load-more and item-tap events to their own handler methods. The adapter is
 * created in that step, so nothing may touch it before onCreate reaches it.
 */
package com.valtaza.addresslibrary.address

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import click.onClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.addresslibrary.R
import com.valtaza.addresslibrary.adapter.AddressAdapter
import com.valtaza.base.BaseActivity
import com.valtaza.comment.view.HeaderBar
import loadmore.CustomLoadMoreView
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent

class AddressManagementActivity : BaseActivity() {

    private var headerBar: HeaderBar? = null
    /**
     * lateinit: reading it before initRecyclerView runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter : AddressAdapter

    companion object

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_management)
        headerBar = findViewById(R.id.header_bar)
        initBackButton()
        initRecyclerView()
        iniObserver()
    }

    private fun initBackButton() {
        headerBar?.findViewById<FrameLayout>(R.id.mBackLayout)?.let {
            mBackLayout ->
            mBackLayout.onClick {
                finish()
            }
        }

    }

    private fun initRecyclerView() {
        adapter = AddressAdapter()
        findViewById<RecyclerView>(R.id.rv_address_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_address_list).adapter = adapter

        // 设置刷新和加载事件
        findViewById<SmartRefreshLayout>(R.id.address_swipeLayout).setOnRefreshListener {
            onRefresh(it)
        }
        // Load-more events come from the adapter's own loadMoreModule, not from the refresh
        // layout, which handles only pull-to-refresh here.
        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }
        // 设置加载更多布局
        adapter.loadMoreModule.loadMoreView = CustomLoadMoreView()

        // The lambda's adapter parameter shadows the field; onItemClick receives the adapter that
        // raised the tap and the row position.
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }

    private fun onLoadMore() {
    }

    private fun onRefresh(it: RefreshEvent) {
    }


    private fun iniObserver() {
    }

}
