/*
 * Shows a paged list of expired vouchers with pull-to-refresh, load-more and a filter bar of
 * removable chips. Each request goes through the view model, and the shared cardList observer
 * fills the adapter; the observer stores the next page number from each response. Confirming the
 * filter dialog or removing a chip rebuilds the time and type filters, then reloads from page 1. A
 * pull-to-refresh clears every chip and resets the type to 4 before reloading. The views, the
 * adapter and the view model must exist before the first request, so onViewCreated sets them up in
 * a fixed order.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.TextFormatter
import app.network.ImageLoader
import app.network.NetworkUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.CardListItemBean
import com.valtaza.store.api.bean.DialogTicketType
import com.valtaza.store.api.bean.DialogTimeAfter
import com.valtaza.store.api.bean.DialogTimeSalt
import com.valtaza.store.api.bean.TicketBase
import com.valtaza.store.api.bean.TicketSelectSkuResp
import com.valtaza.store.api.bean.TicketSetBean
import com.valtaza.store.api.bean.getTimeSlot
import com.valtaza.store.ui.adapter.TicketDetailsViewAdapter
import com.valtaza.store.ui.me.dialog.TicketSelectDetailsDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import click.ViewClickUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent

class TicketExpiredExchangeFragment : BaseExtendFragment() {
    private lateinit var viewModel: MeViewModule
    private lateinit var voucherAdapter: ExpiredVoucherAdapter
    /**
     * Page to ask for next; set to 1 on a first-page request, otherwise replaced by the response's
     * next value.
     */
    private var page = 1
    private var startTime: String? = null
    private var endTime: String? = null
    private lateinit var selectAdapter: TicketDetailsViewAdapter
    /**
     * Type filter sent with each request; 4 is the default whenever no type chip is selected.
     */
    private var ticketType = 4
    /**
     * Read once on first access; the NONE mode gives no locking, so it is only safe on one thread
     * such as the UI thread here. requestVouchers sends it only for a branch shop.
     */
    val defaultLimit: Int? by lazy(LazyThreadSafetyMode.NONE) { AppCache.getShopId() }
    private var isBranchShop: Boolean = false

    /**
     * Returns 0 for every position, so all rows use the single layout registered in the adapter's
     * init.
     */
    class ExpiredVoucherItemTypeDelegate : BaseMultiTypeDelegate<CardListItemBean>() {
        override fun getItemType(data: List<CardListItemBean>, position: Int): Int {
            return 0
        }
    }

    class ExpiredVoucherAdapter :
        BaseDelegateMultiAdapter<CardListItemBean, BaseViewHolder>(), LoadMoreModule {
        init {
            setMultiTypeDelegate(ExpiredVoucherItemTypeDelegate())
            getMultiTypeDelegate()?.addItemType(0, R.layout.item_expired_voucher_layout)
        }

        /**
         * When card_info is null, the title, icon and sub-title are not touched for this row. The
         * expiry line is hidden when exp_time is empty, and the cost line picks a sender or
         * acquirer text from prizeratetype.
         */
        override fun convert(holder: BaseViewHolder, item: CardListItemBean) {
            item.card_info?.let {
                holder.setText(R.id.tv_voucher_item_title, it.act_name.toString())
                if (context != null) {
                    ImageLoader.loadImage(
                        context,
                        it.grey_img ?: "",
                        holder.getView<ImageView>(R.id.iv_voucher_item_icon)
                    )
                }
                if (it.sub_title.isNullOrEmpty()) {
                    holder.setGone(R.id.tv_voucher_item_num, true)
                } else {
                    holder.setText(R.id.tv_voucher_item_num, it.sub_title ?: "")
                        .setGone(R.id.tv_voucher_item_num, false)
                }
            }
            if (item.exp_time.isNullOrEmpty()) {
                holder.setGone(R.id.tv_voucher_item_time, true)
            } else {
                holder.setText(
                    R.id.tv_voucher_item_time, StringUtils.getString(R.string.voucher_list_date, item.exp_time)
                )
                    .setGone(R.id.tv_voucher_item_time, false)
            }
            holder.setText(
                R.id.tv_voucher_item_store_dealer, StringUtils.getString(
                    R.string.ticket_collection_area,
                    item.create_time
                )
            )
            if (TextFormatter.isSendType(item.prizeratetype)) {
                holder.setText(
                    R.id.tv_voucher_item_cost, StringUtils.getString(
                        R.string.ticket_record_sender_info,
                        item.nick_name2,
                        item.c_uid
                    )
                )
            } else {
                holder.setText(
                    R.id.tv_voucher_item_cost, StringUtils.getString(
                        R.string.ticket_recorder_acquire_info,
                        item.nick_name2,
                        item.c_uid
                    )
                )
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_me_card_pool_view_fragment
    }

    override fun loadData() {
        requestVouchers()
    }

    /**
     * Order matters: readArguments must set isBranchShop before any request, and the adapter must
     * exist before setupViews attaches it and registers load-more on it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[MeViewModule::class.java]
        readArguments()
        voucherAdapter = ExpiredVoucherAdapter()
        setupViews()
        observeVoucherList()
    }

    fun resetSelection() {
        ticketType = 4
        selectAdapter.setList(emptyList())
        updateSelectButton(0)
    }

    fun readArguments() {
        isBranchShop = arguments?.getBoolean("branch_shop_key", false)
            ?: false
    }

    /**
     * Rebuilds all filters from the chips that remain. Types 1 and 2 both set the time range, and
     * a later chip overwrites an earlier one. Type 3 sets the ticket type; with no type chip the
     * type falls back to 4. Empty times are stored as null, then page 1 is requested.
     */
    fun updateSelection(allSelect: List<TicketBase>) {
        var startTime = ""
        var endTime = ""
        var ticketType = 4
        allSelect.forEach {
            when (it.type) {
                1 -> {
                    val data = it as DialogTimeAfter
                    startTime = data.startTime ?: ""
                    endTime = data.endTime ?: ""
                }

                2 -> {
                    val data = it as DialogTimeSalt
                    startTime = data.startTime ?: ""
                    endTime = data.endTime ?: ""
                }

                3 -> {
                    ticketType = (it as DialogTicketType).arg
                }
            }
        }
        this.startTime = startTime.ifEmpty { null }
        this.endTime = endTime.ifEmpty { null }
        this.ticketType = ticketType
        requestVouchers(1, this.startTime, this.endTime)
    }

    /**
     * An empty result on page 1 clears the list, while on a later page it only ends load-more;
     * either way page stays unchanged because of the early return. For a non-empty result, fewer
     * than 10 items ends paging. For example, 7 items end it, while 10 items allow another load.
     */
    fun observeVoucherList() {
        viewModel.cardList.observe(viewLifecycleOwner) {
            getLoading()?.dismiss()
            if (it?.list.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                // Turns load-more back on after onRefreshVouchers disabled it for the refresh.
                voucherAdapter.loadMoreModule.isEnableLoadMore = true
                if (page != 1) {
                    voucherAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    voucherAdapter.data.clear()
                    voucherAdapter.notifyDataSetChanged()
                }
                return@observe
            } else {
                it?.let {
                    requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                    voucherAdapter.loadMoreModule.isEnableLoadMore = true
                    it.list?.let { list ->
                        if (page == 1) {
                            voucherAdapter.setList(list)
                        } else {
                            voucherAdapter.addData(list)
                        }
                        if (list.size < 10) {
                            voucherAdapter.loadMoreModule.loadMoreEnd()
                        } else {
                            voucherAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                }
            }
            // Only reached for a non-empty list, so the next load-more asks for the page the
            // server returned.
            page = it.next
        }
    }

    fun setupSelectList() {
        selectAdapter = TicketDetailsViewAdapter(R.layout.item_tv_radio_layout)
        val selectDataView = requireView().findViewById<RecyclerView>(R.id.RV_select_data_view)
        selectDataView.adapter = selectAdapter
        val lm = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.RV_select_data_view).layoutManager =
            lm
        // Tapping a chip's child view removes that chip and refilters.
        selectAdapter.setOnItemChildClickListener { adapter, view, position ->
            onSelectItemChildClick(adapter, view, position)
        }
    }

    fun setupViews() {
        setupSelectList()
        val vouchersView = requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View)
        vouchersView.adapter = voucherAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout)
            .setOnRefreshListener { onRefreshVouchers(it) }
        voucherAdapter.loadMoreModule.setOnLoadMoreListener { onLoadMoreVouchers() }
        ViewClickUtils.singleClick(requireView().findViewById<TextView>(R.id.tv_v_select_time)) {
            showSelectDialog()
        }
    }

    /**
     * Only a page value of 1 resets this.page; any other value leaves this.page as the observer
     * set it. When offline, the request is not sent: the refresh stops, a retry empty view is
     * shown that reloads page 1, and a toast appears.
     */
    fun requestVouchers(page: Int = 1, startTime: String? = null, endTime: String? = null) {
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            voucherAdapter.setEmptyView(
                TextFormatter.createNetErrorView(
                    requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View),
                    this
                ) {
                    requestVouchers()
                }
            )
            ToastUtils.showLong(R.string.noNetTip)
            return
        }
        voucherAdapter.setEmptyView(
            ViewUtils.layoutId2View(2131493041)
                .apply { setBackgroundColor(ColorUtils.getColor(2131100204)) })
        // A spinning pull-to-refresh already shows progress, so the loading dialog is only shown
        // otherwise. The observer dismisses it.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).isRefreshing) {
            getLoading()?.show()
        }
        if (page == 1) {
            this.page = 1
        }
        // The query always covers the last 30 days
        val executeTime = getTimeSlot(-29, "yyyy-MM-dd")

        val startTime = "${executeTime.first} 00:00:00"
        val endTime = "${executeTime.second} 23:59:59"

        viewModel.loadCardList(
            this.page,
            0,
            startTime,
            endTime,
            1,
            if (ticketType > 0) ticketType else null,
            if (isBranchShop) defaultLimit else null,
            0
        )
    }

    /**
     * Builds the single group of product options for the dialog, pairing each label with ids 1, 2
     * and 3.
     */
    fun buildProductSkus(): ArrayList<TicketSelectSkuResp> {
        val productValues = arrayListOf<TicketSelectSkuResp>()
        val productValuesSet = arrayListOf(
            TicketSetBean(
                "换购券",
                1
            ),
            TicketSetBean(
                "换购奖励券",
                2
            ),

            TicketSetBean(
                "产品兑换券",
                3
            )
        )
        productValues.add(TicketSelectSkuResp("", productValuesSet))
        return productValues
    }

    fun showSelectDialog() {
        val dialog = TicketSelectDetailsDialog()
        val args = Bundle()
        // The dialog gets a copy, so changes made inside it do not touch the chip adapter's list
        // until confirm.
        val selectData = ArrayList(selectAdapter.data)
        args.putParcelableArrayList("voucher_data", selectData)
        args.putInt("ticket_out_key", 1)
        args.putParcelableArrayList(
            "ticket_product_key",
            buildProductSkus()
        )
        args.putBoolean("ticket_expired_key", false)
        dialog.arguments = args
        // On confirm, the button state, the chips and the filters are all updated from the
        // returned list, and the list reloads.
        dialog.setOnConfirmListener {
            updateSelectCount(it.size)
            selectAdapter.setList(it)
            updateSelection(it)
        }
        dialog.show(
            childFragmentManager,
            "select"
        )
    }

    fun updateSelectButton(count: Int) {
        // Any count above zero shows the highlighted icon and color, and zero restores the plain
        // ones.
        val leftDrawable = if (count > 0) {
            val drawable =
                AppCompatResources.getDrawable(requireContext(), R.drawable.ic_filter_h_shape)
            requireView().findViewById<TextView>(R.id.tv_v_select_time)
                .setTextColor(ColorUtils.getColor(R.color.color_undefined_efab4d))
            drawable
        } else {
            val drawable =
                AppCompatResources.getDrawable(requireContext(), R.drawable.ic_filter_shape)
            requireView().findViewById<TextView>(R.id.tv_v_select_time)
                .setTextColor(ColorUtils.getColor(R.color.color_660108FF))
            drawable
        }
        // setCompoundDrawables draws nothing useful without bounds, so the drawable's own minimum
        // size is applied first.
        leftDrawable?.setBounds(0, 0, leftDrawable.minimumWidth, leftDrawable.minimumHeight)
        requireView().findViewById<TextView>(R.id.tv_v_select_time)
            .setCompoundDrawables(leftDrawable, null, null, null)
    }

    fun updateSelectCount(count: Int) {
        updateSelectButton(count)
    }

    fun onSelectItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The size is checked before removal, so removing the last chip resets the button to its
        // unselected look.
        if (adapter.data.size <= 1) {
            updateSelectCount(0)
        }
        adapter.removeAt(position)
        // Refilters from what remains, for example removing the only time chip drops the time
        // range and reloads page 1.
        updateSelection(selectAdapter.data)
    }

    fun onRefreshVouchers(refresh: RefreshEvent) {
        //下拉刷新回调
        voucherAdapter.loadMoreModule.isEnableLoadMore = false
        // Tells the shared view model that no filters are active, matching the chips that
        // resetSelection clears next.
        getSharedViewModel()?.getFilterCountEvent()?.value = 0
        requireView().findViewById<TextView>(R.id.tv_v_select_time)
            .setText(StringUtils.getString(R.string.vouchers_details_to_examine_header))
        resetSelection()
        requestVouchers()
    }

    fun onLoadMoreVouchers() {
        //加载更多回调
        requestVouchers(page, startTime, endTime)
    }
}
