/*
 * Shows a pull-to-refresh, paged list of pack log rows and lets the user cancel an order, or
 * confirm or revoke a write-off for a row with the device location attached. onViewCreated builds
 * the view model, header bar and list, then subscribes to three LiveData streams. loadData
 * prepares the empty view and loading spinner and resets paging, while the packLogEx observer
 * fills the adapter and moves pageNum to the server's next. Row buttons go through
 * ItemChildClickListener, which opens dialogs and calls view model actions; checkType and the two
 * counts are kept in fields so the checkResult observer can later choose between a success dialog
 * and a toast. Each non-null action result reloads the list from page one.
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
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.PackLogBean
import com.valtaza.store.api.bean.PackLogListBean
import com.valtaza.store.ui.adapter.WrittenCheckAdapter
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.ConfirmationWriteOffDialog
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.WriteOffSuccessDialog
import com.valtaza.store.viewmodel.MeViewModule
import app.network.NetworkUtils2
import click.setOnClick
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import listener.ThrottledChildClickListener

@Deprecated("")
class WrittenChecklistFragment : BaseFragment() {

    /**
     * Created in onViewCreated before any listener or observer can run.
     */
    private lateinit var viewModel: MeViewModule
    /**
     * Created in initRecyclerView; loadData and every observer use it, so initRecyclerView must
     * run before them.
     */
    private lateinit var adapter: WrittenCheckAdapter
    /**
     * Page for the next load-more request; starts at 1, is reset by loadData(1), and is
     * overwritten with the response's next after each non-empty page.
     */
    private var pageNum = 1
    /**
     * countSj and countDh are copied from the row when a write-off is sent and passed to
     * WriteOffSuccessDialog once checkResult reports code "1".
     */
    private var countSj = 0
    private var countDh = 0
    /**
     * Set to 1 just before a write-off request and 2 just before a revoke request; the checkResult
     * observer reads it after the response, so it always reflects the most recently sent request.
     */
    private var checkType = 1
    /**
     * The string "null" marks an unknown position, and both write-off paths refuse to send while
     * either coordinate still equals it. Kotlin's toString on a null Double also gives "null", so
     * a lookup that yields no location keeps the marker.
     */
    private var latitude = "null"
    private var longitude = "null"

    /**
     * Replaced by a new instance on each write-off click; the field keeps it reachable for the
     * location callback.
     */
    private var locationHelper: LocationHelper? = null


    /**
     * The retry button calls loadData with its default page 1, so a retry restarts paging from the
     * first page.
     */
    fun createEmptyView(): View {
        val view: View = layoutInflater.inflate(R.layout.use_empty_retry, getView()?.findViewById<RecyclerView>(R.id.rv_balance), false)
        val button = view.findViewById<Button>(R.id.btn_go_back)
        button.setOnClick {
            loadData()
        }
        return view
    }

    fun initHeaderBar() {
        // The header bar belongs to the host activity's layout, so it is looked up through
        // activity and each step is null-safe.
        val headerBar = activity?.findViewById<HeaderBar>(R.id.headerBar)
        val leftBtn = headerBar?.findViewById<FrameLayout>(R.id.bar_leftBtn)
        leftBtn?.setOnClick {
            findNavController().navigateUp() // 返回上一页
        }
    }

    fun observeViewModel() {
        // 观察核销信息的变化
        viewModel.packLogEx.observe(viewLifecycleOwner, object : Observer<PackLogBean?> {
            override fun onChanged(bean: PackLogBean?) {
                getLoading()?.let {
                    it.hide()
                }
                // Empty or missing list: stop the refresh spinner and re-enable load-more, which
                // onRefresh turned off. On page 1 the adapter is cleared so stale rows disappear;
                // on a later page load-more just ends. The return skips the pageNum update below.
                if (bean?.list == null || bean.list.isNullOrEmpty()) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.sf_written_check_list_layout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    if (pageNum != 1) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                    }
                    return
                } else if (bean != null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.sf_written_check_list_layout).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    bean.list?.let {
                        // The first page replaces the list and later pages are appended. When the
                        // server's next equals the requested page no further page exists, so
                        // load-more ends and the same rows are not requested twice.
                        if (pageNum == 1) {
                            adapter.setList(it)
                        } else {
                            adapter.addData(it)
                        }
                        // Example: pageNum 1, 10 rows, next 2 gives setList and loadMoreComplete,
                        // then pageNum becomes 2. A later page of 4 rows hits size < 10, so
                        // loadMoreEnd stops further requests.
                        if (it.size < 10 || pageNum == bean.next) {
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                }
                // Reached only for a non-empty list; the next load-more asks for this page.
                pageNum = bean!!.next
            }

        })
        // A null value means the request failed and only a toast is shown; otherwise the server
        // message is shown and the list reloads from page one.
        viewModel.checkNoResult.observe(viewLifecycleOwner, object : Observer<ResponWrap<String?>?> {
            override fun onChanged(pass: ResponWrap<String?>?) {
                if (pass == null) {
                    ToastUtils.showLong(StringUtils.getString(R.string.request_failed))
                } else {
                    ToastUtils.showLong(pass.msg)
                    loadData()
                }
            }
        })
        // 观察变更订单核销状态的变化
        viewModel.checkResult.observe(viewLifecycleOwner, object : Observer<ResponWrap<String?>?> {

            override fun onChanged(pass: ResponWrap<String?>?) {
                if (pass == null) {
                    ToastUtils.showLong(StringUtils.getString(R.string.request_failed))
                } else {
                    // Codes are compared as strings: "1" is success, "0" shows the server message,
                    // and any other code shows nothing; every non-null result still reloads the
                    // list afterwards.
                    if (pass.code == "1") {
                        // Only a write-off (checkType 1) shows the success dialog with the stored
                        // counts; a revoke (checkType 2) just shows the message.
                        if (checkType == 1) {
                            // 显示核销成功弹窗
                            showWriteOffSuccess()
                        } else {
                            ToastUtils.showLong(pass.msg)
                        }
                    } else if (pass.code == "0") {
                        // 显示错误信息
                        ToastUtils.showLong(pass.msg)
                    }
                    loadData()
                }
            }
        })
    }

    fun initRecyclerView() {
        adapter = WrittenCheckAdapter()
        // Load-more starts ended so the footer stays inactive until the first page arrives and the
        // observer re-enables it.
        adapter.loadMoreModule.loadMoreEnd()
        requireView().findViewById<RecyclerView>(R.id.rv_written_check_list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_written_check_list).layoutManager =
            LinearLayoutManager(activity)
        adapter.setOnItemChildClickListener(ItemChildClickListener())
        //监听加载和上拉刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.sf_written_check_list_layout).setOnRefreshListener { refreshLayout -> onRefresh(refreshLayout) }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        // Runs before observeViewModel subscribes; LiveData hands its latest value to a newly
        // active observer, so a value set in between is still delivered.
        loadData()
    }

    private fun onRefresh(it: RefreshEvent) {
        // Load-more is switched off during a pull-refresh so both cannot run together; the
        // packLogEx observer switches it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadData()
    }

    private fun onLoadMore() {
        // Passes the stored pageNum, which holds the server's next page from the previous
        // response, so loadData leaves the field unchanged.
        loadData(pageNum)
    }

    /**
     * Offline: stop the refresh spinner, show the retry empty view, toast and return. Online: set
     * the standard empty view, then stop if the fragment is not visible. The loading dialog is
     * shown only when the pull-refresh header is not already spinning.
     */
    fun loadData(pageNum: Int = 1) {
        if (NetworkUtils2.isConnected()) {
            adapter.setEmptyView(R.layout.txc_empty_view)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.sf_written_check_list_layout).finishRefresh()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.no_net)
            return
        }
        if (!isVisible) return
        //展示加载动画
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.sf_written_check_list_layout)
                .isRefreshing
        ) getLoading()?.show()

        // Only a first-page load resets the field; load-more calls keep the page the observer
        // stored.
        if (pageNum == 1) {
            this.pageNum = 1
        }
    }

    private inner class ItemChildClickListener : ThrottledChildClickListener() {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Assumes each adapter item is a PackLogListBean.
            val packLogListBean = adapter.getItem(position) as PackLogListBean
            when (view.id) {
                R.id.btn_cancel -> { //取消
                    val confirmDialog =
                        CustomizeDialog(
                            StringUtils.getString(R.string.kind_tips),
                            "是否确定取消订单？",
                            "取消",
                            false,
                            StringUtils.getString(R.string.verify)
                        )
                    confirmDialog.setDeleteListener {
                        confirmDialog.dismiss()
                    }
                    confirmDialog.setConfirmListener {
                        confirmDialog.dismiss()
                        // The cancel request is sent only when the row has a check_no; otherwise
                        // the dialog just closes.
                        packLogListBean.check_no?.let {
                            viewModel.loadCancelPack(it)
                        }
                    }
                    confirmDialog.show(parentFragmentManager ?: return, "delete_order")
                }

                R.id.btn_write_off -> { //核销
                    // 初始化 LocationHelper
                    locationHelper = LocationHelper(context, childFragmentManager)
                    // A cached last position fills the coordinates at once; otherwise location is
                    // started and the callback fills them. If they are still "null" when the user
                    // confirms, the check below shows the location toast instead of sending.
                    val location = LocationHelper.lastLatLng()
                    if (location == null) {
                        locationHelper?.startLocation {
                            latitude = locationHelper?.currentLocation()?.latitude.toString()
                            longitude = locationHelper?.currentLocation()?.longitude.toString()
                        }
                    } else {
                        latitude = location.latitude.toString()
                        longitude = location.longitude.toString()
                    }
                    val dh = packLogListBean.count_dh
                    val sj = packLogListBean.count_sj
                    val confirmationDialog =
                        ConfirmationWriteOffDialog(dh, sj, "")
                    // This cancel listener performs the write-off with checkType 1, saving the
                    // row's counts first for the success dialog. With no location the dialog stays
                    // open so the user can try again.
                    confirmationDialog.setCancelListener {

                        countSj = packLogListBean.count_sj
                        countDh = packLogListBean.count_dh
                        if (latitude != "null" && longitude != "null") {
                            checkType = 1
                            // 执行核销
                            packLogListBean.check_no?.let {
                                viewModel.loadCheckPage(
                                    it,
                                    checkType,
                                    longitude,
                                    latitude
                                )
                            }
                            confirmationDialog.dismiss()
                        } else {
                            ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                        }

                    }
                    // This confirm listener opens a second yes/no dialog whose confirm button
                    // sends the revoke with checkType 2; the first dialog is dismissed as soon as
                    // the second is shown.
                    confirmationDialog.setConfirmListener {
                        val deleteDialog =
                            CustomizeDialog(
                                StringUtils.getString(R.string.kind_tips),
                                "是否确定取消核销？",
                                "否",
                                false,
                                "是"
                            )
                        deleteDialog.setDeleteListener {
                            deleteDialog.dismiss()

                        }
                        deleteDialog.setConfirmListener {
                            deleteDialog.dismiss()
                            // 执行取消核销
                            if (latitude != "null" && longitude != "null") {
                                checkType = 2
                                packLogListBean.check_no?.let {
                                    viewModel.loadCheckPage(
                                        it,
                                        checkType,
                                        longitude,
                                        latitude
                                    )
                                }
                            } else {
                                ToastUtils.showLong("手机定位功能未打开，请前往设置后在操作")
                            }

                        }
                        deleteDialog.show(parentFragmentManager ?: return@setConfirmListener, "delete_order")
                        confirmationDialog.dismiss()
                    }
                    confirmationDialog.show(parentFragmentManager ?: return, "confirmation_off_dialog")

                }

            }
        }
    }

    /**
     * Reads the counts stored by the write-off path, so the dialog describes the row most recently
     * written off.
     */
    private fun showWriteOffSuccess() {
        val dialog = WriteOffSuccessDialog(countSj, countDh)
        parentFragmentManager?.let { dialog.show(it, "write_off_success_dialog") }
    }

    override fun getLayoutId(): Int {

        return R.layout.fragment_written_checklist
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment's ViewModelStore, so the view model survives configuration
        // changes but is not shared with other fragments.
        viewModel =
            ViewModelProvider(
                this,
                ViewModelProvider.NewInstanceFactory()
            ).get(MeViewModule::class.java)
        initHeaderBar()
        // Must come before observeViewModel because it creates the adapter that the observers use.
        initRecyclerView()
        observeViewModel()
    }
}
