/*
 * Shows a two-page ViewPager, with one BrTradeInIncentiveComposeFragment per page, tied to a
 * SlidingTabLayout, and rewrites the tab titles with totals that arrive on the "event_data" bus.
 * Listeners on both sides keep the selected tab and the visible page in step. initListeners copies
 * the "index" argument into initialIndex, and initArguments reads that field when it picks the
 * first page.
 */
package com.valtaza.store.ui.branch.trade

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.feature.LiveDataBusWrapper
import app.feature.findNavHostController
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.CountResult
import com.valtaza.store.ui.adapter.MyOrderAdapter
import com.valtaza.store.ui.cashCoupon.viewModels.TradeInIncentiveContainerViewModel
import com.valtaza.store.view.SimpleActionBar
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener
import java.math.BigDecimal

@StabilityInferred(parameters = 0)
class BrTradeInIncentiveContainerFragment : BaseVmFragment<TradeInIncentiveContainerViewModel>(), SimpleActionBar.SimpleActionBarListener {

    private val tabTitles = arrayOf(StringUtils.getString(R.string.str_trade_in_phone), StringUtils.getString(R.string.str_rebate))
    /**
     * Only the value 2 opens the second page. The default 1, like any other value, opens the first
     * page.
     */
    private var initialIndex = 1

    override fun onBackClick(view: View) {
        findNavHostController().navigateUp()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_br_trade_in_incentive_container
    }

    override fun initEvents() {
        // Each element is cast to CountResult, so a list holding any other type throws a
        // ClassCastException.
        LiveDataBusWrapper.observe(viewLifecycleOwner, "event_data", List::class.java, Observer<List<*>> { list ->
            if (list.isEmpty()) return@Observer
            // Adds up hn_available across all entries and counts empty strings as zero. For
            // example, "3", "" and "2.5" give 5.5. A non-numeric string makes BigDecimal throw.
            var tmp = BigDecimal.valueOf( 0)
            list.map { it as CountResult }.map { it.hn_available }.forEach {
                tmp = tmp.add(BigDecimal(it.ifEmpty { "0" }))
            }
            // When the total is zero or less, the tab keeps its previous title.
            if(tmp > BigDecimal.ZERO)
                requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout).getTitleView(0).text = StringUtils.getString(R.string.str_current_downloaded_pointnumber, tmp.toString())

            tmp = BigDecimal.valueOf( 0)
            // The second tab adds up zm_available only for entries whose act_label ends in "28".
            list.map { it as CountResult }.filter { it.act_label.endsWith("28") }.map { it.zm_available }.forEach {
                tmp = tmp.add(BigDecimal(it.ifEmpty { "0" }))
            }
            if(tmp > BigDecimal.ZERO)
                requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout).getTitleView(1).text = StringUtils.getString(R.string.str_zhima_commission_money, tmp.toString())
        })
    }

    override fun initListeners() {
        super.initListeners()
        arguments?.let {
            // If the "index" key is missing, the current value of initialIndex is kept.
            initialIndex = it.getInt("index", initialIndex)
        }
    }

    override fun initArguments(args: Bundle?) {
        requireView().findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        // Page 0 gets type_value 1 and page 1 gets type_value 2, in the same order as tabTitles.
        viewPager.adapter = MyOrderAdapter(arrayListOf<Fragment>(BrTradeInIncentiveComposeFragment().apply {
            arguments = Bundle().apply { putInt("type_value", 1) }
        }, BrTradeInIncentiveComposeFragment().apply {
            arguments = Bundle().apply { putInt("type_value", 2) }
        }), childFragmentManager)
        requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout).apply {
            setViewPager(requireView().findViewById<ViewPager>(R.id.viewPager), tabTitles)
            setOnTabSelectListener(object : TabSelectListener {
                override fun onTabSelect(position: Int) {
                }

                override fun onTabReselect(position: Int) {
                    // Tapping the tab that is already selected moves the pager back to that page.
                    requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = position
                }
            })
        }

        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Swiping between pages updates the highlighted tab.
                requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout).currentTab = (position)

            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // For example, an initialIndex of 2 opens page 1, and 1 or 0 opens page 0.
        viewPager.currentItem = when(initialIndex) {
            2 -> 1
            else -> 0
        }
    }
}
