/*
 * Hosts three tabs in a ViewPager under a sliding tab strip: exchange, voucher and activity
 * record. It also handles the action bar's back press. Tab titles and fragments are paired by
 * index, so the two arrays must keep the same order and length. Selecting a tab moves the pager,
 * and swiping a page moves the tab highlight, which keeps the two in step.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.ui.adapter.MyOrderAdapter
import com.valtaza.store.ui.cashCoupon.ExchangeCouponContainerFragment
import com.valtaza.store.view.SimpleActionBar
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.findNavHostController
import kotlinx.android.synthetic.main.voucher_record_layout.*

class VoucherRecordFragment : BaseExtendFragment(), SimpleActionBar.ActionBarListener {

    private lateinit var viewModel: MeViewModule

    // The string resources are read when the fragment object is created, so the titles follow the
    // locale in effect at that moment.
    private var tabTitles = arrayOf(
        StringUtils.getString(R.string.me_tab_exchange),
        StringUtils.getString(R.string.me_tab_voucher),
        StringUtils.getString(R.string.me_tab_record),
    )

    // The three pages are created once, together with this fragment, and handed to MyOrderAdapter
    // along with the child fragment manager.
    private var fragments = arrayListOf<Fragment>(
        ExchangeCouponContainerFragment(),
        UsedHuiRangVoucherFragment(),
        ActivityRecordFragment(),
    )

    override fun getLayoutId(): Int = R.layout.voucher_record_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            MeViewModule::class.java,
        )
        initView()
    }

    private fun initView() {
        // Registers this fragment so that the action bar's back press reaches onBackClick.
        hb_voucher_record.setSimpleActionBarListener(this)
        val adapter = MyOrderAdapter(fragments, childFragmentManager)
        VP_v_list_pager.adapter = adapter
        // Passing the titles array builds one tab per title, matched to the pager's pages by
        // position.
        ST_v_tab_layout.setViewPager(VP_v_list_pager, tabTitles)
        ST_v_tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {}

            override fun onTabSelect(position: Int) {
                VP_v_list_pager.currentItem = position
            }
        })
        VP_v_list_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {}

            override fun onPageSelected(position: Int) {
                ST_v_tab_layout.currentTab = position
            }
        })
        // Opens on the first tab, the exchange page.
        VP_v_list_pager.currentItem = 0
    }

    override fun onBackClick(view: View) {
        // Back goes up one destination through the navigation host's controller.
        findNavHostController().navigateUp()
    }
}
