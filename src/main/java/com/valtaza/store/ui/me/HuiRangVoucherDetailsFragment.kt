/*
 * Shows a paged list of vouchers with state 3, filtered by a time range and an optional numeric
 * arg taken from the fragment arguments. readArguments fills the filter fields, loadVouchers asks
 * MeViewModule.loadHuiRangList for a page, and observeVouchers takes the huiRange results, then
 * replaces or appends adapter data and sets the load-more state. The page field is shared by
 * request and observer: a first load resets it to 1, and each non-empty response moves it to that
 * response's next value. onResume reloads from the first page each time the fragment becomes
 * visible.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.HuiRangData
import com.valtaza.store.api.bean.TKStatisticsReq
import com.valtaza.store.view.SimpleActionBar
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.TextFormatter.networkErrorView
import kotlinx.android.synthetic.main.fragment_huirang_voucher_detail.*
import app.network.NetworkUtils2
import app.network.VoucherQuery
import java.text.SimpleDateFormat

class HuiRangVoucherDetailsFragment : BaseExtendFragment(), SimpleActionBar.ActionBarListener {
    private lateinit var model: MeViewModule
    private lateinit var adapter: HuiRangAdapter
    private var page=1
    private var startTime: String?=null
    private var endTime: String?=null
    private var voucherArg: Int?=null


    /**
     * Binds each HuiRangData into huirang_lv_item; the expiry line is hidden when exp_time is null
     * or empty, and ItemDesc is set only when sku_info is present, with an empty string for a
     * missing sku_name.
     */
    class HuiRangAdapter : BaseQuickAdapter<HuiRangData, BaseViewHolder>(R.layout.huirang_lv_item),LoadMoreModule{

        override fun convert(holder: BaseViewHolder, item: HuiRangData) {
           holder.setText(R.id.RV_Shop_Name, item.title)
                .setText(R.id.RV_Shop_revTime, StringUtils.getString(R.string.take_voucherTime,item.rev_time))
                .setText(R.id.RV_RecordItem_Num,item.rev_num.toString())

            if (item.exp_time.isNullOrEmpty()){
                holder.setGone(R.id.RV_Shop_expTime, true)
            }else{
                holder.setGone(R.id.RV_Shop_expTime, false)
               holder.setText(R.id.RV_Shop_expTime, StringUtils.getString(R.string.huirang_useTime,item.exp_time))
            }
           item.sku_info?.apply {
               holder.setText(com.valtaza.store.R.id.ItemDesc, sku_name?:"")
           }


        }
    }

    /**
     * Passes the current page, which the observer has already advanced to the server's next value,
     * so this call does not reset paging.
     */
    private fun loadNextPage() {
        loadVouchers(page)
    }

    /**
     * The next parameter only decides whether to reset; the request itself always sends the page
     * field, so loadVouchers(3) with page 2 still asks for page 2.
     */
    private fun loadVouchers(
        next: Int = 1
    ) {
        // When offline, shows an error view whose retry reloads from page 1, shows a toast, and
        // returns without a request.
        if (!NetworkUtils2.isConnected()) {
            adapter.setEmptyView(networkErrorView(RV_Voucher_View, this) { loadVouchers() })
            ToastUtils.showLong(R.string.api_error_404)
            return
        }
        adapter.setEmptyView(R.layout.empty_view_layout)
        loading?.show()
        if (next == 1) {
            // A first-page load also posts a VoucherQuery(-1, 0, 0, null, null) to the shared view
            // model's event.
            getSharedViewModel()?.voucherQueryEvent()?.value = VoucherQuery(-1, 0, 0, null, null)
            page = 1
        }

        // arg is sent only when it is set and at least 1: null, 0 or -1 go as null, while 5 goes
        // as 5.
        model.loadHuiRangList(
            start_time = startTime,
            end_time = endTime,
            next = page,
            arg = if (ObjectUtils.isEmpty(voucherArg)){
                null
            }else{
                if (voucherArg!! < 1) {
                    null
                }else{
                    voucherArg
                }
            },
            state = 3
        )

    }

    override fun getLayoutId(): Int = R.layout.fragment_huirang_voucher_detail

    override fun onResume() {
        super.onResume()
        loadVouchers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory with this fragment as owner gives a MeViewModule that lives with this
        // fragment.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        adapter = HuiRangAdapter()
        // Fields must be read before onResume issues the first load, which happens after
        // onViewCreated.
        readArguments()
        setupRecyclerView()
        observeVouchers()
    }



    private fun readArguments() {
        arguments?.apply {
            getParcelable<TKStatisticsReq>("Ticket_Details_Key")?.apply {
                val simpleDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // Empty strings are ignored, so a blank start or end leaves the field null.
                this.start_time?.apply {
                    if (isNotEmpty()) {
                        startTime=this@apply
                    }
                }
                this.end_time?.apply {
                    if (isNotEmpty()) {
                        endTime=this@apply
                    }
                }

                voucherArg = arg
            }
        }
    }


    private fun observeVouchers() {
        model.huiRange.observe(viewLifecycleOwner) {
            loading?.dismiss()
            // An empty page after the first ends load-more; an empty first page clears the list so
            // the empty view shows.
            if (it?.data?.list.isNullOrEmpty()) {
                adapter.loadMoreModule.isEnableLoadMore = true
                if (page != 1) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@observe
            }
            it?.data?.apply {
                adapter.loadMoreModule.isEnableLoadMore = true
                list?.apply {
                    if (page == 1) {
                        adapter.setList(this)
                    } else {
                        adapter.addData(this)
                    }
                    // a page shorter than 10 items is the last one
                    if (size < 10) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // The response's next value becomes the page that the following load-more
                // requests.
                page = next
            }
        }
    }

    private fun setupRecyclerView() {
        hb_voucher_record.setSimpleActionBarListener(this)
        RV_Voucher_View.adapter = adapter
        adapter.setDiffCallback(HuiDiffCallBack())
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadNextPage()
        }
    }



    /**
     * Rows match by pid; contents compare only num, rev_time and checkFlag, so a change limited to
     * other fields, such as title, does not count as changed content.
     */
    class HuiDiffCallBack : DiffUtil.ItemCallback<HuiRangData>() {
        override fun areContentsTheSame(
            oldItem: HuiRangData,
            newItem: HuiRangData
        ): Boolean = (oldItem.num == newItem.num)
                && (oldItem.rev_time == newItem.rev_time)
                && (oldItem.checkFlag == newItem.checkFlag)

        override fun areItemsTheSame(oldItem: HuiRangData, newItem: HuiRangData): Boolean = oldItem.pid == newItem.pid
    }

    /**
     * The back button in the action bar navigates up in the navigation graph.
     */
    override fun onBackClick(v: View) {
        findNavController().navigateUp()
    }


}
