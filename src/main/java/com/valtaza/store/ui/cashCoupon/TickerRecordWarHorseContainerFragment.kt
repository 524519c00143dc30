/*
 * Hosts two pages of TickerRecordWarHorseFragment, one per filter value, in a ViewPager paired
 * with a SlidingTabLayout. The pages and their titles are created with the fragment;
 * setupViewPager, run from onViewCreated, attaches the adapter, keeps pager and tabs in step, and
 * listens on the LiveData bus for CountCardBean counts that rename both tabs.
 */
package com.valtaza.store.ui.cashCoupon

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.ui.adapter.MyOrderAdapter
import kotlinx.android.synthetic.main.fragment_ticket_record_war_horse_container_layout.*
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener
import app.feature.LiveDataBusWrapper
import app.feature.formatNumber

class TickerRecordWarHorseContainerFragment : BaseExtendFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_ticket_record_war_horse_container_layout
    }

    /**
     * Two pages of the same fragment type, told apart only by _type_filter 1 and 2; their order
     * has to match tabTitles, since each index pairs a page with its title.
     */
    private var fragments: ArrayList<Fragment> = arrayListOf(
        TickerRecordWarHorseFragment().apply {
            arguments = Bundle().apply {
                putInt("_type_filter", 1)
            }
        },
        TickerRecordWarHorseFragment().apply {
            arguments = Bundle().apply {
                putInt("_type_filter", 2)
            }
        }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
    }

    /**
     * Titles are read once when the fragment is built; the bus observer later replaces both texts
     * with versions that include counts.
     */
    private val tabTitles = arrayOf(
        StringUtils.getString(R.string.exchange_off_stock_text),
        StringUtils.getString(R.string.not_exchange_but_expired_text)
    )

    private fun setupViewPager() {
        viewPager.adapter = MyOrderAdapter(fragments, childFragmentManager)
        // Pager and tabs are linked both ways: a swipe selects the tab here, and a tab tap sets
        // the pager item in the tab listener below.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                slidingTabLayout.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        slidingTabLayout.apply {
            setViewPager(this@TickerRecordWarHorseContainerFragment.viewPager, tabTitles)
            setOnTabSelectListener(object : TabSelectListener {
                override fun onTabReselect(position: Int) {

                }

                override fun onTabSelect(position: Int) {
                    viewPager.currentItem = position
                }
            })
        }
        // Counts posted under the _coupon_tab key rewrite tab 0 with exc_zm_used and tab 1 with
        // exc_zm_unused_expire, each passed through formatNumber; observing with
        // viewLifecycleOwner ends the updates once the view is destroyed.
        LiveDataBusWrapper
            .observe2(viewLifecycleOwner, "_coupon_tab", CountCardBean::class.java, object :
                Observer<CountCardBean> {
                override fun onChanged(countCardBean: CountCardBean) {
                    slidingTabLayout.getTitleView(0)
                        .setText(
                            StringUtils.getString(
                                R.string.coupon_exc_text,
                                countCardBean.exc_zm_used.toString().formatNumber()
                            )
                        )
                    slidingTabLayout.getTitleView(1)
                        .setText(
                            StringUtils.getString(
                                R.string.coupon_no_exc_text,
                                countCardBean.exc_zm_unused_expire.toString().formatNumber()
                            )
                        )
                }
            })
    }
}
