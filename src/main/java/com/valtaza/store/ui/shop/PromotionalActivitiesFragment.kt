/*
 * Hosts a five-page ViewPager of ActivitiesFragment instances under a SlidingTabLayout, with an
 * action bar whose back click navigates up. initListeners copies the promotions flag and the
 * starting tab out of the fragment arguments. initArguments then uses those fields to build each
 * page's arguments and to pick the opening page, so the values only take effect if initListeners
 * runs first. The pager and the tab strip are kept in step through a page-change listener and a
 * reselect listener.
 */
package com.valtaza.store.ui.shop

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
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener

class PromotionalActivitiesFragment : BaseVmFragment<PromotionalActivitiesViewModel>(),
    SimpleActionBar.ActionBarListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_promotional_activities
    }

    override fun initListeners() {
        super.initListeners()
        arguments?.let {
            // Missing keys fall back to 0. With no arguments at all, the first page opens and
            // every child gets promotions_starts 0.
            promotionsStart = it.getInt("promotions_starts", 0)
            initialTab = it.getInt("_index_key_parameter", 0)
        }
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        requireView().findViewById<SimpleActionBar>(R.id.simpleActionBar)
            .setSimpleActionBarListener(this)
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        // Page order pairs with tabTitles by index. The child filters 0, 4, 1, 2, 3 sit under the
        // all, running, reviewing, in review and ended titles, in that order. Reordering one list
        // without the other mislabels the tabs.
        fragments = arrayListOf(
            ActivitiesFragment().apply {
                arguments = Bundle().apply {
                    putInt("_key_parameter", 0)
                    putInt("promotions_starts", promotionsStart)
                }
            },
            ActivitiesFragment().apply {
                arguments = Bundle().apply {
                    putInt("_key_parameter", 4)
                    putInt("promotions_starts", promotionsStart)
                }
            },
            ActivitiesFragment().apply {
                arguments = Bundle().apply {
                    putInt("_key_parameter", 1)
                    putInt("promotions_starts", promotionsStart)
                }
            },
            ActivitiesFragment().apply {
                arguments = Bundle().apply {
                    putInt("_key_parameter", 2)
                    putInt("promotions_starts", promotionsStart)
                }
            },
            ActivitiesFragment().apply {
                arguments = Bundle().apply {
                    putInt("_key_parameter", 3)
                    putInt("promotions_starts", promotionsStart)
                }
            }
        )

        viewPager.adapter = MyOrderAdapter(fragments, childFragmentManager)
        // A limit equal to the page count (5) keeps every page's view retained while swiping
        // between tabs.
        viewPager.offscreenPageLimit = fragments.size
        // ViewPager clamps an out-of-range initialTab into the range 0 to 4.
        viewPager.currentItem = initialTab
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout).currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        val slidingTabLayout = requireView().findViewById<SlidingTabLayout>(R.id.slidingTabLayout)
        slidingTabLayout.setViewPager(viewPager, tabTitles)
        slidingTabLayout.setOnTabSelectListener(object : TabSelectListener {
            override fun onTabSelect(position: Int) {

            }

            // Reselecting the current tab sets the pager to that same position again.
            override fun onTabReselect(position: Int) {
                viewPager.currentItem = position
            }
        })
    }

    override fun initEvents() {
    }

    override fun onBackClick(view: View) {
        findNavHostController().navigateUp()
    }

    private var promotionsStart = 0

    /**
     * Public, so a caller can set it, but initListeners overwrites it from the arguments whenever
     * arguments are present, even when the key is absent.
     */
    var initialTab = 0

    private val tabTitles = arrayOf(
        StringUtils.getString(R.string.all),
        StringUtils.getString(R.string.running),
        StringUtils.getString(R.string.reviewing),
        StringUtils.getString(R.string.in_review),
        StringUtils.getString(R.string.ended)
    )

    companion object

    private var fragments = arrayListOf<Fragment>()
}
