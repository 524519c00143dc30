/*
 * Hosts two child fragments in a ViewPager under a sliding tab strip and shows unused-count badges
 * on the tabs. initViews creates the children once, attaches the adapter and both listeners, and
 * observes the shared view model's refresh event. Tab changes from a tap or a swipe are reported
 * to the shared view model as tab 1 or 2, followed by a tabChangedEvent value of 0. Badge counts
 * come from the "exchange_ticket" CountCardBean in LiveDataBus and are redrawn on resume, on each
 * refresh event and when a page is selected.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTabExLayout
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.ui.adapter.MyOrderAdapter
import app.feature.TextFormatter
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener

/**
 * 可用券父界面
 */
class UsableVoucherParentFragment : BaseExtendFragment() {

    /**
     * Read from arguments in initFragments and passed unchanged to both children.
     */
    private var isBranchShop = false                                        //是否是连锁
    /**
     * Order must match the fragments list: index 0 is UsableVoucherFragment and index 1 is
     * UsableHorseVoucherFragment.
     */
    private var tabTitles = arrayOf(StringUtils.getString(R.string.hot_rod_coupon), StringUtils.getString(R.string.certificate))
    /**
     * Cleared at the start of initViews so views from an earlier view instance are not reused.
     */
    private val viewCache = mutableMapOf<Int, View>()
    override fun getLayoutId(): Int = R.layout.fragment_usable_voucher_parent
    /**
     * Survives view recreation; initViews fills it only when empty, so the children are not added
     * twice.
     */
    private var fragments: ArrayList<Fragment> = ArrayList<Fragment>()  //保存fragment

    override fun onResume() {
        super.onResume()
        // refreshAllBadges uses !! on the tab strip, so a badge update can throw when a count is
        // stored but the view is absent.
        refreshAllBadges()
    }

