/*
 * Shows the branch shop's three voucher tabs in a ViewPager, with unused-voucher counts as tab
 * badges and a bottom action button. initViews creates the MeViewModule and wires the views and
 * observers. onViewCreated then requests the counts. When the counts arrive, the observer stores
 * them, redraws every badge, refreshes the button and notifies the shared view model. Tab taps and
 * page swipes both go through selectTab, so badge and button state follow the visible page. The
 * shop-info request from the bottom button leads either to navigation or to a dialog, depending on
 * the response code.
 */
package com.valtaza.store.ui.branch

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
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
import com.flyco.tablayout.listener.OnTabSelectListener
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.BrBodyRequest
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.api.bean.ShopInfoBean
import com.valtaza.store.ui.adapter.MyOrderAdapter
import com.valtaza.store.ui.me.ActivityVoucherFragment
import com.valtaza.store.ui.me.HuiRangVoucherFragment
import com.valtaza.store.ui.me.UsableVoucherParentFragment
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.TextFormatter
import click.clicks
import kotlinx.android.synthetic.main.fragment_new_my_voucher_b.*

class MyVoucherNewBFragment : BaseExtendFragment(){

    // Assigned in initViews, so initViews must run before loadVoucherCount or any observer setup
    // touches it.
    private lateinit var model: MeViewModule
    // Sum of exchangeHnCount and exchangeZmCount; for example 3 and 2 give a badge of 5 on tab 0.
    private var exchangeCount = 0
    private var discountCount = 0
    private var activityCount = 0

    // Page shown first, read from the "pos" argument and 0 when absent.
    private var initialTab = 0
    private var exchangeHnCount = 0
    private var exchangeZmCount = 0

    private var pendingTab = -1
    private var defaultTab = 1
    // Reads the cached shop id once, on first access; NONE mode does no locking, so it is read
    // only from the UI thread here.
    private val shopIdLazy = lazy(LazyThreadSafetyMode.NONE) {
        AppCache.getShopId()
    }

    // Index order matches fragments and the cases in updateTabBadge and syncSharedTab: 0 exchange,
    // 1 discount, 2 activity.
    private var tabTitles = arrayOf("换购券","折扣券", "活动券")

    // Each page gets branch_shop_key = true so it runs in branch-shop mode.
    private var fragments: ArrayList<Fragment> = arrayListOf(

        UsableVoucherParentFragment().apply {
            arguments = Bundle().apply {
                putBoolean("branch_shop_key", true)
            }
        },
        HuiRangVoucherFragment().apply {
               arguments = Bundle().apply {
                putBoolean("branch_shop_key", true)
            }
        },
        ActivityVoucherFragment().apply {
            arguments = Bundle().apply {
                putBoolean("branch_shop_key", true)
            }
        }
    )

    private fun getShopId(): Int? {
        return shopIdLazy.value
    }


