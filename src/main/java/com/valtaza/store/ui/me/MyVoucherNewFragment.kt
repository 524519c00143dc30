/*
 * Shows the user's vouchers as three swipeable pages under a sliding tab bar, each tab with a
 * badge for its unused count. On view creation it asks the view model for voucher counts. The
 * countCard observer stores those counts, publishes the result on LiveDataBus under
 * "exchange_ticket" and redraws the badges and the go button. The go button asks for shop info,
 * which either opens the shop page or shows a dialog leading to the fill-out page. The tab bar and
 * the pager mirror each other's selection, and both route through selectTab.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabExLayout
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.api.bean.ShopInfoBean
import com.valtaza.store.ui.adapter.MyOrderAdapter
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.TextFormatter
import click.onClick
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener

class MyVoucherNewFragment : BaseExtendFragment() {

    /**
     * Assigned in initViews, and loadVouchers reads it from onViewCreated, so initViews must have
     * run by then or access throws.
     */
    private lateinit var viewModel: MeViewModule
    /**
     * Taken from the "pos" argument and used as the page shown first; a missing bundle or key
     * gives 0.
     */
    private var initialPos = 0
    /**
     * Sum of hnUnused and zmUnused, so hn 2 and zm 3 put 5 on the first tab's badge.
     */
    private var exchangeCount = 0
    private var discountCount = 0
    private var activityCount = 0
    private var hnUnused = 0
    private var zmUnused = 0
    private val noSelection = -1
    /**
     * Tab index pushed to the shared model for pages 1 and 2, and used when page 0 finds no stored
     * exchange index.
     */
    private val defaultSelectedTab = 1
    /**
     * Prevents a second initViews on the same instance from adding duplicate observers; they are
     * bound to the fragment, not its view, so they outlive view recreation.
     */
    private var observersRegistered = false

    override fun getLayoutId(): Int = R.layout.activity_my_voucher_new

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The counts arrive later through the countCard observer, which also dismisses the loading
        // indicator.
        loadVouchers()
    }

    override fun initViews(view: View) {
        super.initViews(view)
        // NewInstanceFactory scoped to this fragment, so the view model lives as long as the
        // fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(MeViewModule::class.java)
        initialPos = arguments?.getInt("pos", 0) ?: 0
        setupViews()
        if (!observersRegistered) {
            observersRegistered = true
            observeViewModel()
        }
    }

    private fun setupViews() {
        // Going back also sets the shared page index to 1 and resets the shared tab index to 0.
        requireView().findViewById<FrameLayout>(R.id.mBackLayout).onClick {
            findNavController().navigateUp()
            sharedViewModel?.setPageIndex(1)
            refreshSharedModel()
        }
        // Enabled only when the total count is positive; the shop-info result is handled by the
        // shopInfo observer.
        requireView().findViewById<TextView>(R.id.tv_v_togo).onClick {
            viewModel.loadShopInfo()
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.LL_ticket_data).onClick {
            findNavController().navigate(R.id.exchange_ticket_detail_fragment)
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.LL_LL_ticket_data_record).onClick {
            findNavController().navigate(R.id.exchange_ticket_record_fragment)
        }

        requireView().findViewById<ViewPager>(R.id.VP_v_list_pager).run {
            // Pages come from pageFragments in list order and are hosted by the child fragment
            // manager.
            adapter = MyOrderAdapter(pageFragments, childFragmentManager)
        }
        // Title order must match pageFragments, since tab index and page index are used
        // interchangeably.
        requireView().findViewById<SlidingTabExLayout>(R.id.ST_v_tab_layout)
            .setViewPager(requireView().findViewById<ViewPager>(R.id.VP_v_list_pager), tabTitles)
        // A tap that changes the page also fires onPageSelected below, so selectTab can run twice
        // for one tap.
        requireView().findViewById<SlidingTabExLayout>(R.id.ST_v_tab_layout).setOnTabSelectListener(object : TabSelectListener {
            override fun onTabReselect(position: Int) {}

            override fun onTabSelect(position: Int) {
                requireView().findViewById<ViewPager>(R.id.VP_v_list_pager).currentItem = position
                selectTab(position)
            }
        })

        requireView().findViewById<ViewPager>(R.id.VP_v_list_pager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    requireView().findViewById<SlidingTabExLayout>(R.id.ST_v_tab_layout).currentTab = position
                    selectTab(position)
                }
            })

        // With three pages, a limit of 2 keeps every page alive once created.
        requireView().findViewById<ViewPager>(R.id.VP_v_list_pager).setOffscreenPageLimit(2)
        // Set after both listeners are attached, so a non-zero starting page can reach selectTab
        // through onPageSelected.
        requireView().findViewById<ViewPager>(R.id.VP_v_list_pager).setCurrentItem(initialPos)
    }

    private fun loadVouchers() {
        loading?.show()
        viewModel.loadCountCard()
    }

    private fun observeViewModel() {
        // refreshEvent only redraws tabs and the go button from the stored counts;
        // refreshCountEvent fetches the counts again.
        sharedViewModel?.refreshEvent()?.observe(this, Observer<Int> {
            refreshTabs()
        })
        sharedViewModel?.refreshCountEvent()?.observe(this, Observer<Int> {
            loadVouchers()
        })

        // A null response means the request failed; codes other than "1" and "0" are ignored.
        viewModel.shopInfo.observe(this, Observer<ResponWrap<ShopInfoBean>?> { it ->
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.connect_fail_msg))
                return@Observer
            }
            when (it.code) {
                "1" -> findNavController().navigate(R.id.ticket_shop_fragment, Bundle())
                "0" -> {
                    // Cancel only dismisses; confirm dismisses and then opens the fill-out page.
                    val dialog = CustomizeDialog(
                        StringUtils.getString(R.string.kind_tips),
                        "\u586b\u5199\u5e97\u94fa\u4fe1\u606f\u540e\u53ef\u4f7f\u7528\u6362\u8d2d\u5238",
                        "\u653e\u5f03", false, "\u524d\u5f80\u586b\u5199"
                    ).apply {
                        setDeleteListener { dismiss() }
                        setConfirmListener {
                            dismiss()
                            // Inside apply, this is the dialog, so the fragment is named to reach
                            // its NavController.
                            this@MyVoucherNewFragment.findNavController().navigate(R.id.fill_out_shop_fragment)
                        }
                    }
                    parentFragmentManager?.let { dialog.show(it, "dialog_remind") }
                }
            }
        })

        // The loading indicator is dismissed for every response, null included, before any check.
        viewModel.countCard.observe(this, Observer<ResponWrap<CountCardBean>?> { it ->
            loading?.dismiss()
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.connect_fail_msg))
                return@Observer
            }
            // A result with code "1" but null data falls through both branches and changes
            // nothing.
            if (it.code == "1" && it.data != null) {
                zmUnused = it.data!!.exc_zm_unused
                hnUnused = it.data!!.exc_hn_unused
                discountCount = it.data!!.act3_unused
                activityCount = it.data!!.act4_unused
                exchangeCount = hnUnused + zmUnused
                // Must come before refreshTabs, because updateToGoButton reads this bean back
                // through updateExpireView.
                LiveDataBus.setValue("exchange_ticket", CountCardBean::class.java, it.data!!)
                updateTabBadge(0)
                updateTabBadge(1)
                updateTabBadge(2)
                refreshTabs()
                sharedViewModel?.loadedEvent()?.setValue(0)
            } else if (it.code == "0") {
                ToastUtils.showShort(it.msg)
            }
        })
    }

    /**
     * count is the sum of all three types: zero or less hides the expiry text and greys out the
     * button, otherwise the expiry text follows day_30.
     */
    private fun updateToGoButton(count: Int) {
        if (count <= 0) {
            requireView().findViewById<TextView>(R.id.tv_expire_ticket_view).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_v_togo).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_v_togo)
                .background = AppCompatResources.getDrawable(requireContext(), R.drawable.shape_toback_gray)
        } else {
            updateExpireView()
            requireView().findViewById<TextView>(R.id.tv_v_togo).isEnabled = true
            requireView().findViewById<TextView>(R.id.tv_v_togo)
                .background = AppCompatResources.getDrawable(requireContext(), R.drawable.shape_toback_1096ff)
        }
    }

    private fun refreshSharedModel() {
        TextFormatter.updateTabIndex(sharedViewModel, 0)
    }

    /**
     * List order fixes page indexes 0, 1 and 2, which updateTabBadge and syncSharedModelTab rely
     * on.
     */
    private val pageFragments = arrayListOf<Fragment>(
        UsableVoucherParentFragment(),
        HuiRangVoucherFragment(),
        ActivityVoucherFragment()
    )

    private var tabTitles = arrayOf("换购券", "折扣券", "活动券")

    /**
     * Records the tab, redraws only that tab's badge, then refreshes the shared tab index and the
     * go button.
     */
    private fun selectTab(tab: Int) {
        selectedTab = tab
        updateTabBadge(tab)
        refreshTabs()
    }

    // Moves the tab's badge to the right of its title and sizes it
    private fun styleTabTitle(tab: Int) {
        // Reaches the tab's view as the tab-th child of the tab layout's first child, which is
        // cast to ConstraintLayout.
        val tabView = (requireView().findViewById<SlidingTabExLayout>(R.id.ST_v_tab_layout)
            .getChildAt(0) as LinearLayout).getChildAt(tab) as ConstraintLayout
        val cs = ConstraintSet()
        cs.clone(tabView)
        val tvBadge = tabView.findViewById<TextView>(R.id.rtv_msg_tip)
        // All badge constraints are cleared first, so only the two connections below place it.
        cs.clear(R.id.rtv_msg_tip)
        cs.connect(R.id.rtv_msg_tip, ConstraintSet.LEFT, R.id.tv_content, ConstraintSet.RIGHT)
        cs.connect(R.id.rtv_msg_tip, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        cs.applyTo(tabView)
        val params = tvBadge.layoutParams as ConstraintLayout.LayoutParams
        // -2 is WRAP_CONTENT; the badge is 14dp tall with a 20dp bottom margin.
        params.width = -2
        params.height = SizeUtils.dp2px(14f)
        params.bottomMargin = SizeUtils.dp2px(20f)
    }

    /**
     * Written by selectTab to record the tab chosen last.
     */
    private var selectedTab = 0

    private fun updateExpireView() {
        // If no bean has been published yet, the expiry text keeps its current visibility.
        LiveDataBus.getValue("exchange_ticket", CountCardBean::class.java)?.let {
            // The text is shown only when day_30 is positive.
            if (it.day_30 > 0) {
                requireView().findViewById<TextView>(R.id.tv_expire_ticket_view).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tv_expire_ticket_view).visibility = View.GONE
            }
        }
    }

    /**
     * Each case shows its count when positive and hides the badge otherwise, so a discountCount of
     * 0 calls hideMsg(1). Indexes outside 0 to 2 do nothing.
     */
    private fun updateTabBadge(tab: Int) {
        when (tab) {
            0 -> {
                if (exchangeCount > 0) {
                    styleTabTitle(tab)
                    requireView().findViewById<SlidingTabExLayout>(R.id.ST_v_tab_layout).showMsg(tab, exchangeCount)
                } else {
                    requireView().findViewById<SlidingTabExLayout>(R.id.ST_v_tab_layout).hideMsg(tab)
                }
            }
            1 -> {
                if (discountCount > 0) {
                    styleTabTitle(tab)
                    requireView().findViewById<SlidingTabExLayout>(R.id.ST_v_tab_layout).showMsg(tab, discountCount)
                } else {
                    requireView().findViewById<SlidingTabExLayout>(R.id.ST_v_tab_layout).hideMsg(tab)
                }
            }
            2 -> {
                if (activityCount > 0) {
                    styleTabTitle(tab)
                    requireView().findViewById<SlidingTabExLayout>(R.id.ST_v_tab_layout).showMsg(tab, activityCount)
                } else {
                    requireView().findViewById<SlidingTabExLayout>(R.id.ST_v_tab_layout).hideMsg(tab)
                }
            }
        }
    }

    private fun refreshTabs() {
        syncSharedModelTab()
        // With counts 5, 0 and 2 the total is 7, so the button is enabled.
        updateToGoButton(exchangeCount + discountCount + activityCount)
    }

    // The first page restores the shared exchange tab index; the other pages reset it to 1
    private fun syncSharedModelTab() {
        // For page 0 the index falls back to defaultSelectedTab when the lookup yields null. If
        // sharedViewModel is null, no page changes anything.
        when (requireView().findViewById<ViewPager>(R.id.VP_v_list_pager).currentItem) {
            0 -> {
                val latestTab = sharedViewModel?.exchangeTabIndex() ?: defaultSelectedTab
                sharedViewModel?.setTabIndex(latestTab)
            }
            1, 2 -> sharedViewModel?.setTabIndex(defaultSelectedTab)
        }
    }

    companion object
}
