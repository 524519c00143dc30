/*
 * Hosts a six-tab pager of order lists and keeps the tab strip and the pager pointing at the same
 * page. It also puts number badges on tabs 1 to 4 from the counts in model.ylCount. onViewCreated
 * must clear the view cache, create the model and build the pager before observing, because every
 * later step finds its views through findCachedView. loadOrderData shows the loading indicator,
 * and the ylCount observer hides it. A refresh event from the shared view model, when one exists,
 * triggers another load.
 */
package com.valtaza.store.ui.order

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ColorUtils
import com.flyco.tablayout.SlidingTabExLayout
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.YLCountResp
import com.valtaza.store.ui.adapter.MyOrderAdapter
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.bindHeaderBack
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener

class MonthOrderParentFragment : BaseExtendFragment() {
    private lateinit var model: MeViewModule
    /**
     * Read once when the fragment is constructed, and null falls back to "0". Only the value "2"
     * changes which pages setupPager builds.
     */
    private var pageType = AppCache.accessor.getCondition() ?: "0"
    /**
     * Index of the current tab. It starts from the "order_type" argument and is updated by both
     * the tab and the page listeners.
     */
    private var orderType=0
    /**
     * getOrPut recomputes when the stored value is null, so an id whose lookup failed is searched
     * again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View?>()


    /**
     * The first call for an id runs findViewById on the current root view, and later calls reuse
     * that result. If the fragment has no view yet, the call returns null and is not cached.
     */
    fun findCachedView(resId: Int): View? =
        viewCache.getOrPut(resId) { view?.findViewById(resId) }

    private fun initHeaderBar() {
        // 初始化顶部栏的背景色和标题颜色
        activity?.findViewById<HeaderBar>(R.id.header_bar)
            ?.setBarColor(ColorUtils.getColor(R.color.text_theme))
        activity?.findViewById<HeaderBar>(R.id.header_bar)
            ?.setTitleColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
        bindHeaderBack(requireActivity(), R.id.header_bar)
    }

    // 定义标题列表
    private val tabTitles = arrayOf("全部", "待受理", "待配送", "待收货", "待结算", "已完成")
    /**
     * Pages in tab order. Tabs 0 to 3 pass the same number as their position, while tab 4 ("待结算")
     * passes 6 and tab 5 ("已完成") passes 4.
     */
    private var fragments: ArrayList<Fragment> = arrayListOf(
        OrderMonthTemplateFragment.newInstance(0),
        OrderMonthTemplateFragment.newInstance(1),
        OrderMonthTemplateFragment.newInstance(2),
        OrderMonthTemplateFragment.newInstance(3),
        OrderMonthTemplateFragment.newInstance(6),
        OrderMonthTemplateFragment.newInstance(4)
    )

