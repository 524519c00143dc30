/*
 * Shows a two-page pager of used and expired voucher records with a tab strip kept in step with
 * it, plus three summary lines whose counts depend on the page shown. Counts arrive through the
 * "_coupon_tab" bus event. Each event rewrites both tab titles, caches the card in countCard and
 * redraws the summary for the current page. A swipe calls updateCountSpans with the new page,
 * which reads only the cached card, so updateCountSpans changes nothing until the first event has
 * arrived.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.ui.adapter.MyOrderAdapter
import kotlinx.android.synthetic.main.fragment_coupon_record_tabs.*
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener
import app.feature.LiveDataBusWrapper
import app.feature.TextFormatter

class TicketRecordFragment : BaseExtendFragment() {

    /**
     * Index 0 is the usage record page and index 1 the expired page, in the same order as
     * fragments, and updateCountSpans depends on this order.
     */
    private val titles: Array<String> = arrayOf(
        StringUtils.getString(R.string.go_text_usage_record),
        StringUtils.getString(R.string.msg_expired)
    )
    private val fragments: ArrayList<Fragment> = arrayListOf(
        UsedVoucherFragment(),
        OverTimeVoucherFragment()
    )
    /**
     * Holds the last card from the bus. It stays null until the first event, and while it is null
     * updateCountSpans does nothing.
     */
    private var countCard: CountCardBean? = null
    override fun getLayoutId(): Int = R.layout.fragment_coupon_record_tabs
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
    }

    private fun setupPager() {
        VP_v_list_pager.adapter = MyOrderAdapter(fragments, childFragmentManager)
        ST_v_tab_layout.setViewPager(VP_v_list_pager, titles)
        // A tap only moves the pager. The summary update comes from onPageSelected, and only when
        // the page actually changes.
        ST_v_tab_layout.setOnTabSelectListener(object : TabSelectListener {
            override fun onTabSelect(position: Int) {
                VP_v_list_pager.currentItem = position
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
                updateCountSpans(position)
            }
        })
        VP_v_list_pager.currentItem = 0

        // Each event rewrites the tab titles with act1_used for tab 0 and act1_unused_expire for
        // tab 1. It then stores the card before redrawing, because updateCountSpans reads the
        // field, not the lambda argument.
        LiveDataBusWrapper
            .observe2(
                viewLifecycleOwner,
                "_coupon_tab",
                CountCardBean::class.java
            ) { countCard ->
                ST_v_tab_layout.getTitleView(0).text =
                    StringUtils.getString(
                        R.string.label_act_left_count_use_fmt,
                        TextFormatter.formatCount(countCard.act1_used.toString())
                    )
                ST_v_tab_layout.getTitleView(1).text =
                    StringUtils.getString(
                        R.string.label_act_right_count_expired_fmt,
                        TextFormatter.formatCount(countCard.act1_unused_expire.toString())
                    )
                // The lambda parameter shadows the property, so this is needed to assign the
                // fragment's field.
                this.countCard = countCard
                updateCountSpans(VP_v_list_pager.currentItem)

            }
    }


    /**
     * Redraws the three summary lines from the cached card for the given page index. Page 0 uses
     * each type's used count, page 1 its unused_expire count, and any other index shows zeros.
     * exc_hn_dhq is nullable and counts as 0 when absent, while exc_hn_hgq and exc_hn_jl are read
     * directly.
     */
    private fun updateCountSpans(index: Int) {
        try {

            countCard?.let { card ->
                val counts = when (index) {
                    0 -> {
                        Triple(
                            card.exc_hn_hgq.used,
                            card.exc_hn_jl.used,
                            card.exc_hn_dhq?.used ?: 0
                        )
                    }
                    1 -> {
                        Triple(
                            card.exc_hn_hgq.unused_expire,
                            card.exc_hn_jl.unused_expire,
                            card.exc_hn_dhq?.unused_expire ?: 0
                        )
                    }
                    else -> {
                        Triple(
                            0,
                            0,
                            0
                        )
                    }
                }

                // Each line is a 13dp label in black33 followed by a bold 14dp count. dp2px
                // converts to pixels, so 13dp at density 3 gives 39px. The count is passed to
                // TextFormatter.formatCount as a string.
                SpanUtils
                    .with(couponExchangeTextView)
                    .append(StringUtils.getString(R.string.go_text_expired_non_stair))
                    .setFontSize(SizeUtils.dp2px(13f))
                    .setForegroundColor(ColorUtils.getColor(R.color.black33))
                    .append(TextFormatter.formatCount(counts.first.toString()))
                    .setFontSize(SizeUtils.dp2px(14f))
                    .setForegroundColor(ColorUtils.getColor(R.color.blackff3))
                    .setBold()
                    .create()

                // This line has the same layout as the one above, but its count uses black999
                // instead of blackff3.
                SpanUtils
                    .with(couponExchangeRewardTextView)
                    .append(StringUtils.getString(R.string.go_text_expired_stair))
                    .setFontSize(SizeUtils.dp2px(13f))
                    .setForegroundColor(ColorUtils.getColor(R.color.black33))
                    .append(TextFormatter.formatCount(counts.second.toString()))
                    .setFontSize(SizeUtils.dp2px(14f))
                    .setForegroundColor(ColorUtils.getColor(R.color.black999))
                    .setBold()
                    .create()

                SpanUtils
                    .with(boxTicketTextView)
                    .append(StringUtils.getString(R.string.label_box_num))
                    .setFontSize(SizeUtils.dp2px(13f))
                    .setForegroundColor(ColorUtils.getColor(R.color.black33))
                    .append(TextFormatter.formatCount(counts.third.toString()))
                    .setFontSize(SizeUtils.dp2px(14f))
                    .setForegroundColor(ColorUtils.getColor(R.color.blackff3))
                    .setBold()
                    .create()
            }


        } catch (e: Exception) {
            // Any exception is printed and swallowed. Lines already built before the failure keep
            // their new text.
            e.printStackTrace()
        }
    }

}
