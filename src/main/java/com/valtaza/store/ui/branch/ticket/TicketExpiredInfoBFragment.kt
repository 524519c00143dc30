/*
 * Shows three child pages (exchange, discount and activity fragments) in a ViewPager linked to a
 * sliding tab strip, and puts a count badge on each tab. The counts come from the CountCardBean
 * stored under the "exchange_ticket" key of LiveDataBus. An observer saves the counts as they
 * arrive, and every badge refresh first reads the bus's current value again. Tapping a tab moves
 * the pager and swiping the pager moves the tab strip; either way, the chosen tab's badge is
 * redrawn, and onResume redraws all three badges.
 */
package com.valtaza.store.ui.branch.ticket

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.ui.adapter.MyOrderAdapter
import com.valtaza.store.ui.me.TicketExpiredActivityFragment
import com.valtaza.store.ui.me.TicketExpiredExchangeFragment
import com.valtaza.store.ui.me.TicketExpiredHuiRangFragment
import kotlinx.android.synthetic.main.frag_ticket_stuffing.*
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener

class TicketExpiredInfoBFragment : BaseExtendFragment() {

    /**
     * Badge count for tab 0; it is 0 until a CountCardBean has been read, and keeps its last value
     * while the bus holds none.
     */
    private var exchangeCount = 0
    /**
     * Badge count for tab 2, even though it is declared second.
     */
    private var activityCount = 0
    /**
     * Badge count for tab 1.
     */
    private var discountCount = 0

    override fun getLayoutId(): Int {
        return R.layout.frag_ticket_stuffing
    }

    /**
     * Page to open first, taken from the "pos" argument; it is 0 when the argument is missing.
     */
    private var startPos = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments are read and the observer is registered before the pager is built, so
        // startPos is already set when setupPager selects the first page.
        readArguments()
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Redraws every badge on return to the screen, so counts that changed in the meantime
        // appear; each call touches only its own tab, so the order of the three calls does not
        // matter.
        refreshTab(0)
        refreshTab(2)
        refreshTab(1)
    }

    private fun readArguments() {
        startPos = arguments?.getInt("pos", 0) ?: 0
        observeExchangeTicket()
    }

    private fun initViews() {
        setupPager()
    }

    private fun setupPager() {
        // The adapter's page order must match tabTitles and the cases in updateTabBadge: exchange,
        // then discount, then activity.
        VP_v_list_pager.adapter = MyOrderAdapter(fragments, childFragmentManager)
        ST_v_tab_layout.setViewPager(VP_v_list_pager, tabTitles)
        ST_v_tab_layout.setOnTabSelectListener(object : TabSelectListener {
            override fun onTabSelect(position: Int) {
                VP_v_list_pager.currentItem = position
                refreshTab(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })
        VP_v_list_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps the tab strip in step when the user swipes between pages.
                ST_v_tab_layout.setCurrentTab(position)
                refreshTab(position)
            }
        })
        // With three pages, a limit of 2 keeps every page alive: from page 0, both page 1 and page
        // 2 are within reach, so swiping never destroys a child fragment.
        VP_v_list_pager.offscreenPageLimit = 2
        // This is set after the listeners are added, so moving away from page 0 reaches
        // onPageSelected; ViewPager clamps a pos outside 0..2 to the nearest page.
        VP_v_list_pager.currentItem = startPos
    }

    private fun refreshTab(pos: Int) {
        updateTabBadge(pos)
    }

    /**
     * Replaces all three counts with the bus's current CountCardBean; when the bus has none, the
     * fields keep their earlier values, and any null level inside unused_expire counts as 0.
     */
    private fun loadCounts() {
        LiveDataBus.getValue("exchange_ticket", CountCardBean::class.java)?.let {
            // Example: exc_hn 3 and exc_zm 2 give an exchange count of 5; if both are null, the
            // count is 0.
            exchangeCount =
                (it.unused_expire?.exc?.exc_hn ?: 0) + (it.unused_expire?.exc?.exc_zm ?: 0)
            activityCount = it.unused_expire?.act?.act_num ?: 0
            discountCount = it.unused_expire?.dis?.dis_num ?: 0
        }
    }

    private fun observeExchangeTicket() {
        LiveDataBus.observe(
            this@TicketExpiredInfoBFragment,
            "exchange_ticket",
            CountCardBean::class.java,
            object : Observer<CountCardBean> {
                // Only stores the counts; the badges change on the next refreshTab, which reads
                // the bus again anyway.
                override fun onChanged(counts: CountCardBean) {
                    exchangeCount = (counts.unused_expire?.exc?.exc_hn
                        ?: 0) + (counts.unused_expire?.exc?.exc_zm ?: 0)
                    activityCount = counts.unused_expire?.act?.act_num ?: 0
                    discountCount = counts.unused_expire?.dis?.dis_num ?: 0
                }
            })
    }

    /**
     * A count above 0 shows that number on the tab, and otherwise the badge is hidden; a pos
     * outside 0..2 does nothing.
     */
    private fun updateTabBadge(pos: Int) {
        loadCounts()
        when (pos) {
            0 -> {
                if (exchangeCount > 0) {
                    ST_v_tab_layout.showMsg(pos, exchangeCount)
                } else {
                    ST_v_tab_layout.hideMsg(pos)
                }
            }
            1 -> {
                if (discountCount > 0) {
                    ST_v_tab_layout.showMsg(pos, discountCount)
                } else {
                    ST_v_tab_layout.hideMsg(pos)
                }
            }
            2 -> {
                if (activityCount > 0) {
                    ST_v_tab_layout.showMsg(pos, activityCount)
                } else {
                    ST_v_tab_layout.hideMsg(pos)
                }
            }
        }
    }

    /**
     * The titles are looked up once, when the fragment object is constructed, not each time its
     * view is created.
     */
    @JvmField
    val tabTitles = arrayOf(
        StringUtils.getString(R.string.his_order_tab2),
        StringUtils.getString(R.string.ticket_dis),
        StringUtils.getString(R.string.ticket_act)
    )

    lateinit var fragments: ArrayList<Fragment>

    /**
     * The child pages are built once per instance, before any view exists, and the same list is
     * handed to a new adapter if the view is recreated; each page gets "branch_shop_key" set to
     * true in its arguments.
     */
    init {
        fragments = arrayListOf(
            TicketExpiredExchangeFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean("branch_shop_key", true)
                arguments = bundle
            },
            TicketExpiredHuiRangFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean("branch_shop_key", true)
                arguments = bundle
            },
            TicketExpiredActivityFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean("branch_shop_key", true)
                arguments = bundle
            }

        )
    }

    companion object
}