    override fun getLayoutId(): Int = R.layout.activity_order_frag_layout_e
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view has new widget instances, so entries cached from an earlier view must
        // be dropped before any lookup.
        viewCache.clear()
        // NewInstanceFactory creates MeViewModule through its no-argument constructor, scoped to
        // this fragment.
        model = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(MeViewModule::class.java)
        // 初始化顶部栏
        initHeaderBar()
        // 更新订单列表的适配器
        setupPager()
        // 观察数据变化
        observeCounts()
        // 加载订单数据
        loadOrderData()
    }

    private fun observeCounts() {
        // If getSharedViewModel() returns null, no refresh listener is attached.
        getSharedViewModel()?.refreshEvent()?.observe(viewLifecycleOwner, Observer<String> {
            loadOrderData()
        })

        model.ylCount.observe(this, object : Observer<ResponWrap<YLCountResp>?> {
            override fun onChanged(value: ResponWrap<YLCountResp>?) {
                // Hidden on every emission, including a null one.
                loading?.hideLoading()
                if (value == null) return
                if (value.data != null) {
                    // For each status bucket this reads o_sum from pay_type entry 2, and a null at
                    // any step gives 0. status_1, status_2, status_3 and status_dyj feed tabs 1,
                    // 2, 3 and 4.
                    val occurOrdersCount = value.data!!.status_1?.pay_type?.get(2)?.o_sum ?: 0
                    val inDeliveryCount =
                        value.data!!.status_2?.pay_type?.get(2)?.o_sum ?: 0
                    val receivedCount =
                        value.data!!.status_3?.pay_type?.get(2)?.o_sum ?: 0
                    val stayCount = value.data!!.status_dyj?.pay_type?.get(2)?.o_sum ?: 0
                    // A count above zero shows a badge with that number, for example 3 gives
                    // showMsg(1, 3) on "待受理". Zero hides the badge.
                    if (occurOrdersCount > 0) {
                        (findCachedView(R.id.ST_order_tab_layout) as SlidingTabExLayout).showMsg(1, occurOrdersCount)
                    } else {
                        (findCachedView(R.id.ST_order_tab_layout) as SlidingTabExLayout).hideMsg(1)
                    }
                    if (inDeliveryCount > 0) {
                        (findCachedView(R.id.ST_order_tab_layout) as SlidingTabExLayout).showMsg(2, inDeliveryCount)
                    } else {
                        (findCachedView(R.id.ST_order_tab_layout) as SlidingTabExLayout).hideMsg(2)
                    }
                    if (receivedCount > 0) {
                        (findCachedView(R.id.ST_order_tab_layout) as SlidingTabExLayout).showMsg(3, receivedCount)
                    } else {
                        (findCachedView(R.id.ST_order_tab_layout) as SlidingTabExLayout).hideMsg(3)
                    }
                    if (stayCount > 0) {
                        (findCachedView(R.id.ST_order_tab_layout) as SlidingTabExLayout).showMsg(4, stayCount)
                    } else {
                        (findCachedView(R.id.ST_order_tab_layout) as SlidingTabExLayout).hideMsg(4)
                    }
                }
            }
        })
    }

    private fun setupPager() {
        // When the value is "2", the pages are replaced by TaskMontyTemplateFragment instances
        // with the same number sequence, while the titles stay the same.
        if (pageType == "2") {
            fragments = arrayListOf(
                TaskMontyTemplateFragment(0),
                TaskMontyTemplateFragment(1),
                TaskMontyTemplateFragment(2),
                TaskMontyTemplateFragment(3),
                TaskMontyTemplateFragment(6),
                TaskMontyTemplateFragment(4)
            )
        }
        // This index is applied to the pager only after both listeners are attached. A start page
        // other than 0 therefore also moves the tab strip through onPageSelected.
        orderType = arguments?.getInt("order_type") ?: 0
        (findCachedView(R.id.VP_order_list_pager) as ViewPager).adapter = MyOrderAdapter(fragments, childFragmentManager)
        // 将 TabLayout 与 ViewPager 关联
        (findCachedView(R.id.ST_order_tab_layout) as SlidingTabExLayout).setViewPager(findCachedView(
            R.id.VP_order_list_pager) as ViewPager, tabTitles)
        (findCachedView(R.id.ST_order_tab_layout) as SlidingTabExLayout).setOnTabSelectListener(object : TabSelectListener {
            // Selecting a tab moves the pager, and swiping the pager (onPageSelected) moves the
            // tab strip, which keeps the two in step.
            override fun onTabSelect(position: Int) {
                (findCachedView(R.id.VP_order_list_pager) as ViewPager).currentItem = position
                orderType = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        (findCachedView(R.id.VP_order_list_pager) as ViewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                (findCachedView(R.id.ST_order_tab_layout) as SlidingTabExLayout).setCurrentTab(position)
                orderType = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        (findCachedView(R.id.VP_order_list_pager) as ViewPager).currentItem = orderType
    }

    /**
     * The indicator shown here is hidden by the ylCount observer.
     */
    private fun loadOrderData() {
        loading?.showLoading()
        model.personalOrder()
    }
}
