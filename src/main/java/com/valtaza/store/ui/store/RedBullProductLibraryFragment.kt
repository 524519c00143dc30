/*
 * Lists a shop's goods and lets the user pick a SKU for an acting order. onViewCreated creates a
 * fragment-scoped ProductDetailsViewModel, wires the activity header's back button, sets up the
 * list and requests goods for the shop id in AppCache, then observes the results. Tapping an
 * item's order button requests SKU options, and skuOptionsEvent opens ProductSkuDialog. Confirming
 * posts an ActingOrderEvent to the shared view model and navigates up.
 */
package com.valtaza.store.ui.store

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import click.click
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.valtaza.base.utils.ActingOrderEvent
import com.valtaza.base.utils.SkuAttributeBean
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.ui.adapter.ProductLibraryAdapter
import com.valtaza.store.ui.store.bean.GoodsEntity
import com.valtaza.store.ui.store.bean.SkuOptionsReset
import com.valtaza.store.ui.store.dialog.ProductSkuDialog
import com.valtaza.store.ui.store.viewModel.ProductDetailsViewModel
import com.valtaza.store.utils.AppCache
import listener.ThrottledChildClickListener
import app.feature.findNavHostController
import sku.SkuOption

/**
 * 红牛商品库
 */
class RedBullProductLibraryFragment : BaseExtendFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_product_library

    private lateinit var mAdapter: ProductLibraryAdapter

    private lateinit var moduleProduct: ProductDetailsViewModel
    private var skuDialog: ProductSkuDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so it is a separate instance from the one
        // ProductDetailsFragment uses; NewInstanceFactory builds it through its no-argument
        // constructor.
        moduleProduct = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            ProductDetailsViewModel::class.java
        )
        initHeaderBar()
        // Must come before initViewObservable, because the goods list observer calls methods on
        // mAdapter, which this assigns.
        initRecyclerView()
        initViewObservable()
    }

    private fun showSkuDialog(
        result: SkuOptionsReset,
        attributes: List<SkuOption>?,
        skuAttrIds: List<String?>?
    ) {
        // Keeps a second dialog from stacking when skuOptionsEvent fires again while one is
        // showing.
        if (skuDialog?.isVisible == true) return
        skuDialog = ProductSkuDialog().apply {
            show(this@RedBullProductLibraryFragment.parentFragmentManager, "productDetails")
            setData(result, attributes, skuAttrIds)
            setOnConfirmCallback { skuAttribute ->
                // 代下单流程，返回上一页
                val mSkuAttributeBean =
                    GsonUtils.fromJson(Gson().toJson(skuAttribute), SkuAttributeBean::class.java)
                // Shop name and logo are passed as null here, unlike ProductDetailsFragment, which
                // fills them from the goods info.
                this@RedBullProductLibraryFragment.sharedViewModel?.actingOrderEvent?.value = ActingOrderEvent(1, mSkuAttributeBean, null, null)
                findNavHostController(this@RedBullProductLibraryFragment).navigateUp()
                this.dismiss()
            }

        }
    }

    private fun initViewObservable() {
        moduleProduct.goodsListEvent.observe(this) {
            // A null result counts as a load failure and leaves the list untouched.
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.loading_exception))
                return@observe
            }

            // Code "1" with data fills the list and without data shows the empty view; code "0"
            // shows the empty view and the server message; any other code changes nothing.
            if (it.code == "1") {
                val data = it.data
                if (data != null) {
                    mAdapter.setList(data.list)
                } else {
                    mAdapter.setEmptyView(com.valtaza.store.R.layout.from_empty_item)
                }
            } else if (it.code == "0") {
                mAdapter.setEmptyView(com.valtaza.store.R.layout.from_empty_item)
                ToastUtils.showLong(it.msg)
            }
        }
        moduleProduct.skuOptionsEvent.observe(this) {
            it?.run {
                showSkuDialog(
                    this,
                    moduleProduct.buildAttributes(),
                    moduleProduct.getSkuAttrIds()
                )
            }
        }
    }

    private fun initRecyclerView() {
        mAdapter = ProductLibraryAdapter()
        R.id.rv_product_library_list.let {
            requireView().findViewById<RecyclerView>(it).layoutManager =
                LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(it).adapter = mAdapter
        }

        mAdapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onThrottledItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The clicked row's item is cast to GoodsEntity, and its gid is turned into a
                // string for the SKU request.
                val bean = adapter.data[position] as GoodsEntity
                when (view.id) {
                    // 立即下单按钮
                    R.id.tvOrderTake -> moduleProduct.fetchSkuOptions(bean.gid.toString())
                    else -> {}
                }
            }

        })

        moduleProduct.apply {
            // The cached shop id is parsed with toInt, which throws NumberFormatException if the
            // value is not numeric.
            fetchGoodsList(AppCache.getShopBUid().toInt())
        }
    }

    private fun initHeaderBar() {
        // The back button lives in the activity's HeaderBar; if either view is missing, no click
        // handler is attached.
        val headerBar = activity?.findViewById<HeaderBar>(R.id.homeHeaderBar)
        headerBar?.findViewById<FrameLayout>(R.id.headerBarBackContainer)?.let {
            it.click {
                findNavController().navigateUp()
            }
        }
    }
}
