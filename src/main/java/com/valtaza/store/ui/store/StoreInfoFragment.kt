/*
 * Shows one store's header (logo, name, description) and a paged, searchable list of its goods,
 * and lets the user pick a SKU of a goods item. Arguments give the store id, a display type and a
 * join-order mode. Every load goes through loadData, which calls StoreInfoViewModel.requestData
 * with the shared page counter and search keyword. The detailInfo stream replaces the list and
 * fills the header, while updateInfo appends a page and stores the next page number. Tapping an
 * item fetches SKU options, whose event opens ProductSkuDialog; the confirmed SKU is either posted
 * to the shared view model or passed to the product details screen.
 */
package com.valtaza.store.ui.store

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import click.singleClick
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.base.utils.ActingOrderEvent
import com.valtaza.base.utils.SkuAttributeBean
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.ui.store.bean.GoodsEntity
import com.valtaza.store.ui.store.bean.SkuOptionsReset
import com.valtaza.store.ui.store.dialog.ProductSkuDialog
import com.valtaza.store.ui.store.viewModel.ProductDetailsViewModel
import com.valtaza.store.ui.store.viewModel.StoreInfoViewModel
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.SimpleActionBar
import app.network.ImageLoader
import app.network.NetworkUtils2
import listeners.SimpleTextWatcher
import listener.ThrottledChildClickListener
import app.feature.findNavHostController
import sku.SkuOption

/**
 * Acts as its own action bar listener, so the back and menu taps of storeInfoSimpleActionBar
 * arrive in onBackClick and onMenuClick.
 */
class StoreInfoFragment : BaseVmFragment<StoreInfoViewModel>(), SimpleActionBar.ActionBarMenuListener {
    companion object {
        private const val logoRadius = 8
    }

    private lateinit var mAdapter: BaseQuickAdapter<GoodsEntity, BaseViewHolder>
    private var storeId: Int? = null
    private var skuDialog: ProductSkuDialog? = null
    /**
     * Chooses what a confirmed SKU does in showSkuDialog: 1 posts it back and navigates up, 0
     * opens product details, any other value only dismisses the dialog.
     */
    private var joinOrder = 0
    private var productViewModel: ProductDetailsViewModel? = null
    private lateinit var userType: String
    private var searchKeyword: String? = null

    /**
     * Display type: 1 hides every goods button; 2 shows it for some user types and makes the menu
     * tap react.
     */
    private var type = 1
    /**
     * Missing keys fall back to type 1, store id -1 and join order 0, and loadData treats -1 as an
     * unknown store. If the bundle itself is null, nothing is assigned and storeId stays null.
     */
    private fun readArguments(arguments: Bundle?) {
        arguments?.run {
            type = getInt("type", 1)
            storeId = getInt("store_id", -1)
            joinOrder = getInt("join_order", 0)
        }
    }

    override fun onBackClick(view: View) {
        findNavHostController().navigateUp()
    }

    override fun onMenuClick(view: View) {
        when (type) {
            2 -> {
                ToastUtils.showShort("搜索")
            }
        }
    }

    override fun getLayoutId() = R.layout.store_info_fragment

