/*
 * Shows the clerk's help-log list under a header with the combined balance and box count, with
 * pull-to-refresh, load-more paging and an optional date range. loadPage is the single entry for
 * list requests: it records the requested page in nextPage and passes it with startDate and
 * endDate to the view model. The helpLogsEvent observer then chooses between replacing and
 * appending rows by comparing nextPage with result.next, and stores result.next for the following
 * load-more. The observers reach the adapter built in initView only through a nullable reference,
 * so a result that arrives before it exists is not shown.
 */
package com.valtaza.store.ui.cashCoupon

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import click.clickWithDebounce
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.HelpLogs
import com.valtaza.store.ui.cashCoupon.viewModels.MyCashCouponClerkViewModel
import com.valtaza.store.view.SelectDataDialog
import com.valtaza.store.view.SimpleActionBar
import kotlinx.android.synthetic.main.fragment_my_cash_coupon_clerk_layout.*
import app.feature.decimalFormat
import app.feature.findNavHostController
import java.math.BigDecimal
import java.util.Date

class MyCashCouponClerkFragment : BaseVmFragment<MyCashCouponClerkViewModel>(),
    SimpleActionBar.SimpleActionBarListener {
    /**
     * Date range picked in the filter dialog; both stay null until a range is chosen and are sent
     * with every page request made by loadPage.
     */
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Page for the next load-more; loadPage stores the requested page here and the list observer
     * then overwrites it with result.next.
     */
    private var nextPage = 0

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_cash_coupon_clerk_layout
    }

    /**
     * Requests the header data and the first page together; each answer comes back through its own
     * LiveData observed in initEvents.
     */
    override fun loadData() {
        super.loadData()
        viewModel.loadCouponBean()
        loadPage()
    }

    override fun initEvents() {
        viewModel.let {
            it.helpLogsEvent.observe(viewLifecycleOwner) { result ->
                loading?.dismiss()
                smartRefreshLayout.finishRefresh()
                // A null result, whichever page was requested, clears the list and shows the empty
                // layout, so rows already loaded are removed as well.
                if (null == result) {
                    showEmptyState()
                } else {
                    (result.list?.let { list ->
                        adapter?.let {
                            // Load-more is turned back on here because pull-to-refresh switches it
                            // off before reloading.
                            it.loadMoreModule.isEnableLoadMore = true
                            // nextPage still holds the page that was requested, so page 0 always
                            // replaces the list; a later page is appended only when result.next
                            // differs from it, e.g. requesting 2 with next 3 appends, while next 2
                            // replaces the rows.
                            if (0 != nextPage && nextPage != result.next) {
                                it.addData(list)
                            } else
                                it.setList(list)
                            // A page shorter than 10 rows is treated as the last one, which stops
                            // load-more; a full page keeps it available.
                            if (list.size < 10)
                                it.loadMoreModule.loadMoreEnd(false)
                            else
                                it.loadMoreModule.loadMoreComplete()
                        }
                    } ?: showEmptyState()).apply {
                        // Runs after either branch, so the next load-more asks for the page the
                        // response named, even when a null list produced the empty state.
                        nextPage = result.next
                    }
                }
            }
            it.couponBeanEvent.observe(viewLifecycleOwner) { bean ->
                if (null != bean) {
                    // Each balance string falls back to 0.0 when null or empty before the two are
                    // added as BigDecimal, e.g. 12.5 and an empty value give 12.5, which
                    // decimalFormat then shapes for display.
                    cardMoneyTv.text = (BigDecimal(bean.zl_hx_box_balance.let {
                        if (it.isNullOrEmpty()) "0.0" else it
                    }).add(BigDecimal(bean.zl_zm_box_balance.let {
                        if (it.isNullOrEmpty()) "0.0" else it
                    }))
                        .toString().decimalFormat())
                    cardHelpNumberTv.text = StringUtils.getString(
                        R.string.coupon_number_text,
                        bean.zl_zm_box_num + bean.zl_hx_box_num
                    )
                }
            }
        }
    }

    /**
     * Page 0 marks a fresh load and is the only case that shows the loading dialog; later pages
     * use the load-more footer instead.
     */
    fun loadPage(page: Int = 0) {
        if (0 == page) loading?.show()
        nextPage = page
        viewModel.loadHelpLogs(page, startDate, endDate)
    }

    /**
     * Clears the rows, shows the shared empty layout and ends load-more so the footer stops asking
     * for further pages.
     */
    private fun showEmptyState() {
        adapter?.apply {
            setList(null)
            setEmptyView(R.layout.common_empty_list_view_layout)
            loadMoreModule.loadMoreEnd(false)
        }
    }

    private var adapter: BaseQuickAdapter<HelpLogs, BaseViewHolder>? = null
    override fun initView(savedInstanceState: Bundle?) {
        //返回
        simpleActionBar.setSimpleActionBarListener(this)
        //下拉刷新
        smartRefreshLayout.setOnRefreshListener {
            // Load-more is switched off while page 0 reloads so scrolling cannot start a load-more
            // request at the same time; the list observer turns it back on.
            adapter?.loadMoreModule?.isEnableLoadMore = false
            loadPage()
        }
        //筛选时间
        filterTimeTv.clickWithDebounce { view ->
            SelectDataDialog().also {
                it.arguments = Bundle().apply {
                    // The dialog is opened in its single mode through the isShowType argument.
                    putInt("isShowType", SelectDataDialog.typeSingle)
                }
            }.also {
                it.setOnSelectListener { startTime, endTime ->
                    view.text = StringUtils.getString(
                        R.string.clerk_filter_time_hint_text,
                        startTime, endTime
                    )
                    // Both strings are parsed with the yyyy-MM-dd pattern, and the list then
                    // restarts from page 0 under the new range.
                    startDate = TimeUtils.string2Date(
                        startTime, TimeUtils.getSafeDateFormat(
                            "yyyy-MM-dd"
                        )
                    )
                    endDate = TimeUtils.string2Date(
                        endTime, TimeUtils.getSafeDateFormat(
                            "yyyy-MM-dd"
                        )
                    )
                    loadPage()
                }
            }.show(childFragmentManager, this::class.java.simpleName)
        }
        //列表
        recyclerView.apply {
            object : BaseQuickAdapter<HelpLogs, BaseViewHolder>(R.layout.item_help_log_layout),
                LoadMoreModule {
                override fun convert(holder: BaseViewHolder, item: HelpLogs) {
                    val position = getItemPosition(item)
                    // The view with id filterTimeTv inside the row is hidden on the first row and
                    // shown on all others.
                    holder.setText(R.id.itemTitleTv, item.title).setGone(
                        R.id.filterTimeTv,
                        0 == position
                    )
                    holder.setText(
                        R.id.itemHelpNumberTv,
                        StringUtils.getString(
                            R.string.item_help_log_number_text,
                            StringUtils.getString(R.string.zl_box),
                            item.create_time
                        )
                    )
                    try {
                        val money = item.money
                        // A positive amount is shown in the expenditure template in color_09892D;
                        // zero or a negative amount shows only the formatted value in red.
                        val isExpenditure = money.toDouble() > 0.00
                        (if (isExpenditure) money.decimalFormat()
                            .let { StringUtils.getString(R.string.item_help_log_expenditure_text, it) } else money.decimalFormat()).apply {
                            holder.setText(R.id.itemMoneyTv, this).setTextColor(
                                R.id.itemMoneyTv,
                                (if (isExpenditure) ColorUtils.getColor(R.color.color_09892D) else ColorUtils.getColor(
                                    R.color.red
                                ))
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        holder.setText(R.id.itemMoneyTv, item.money)
                    }
                }
            }.also {
                // Load-more asks for whatever page the last response stored in nextPage.
                it.loadMoreModule.setOnLoadMoreListener { loadPage(nextPage) }
                // The adapter is kept in the field before the outer assignment reads it, so the
                // RecyclerView receives this same instance.
                this@MyCashCouponClerkFragment.adapter = it
            }
            layoutManager = LinearLayoutManager(requireContext())
        }.adapter = adapter
    }

    override fun onBackClick(view: View) {
        findNavHostController().navigateUp()
    }
}
