/*
 * Hosts a three-page pager of expired-ticket lists with a tab strip kept in step with it, and
 * collects expiry counts from the "exchange_ticket" bus event. onViewCreated reads the start page
 * from the arguments and registers the bus observer before it builds the pager, so the pager opens
 * on the requested page. Tab taps and swipes both go through updateTabState, which onResume also
 * calls for every tab.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.ui.adapter.MyOrderAdapter
import kotlinx.android.synthetic.main.fragment_ticket_tabs.*
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener

class TicketExpiredInfoFragment : BaseExtendFragment() {

    companion object {
    }

    /**
     * Titles match the pages in fragments by index, so the two lists must keep the same length and
     * order.
     */
    private val titles: Array<String> = arrayOf(
        StringUtils.getString(R.string.label_name_exchange_voucher),
        StringUtils.getString(R.string.label_discount_voucher),
        StringUtils.getString(R.string.label_name_activity_coupon)
    )
    private var exchangeCount = 0
    private var activityCount = 0
    private var discountCount = 0
    private val fragments: ArrayList<Fragment> = arrayListOf(
        TicketExpiredExchangeFragment(),
        TicketExpiredHuiRangFragment(),
        TicketExpiredActivityFragment()
    )
    private var startPosition = 0

    override fun getLayoutId(): Int = R.layout.fragment_ticket_tabs

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        initViews()
    }

    override fun onResume() {
        super.onResume()
        updateTabState(0)
        updateTabState(2)
        updateTabState(1)
    }


    private fun readArguments() {
        // Missing arguments and a missing "pos" key both give page 0.
        startPosition = arguments?.getInt("pos", 0) ?: 0
        observeExchangeTicket()
    }

    private fun observeExchangeTicket() {
        // Fills the three counts from the unused_expire section of each event, counting any null
        // level as 0. The exchange count adds exc_hn and exc_zm, so 3 and 2 give 5.
        LiveDataBus.observe(
            this,
            "exchange_ticket",
            CountCardBean::class.java
        ) { count ->

            exchangeCount = (count.unused_expire?.exc?.exc_hn ?: 0) +
                    (count.unused_expire?.exc?.exc_zm ?: 0)
            activityCount = count.unused_expire?.act?.act_num ?: 0
            discountCount = count.unused_expire?.dis?.dis_num ?: 0

        }
    }

    private fun initViews() {
        setupPager()
    }

    private fun setupPager() {
        VP_v_list_pager.adapter = MyOrderAdapter(fragments, childFragmentManager)
        ST_v_tab_layout.setViewPager(VP_v_list_pager, titles)
        // A tap moves the pager, which then fires onPageSelected below, so updateTabState runs
        // twice for a tapped tab that changes the page.
        ST_v_tab_layout.setOnTabSelectListener(object : TabSelectListener {
            override fun onTabSelect(position: Int) {
                VP_v_list_pager.currentItem = position
                updateTabState(position)
            }

            override fun onTabReselect(position: Int) {
            }

        })
        VP_v_list_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                ST_v_tab_layout.currentTab = position
                updateTabState(position)
            }
        })
        // With three pages, a limit of 2 keeps every page's fragment alive whichever page is
        // shown.
        VP_v_list_pager.offscreenPageLimit = 2
        // This is set after the listeners are attached, so a non-zero start page also selects its
        // tab through onPageSelected.
        VP_v_list_pager.currentItem = startPosition
    }

    private fun updateTabState(pos: Int) {
    }
}
