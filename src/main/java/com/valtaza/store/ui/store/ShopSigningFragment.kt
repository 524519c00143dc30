/*
 * Shows brands and their purchase options for signing, pre-selects options passed in the
 * arguments, and on submit hands the brands with selected options back to the previous screen.
 * onViewCreated obtains the view model, reads the arguments, builds the views and adapter, starts
 * the fetch, and then observes the brand result. The adapter's data is the shared state: the fetch
 * fills it, the notification observer scans it to enable submit, and submit filters it.
 * readArguments must run before initViews, which passes skuArrList to the adapter, and initViews
 * must run before observeBrandList, whose callback uses topPurAdapter.
 */
package com.valtaza.store.ui.store

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ActingToSigningBean
import com.valtaza.store.api.bean.OrderPurList
import com.valtaza.store.api.bean.OrderShopBrandBean
import com.valtaza.store.api.bean.ShopBrandList
import com.valtaza.store.api.bean.SkuArrRequest
import com.valtaza.store.ui.adapter.SigningTopPurAdapter
import com.valtaza.store.ui.store.viewModel.ProductDetailsViewModel
import app.network.NetworkUtils2
import app.feature.LiveDataBusWrapper
import click.setOnViewClick

class ShopSigningFragment : BaseExtendFragment() {

    private lateinit var viewModel: ProductDetailsViewModel
    private var orderShopBrand: OrderShopBrandBean? = null
    private lateinit var topPurAdapter: SigningTopPurAdapter
    /**
     * Pairs of pro_id and pur_id from the caller, matched against fetched options to mark them
     * selected.
     */
    private var actingToSigningList: ArrayList<ActingToSigningBean> = arrayListOf()
    private var orderPurList: ArrayList<OrderPurList> = arrayListOf()
    /**
     * Given to the adapter's constructor, so it must be filled before initViews runs.
     */
    private var skuArrList: ArrayList<SkuArrRequest> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_signing
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            ProductDetailsViewModel::class.java
        )

        readArguments()
        initViews()
        observeBrandList()
    }

    private fun readArguments() {
        // With no arguments, both lists stay empty. When arguments exist, a null value under
        // either key fails the non-null cast.
        arguments?.let {
            actingToSigningList =
                it.getSerializable("acting_to_signing") as ArrayList<ActingToSigningBean>
            skuArrList = it.getSerializable("acting_sku_list") as ArrayList<SkuArrRequest>
        }
    }

    private fun observeBrandList() {
        // Bound to the view lifecycle, so the callback runs only while the view exists. The
        // loading indicator is hidden for every result, including codes that are not handled
        // below.
        viewModel.shopBrandEvent.observe(viewLifecycleOwner) { it: ResponWrap<OrderShopBrandBean>? ->
            loading?.hideLoading()
            // A null result or any code other than "1" or "0" only hides loading.
            when (it?.code) {
                "1" -> {
                    // An empty or null list clears the adapter and shows the empty layout instead
                    // of rows.
                    if (it.data?.list.isNullOrEmpty()) {
                        topPurAdapter.loadMoreModule.isEnableLoadMore = true
                        topPurAdapter.setList(null)
                        topPurAdapter.setEmptyView(R.layout.view_empty_list)
                    } else {
                        topPurAdapter.loadMoreModule.isEnableLoadMore = true
                        orderShopBrand = it.data
                        it.data?.list?.let { list ->
                            // Pre-select the purchase options already chosen by the caller
                            for (actingSigning in actingToSigningList) {
                                for (brand in list) {
                                    for (pur in brand.pur_list) {
                                        // For example, an entry with pro_id 5 and pur_id 9 marks
                                        // option 9 of the brand whose pro has id 5. Any match
                                        // enables submit before the user taps anything.
                                        if (actingSigning.pro_id == brand.pro.pro_id && actingSigning.pur_id == pur.pur_id) {
                                            requireView().findViewById<AppCompatButton>(R.id.btn_store_submit).isEnabled =
                                                true
                                            pur.is_selected = 1
                                        }
                                    }
                                }
                            }

                            topPurAdapter.setList(list)
                            // The whole list arrives in one response, so load-more is ended at
                            // once.
                            topPurAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                }
                "0" -> {
                    ToastUtils.showLong(it.msg)
                }
            }
        }
    }

    private fun initViews() {
        // Posts 0 under CHOOSE_BACK_SET_MEAL before leaving, so observers learn the screen was
        // dismissed without a submit.
        requireView().findViewById<FrameLayout>(R.id.fg_choose_back).setOnViewClick {
            LiveDataBusWrapper.post("CHOOSE_BACK_SET_MEAL", Int::class.java, 0)

            findNavController().navigateUp()
        }

        requireView().findViewById<AppCompatButton>(R.id.btn_store_submit).setOnViewClick {
            val shopBrandList = arrayListOf<ShopBrandList>()
            // A brand is kept whole, with its unselected options included, if at least one option
            // has is_selected 1.
            for (brand in topPurAdapter.data) {
                var hasSelected = false
                for (p in brand.pur_list) {
                    if (p.is_selected == 1) {
                        hasSelected = true
                    }
                }
                if (hasSelected) {
                    shopBrandList.add(brand)
                }
            }

            // The result is set on the bus before navigateUp, so the previous screen can read it
            // once it is shown again.
            LiveDataBus.getInstance()
                .with("signing_transmit_bean", ArrayList::class.java)
                .value = shopBrandList
            findNavController().navigateUp()
        }

        topPurAdapter = SigningTopPurAdapter(skuArrList)
        requireView().findViewById<RecyclerView>(R.id.rw_list_order_pur).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rw_list_order_pur).adapter = topPurAdapter

        // Submit is enabled while any option is selected or of type 2
        LiveDataBusWrapper.observe(
            this,
            "signing_adapter_notification",
            Boolean::class.java,
            Observer<Boolean> {
                var hasSelected = false
                // Scans all adapter data on every notification, so the state holds however many
                // options were toggled.
                for (brand in topPurAdapter.data) {
                    for (pur in brand.pur_list) {
                        if (pur.type == 2 || pur.is_selected == 1) {
                            hasSelected = true
                        }
                    }
                }
                requireView().findViewById<AppCompatButton>(R.id.btn_store_submit).isEnabled =
                    hasSelected
            }
        )
        // Starts the first fetch only after the adapter exists, because refreshData may set an
        // empty view on it.
        refreshData()
    }

    private fun refreshData() {
        val isNetworkConnected = NetworkUtils2.isNetworkConnected()
        // When offline, no request is sent and a retry view replaces the list.
        if (!isNetworkConnected) {
            topPurAdapter.setEmptyView(createEmptyView())
            ToastUtils.showShort(R.string.check_network_info)
            return
        }
        loading?.showLoading()
        viewModel.fetchShopBrand()
    }

    private fun createEmptyView(): View {
        // The list is passed only for layout params and the view is not attached, because
        // setEmptyView adds it itself.
        val emptyView = layoutInflater.inflate(
            R.layout.view_error_request,
            requireView().findViewById<RecyclerView>(R.id.rw_list_order_pur),
            false
        )
        // Retry calls refreshData again, which checks the network once more before fetching.
        emptyView.findViewById<Button>(R.id.btn_error_request).setOnViewClick {
            refreshData()
        }
        return emptyView
    }

}
