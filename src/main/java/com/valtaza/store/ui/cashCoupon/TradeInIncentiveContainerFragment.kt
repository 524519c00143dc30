/*
 * Hosts two TradeInIncentiveComposeFragment pages in a ViewPager under a SlidingTableNativeLayout
 * tab bar, and rewrites the tab titles from totals posted on the "event_data" bus. initArguments
 * builds the pages, links the tab bar and the pager, then picks the start page from index.
 * initListeners reads index from the "index" argument, so the start page follows that argument
 * only if initListeners has already run. The bus observer is bound to viewLifecycleOwner, so it
 * stops delivering when the view is destroyed.
 */
package com.valtaza.store.ui.cashCoupon

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.feature.LiveDataBusWrapper
import app.feature.findNavHostController
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.CountResult
import com.valtaza.store.compose.widget.SlidingTableNativeLayout
import com.valtaza.store.ui.adapter.MyOrderAdapter
import com.valtaza.store.ui.cashCoupon.viewModels.TradeInIncentiveContainerViewModel
import com.valtaza.store.view.SimpleActionBar
import java.math.BigDecimal
import java.util.Calendar

class TradeInIncentiveContainerFragment : BaseVmFragment<TradeInIncentiveContainerViewModel>(),
    SimpleActionBar.SimpleActionBarListener {

    /**
     * Position 0 titles the page with type_value 1, and position 1 titles the page with type_value
     * 2.
     */
    private val tabTitles = arrayOf(
        StringUtils.getString(R.string.txt_exchange_incentive),
        StringUtils.getString(R.string.txt_zmzx_incentive)
    )

    override fun getLayoutId(): Int {
        return R.layout.fragment_trade_in_incentive_container
    }

    override fun onBackClick(view: View) {
        findNavHostController(this).navigateUp()
    }

    override fun initEvents() {
        // Each element is cast to CountResult, so any other element type throws
        // ClassCastException. A non-numeric amount string makes the BigDecimal constructor throw
        // NumberFormatException.
        LiveDataBusWrapper.observe(viewLifecycleOwner, "event_data", List::class.java, Observer<List<*>> { list ->
            if (list.isEmpty()) return@Observer
            // 空字符串按 0 计算
            val hnValue = list.map { it as CountResult }.sumOf { BigDecimal(it.hn_available.ifEmpty { "0" }) }
            // A zero total leaves the default tab title from tabTitles in place.
            if (hnValue > BigDecimal.ZERO) {
                requireView().findViewById<SlidingTableNativeLayout>(R.id.slidingTableNativeLayout).apply {
                    setTitle(0, StringUtils.getString(R.string.china_red_bull_available_par, hnValue.toString()))
                }
            }

            // 只统计活动标签以 "28" 结尾的记录
            val zmValue = list.map { it as CountResult }.filter { it.act_label.endsWith("28") }
                .sumOf { BigDecimal(it.zm_available.ifEmpty { "0" }) }
            // Only tab 1 changes here. Its total ignores records whose act_label does not end with
            // "28", even when their zm_available is set.
            if (zmValue > BigDecimal.ZERO) {
                requireView().findViewById<SlidingTableNativeLayout>(R.id.slidingTableNativeLayout).apply {
                    setTitle(1, StringUtils.getString(R.string.war_horse_available_par, zmValue.toString()))
                    val currentDate = Calendar.getInstance()
                    val targetDate = Calendar.getInstance().apply {
                        set(2025, Calendar.MARCH, 31, 23, 59, 59)
                    }
                    // Calendar is Comparable, so this compares instants. The cell label is set
                    // only while the current time is at or before the fixed cutoff.
                    if (currentDate <= targetDate) {
                        setCellText(1, "即将过期")
                    }
                }

            }
        })
    }

    override fun initListeners() {
        super.initListeners()
        // When arguments are null or lack the key, index keeps its current value, which defaults
        // to 1.
        index = arguments?.getInt("index", index) ?: index
    }

    var index = 1
    override fun initArguments(savedInstanceState: Bundle?) {
        requireView().findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        val fragments = arrayListOf<Fragment>()
        // 创建多个 Fragment
        for (i in 1..2) {
            // i runs from 1 to 2, so type_value 1 sits at position 0 and type_value 2 sits at
            // position 1.
            fragments.add(TradeInIncentiveComposeFragment().apply {
                arguments = Bundle().apply { putInt("type_value", i) }
            }
            )
        }

        // 为 ViewPager 设置适配器
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = MyOrderAdapter(fragments, childFragmentManager)
        requireView().findViewById<SlidingTableNativeLayout>(R.id.slidingTableNativeLayout)
            .setTitles(tabTitles.toList()).setBlock { _, position ->
                requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(position)
            }
        // Together with setBlock, this keeps the tab bar and the pager in sync both
        // ways. Swiping moves the tab, and tapping a tab moves the pager.
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                requireView().findViewById<SlidingTableNativeLayout>(R.id.slidingTableNativeLayout).setTableIndex(position)
            }
        })
        // Converts the 1-based index to a 0-based page. Any other value opens the first page.
        when(index){
            1 -> requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0)
            2 -> requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(1)
            else -> requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0)
        }

    }

    companion object
}