    override fun initEvents() {

        requireView().findViewById<SimpleActionBar>(R.id.storeInfoSimpleActionBar)
            .setSimpleActionBarListener(this)
        // Runs on a full load: it fills the header, replaces the whole list with the response
        // rows, marks load-more as ended, and then issues another request with show 2 from page 1.
        viewModel.detailInfo.observe(viewLifecycleOwner, Observer {
            it?.let {
                if (!it.signs_url.isNullOrEmpty()) {
                    ImageLoader.loadRoundWithPlaceholder(requireContext(),
                        it.signs_url,
                        requireView().findViewById<AppCompatImageView>(R.id.storeInfoLogo),
                        logoRadius,
                        com.valtaza.network.R.mipmap.ic_launcher
                    )
                }
                // Kept so that showSkuDialog can pass the logo on with the chosen SKU, even when
                // it is null, which is stored as an empty string.
                this.shopLogo = it.signs_url ?: ""
                requireView().findViewById<AppCompatTextView>(R.id.storeInfoName).text =
                    it.shop_name
                requireView().findViewById<AppCompatTextView>(R.id.storeInfoDes).text = it.info
                if (mAdapter.data.size > 0) {
                    mAdapter.setList(listOf())
                }
                it.list?.let { rows -> mAdapter.addData(rows) }
                requireView().findViewById<SmartRefreshLayout>(R.id.sf_store_info_layout)
                    .finishRefresh()
                mAdapter.loadMoreModule.isEnableLoadMore = true
                mAdapter.loadMoreModule.loadMoreEnd()
                loadData(show = 2)
            }
        })

        // Handles page results, which are appended. Every branch ends the refresh animation and
        // turns load-more back on, because the refresh listener turned it off.
        viewModel.updateInfo.observe(viewLifecycleOwner, Observer {
            it?.let {
                if (it.list.isNullOrEmpty()) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.sf_store_info_layout)
                        .finishRefresh()
                    mAdapter.loadMoreModule.isEnableLoadMore = true
                    // An empty first page leaves load-more open; an empty later page means the
                    // list has run out.
                    if (page != 1) {
                        mAdapter.loadMoreModule.loadMoreEnd()
                    }
                    return@Observer
                } else {
                    it.list?.let { rows ->
                        requireView().findViewById<SmartRefreshLayout>(R.id.sf_store_info_layout)
                            .finishRefresh()
                        mAdapter.loadMoreModule.isEnableLoadMore = true
                        mAdapter.addData(rows)
                        // Ten is the page size passed to requestData, so a short page is the last
                        // one: 7 rows end load-more, 10 rows let the next scroll ask for more.
                        if (rows.size < 10) {
                            mAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            mAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                }
                // The response names the next page, and the load-more listener sends it back
                // through loadData(page, 2).
                page = it.next
            } ?: let {
                requireView().findViewById<SmartRefreshLayout>(R.id.sf_store_info_layout)
                    .finishRefresh()
                mAdapter.loadMoreModule.isEnableLoadMore = true
                mAdapter.loadMoreModule.loadMoreEnd()
                LogUtils.d("initViewObservable: 3 ----1")
            }
        })



        // Scoped to this fragment, so observeData gets the same instance. The SKU options it emits
        // open the dialog, together with the attributes and selected attribute ids the model
        // builds.
        productViewModel = ViewModelProvider(this).get(ProductDetailsViewModel::class.java)
        productViewModel?.let { model ->
            model.skuOptionsEvent.observe(viewLifecycleOwner) { options ->
                options?.let {
                    showSkuDialog(it, model.buildAttributes(), model.getSkuAttrIds())
                }
            }
        }
    }

