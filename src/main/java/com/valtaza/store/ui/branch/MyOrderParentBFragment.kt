/*
 * Shows a branch store's orders in five tabs. Each tab is an OrderTemplateBFragment page in a
 * ViewPager, and a tab strip stays in step with the pager. On view creation it styles the
 * activity's header bar, wires the pager and tabs, subscribes to count results and bus events,
 * then requests order counts for the cached branch key. Count results become number badges on tabs
 * 1 to 3 unless a filter is active. A bottom filter dialog builds a FilterState carrying the
 * current orderType and hands it to child pages through sharedViewModel's fields and
 * filterLiveData.
 */
package com.valtaza.store.ui.branch

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.BrBodyRequest
import com.valtaza.store.ui.adapter.MyOrderAdapter
import com.valtaza.store.ui.order.dialogs.BottomOrderFilterDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import click.onClickNew
import app.network.FilterState
import kotlinx.android.synthetic.main.fragment_order_parent_b.*
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener

/**
 * Describe: 分店订单主页（父页面）
 *----------------------------------------------------------------
 */
class MyOrderParentBFragment : BaseExtendFragment() {
    /**
     * Assigned in onViewCreated before observeViewModels and requestOrders use it, so those calls
     * must stay after the assignment.
     */
    private lateinit var model: MeViewModule

    // 是否启用筛选条件
    private var filterActive = false

    //订单获取类型（当前标签索引）
    private var orderType = 0


