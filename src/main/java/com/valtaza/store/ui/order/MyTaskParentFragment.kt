/*
 * Hosts five task-list pages in a ViewPager under a sliding tab strip, and shows pending counts as
 * badges on tabs 1 to 3. onViewCreated builds the view model first. It then sets up the header,
 * the pager and the observers, and only after that requests counts. Choosing a filter in the
 * bottom dialog publishes a FilterState through the shared view model and hides the badges while
 * the filter is active. Clearing every filter field restores the icon and requests the counts
 * again.
 */
package com.valtaza.store.ui.order

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.flyco.tablayout.SlidingTabExLayout
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.ui.adapter.MyOrderAdapter
import com.valtaza.store.ui.order.dialogs.BottomOrderFilterDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.bindHeaderBack
import app.network.FilterState
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener
import click.onClick

/**
 * 我的任务顶级 Fragment
 *
 * 职责：
 * - 展示全部/待受理/待配送/待收货/已完成五个 Tab，并托管对应子页面
 * - 监听 SharedViewModel 的刷新事件，收到时重新请求各 Tab 的任务数
 * - 将接口返回的任务数显示为 Tab 角标，筛选生效时隐藏角标
 */
class MyTaskParentFragment : BaseExtendFragment() {

    /**
     * Created in onViewCreated with a new-instance factory scoped to this fragment, so it must be
     * set before observeData and refreshData run.
     */
    private lateinit var model: MeViewModule
    /**
     * True while the dialog last returned a non-empty filter; the count observer checks it to keep
     * the badges hidden.
     */
    private var filterSelected = false
    /**
     * Index of the page being shown, updated from both the tab strip listener and the pager
     * listener.
     */
    private var currentTab = 0
    /**
     * Maps a view id to the view found in the current view hierarchy.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private val tabTitles = arrayOf("全部", "待受理", "待配送", "待收货", "已完成")
    /**
     * Page i is built with index i and matches tabTitles[i], so the list order fixes which tab
     * shows which page.
     */
    private var pageFragments: ArrayList<Fragment> = arrayListOf(
        TaskTemplateFragment.newInstance(0),
        TaskTemplateFragment.newInstance(1),
        TaskTemplateFragment.newInstance(2),
        TaskTemplateFragment.newInstance(3),
        TaskTemplateFragment.newInstance(4),
    )

    override fun getLayoutId(): Int = R.layout.mytask_fragment

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops references into the old hierarchy; without this, getCachedView would return views
        // from the destroyed layout after the view is recreated.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(MeViewModule::class.java)