    override fun getLayoutId() = R.layout.fragment_new_my_voucher_b

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the count request; the reply is handled by the countCard observer, which also
        // closes the loading indicator.
        loadVoucherCount()
    }

    private fun loadVoucherCount() {
        loading?.show()
        model.loadCountCard(getShopId())
    }

    override fun initViews(view: View) {
        super.initViews(view)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        // A missing bundle or key both fall back to page 0.
        initialTab = arguments?.getInt("pos",0)?:0

        setupViews()
        observeViewModel()
    }

    //设置页面UI
    private fun setupViews() {


        //一进来默认是不可见的
        tv_v_togo.visibility = View.GONE
        tv_expire_ticket_view.visibility = View.GONE
        // After leaving, resets the shared page index to 1 and the shared tab to 0, so the next
        // screen starts fresh.
        mBackLayout.clicks {
            findNavController().navigateUp()
            //1需要重置页码
            getSharedViewModel()?.setPageIndex(1)
            //2需要重置页签
            resetSharedState()
        }
        tv_v_togo.clicks {
            // 请求店铺信息，结果在 observeViewModel 中处理
            model.loadShopInfo(BrBodyRequest(getShopId()))
        }

        LL_ticket_data.clicks {
            val bundle = Bundle()
            bundle.putBoolean("branch_shop_key",true)
            findNavController().navigate(R.id.action_nav_my_voucher_to_exchange_nav,bundle)
        }
        LL_LL_ticket_data_record.clicks {
            val bundle = Bundle()
            bundle.putBoolean("branch_shop_key",true)
            findNavController().navigate(R.id.action_nav_order_exchange_to_plat_or_shop, bundle)
        }

        // Three pages; with offscreenPageLimit 2 below, all of them stay alive while switching.
        VP_v_list_pager.adapter = MyOrderAdapter(fragments, childFragmentManager)
        ST_v_tab_layout.setViewPager(VP_v_list_pager, tabTitles)

        ST_v_tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                // Changing currentItem to another page also fires onPageSelected, so selectTab can
                // run twice for one tap; it only re-reads stored counts, so repeating it is
                // harmless.
                VP_v_list_pager.currentItem = position
                selectTab(position)
            }

        })
        VP_v_list_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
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

        VP_v_list_pager.offscreenPageLimit = 2

        // Set after the listeners are attached, so they see the initial page.
        VP_v_list_pager.currentItem = initialTab

    }

    private fun observeViewModel() {
        // Another screen can ask for a button refresh or a count reload through these shared
        // events.
        getSharedViewModel()?.refreshButtonEvent?.observe(this, Observer<Int> {
            refreshTabsAndButton()
        })
        getSharedViewModel()?.refreshCountEvent?.observe(this, Observer<Int> {
            loadVoucherCount()
        })
        model.shopInfo.observe(this, Observer<ResponWrap<ShopInfoBean>?> {
            // A null wrapper means the request gave no response; a toast is shown and nothing else
            // happens.
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(2131886317))
                return@Observer
            }
            // Codes other than "1" and "0" are ignored.
            when (it.code) {
                "1" -> {
                    val bundle = Bundle()
                    findNavController().navigate(2131298113, bundle)
                }

                "0" -> {
                    // Code "0" means shop details are missing, so the user is offered a route to
                    // fill them in before using exchange vouchers.
                    var dialog = CustomizeDialog(
                        StringUtils.getString(R.string.kind_tips),
                        "填写店铺信息后可使用换购券",
                        "放弃",
                        false,
                        "前往填写"
                    )
                    dialog.setCancelCallback {
                        dialog.dismiss()
                    }
                    dialog.setOnConfirmClick {
                        dialog.dismiss()
                        findNavController().navigate(2131297947)
                    }
                    parentFragmentManager?.let { manager ->
                        dialog.show(manager, "dialog_remind")
                    }
                }
            }
        })
        model.countCard.observe(this, Observer<ResponWrap<CountCardBean>?> {
            // Dismissed before any checks, so the loading indicator closes on every outcome,
            // including null.
            loading?.dismiss()
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(2131886317))
                return@Observer
            }
            when (it.code) {
                "1" -> {
                    // With code "1" but no data, the counts stay unchanged and no badge is
                    // redrawn.
                    it.data?.let { data ->
                        exchangeZmCount = data.exc_zm_unused
                        exchangeHnCount = data.exc_hn_unused
                        discountCount = data.act3_unused
                        activityCount = data.act4_unused
                        exchangeCount = exchangeHnCount + exchangeZmCount
                        // Publishes the raw counts on the bus under "exchange_ticket" for other
                        // listeners.
                        LiveDataBus.setValue("exchange_ticket", CountCardBean::class.java, data)
                        // All three badges are redrawn because every count may have changed, not
                        // only the selected tab's.
                        updateTabBadge(0)
                        updateTabBadge(1)
                        updateTabBadge(2)
                        refreshTabsAndButton()
                        // Tells the shared view model that counts have finished loading.
                        getSharedViewModel()?.countLoadedEvent?.value = 0
                    }
                }

                "0" -> {
                    ToastUtils.showShort(it.msg)
                }
            }
        })
    }

    private fun selectTab(pos: Int) {
        selectedTab = pos
        updateTabBadge(pos)
        refreshTabsAndButton()
    }

    private fun updateTabBadge(pos: Int) {

        // A count of 0 or less hides the badge; a positive count restyles it and shows the number.
        when (pos) {
            0 -> {
                if (exchangeCount > 0) {
                    styleTabBadge(pos)
                    // 更新徽标
                    ST_v_tab_layout.showMsg(pos, exchangeCount)
                } else {
                    ST_v_tab_layout.hideMsg(pos)
                }
            }

            1 -> {
                if (discountCount > 0) {
                    styleTabBadge(pos)
                    // 更新徽标
                    ST_v_tab_layout.showMsg(pos, discountCount)
                } else {
                    ST_v_tab_layout.hideMsg(pos)
                }
            }

            2 -> {
                if (activityCount > 0) {
                    styleTabBadge(pos)
                    // 更新徽标
                    ST_v_tab_layout.showMsg(pos, activityCount)
                } else {
                    ST_v_tab_layout.hideMsg(pos)
                }
            }
        }
    }

    // 调整指定页签上徽标的位置与尺寸
    private fun styleTabBadge(position: Int) {
        // Expects the tab strip's first child to be a LinearLayout of ConstraintLayout tab items;
        // any other structure makes these casts throw.
        val tabContainer = ST_v_tab_layout.getChildAt(0) as LinearLayout
        val tabItem = tabContainer.getChildAt(position) as ConstraintLayout
        val set = ConstraintSet()
        set.clone(tabItem)
        val badgeView = tabItem.findViewById<TextView>(2131298293)
        // Drops the badge's old constraints, then pins its left edge to the right of another view
        // and its top to the tab item's top.
        set.clear(2131298293)
        set.connect(2131298293, ConstraintSet.LEFT, 2131299683, ConstraintSet.RIGHT)
        set.connect(2131298293, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.applyTo(tabItem)
        // Size and margin are set on the badge's existing layout params after the constraints are
        // applied.
        val params = badgeView.layoutParams as ConstraintLayout.LayoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = SizeUtils.dp2px(14f)
        params.bottomMargin = SizeUtils.dp2px(20f)
    }

    // Updated by selectTab to the last page chosen.
    private var selectedTab: Int = 0

    private fun resetSharedState() {
        TextFormatter.resetTab(
            getSharedViewModel(),
            0,
        )
    }


    private fun refreshTabsAndButton() {
        // 更新统一底部按枉UI
        syncSharedTab()
        // Uses the total of all three counts, so the button is enabled if any tab has an unused
        // voucher.
        updateSubmitButton(exchangeCount+discountCount+activityCount)
    }

    private fun syncSharedTab() {
        // 主Fragment 切换到哪个页面的时候，使用哪个底部按枉
        val viewPagerItem = VP_v_list_pager.currentItem
        // Tab 0 uses the shared exchange button type, or 1 if the shared view model is null; tabs
        // 1 and 2 always use type 1.
        when (viewPagerItem) {
            0 -> {
                getSharedViewModel()?.setBottomButtonType(getSharedViewModel()?.getExchangeButtonType() ?: 1)
            }
            1, 2 -> {
                getSharedViewModel()?.setBottomButtonType(1)
            }

        }

    }

    private fun onSubmitEnabled() {
    }

    private fun updateSubmitButton(num: Int) {
        // The button is hidden until the first refresh and stays visible from then on.
        tv_v_togo.visibility = View.VISIBLE
        // A total of zero or less disables the button and gives it the other background.
        if (num <= 0) {
            tv_v_togo.isEnabled = false
            tv_v_togo.background = AppCompatResources.getDrawable(requireContext(), 2131231298)
            return
        }
        onSubmitEnabled()
        tv_v_togo.isEnabled = true
        tv_v_togo.background = AppCompatResources.getDrawable(requireContext(), 2131231299)
    }

    companion object
}
