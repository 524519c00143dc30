/*
 * Hosts three pages (quality, brand and hotspot) in a view pager linked to a tab strip, and opens
 * it on the hotspot page.
 */
package com.valtaza.store.ui.exercise

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.StringUtils
import com.valtaza.base.BaseFragment
import com.valtaza.store.R
import com.valtaza.store.ui.adapter.MyOrderAdapter
import kotlinx.android.synthetic.main.fragment_exercise.*

class ExerciseFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_exercise
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewPager()
    }

    private fun initViewPager() {
        // The order of the titles must match the order of mFragments, because each tab is paired
        // with the page at the same index.
        val titles = arrayOf(
            StringUtils.getString(R.string.quality),
            StringUtils.getString(R.string.brand), StringUtils.getString(
                R.string.hotspot
            )
        )
        val mFragments = arrayListOf<Fragment>(
            NewsFragment(), BrandFragment(),
            HotEventFragment()
        )
        activity_list_pager.adapter = MyOrderAdapter(mFragments, childFragmentManager)
        activity_list_table.setViewPager(activity_list_pager, titles)
        // Index 2 is the third page, HotEventFragment.
        activity_list_pager.currentItem=2
        // With three pages, a limit of 2 around page 2 keeps pages 0 and 1 alive as well, so no
        // page is recreated when switching tabs.
        activity_list_pager.offscreenPageLimit=2
    }
}
