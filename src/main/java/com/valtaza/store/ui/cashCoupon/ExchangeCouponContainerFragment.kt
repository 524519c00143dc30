/*
 * Shows two record pages in a ViewPager under a sliding tab strip, and asks the view model for a
 * card count when the view is created. Tab taps and page swipes each update the other, so both
 * always show the same position. `refreshCount` shows the loading dialog and starts the request.
 * The `countCard` observer dismisses that dialog, shows a toast for a null result, posts the data
 * on the "_coupon_tab" bus channel for code "1", or shows the server message for code "0".
 */
package com.valtaza.store.ui.cashCoupon

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.ui.adapter.MyOrderAdapter
import com.valtaza.store.ui.me.TicketRecordFragment
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.LiveDataBusWrapper
import kotlinx.android.synthetic.main.fragment_container_cash_coupon.*

class ExchangeCouponContainerFragment : BaseExtendFragment() {
    // Assigned in onViewCreated before any other method uses it; reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var model: MeViewModule

    // Paired by index with `fragments`, so the two arrays must keep the same order and length.
    private val tabTitles = arrayOf(
        StringUtils.getString(2131886199),
        StringUtils.getString(2131887183)
    )

    // Page instances are created once per container, when the container is constructed, and are
    // handed to the adapter each time the view is set up.
    private val fragments = arrayListOf<Fragment>(
        TicketRecordFragment(),
        TickerRecordWarHorseContainerFragment()
    )

    companion object {}

    override fun getLayoutId(): Int {
        return 2131493086
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModelProvider is keyed to this fragment, so the same MeViewModule instance
        // survives view recreation while the fragment lives.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)

        setupViewPager()
        observeCardCount()
        refreshCount()
    }

    private fun observeCardCount() {
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed and
        // is added again on recreation.
        model.countCard.observe(this.viewLifecycleOwner, Observer { wrap ->
            loading?.dismiss()

            if (wrap == null) {
                ToastUtils.showLong(StringUtils.getString(2131886317))
                return@Observer
            }

            // Any code other than "1" or "0" only dismisses the loading dialog and shows nothing.
            if (wrap.code == "1") {
                wrap.data?.let {
                    LiveDataBusWrapper.post("_coupon_tab", CountCardBean::class.java, it)
                }
            } else if (wrap.code == "0") {
                ToastUtils.showShort(wrap.msg)
            }
        })
    }

    private fun setupViewPager() {
        viewPager.adapter = MyOrderAdapter(fragments, childFragmentManager)

        // 绑定 SlidingTabLayout 和 ViewPager
        slidingTabLayout.setViewPager(viewPager, tabTitles)

        // 监听 Tab 切换事件
        slidingTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
            }

            // Tapping the tab that is already selected moves the pager to that tab's page.
            override fun onTabReselect(position: Int) {
                // 当 Tab 被点击时，切换 ViewPager 的页面
                viewPager.currentItem = position
            }
        })

        // 监听 ViewPager 页面切换事件
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // 当页面滑动时（可选）
            }

            // Swipes update the tab strip; without this the highlighted tab would lag behind the
            // page.
            override fun onPageSelected(position: Int) {
                // 当页面选中时，同步 Tab 的位置
                slidingTabLayout.setCurrentTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // 当页面滚动状态改变时（可选）
            }
        })

        // 默认选中第一个 Tab
        viewPager.currentItem = 0
    }

    // `loading` may be null, and then no dialog is shown; the observer dismisses it when the
    // result arrives.
    private fun refreshCount() {
        loading?.show()
        model.loadCountCard()
    }

}