        setupHeader()
        setupViewPager()
        observeData()
        refreshData()
    }

    /**
     * 按 id 缓存已找到的子 View，避免每次 findViewById
     */
    fun getCachedView(id: Int): View? {
        // A null lookup returns null without caching, so a later call retries.
        return viewCache.getOrPut(id) {
            view?.findViewById(id) ?: return null
        }
    }

    /**
     * 把 SlidingTabExLayout、ViewPager 和各 TaskTemplateFragment 绑定，
     * 并切换到 arguments 中 order_type 指定的 Tab
     */
    private fun setupViewPager() {
        // Defaults to tab 0 when arguments are absent, and getInt also yields 0 when the key is
        // missing.
        currentTab = arguments?.getInt("order_type") ?: 0

        val viewPager = getCachedView(R.id.VP_order_list_pager) as ViewPager
        viewPager.adapter = MyOrderAdapter(pageFragments, childFragmentManager)

        val tabLayout = getCachedView(R.id.ST_order_tab_layout) as SlidingTabExLayout
        tabLayout.setViewPager(viewPager, tabTitles)

        // Tab taps and page swipes each update the other control and currentTab, so the two stay
        // in step.
        tabLayout.setOnTabSelectListener(object : TabSelectListener {
            override fun onTabReselect(position: Int) {}

            override fun onTabSelect(position: Int) {
                viewPager.currentItem = position
                currentTab = position
            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                tabLayout.currentTab = position
                currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Set after the listeners are attached, so a non-zero starting tab goes through
        // onPageSelected and moves the tab strip too.
        viewPager.currentItem = currentTab
    }

    /**
     * 设置标题栏颜色，并绑定搜索入口的点击跳转
     */
    private fun setupHeader() {
        // The header bar is looked up in the activity layout rather than in this fragment's view,
        // so every call on it is null-safe.
        val header = activity?.findViewById<HeaderBar>(R.id.headerBar)
        header?.setBarColor(ColorUtils.getColor(R.color.service))
        header?.setTitleColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
        header?.findViewById<FrameLayout>(R.id.fl_header_search_mytask)?.onClick {
            findNavController().navigate(R.id.action_to_SearchFragment)
        }
        bindHeaderBack(requireActivity(), R.id.headerBar)
    }

    /**
     * 筛选入口：筛选条件全部为空时恢复默认并刷新角标，否则标记为已筛选并隐藏角标
     * 筛选结果通过 SharedViewModel 广播给各子页
     * 同时监听刷新事件和任务数接口的返回
     */
    private fun observeData() {
        // On a view with no active filter, the cached order selection tag and the shared filter
        // state are reset so the child pages start unfiltered.
        if (!filterSelected) {
            AppCache.removeOrderSelectTag()
            getSharedViewModel()?.setFilterState(null)
        }
        (getCachedView(R.id.iv_select_window_view) as ImageView).onClick {
            BottomOrderFilterDialog().showFilter(requireContext()) { resp ->
                LogUtils.e("==start=${resp.startTime} end=${resp.endTime} list=${resp.listIndex}")
                // All three fields empty means the filter was cleared, for example start null, end
                // "" and listIndex -1. In that case the icon is restored and the counts are
                // requested again.
                if (resp.startTime.isNullOrEmpty() && resp.endTime.isNullOrEmpty() && resp.listIndex == -1) {
                    (getCachedView(R.id.iv_select_window_view) as ImageView).background =
                        AppCompatResources.getDrawable(requireContext(), R.mipmap.icon_filter)
                    refreshData()
                    filterSelected = false
                    getSharedViewModel()?.setFilterState(null)
                } else {
                    (getCachedView(R.id.iv_select_window_view) as ImageView).background =
                        AppCompatResources.getDrawable(requireContext(), R.mipmap.icon_filter_selected)
                    filterSelected = true
                    hideTabBadges()
                }
                // Runs for both cleared and active filters. The published FilterState carries the
                // tab now shown, start and end with null turned into "", and listIndex.
                getSharedViewModel()?.setFilterApplied(true)
                val start = resp.startTime.orEmpty()
                val end = resp.endTime.orEmpty()
                val filterState = FilterState(
                    (getCachedView(R.id.ST_order_tab_layout) as SlidingTabExLayout).getCurrentTab(),
                    start,
                    end,
                    resp.listIndex,
                )
                // A copy is stored as the filter state while the original object becomes the
                // filter LiveData value, so the two holders never share one instance.
                getSharedViewModel()?.setFilterState(filterState.copy())
                getSharedViewModel()?.getFilterLiveData()?.value = filterState
            }.show(childFragmentManager, "selected")
        }

        // Another page can raise this event to make this fragment request fresh counts.
        getSharedViewModel()?.getRefreshEvent()?.observe(viewLifecycleOwner) {
            refreshData()
        }

        model.ylCount.observe(viewLifecycleOwner) {
            // Loading is hidden on every emission, null ones included, so the indicator shown by
            // refreshData does not stay up.
            getLoading()?.hideLoading()
            if (it == null) return@observe

            // While a filter is active the badges stay hidden, whatever counts arrive.
            if (filterSelected) {
                hideTabBadges()
                return@observe
            }

            // Each badge adds the order count under old to the sum of the first two pay_type o_sum
            // values for the same status, and any missing part counts as 0. For example,
            // old.status_1.order of 2 with o_sum values of 3 and 1 puts 6 on tab 1.
            it.data?.let { count ->
                val pendingAcceptCount = count.old?.status_1?.order ?: 0
                val pendingShipCount = count.old?.status_2?.order ?: 0
                val pendingReceiveCount = count.old?.status_3?.order ?: 0

                val status1Count = (count.status_1?.pay_type?.getOrNull(0)?.o_sum ?: 0) +
                        (count.status_1?.pay_type?.getOrNull(1)?.o_sum ?: 0)
                val status2Count = (count.status_2?.pay_type?.getOrNull(0)?.o_sum ?: 0) +
                        (count.status_2?.pay_type?.getOrNull(1)?.o_sum ?: 0)
                val status3Count = (count.status_3?.pay_type?.getOrNull(0)?.o_sum ?: 0) +
                        (count.status_3?.pay_type?.getOrNull(1)?.o_sum ?: 0)

                val total1 = status1Count + pendingAcceptCount
                val total2 = status2Count + pendingShipCount
                val total3 = status3Count + pendingReceiveCount

                val tabLayout = getCachedView(R.id.ST_order_tab_layout) as SlidingTabExLayout
                // A total of zero or less hides the badge rather than showing 0; tabs 0 and 4
                // never get a badge.
                if (total1 > 0) {
                    styleTabBadge(1)
                    tabLayout.showMsg(1, total1)
                } else tabLayout.hideMsg(1)
                if (total2 > 0) {
                    styleTabBadge(2)
                    tabLayout.showMsg(2, total2)
                } else tabLayout.hideMsg(2)
                if (total3 > 0) {
                    styleTabBadge(3)
                    tabLayout.showMsg(3, total3)
                } else tabLayout.hideMsg(3)
            }
        }
    }

    /**
     * 显示加载并重新请求各 Tab 的任务数
     */
    private fun refreshData() {
        // The matching hideLoading happens in the ylCount observer.
        getLoading()?.showLoading()
        model.personalOrder()
    }

    /**
     * Hides the badges on the three tabs that can show them.
     */
    private fun hideTabBadges() {
        val tabLayout = getCachedView(R.id.ST_order_tab_layout) as SlidingTabExLayout
        tabLayout.hideMsg(1)
        tabLayout.hideMsg(2)
        tabLayout.hideMsg(3)
    }

    /**
     * 调整指定 Tab 角标的位置和尺寸：贴在右上角，宽度自适应，高 14dp
     */
    private fun styleTabBadge(position: Int) {
        // Assumes the tab strip's first child is a LinearLayout holding the tab views in order,
        // each one a ConstraintLayout containing tv_msg_count. Any other structure makes these
        // casts throw.
        val viewGroup = (getCachedView(R.id.ST_order_tab_layout) as SlidingTabExLayout)
            .getChildAt(0) as LinearLayout
        val tab = viewGroup.getChildAt(position) as ConstraintLayout
        val constraintSet = ConstraintSet()
        constraintSet.clone(tab)
        val textView = tab.findViewById<TextView>(R.id.tv_msg_count)
        // Clearing removes all earlier constraints on the badge before it is pinned to the
        // parent's top-right corner.
        constraintSet.clear(R.id.tv_msg_count)
        constraintSet.connect(R.id.tv_msg_count, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        constraintSet.connect(R.id.tv_msg_count, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.applyTo(tab)

        val layoutParams = textView.layoutParams as ConstraintLayout.LayoutParams
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the badge width follows its digits, while
        // the height is fixed at 14dp with a 1dp top margin.
        layoutParams.width = -2
        layoutParams.height = SizeUtils.dp2px(14.0f)
        layoutParams.topMargin = SizeUtils.dp2px(1f)
    }
}