    /**
     * Maps a pager index to the shared tab number: 0 becomes 1, 1 becomes 2, and any other index
     * leaves the shared value untouched.
     */
    private fun syncSharedTab(position: Int) {
        when (position) {
            0 -> getSharedViewModel()?.setSelectedTab(1)
            1 -> getSharedViewModel()?.setSelectedTab(2)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        val cached = viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
        return cached as T?
    }

    private fun getInitialTabIndex(): Int {
        // The index returned here is used directly as the pager's first currentItem.
        return TextFormatter.tabIndexOf(getSharedViewModel())
    }

    override fun initViews(view: View) {
        super.initViews(view)
        // Cached views belong to the previous view, so they are dropped before any lookup.
        viewCache.clear()
        if (fragments.isEmpty()) initFragments()
        setupViewPager()
        observeSharedEvent()
    }

    private fun observeSharedEvent() {
        // The fragment itself is the lifecycle owner here, not its view, so events keep arriving
        // for as long as the fragment lives.
        getSharedViewModel()?.refreshEvent()?.observe(this, Observer<Any?> {
            refreshAllBadges()
        })
    }

    private fun setupViewPager() {
        val mViewPager = findCachedView<ViewPager>(R.id.VP_v_list_pager)!!
        // childFragmentManager makes the two pages children of this fragment.
        mViewPager.adapter = MyOrderAdapter(fragments, childFragmentManager)
        findCachedView<SlidingTabExLayout>(R.id.ST_v_tab_layout)!!.setViewPager(
            findCachedView(R.id.VP_v_list_pager), tabTitles)
        findCachedView<SlidingTabExLayout>(
            R.id.ST_v_tab_layout
        )!!
            .setOnTabSelectListener(object : TabSelectListener {
                override fun onTabReselect(position: Int) {
                }

                override fun onTabSelect(position: Int) {
                    syncSharedTab(position)
                    // This is the same report onPageSelected sends, but without the badge update.
                    getSharedViewModel()?.tabChangedEvent()?.setValue(0)
                }
            })
        findCachedView<ViewPager>(R.id.VP_v_list_pager)!!.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                syncSharedTab(position)
                getSharedViewModel()?.tabChangedEvent()?.setValue(0)
                // Only a page change redraws its badge; a tap on the current tab does not.
                updateTabBadge(position)
            }
        })
        // Set after the listeners are attached, so moving to another page fires onPageSelected.
        mViewPager.currentItem = getInitialTabIndex()
        // Called explicitly because keeping the page already shown, such as 0, does not fire
        // onPageSelected, and the shared tab still needs its first value.
        syncSharedTab(mViewPager.currentItem)
    }

    /**
     * 根据未使用的兑换券数量更新Tab角标
     */
    private fun updateTabBadge(pos: Int) {
        // With no stored CountCardBean, nothing changes and existing badges stay as they are.
        LiveDataBus.getValue("exchange_ticket", CountCardBean::class.java)?.let {
            when (pos) {
                0 -> {
                        (it.exc_hn_unused).let {hnNum->
                            if (hnNum > 0) {
                                adjustBadgeLayout(pos)
                                findCachedView<SlidingTabExLayout>(R.id.ST_v_tab_layout)!!.showMsg(pos, hnNum)
                            } else {
                                findCachedView<SlidingTabExLayout>(R.id.ST_v_tab_layout)!!.hideMsg(pos)
                            }
                        }
                }

                1 -> {
                        // Tab 1 uses exc_zm_unused, with the same show or hide rule as tab 0.
                        val hnNum = it.exc_zm_unused
                        if (hnNum > 0) {
                            adjustBadgeLayout(pos)
                            findCachedView<SlidingTabExLayout>(R.id.ST_v_tab_layout)!!.showMsg(pos, hnNum)
                        } else {
                            findCachedView<SlidingTabExLayout>(R.id.ST_v_tab_layout)!!.hideMsg(pos)
                        }
                }
            }
        }
    }

    private fun refreshAllBadges() {
        updateTabBadge(0)
        updateTabBadge(1)
    }

    /**
     * 调整角标布局-让角标显示在右上角
     */
    private fun adjustBadgeLayout(position: Int) {
        // 找到Tab所在的LinearLayout
        val tabsContainer: LinearLayout = findCachedView<SlidingTabExLayout>(
            R.id.ST_v_tab_layout)?.getChildAt(0) as LinearLayout

        // 找到对应Tab的ConstraintLayout
        val tabLayout: ConstraintLayout = tabsContainer.getChildAt(position) as ConstraintLayout

        // 创建一个ConstraintSet用来设置约束
        val constraintSet = ConstraintSet()
        // Starts from the tab's current constraints, so only the message view's constraints
        // change.
        constraintSet.clone(tabLayout)

        // 使用newTabMessageView的ID来定位特定视图
        val tvOrderNum = tabLayout.findViewById<TextView>(R.id.newTabMessageView)

        val TOP = ConstraintSet.TOP
        val RIGHT = ConstraintSet.RIGHT
        val LEFT = ConstraintSet.LEFT
        val PARENT_ID = ConstraintSet.PARENT_ID
        // 设置消息视图的约束，使其位于v_tab_line右侧并与顶部对齐
        constraintSet.clear(R.id.newTabMessageView)
        // After clear removes all its constraints, the message view's left edge is pinned to the
        // right of v_tab_line.
        constraintSet.connect(R.id.newTabMessageView, LEFT, R.id.v_tab_line, RIGHT)
        // Its top is aligned with the tab's top; it gets no right or bottom constraint.
        constraintSet.connect(R.id.newTabMessageView, TOP, PARENT_ID, TOP)

        // 应用这些约束到Tab布局
        constraintSet.applyTo(tabLayout)

        // 获取TextView的布局参数
        val layoutParams =
            tvOrderNum.layoutParams as ConstraintLayout.LayoutParams

        // 设置TextView的宽度为WRAP_CONTENT，这样它会根据内容自适应大小
        layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT

        // 调整TextView的高度和边距
        layoutParams.height = SizeUtils.dp2px(14f) // 设置高度为14dp

        // These params are changed after applyTo, on the same object the view already holds.
        layoutParams.bottomMargin = SizeUtils.dp2px(20f) // 设置底部边距为20dp
    }

    private fun initFragments() {
        // 从 arguments 中获取 isBranch 参数
        arguments?.let {
            // Stays false when there are no arguments or the key is missing.
            isBranchShop = it.getBoolean("branch_shop_key", false)  // 获取布尔值，若未传递则默认为 false
        }

        // 优惠券
        val hotRodCouponFragment = UsableVoucherFragment()
        // 将 isBranch 通过 bundle 传递给 UsableVoucherFragment
        val hotRodArgs = Bundle()
        // Each child gets its own Bundle under the same key, so both read the flag the same way.
        hotRodArgs.putBoolean("branch_shop_key", isBranchShop)
        hotRodCouponFragment.arguments = hotRodArgs
        fragments.add(hotRodCouponFragment)

        // 证书
        val certificateFragment = UsableHorseVoucherFragment()
        val certificateArgs = Bundle()
        certificateArgs.putBoolean("branch_shop_key", isBranchShop)
        certificateFragment.arguments = certificateArgs
        fragments.add(certificateFragment)
    }

    companion object
}
