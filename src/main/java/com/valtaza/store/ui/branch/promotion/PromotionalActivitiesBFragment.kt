/*
 * Shows five ActivitiesBFragment pages in a ViewPager under a SlidingTabLayout, with a back button
 * that navigates up. initListeners copies the start values from this fragment's arguments into
 * fields, and initArguments passes them to the pages, so initListeners must run first or the pages
 * and starting tab fall back to 0. Swiping a page updates the tab strip, and tapping a tab moves
 * the pager.
 */
package com.valtaza.store.ui.branch.promotion

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.feature.findNavHostController
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.ui.adapter.MyOrderAdapter
import com.valtaza.store.ui.shop.viewModels.PromotionalActivitiesViewModel
import com.valtaza.store.view.SimpleActionBar
import kotlinx.android.synthetic.main.fragment_promotional_actives.*
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener

class PromotionalActivitiesBFragment :
    BaseVmFragment<PromotionalActivitiesViewModel>(),
    SimpleActionBar.SimpleActionBarListener {
    /**
     * Forwarded unchanged to every page as "promotions_starts".
     */
    private var promotionsStart = 0
    /**
     * Starting page position, so a value of 2 opens the third tab, whose page gets type 1.
     */
    private var startIndex = 0
    /**
     * Titles match pages by position, not by type code: position 1 holds type 4, and positions 2
     * to 4 hold types 1 to 3.
     */
    private val tabTitles = arrayOf(
        StringUtils.getString(R.string.txc_promotions_actives),
        StringUtils.getString(R.string.txc_actives),
        StringUtils.getString(R.string.txc_specialOffer),
        StringUtils.getString(R.string.txc_fullBack),
        StringUtils.getString(R.string.txc_grand)
    )
    /**
     * Stays empty until initArguments fills it.
     */
    private var fragments = ArrayList<Fragment>()

    override fun onBackClick(view: View) {
        findNavHostController().navigateUp()
    }

    override fun getLayoutId() = R.layout.fragment_promotional_actives

    override fun initArguments(savedInstanceState: Bundle?) {
        // Routes back clicks from the action bar to onBackClick.
        simpleActionBar.setSimpleActionBarListener(this)
        // One page per activity type; "_key_parameter" carries the type, not the tab position.
        fragments = arrayListOf(
            ActivitiesBFragment().apply {
                arguments = Bundle().apply {
                    putInt("_key_parameter", 0)
                    putInt("promotions_starts", promotionsStart)
                }
            },
            ActivitiesBFragment().apply {
                arguments = Bundle().apply {
                    putInt("_key_parameter", 4)
                    putInt("promotions_starts", promotionsStart)
                }
            },
            ActivitiesBFragment().apply {
                arguments = Bundle().apply {
                    putInt("_key_parameter", 1)
                    putInt("promotions_starts", promotionsStart)
                }
            },
            ActivitiesBFragment().apply {
                arguments = Bundle().apply {
                    putInt("_key_parameter", 2)
                    putInt("promotions_starts", promotionsStart)
                }
            },
            ActivitiesBFragment().apply {
                arguments = Bundle().apply {
                    putInt("_key_parameter", 3)
                    putInt("promotions_starts", promotionsStart)
                }
            }
        )
        val adapter = MyOrderAdapter(fragments, childFragmentManager)
        viewPager.adapter = adapter
        // A limit of 5 keeps every page alive, so switching tabs does not rebuild a page or reload
        // its data.
        viewPager.offscreenPageLimit = fragments.size
        // This is set before the page listener is added, so that listener does not report the
        // starting page.
        viewPager.currentItem = startIndex
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Keeps the highlighted tab in step when the user swipes.
                slidingTabLayout.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // The five titles must line up with the five pages.
        slidingTabLayout.setViewPager(viewPager, tabTitles)
        slidingTabLayout.setOnTabSelectListener(object : TabSelectListener {
            override fun onTabSelect(position: Int) {
                // A tap on a tab moves the pager, which then calls onPageSelected above.
                viewPager.currentItem = position
            }
            override fun onTabReselect(position: Int) {}

        })
    }

    override fun initListeners() {
        super.initListeners()
        // With no arguments, both fields keep their default of 0.
        arguments?.let { b ->
            promotionsStart = b.getInt("promotions_starts", 0)
            startIndex = b.getInt(
                "_index_key_parameter",
                0
            )
        }
    }

    override fun initEvents() {

    }

    companion object
}
