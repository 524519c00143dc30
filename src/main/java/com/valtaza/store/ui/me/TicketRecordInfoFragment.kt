/*
 * Shows a three-page voucher record pager under an action bar. The pages are two
 * TicketRecordCheckingFragment instances, the second given the argument "check_used" = 1, and a
 * nested TicketExpiredInfoFragment. Badges on the first two tabs show the checking and used counts
 * taken from the "exchange_ticket" bus event. Counts are written both by the bus observer and by
 * loadCounts, which every badge update calls first to read the bus's latest value. onResume, tab
 * taps and swipes all refresh the badges through selectTab.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.api.bean.getCheckingSumInfo
import com.valtaza.store.ui.adapter.MyOrderAdapter
import com.valtaza.store.view.SimpleActionBar
import kotlinx.android.synthetic.main.fragment_vouchers_record_info.*
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener

class TicketRecordInfoFragment :
    BaseExtendFragment(),
    SimpleActionBar.ActionBarListener {

    companion object {
    }

    /**
     * Titles match the pages in fragments by index. Index 0 and 1 get count badges, and index 2
     * never does.
     */
    private val titles: Array<String> = arrayOf(
        "核销中",
        "已使用",
        "近30天已过期"
    )
    private var checkingCount = 0
    private var usedCount = 0
    private val fragments: ArrayList<Fragment> = arrayListOf(
        TicketRecordCheckingFragment(),
        TicketRecordCheckingFragment().apply {
            val bundle = Bundle()
            bundle.putInt("check_used", 1)
            arguments = bundle
        },
        TicketExpiredInfoFragment()
    )
    private var initialPosition = 0
    override fun getLayoutId(): Int = R.layout.fragment_vouchers_record_info
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        selectTab(0)
        selectTab(1)
        selectTab(2)
    }


    private fun readArguments() {
        initialPosition = arguments?.getInt("pos", 0) ?: 0
        observeExchangeTicket()
    }

    private fun observeExchangeTicket() {
        // Registered from onViewCreated with the fragment as owner. checkingCount comes from
        // getCheckingSumInfo over inuse and usedCount from used, and then both badges are redrawn.
        LiveDataBus.observe(
            this,
            "exchange_ticket",
            CountCardBean::class.java
        ) { count ->
            checkingCount = getCheckingSumInfo(inuse = count.inuse)
            usedCount = count.used
            updateTabBadge(0)
            updateTabBadge(1)
        }
    }

    /**
     * Takes the Navigation Component back step when the action bar's back button is pressed.
     */
    override fun onBackClick(view: View) {
        findNavController().navigateUp()
    }

    private fun setupViews() {
        hb_voucher_record.setSimpleActionBarListener(this)
        setupPager()
    }

    // Re-anchors the tab's badge to the right of its title.
    private fun styleTabBadge(position: Int) {
        // Assumes the tab strip's first child is a LinearLayout of tab views, each a
        // ConstraintLayout containing rtv_msg_tip and textMsgView. Any other structure throws
        // ClassCastException or fails on a null view.
        val rt = ST_v_tab_layout.getChildAt(0) as LinearLayout
        val rel = rt.getChildAt(position) as ConstraintLayout
        val constraintSet = ConstraintSet()
        constraintSet.clone(rel)
        val tvMsg = rel.findViewById<TextView>(R.id.rtv_msg_tip)
        // Clearing drops every existing constraint on the badge before it is reconnected to the
        // title's right edge and the parent's top.
        constraintSet.clear(R.id.rtv_msg_tip)
        constraintSet.connect(
            R.id.rtv_msg_tip,
            ConstraintSet.LEFT,
            R.id.textMsgView,
            ConstraintSet.RIGHT
        )
        constraintSet.connect(
            R.id.rtv_msg_tip,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP
        )
        constraintSet.applyTo(rel)
        // Width wraps the content, and the 14dp height and 20dp bottom margin are converted to
        // pixels, so 14dp at density 2 gives 28px.
        val param: ConstraintLayout.LayoutParams =
            tvMsg.layoutParams as ConstraintLayout.LayoutParams
        param.width = ViewGroup.LayoutParams.WRAP_CONTENT
        param.height = SizeUtils.dp2px(14f)
        param.bottomMargin = SizeUtils.dp2px(20f)
    }

    private fun setupPager() {
        VP_v_list_pager.adapter = MyOrderAdapter(fragments, childFragmentManager)
        ST_v_tab_layout.setViewPager(VP_v_list_pager, titles)
        ST_v_tab_layout.setOnTabSelectListener(object : TabSelectListener {
            override fun onTabSelect(position: Int) {
                VP_v_list_pager.currentItem = position
                selectTab(position)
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
                selectTab(position)
            }
        })
        // Three pages with a limit of 2 keep every page alive, so swiping does not destroy the
        // nested expired-ticket fragment.
        VP_v_list_pager.offscreenPageLimit = 2
        VP_v_list_pager.currentItem = initialPosition
    }

    private fun selectTab(pos: Int) {

        updateTabBadge(pos)
    }


    /**
     * Refreshes the counts first. For tab 0 or 1 it then shows a badge with the count when the
     * count is above 0, restyling before each showMsg, and hides it at 0 or below. Other positions
     * only refresh the counts.
     */
    private fun updateTabBadge(pos: Int) {
        loadCounts()
        when (pos) {
            0 -> {
                if (checkingCount > 0) {
                    styleTabBadge(pos)
                    ST_v_tab_layout.showMsg(pos, checkingCount)
                } else {
                    ST_v_tab_layout.hideMsg(pos)
                }
            }
            1 -> {
                if (usedCount > 0) {
                    styleTabBadge(pos)
                    ST_v_tab_layout.showMsg(pos, usedCount)
                } else {
                    ST_v_tab_layout.hideMsg(pos)
                }
            }
            else -> {
            }
        }

    }

    private fun loadCounts() {
        val voucherItem = LiveDataBus.getValue(
            "exchange_ticket",
            CountCardBean::class.java
        )
        // When the bus holds no value yet, the counts keep their previous values, which start at
        // 0.
        voucherItem?.let {
            checkingCount = getCheckingSumInfo(inuse = it.inuse)
            usedCount = it.used
        }

    }
}
