/*
 * Shows a paged list of write-off records in a pull-to-refresh RecyclerView and lets the user
 * submit or cancel each one. Replies from MeViewModule's packLogEx fill the adapter, and the page
 * field carries the next page number between replies. Tapping a row's button captures coordinates,
 * either cached or from a location request, then opens a confirmation dialog whose two paths both
 * call loadCheckPage with a different writeOffState. checkResult reports the outcome, shows a
 * dialog or toast, and calls loadData again. The model is created in onViewCreated before
 * observers and listeners that use it are attached.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogListBean
import com.valtaza.store.ui.adapter.WriteOrderAdapter
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.ConfirmationWriteOffDialog
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.WriteOffSuccessDialog
import com.valtaza.store.viewmodel.MeViewModule
import click.setOnSingleClickListener
import kotlinx.android.synthetic.main.fragment_write_order.*
import listener.ThrottledChildClickListener
import app.network.NetworkUtils2

// 该页面已废弃
@Deprecated(message = "废弃页面")
class WriteOrderFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_write_order
    }

    override fun initData() {

    }
    private lateinit var adapter: WriteOrderAdapter
    private var locationHelper: LocationHelper?=null
    /**
     * Counts copied from the tapped row just before a submit, so the success dialog can show them
     * after the reply arrives.
     */
    private var countSj = 0
    private var countDh =0
    override fun onResume() {
        super.onResume()
        loadData()
    }
    /**
     * Next page to request, taken from data.next after each reply; loadData(1) sets it back to 1.
     */
    private var page = 1
    /**
     * The literal "null" marks an unknown coordinate; a nullable Double's toString also yields
     * "null", so a failed location lookup leaves this value unchanged and blocks submits.
     */
    private var latitude = "null"
    private var longitude = "null"
    //核销成功弹框是否展示 1:  是   2 否
    private var writeOffState = 1
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory with this fragment as owner gives a ViewModel scoped to this
        // fragment, not shared with the activity.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[MeViewModule::class.java]
        initHeaderBar()
        initRecyclerView()
        observeData()
    }

    /**
     * Retry view shown only when loadData finds no connection; it is inflated unattached so the
     * adapter can take ownership of it.
     */
    private fun createEmptyView(): View {
        val view = layoutInflater.inflate(
            R.layout.layout_write_order_empty,
            rv_balance,
            false
        )
        val bt = view.findViewById<Button>(R.id.btn_write_order_try_again)
        bt.setOnSingleClickListener {
            loadData()
        }
        return view
    }

    private fun initHeaderBar() {
        (activity?.findViewById(R.id.main_header_bar) as HeaderBar?)?.let {
            it.findViewById<FrameLayout>(R.id.fmb_main_header_left)?.let { imgBack ->
                imgBack.setOnSingleClickListener {
                    findNavController().navigateUp()
                }
            }
        }
    }
    private lateinit var model: MeViewModule
    private fun observeData() {
        model.packLogEx.observe(viewLifecycleOwner, Observer {
            getLoading()?.dismiss()
            //list为空
            if(it?.list.isNullOrEmpty()){
                sf_write_order_layout.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if(page != 1){
                    adapter.loadMoreModule.loadMoreEnd()
                }else{
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                }
                return@Observer
            }
            it?.let { data ->
                sf_write_order_layout.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                data.list?.let { list ->
                    if(page == 1){
                        adapter.setList(list)
                    }else {
                        adapter.addData(list)
                    }
                    // Fewer than 10 rows, or a next equal to the requested page, is taken as the
                    // last page, so load-more is closed. A full page of exactly 10 otherwise leaves
                    // it open, and the next empty reply closes it.
                    if (list.size < 10 || page == data.next) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // Example: requesting page 1 with a reply whose next is 2 sets page to 2, so the
                // following load-more calls loadData(2).
                page = data.next
            }
        })
        model.checkResult.observe(viewLifecycleOwner, Observer {
            // A null result is treated as a failed write-off and does not reload the list.
            if(it == null){
                ToastUtils.showLong(StringUtils.getString(R.string.a_write_off_failed))
                return@Observer
            }
            // Code "1" is success: writeOffState 1 opens the success dialog, 2 shows the server
            // message. Code "0" shows the message; any other code shows nothing, but every
            // non-null result reloads.
            if (it.code == "1") {
                if (writeOffState == 1) {// 核销成功弹框是否展示 1:  是   2 否
                    showWriteOffSuccess()
                } else
                    ToastUtils.showLong(it.msg)
            }else if (it.code =="0"){
                ToastUtils.showLong(it.msg)
            }
            loadData()
        })
    }

    private fun initRecyclerView() {
        adapter = WriteOrderAdapter()
        // Load-more starts closed so it cannot fire before the first page has arrived.
        adapter.loadMoreModule.loadMoreEnd(false)
        rv_write_order.adapter = adapter
        rv_write_order.layoutManager = LinearLayoutManager(activity)
        sf_write_order_layout.setOnRefreshListener {
            // Load-more is switched off during a pull-to-refresh so two page loads cannot overlap;
            // the packLogEx observer switches it back on.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadData()
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Passes the current page, which is above 1 after the first reply, so loadData does
            // not reset the page counter.
            loadData(page)
        }
        adapter.setOnItemChildClickListener(object :ThrottledChildClickListener(){
            override fun onChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val data = adapter.getItem(position) as PackLogListBean
                when (view.id) {
                    R.id.tv_bt_off -> {
                        //获取核销订单定位经纬度 location.latitude ——>纬度,location.longitude ——>经度
                        locationHelper = LocationHelper(context,childFragmentManager)
                        // A cached fix is used at once; otherwise the request fills the
                        // coordinates in its callback, possibly after the dialog is already open,
                        // which is why each dialog action checks them again.
                        val location  = LocationHelper.getCachedLatLng()
                        if (location == null) {
                            locationHelper?.requestLocation {
                                latitude = locationHelper?.getLocation()?.latitude.toString()
                                longitude = locationHelper?.getLocation()?.longitude.toString()
                            }
                        }else{
                            latitude = location.latitude.toString()
                            longitude = location.longitude.toString()
                        }
                        val confirmationDiaLog = ConfirmationWriteOffDialog(data.count_dh,data.count_sj,"")
                        // The dialog's cancel callback is the path that submits the write-off with
                        // writeOffState 1, which shows the success dialog on code "1".
                        confirmationDiaLog.setOnCancelListener(block = {
                            countSj = data.count_sj
                            countDh = data.count_dh
                            if (latitude != "null" && longitude != "null") {
                                writeOffState = 1
                                data.check_no?.let {
                                    model.loadCheckPage(it, writeOffState, longitude, latitude)
                                }
                                confirmationDiaLog.dismiss()
                            } else {
                                ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                            }
                        })
                        // The confirm callback opens a second prompt asking whether to cancel the
                        // order; only its confirm button submits, with writeOffState 2, which
                        // shows a toast instead of the success dialog.
                        confirmationDiaLog.setOnConfirmListener(block = {
                            //点击取消弹框
                            val customizeDialog = CustomizeDialog(
                                StringUtils.getString(R.string.kind_tips),
                                "是否确定取消订单？",
                                "取消",
                                false,
                                StringUtils.getString(R.string.verify),
                            )
                            customizeDialog.setDeleteListener {
                                customizeDialog.dismiss()
                            }
                            customizeDialog.setConfirmListener {
                                customizeDialog.dismiss()
                                if (latitude != "null" && longitude != "null") {
                                    data.check_no?.let {
                                        writeOffState = 2
                                        model.loadCheckPage(it, writeOffState, longitude, latitude)
                                    }
                                } else {
                                    ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                                }
                            }
                            customizeDialog.show(parentFragmentManager, "delete_order")
                            confirmationDiaLog.dismiss()
                        })
                        parentFragmentManager.let { fragmentManager ->
                            confirmationDiaLog.show(
                                fragmentManager,
                                "confirmation_off_dialog"
                            )
                        }
                    }

                }
            }
        })
    }

    /**
     * 加载数据
     */
    private fun loadData(next: Int = 1) {
        // Offline: ends any refresh, swaps in the retry view and returns before the loading dialog
        // or page handling.
        if (!NetworkUtils2.isConnected()) {
            sf_write_order_layout.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.g_offline)
            return
        }
        adapter.setEmptyView(R.layout.layout_fair_loading)
        // Leaves the loading empty view in place but skips the spinner and page reset when the
        // fragment is not visible.
        if (!isVisible) return
        // A pull-to-refresh already shows its own indicator, so the loading dialog is shown only
        // for other loads.
        if (!sf_write_order_layout.isRefreshing) {
            getLoading()?.show()
        }
        // Resetting page to 1 makes the observer replace the list with setList instead of
        // appending with addData.
        if (next == 1) {
            page = 1
        }
    }
    //显示核销成功的窗口
    private fun showWriteOffSuccess() {
        // Uses the counts stored when the write-off was submitted from the confirmation dialog.
        val dialog = WriteOffSuccessDialog(countSj,countDh)
        parentFragmentManager?.let {
            dialog.show(it, "write_off_success_dialog")
        }
    }


}
