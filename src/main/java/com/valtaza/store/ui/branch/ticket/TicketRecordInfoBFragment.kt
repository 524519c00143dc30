/*
 * Shows an action bar with a back button above three pages of ticket records: two
 * TicketRecordCheckingFragment pages and an embedded TicketExpiredInfoBFragment. The pages sit in
 * a ViewPager linked to a sliding tab strip, and each tab carries a count badge. The counts come
 * from the CountCardBean stored under the "exchange_ticket" key of LiveDataBus; the observer
 * redraws all three badges as soon as a value arrives, and onResume does the same. Before a badge
 * is shown, adjustTabBadge moves it beside the tab title by rewriting the constraints of the tab
 * item.
 */
package com.valtaza.store.ui.branch.ticket

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.api.bean.getCheckingSumInfo
import com.valtaza.store.ui.adapter.MyOrderAdapter
import com.valtaza.store.ui.me.TicketRecordCheckingFragment
import com.valtaza.store.view.SimpleActionBar
import kotlinx.android.synthetic.main.frag_ticket_record_container.*
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener

class TicketRecordInfoBFragment : BaseExtendFragment(), SimpleActionBar.SimpleActionBarListener {

    /**
     * Badge counts for tabs 0, 1 and 2; each is 0 until the bus has held a CountCardBean.
     */
    private var checkingCount = 0
    private var usedCount = 0
    private var unusedExpireCount = 0

    override fun getLayoutId(): Int {
        return R.layout.frag_ticket_record_container
    }

    /**
     * Page to open first, taken from the "pos" argument, with 0 as the default.
     */
    private var startPos = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is registered and startPos is read before setupPager uses startPos.
        readArguments()
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Redraws every badge on return, reading the bus again for each tab.
        refreshTab(0)
        refreshTab(1)
        refreshTab(2)
    }

    private fun readArguments() {
        startPos = arguments?.getInt("pos", 0) ?: 0
        observeExchangeTicket()
    }

    private fun initViews() {
        // This fragment receives the action bar's back click through onBackClick.
        hb_voucher_record.setSimpleActionBarListener(this)
        setupPager()
    }

    private fun setupPager() {
        // The order of the pages must match tabTitles and the three cases in updateTabBadge.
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
        // With three pages, a limit of 2 keeps all of them alive, so the nested
        // TicketExpiredInfoBFragment is not destroyed when the user swipes away from it.
        VP_v_list_pager.offscreenPageLimit = 2
        // This is set after the listeners are added, so a start page other than 0 reaches
        // onPageSelected; ViewPager clamps values outside 0..2.
        VP_v_list_pager.currentItem = startPos
    }

    private fun refreshTab(pos: Int) {
        updateTabBadge(pos)
    }

    /**
     * Replaces the counts with the bus's current value, or leaves them unchanged when there is
     * none; the inuse and unused_expire parts go through getCheckingSumInfo, while used is copied
     * as it is.
     */
    private fun loadCounts() {
        LiveDataBus.getValue("exchange_ticket", CountCardBean::class.java)?.let {
            checkingCount = getCheckingSumInfo(it.inuse)
            usedCount = it.used
            unusedExpireCount = getCheckingSumInfo(it.unused_expire)
        }
    }

    private fun observeExchangeTicket() {
        LiveDataBus.observe(
            this@TicketRecordInfoBFragment,
            "exchange_ticket",
            CountCardBean::class.java,
            object : Observer<CountCardBean> {
                // The counts are stored and the badges redrawn at once.
                override fun onChanged(counts: CountCardBean) {
                    checkingCount = getCheckingSumInfo(counts.inuse)
                    usedCount = counts.used
                    unusedExpireCount = getCheckingSumInfo(counts.unused_expire)
                    // Each refreshTab loads from the bus again, so the values set just above are
                    // replaced by the result of getValue whenever that result is non-null.
                    refreshTab(0)
                    refreshTab(1)
                    refreshTab(2)
                }
            })
    }

    /**
     * Each tab shows its count when it is above 0 and hides its badge otherwise; the badge is
     * re-anchored before every show, and a zero count hides it without touching its constraints.
     */
    private fun updateTabBadge(pos: Int) {
        loadCounts()
        when (pos) {
            0 -> {
                if (checkingCount > 0) {
                    adjustTabBadge(pos)
                    ST_v_tab_layout.showMsg(pos, checkingCount)
                } else {
                    ST_v_tab_layout.hideMsg(pos)
                }
            }
            1 -> {
                if (usedCount > 0) {
                    adjustTabBadge(pos)
                    ST_v_tab_layout.showMsg(pos, usedCount)
                } else {
                    ST_v_tab_layout.hideMsg(pos)
                }
            }
            2 -> {
                if (unusedExpireCount > 0) {
                    adjustTabBadge(pos)
                    ST_v_tab_layout.showMsg(pos, unusedExpireCount)
                } else {
                    ST_v_tab_layout.hideMsg(pos)
                }
            }
        }
    }

    /**
     * The back button in the action bar goes up one level in the navigation graph.
     */
    override fun onBackClick(view: View) {
        findNavController().navigateUp()
    }


    /**
     * Titles for pages 0, 1 and 2, in the same order as the fragments list.
     */
    @JvmField
    val tabTitles = arrayOf(
        "核销中",
        "已使用",
        "已过期"
    )


    // Re-anchors the tab's message badge to the right of the tab title
    private fun adjustTabBadge(index:Int) {
        // This assumes the tab strip's first child is a LinearLayout whose children are
        // ConstraintLayout tab items containing tv_tab_msg and tv_ger_title; any other layout
        // throws here or a few lines below.
        val tabView = ST_v_tab_layout.getChildAt(0)
        val tabItem = (tabView as LinearLayout).getChildAt(index)
        val parentLayout = tabItem as ConstraintLayout
        val set2 = ConstraintSet()
        parentLayout.apply {
            set2.clone(this)
            val tvTab2 = findViewById<TextView>(R.id.tv_tab_msg)
            // clear removes every constraint on the badge, so only the two links added next apply:
            // the badge's left edge to the title's right edge, and its top to the top of the tab.
            set2.clear(R.id.tv_tab_msg)
            set2.connect(R.id.tv_tab_msg, ConstraintSet.LEFT, R.id.tv_ger_title, ConstraintSet.RIGHT)
            set2.connect(R.id.tv_tab_msg, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            set2.applyTo(this)
            // The size and margin are set on the badge's LayoutParams after the new constraints
            // have been applied.
            val params = tvTab2.layoutParams as ConstraintLayout.LayoutParams
            params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            // dp2px converts to pixels for the screen's density; for example, 14 dp is 28 px at
            // density 2.
            params.height = SizeUtils.dp2px(14f)
            params.bottomMargin = SizeUtils.dp2px(20f)
        }
    }


    lateinit var fragments: ArrayList<Fragment>

    init {
        // Pages 0 and 1 are both TicketRecordCheckingFragment and differ only by "check_used" 1 on
        // the second; page 2 gets no arguments, so its own startPos is 0.
        fragments = arrayListOf(
            TicketRecordCheckingFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean("branch_shop_key", true)
                arguments = bundle
            },
            TicketRecordCheckingFragment().apply {
                val bundle = Bundle()
                bundle.putBoolean("branch_shop_key", true)
                bundle.putInt("check_used", 1)
                arguments = bundle
            },
            TicketExpiredInfoBFragment(),
        )
    }

    companion object
}