    /**
     * Page order must match tabTitles: the index passed to createInstance, the pager position and
     * the tab title all refer to the same order status.
     */
    private var fragments = arrayListOf<Fragment>(
        OrderTemplateBFragment.createInstance(0),
        OrderTemplateBFragment.createInstance(1),
        OrderTemplateBFragment.createInstance(2),
        OrderTemplateBFragment.createInstance(3),
        OrderTemplateBFragment.createInstance(4)
    )
    /**
     * Read from AppCache on the first requestOrders and then kept for this fragment instance, so a
     * later change to the cached key is not picked up.
     */
    private val storeId by lazy(LazyThreadSafetyMode.NONE) {
        AppCache.getBranchShopKey()//店铺id
    }
    private var tabTitles = arrayOf("全部", "待受理", "待配送", "待收货", "已完成")

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_parent_b
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.e("===onDestroyView")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment with the default factory, so the model is not shared with the
        // child pages; those use sharedViewModel instead.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            MeViewModule::class.java
        )

        // Order matters: setupViewPager reads orderType from arguments, and the ylCount observer
        // is registered before requestOrders starts loading.
        setupHeaderBar()
        setupViewPager()
        observeViewModels()
        requestOrders()
    }

    private fun observeViewModels() {
        //清空ViewModel里的数据
        if (!filterActive) {
            // When no filter is active, the cached selection tag and the shared filter state are
            // cleared, so child pages start unfiltered. filterActive lives on the instance, so a
            // filter set earlier survives a view rebuild.
            AppCache.removeOrderSelectTag()
            sharedViewModel?.filterState = null
        }
        iv_select_window_view.onClickNew {
            BottomOrderFilterDialog().showFilter(requireContext()) {//非空（则激活筛选状态）
                LogUtils.e("==start=${it.startTime} end=${it.endTime} list=${it.listIndex}")
                // Only an empty start time, an empty end time and listIndex -1 together count as a
                // reset. Any set time or other listIndex turns the filter on.
                if (it.startTime.isNullOrEmpty()) {
                    if (it.endTime.isNullOrEmpty() && it.listIndex == -1) {
                        iv_select_window_view.background =
                            AppCompatResources.getDrawable(requireContext(), R.mipmap.shaixuan)
                        // On reset the icon returns to normal and counts are fetched again so
                        // badges can reappear.
                        requestOrders()
                        filterActive = false
                        sharedViewModel?.filterState = null
                    } else {
                        iv_select_window_view.background =
                            AppCompatResources.getDrawable(requireContext(), R.mipmap.shaixuan_highlight)
                        filterActive = true
                        // Badges describe unfiltered totals, so they are hidden while a filter is
                        // on.
                        clearTabBadges()
                    }
                } else {
                    iv_select_window_view.background =
                        AppCompatResources.getDrawable(requireContext(), R.mipmap.shaixuan_highlight)
                    filterActive = true
                    clearTabBadges()
                }
                //子页面过滤数据
                val state = FilterState(
                    orderType = orderType,
                    startTime = it.startTime ?: "",
                    endTime = it.endTime ?: "",
                    orderId = it.listIndex
                )
                // Reached in every case, reset included, so child pages always receive a state.
                // After a reset it carries empty times and orderId -1.
                sharedViewModel?.filterEnabled = true
                // copy() gives the stored state and the LiveData value separate instances.
                sharedViewModel?.filterState = state.copy()
                LogUtils.d("==${sharedViewModel?.filterState?.orderType}")
                sharedViewModel?.filterLiveData.run {
                    this?.value = state
                }
            }.show(childFragmentManager, "selected")
        }
        // Any message on this bus key refreshes the counts; the String payload is ignored.
        LiveDataBus.observe(this, "order_num_type", String::class.java) {
            requestOrders()
        }
        model.ylCount.observe(viewLifecycleOwner, Observer {
            // Dismissed first so the loading dialog closes even when a filter is active or the
            // result is null.
            loading?.dismiss()
            it?.let { item ->
                if (filterActive) {
                    clearTabBadges()
                    return@Observer
                }
                val data = item.data
                if (data != null) {
                    val order1 = data.old?.status_1?.order ?: 0
                    val order2 = data.old?.status_2?.order ?: 0
                    val order3 = data.old?.status_3?.order ?: 0
                    // Each badge sums the first two pay_type o_sum values plus the old order
                    // count, and missing entries count as 0. Example: o_sum 2 and 3 with old order
                    // 1 gives a badge of 6.
                    val numPos1 = (data.status_1?.pay_type?.getOrNull(0)?.o_sum
                        ?: 0) + (data.status_1?.pay_type?.getOrNull(1)?.o_sum
                        ?: 0) + order1
                    val numPos2 = (data.status_2?.pay_type?.getOrNull(0)?.o_sum
                        ?: 0) + (data.status_2?.pay_type?.getOrNull(1)?.o_sum
                        ?: 0) + order2
                    val numPos3 = (data.status_3?.pay_type?.getOrNull(0)?.o_sum
                        ?: 0) + (data.status_3?.pay_type?.getOrNull(1)?.o_sum
                        ?: 0) + order3

                    // Only tabs 1 to 3 get badges; tab 0 (all) and tab 4 (done) never do.
                    if (numPos1 > 0) {
                        // Restyling happens before showMsg so the badge is placed at the tab's
                        // top-right corner.
                        styleTabBadge(1)//调整为小标签+初始化
                        setTabBadge(1, numPos1)//显示小圆点
                    } else
                        ST_order_tab_layout.hideMsg(1)
                    if (numPos2 > 0) {
                        styleTabBadge(2)
                        setTabBadge(2, numPos2)
                    } else
                        ST_order_tab_layout.hideMsg(2)
                    if (numPos3 > 0) {
                        styleTabBadge(3)
                        setTabBadge(3, numPos3)
                    } else
                        ST_order_tab_layout.hideMsg(3)
                }
            }
        })
    }

    private fun setupViewPager() {
        bar_order_view.setTitle("分店订单")
        // getInt yields 0 when the key is absent, so the first tab is the default.
        orderType = arguments?.getInt("order_type") ?: 0
        ST_order_tab_layout.setOnTabSelectListener(object : TabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                VP_order_list_pager.setCurrentItem(position)
                // Tab clicks and pager swipes both update orderType, so the filter dialog always
                // receives the visible tab.
                orderType = position
            }
        })
        VP_order_list_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                ST_order_tab_layout.setCurrentTab(position)//切换Tab的同时，记录状态
                orderType = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // childFragmentManager nests the pages under this fragment.
        VP_order_list_pager.adapter = MyOrderAdapter(
            fragments,
            childFragmentManager
        )
        // Binding the tabs needs the adapter set first; the title count must equal the page count.
        ST_order_tab_layout.setViewPager(VP_order_list_pager, tabTitles)
        ST_order_tab_layout.setSnapOnTabClick(true)
        // Opens the page chosen by the arguments.
        VP_order_list_pager.setCurrentItem(orderType)
    }

    private fun requestOrders() {
        // Closed by the ylCount observer when the count result arrives.
        loading?.show()
        model.personalOrder(BrBodyRequest(storeId))
    }

    /**
     * 调整为小标签+初始化
     */
    private fun styleTabBadge(position: Int) {
        // Assumes the tab strip's first child is a LinearLayout holding the tabs in order, and
        // that each tab is a ConstraintLayout with delegate_tv_txv. The casts throw otherwise.
        val tabContainer = ST_order_tab_layout.getChildAt(0) as LinearLayout
        val tabView = tabContainer.getChildAt(position) as ConstraintLayout
        ConstraintSet().run {
            this.clone(tabView)

            val tvBadge = tabView.findViewById<TextView>(R.id.delegate_tv_txv)
            // Removes the badge's existing constraints, then pins it to the tab's top and right
            // edges.
            this.clear(R.id.delegate_tv_txv)
            this.connect(R.id.delegate_tv_txv, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            this.connect(R.id.delegate_tv_txv, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            this.applyTo(tabView)

            // 动态设置大小和边距
            val params = tvBadge.layoutParams as ConstraintLayout.LayoutParams
            // Width wraps the digits; the height is fixed at 14dp with a 1dp top margin.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = SizeUtils.dp2px(14f)
            params.topMargin = SizeUtils.dp2px(1f)
        }
    }

    private fun setupHeaderBar() {
        // The header bar belongs to the host activity, so every call is null-safe in case it is
        // missing.
        val headerBar = activity?.findViewById<HeaderBar>(R.id.header_bar)
        headerBar?.setBarColor(ColorUtils.getColor(R.color.colorPrimary))
        headerBar?.setTitleColor(
            ColorUtils.getColor(com.valtaza.network.R.color.white)
        )
        headerBar?.findViewById<FrameLayout>(R.id.header_right_layout)
            ?.onClickNew {
                findNavController().navigate(R.id.SS_settings)
            }
        headerBar?.findViewById<FrameLayout>(R.id.header_left_layout)
            ?.onClickNew {
                // The isAdded check keeps a late click from using the nav controller after the
                // fragment is detached.
                if (isAdded) findNavController().navigateUp()
            }
    }

    private fun clearTabBadges() {
        // Clears the same three tabs that can show badges.
        ST_order_tab_layout.hideMsg(1)
        ST_order_tab_layout.hideMsg(2)
        ST_order_tab_layout.hideMsg(3)
    }

    private fun setTabBadge(position: Int, numPos: Int) {
        ST_order_tab_layout.showMsg(position, numPos)
    }

}