    override fun observeData() {
        super.observeData()

        requireView().findViewById<EditText>(R.id.search_goods_edt).addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Each keystroke stores the keyword and reloads from page 1. The stored
                    // keyword also applies to later refreshes and load-more pages until the text
                    // changes.
                    s?.let {
                        searchKeyword = it.toString()
                        loadData(show = 1)
                    }
                }
            }
        )

        // The same instance initEvents took (one per fragment).
        productViewModel = ViewModelProvider(this).get(ProductDetailsViewModel::class.java)


        // Mixing in LoadMoreModule is what gives this adapter its loadMoreModule, which the
        // observers and listeners below use.
        mAdapter = object : BaseQuickAdapter<GoodsEntity, BaseViewHolder>(R.layout.adapter_shop_goods_layout),
            LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: GoodsEntity) {
                holder.setText(R.id.mg_goods_name_tv, item.name)
                    .setText(
                        R.id.mg_goods_price_tv,
                        StringUtils.getString(R.string.cny_price_range, item.min, item.max)
                    )
                item.icon?.apply {
                    ImageLoader.loadRound(
                        requireContext(),
                        this,
                        holder.getView(R.id.mg_goods_icon_iv), 5
                    )
                }
                val goodsBtn = holder.getView<View>(R.id.gs_shop_goods_btn) as AppCompatTextView
                // For type 2 the button is shown only when the cached user type is "1" or "3",
                // which needs userType from initArguments to be set before rows bind.
                when (type) {
                    1 -> {
                        goodsBtn.visibility = View.GONE
                    }
                    2 -> {
                        goodsBtn.visibility =
                            if (userType == "1" || userType == "3") View.VISIBLE else View.GONE
                    }
                }
            }
        }.apply {
            // Registering the button id is needed for the child click listener below to receive
            // its taps.
            addChildClickViewIds(R.id.gs_shop_goods_btn)
        }

        // A row tap and a button tap both ask for the goods item's SKU options with the cached
        // shop user id. The answer arrives through skuOptionsEvent, not here.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.data[position] as GoodsEntity).apply {
                productViewModel?.fetchSkuOptions(gid.toString(), AppCache.getShopBUid().toInt())
            }
        }

        // Taps on the button within 1500 ms of one another are throttled by the listener.
        mAdapter.setOnItemChildClickListener(object : ThrottledChildClickListener(1500L) {
            override fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                (adapter.data[position] as GoodsEntity).apply {
                    productViewModel?.fetchSkuOptions(gid.toString(), AppCache.getShopBUid().toInt())
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.storeInfoRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.sf_store_info_layout)
            .setOnRefreshListener {
                // Load-more is turned off while a refresh runs, so a page can't be appended to a
                // list that is being reloaded. Both observers turn it back on.
                mAdapter.loadMoreModule.isEnableLoadMore = false
                loadData(show = 1)
            }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            loadData(page, 2)
        }
        loadData(show = 1)
    }

    /**
     * Built fresh each time loadData finds no network. Its reload button starts a new first-page
     * load with show 1.
     */
    private fun createEmptyView(): View {
        return layoutInflater.inflate(
            R.layout.layout_empty_view,
            requireView().findViewById(R.id.storeInfoRecyclerView),
            false
        ).apply {
            findViewById<Button>(R.id.reloadBtn).singleClick {
                loadData(show = 1)
            }
        }
    }

    private var page = 1


    private var shopLogo = ""
    /**
     * next is the page to ask for. Only the default of 1 resets the counter, so loadData(3, 2)
     * from load-more requests page 3 while a refresh requests page 1. The checks run in order:
     * network, visibility, then store id.
     */
    private fun loadData(next: Int = 1, show: Int) {
        // Offline, the spinner is stopped and the list shows the empty view with a retry button
        // instead of requesting.
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_store_info_layout)
                .finishRefresh()
            mAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_error)
            return
        }
        // Skips the request while the fragment is not visible, for example while it is hidden or
        // not yet added.
        if (!isVisible) {
            return
        }
        if (next == 1) {
            page = 1
        }
        // -1 is the readArguments default for a missing store_id, so the user is told the store
        // was not found and sent back.
        if (storeId != null && storeId == -1) {
            LogUtils.d("initData: mStoreId = $storeId")
            ToastUtils.showShort(R.string.shop_not_found)
            findNavHostController().navigateUp()
            return
        }
        viewModel.requestData(storeId.toString(), page, 10, searchKeyword, show)
    }


    override fun initArguments(savedInstanceState: Bundle?) {
        // userType is read here because the adapter's binding compares it for type 2.
        userType = AppCache.getUserType().toString()
        // Read before observeData, whose first load needs storeId.
        readArguments(arguments)
    }

    override fun initListeners() {
        super.initListeners()
    }


    /**
     * Returns early if a dialog is already showing, so repeated SKU events don't stack dialogs.
     * setData is called right after show on the new instance.
     */
    private fun showSkuDialog(skuOptions: SkuOptionsReset, attributes: List<SkuOption>?, joinSkuAttrIds: List<String?>?) {
        if (skuDialog?.isVisible == true) return

        skuDialog = ProductSkuDialog().apply {

            show(this@StoreInfoFragment.parentFragmentManager, "productDetails")
            setData(
                skuOptions, attributes, joinSkuAttrIds
            )
            setOnConfirmCallback { mSelectedSku ->
                when (joinOrder) {
                    1 -> {
                        // Copies the selected SKU field by field into the shared SkuAttributeBean.
                        // A null icon and a null attr_i become empty strings.
                        val data = SkuAttributeBean(
                            id = mSelectedSku.id,
                            pid = mSelectedSku.pid,
                            name = mSelectedSku.name,
                            sort = mSelectedSku.sort,
                            price = mSelectedSku.price,
                            icon = mSelectedSku.icon ?: "",
                            stock = mSelectedSku.stock,
                            moq = mSelectedSku.moq,
                            add_num = mSelectedSku.add_num,
                            attr_i = mSelectedSku.attr_i ?: "",
                            s_no_name = mSelectedSku.s_no_name,
                            goods_name = mSelectedSku.goods_name,
                            gid = mSelectedSku.gid,
                            p_no = mSelectedSku.p_no,
                            select_num = mSelectedSku.select_num,
                            item_all_price = mSelectedSku.item_all_price,
                            joinFullAttributeName = mSelectedSku.joinFullAttributeName
                        )
                        // The event carries the join order, the SKU, the store name as displayed
                        // in the header and the logo URL. If sharedViewModel is null, nothing is
                        // posted, but navigation still goes up.
                        this@StoreInfoFragment.sharedViewModel?.actingOrderEvent
                            ?.value = ActingOrderEvent(
                            joinOrder,
                            data,
                            this@StoreInfoFragment.requireView().findViewById<AppCompatTextView>(R.id.storeInfoName).text.toString(),
                            shopLogo
                        )
                        this@StoreInfoFragment.findNavHostController().navigateUp()
                    }
                    0 -> {
                        // Hands the SKU to product details as a serializable with place_order_type
                        // 1, together with the displayed store name and the logo.
                        this@StoreInfoFragment.findNavHostController().navigate(
                            R.id.action_storeInfoFragment_to_product_details_fragment,
                            Bundle().apply {
                                putInt("place_order_type", 1)
                                putSerializable("sku_attribute", mSelectedSku)
                                putString(
                                    "acting_shop_name",
                                    this@StoreInfoFragment.requireView().findViewById<AppCompatTextView>(
                                        R.id.storeInfoName
                                    ).text.toString()
                                )
                                putString("shop_logo", shopLogo)
                            }
                        )
                    }
                }

                // Runs after either branch, and also when joinOrder matches neither case.
                dismiss()
            }
        }
    }

}
