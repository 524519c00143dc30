/*
 * Hosts two voucher-list tabs, used and overdue, in a ViewPager paired with a SlidingTabLayout,
 * and relabels the tabs with counts fetched through MeViewModule. onViewCreated creates the view
 * model, builds the pager, registers the count observer, then starts the load. The loading dialog
 * shown by fetchCardCount is hidden by that observer on any response. Listeners in both directions
 * keep the selected tab and the current page in step.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.ui.adapter.MyOrderAdapter
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.TextFormatter
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener

class ActivityRecordFragment : BaseExtendFragment() {
    /**
     * Initial tab labels, in the same order as fragments; they are replaced by count text once a
     * successful count arrives.
     */
    private val tabTitles = arrayOf(
        StringUtils.getString(R.string.active_activity_ticket),
        StringUtils.getString(R.string.pass_activity_ticket)
    )
    lateinit var model: MeViewModule
    /**
     * Created once with this fragment. Index 0 is the used list and index 1 the overdue list,
     * matching getTitleView(0) and getTitleView(1) in the observer.
     */
    private val fragments = arrayListOf<Fragment>(
        UsedActivityVoucherFragment(),
        ActivityOverdueVoucherFragment()
    )

    override fun getLayoutId(): Int = R.layout.fragment_activity_record
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so it is a separate instance from the MeViewModule each child
        // fragment builds for itself.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            MeViewModule::class.java
        )
        setupPager()
        observeCardCount()
        // Runs after observeCardCount, so the observer is already registered when loadCountCard
        // produces a result.
        fetchCardCount()

    }

    fun observeCardCount() {
        model.countCard.observe(this, object : Observer<ResponWrap<CountCardBean>?> {
            override fun onChanged(type: ResponWrap<CountCardBean>?) {
                getLoading()?.hide()
                // A null response only shows a network error, and the tab titles keep their
                // previous text.
                if (type == null) {
                 ToastUtils.showLong(StringUtils.getString(R.string.network_error))

                    return
                }
                // Code "1" with data updates both tab titles, "0" shows the server message, and
                // any other code is ignored apart from hiding the dialog.
                when (type.code) {
                    "1" -> {
                        val resulte = type.data
                        if (resulte != null) {
                            // Each count is formatted by TextFormatter and placed into its
                            // template; for example, act4_used of 3 fills activity_used_count_msg
                            // with the formatted "3".
                            requireView().findViewById<SlidingTabLayout>(R.id.ST_v_tab_layout).getTitleView(0)
                                .setText(StringUtils.getString(R.string.activity_used_count_msg, TextFormatter.format(resulte.act4_used.toString())))
                            requireView().findViewById<SlidingTabLayout>(R.id.ST_v_tab_layout).getTitleView(1)
                                .setText(StringUtils.getString(R.string.activity_over_due_msg, TextFormatter.format(resulte.act4_unused_expire.toString())))
                        }
                    }

                    "0" -> ToastUtils.showShort(type.msg)
                }
            }
        })
    }

    fun setupPager() {
        requireView().findViewById<ViewPager>(R.id.VP_v_list_pager).adapter =
            MyOrderAdapter(fragments, childFragmentManager)
        requireView().findViewById<SlidingTabLayout>(R.id.ST_v_tab_layout)
            .setViewPager(
                requireView().findViewById<ViewPager>(R.id.VP_v_list_pager),
                tabTitles
            )
        // Tab taps move the pager, and the page listener below moves the tab, so taps and swipes
        // stay in sync.
        requireView().findViewById<SlidingTabLayout>(R.id.ST_v_tab_layout).setOnTabSelectListener(object : TabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                requireView().findViewById<ViewPager>(R.id.VP_v_list_pager).currentItem = position
            }
        })

        requireView().findViewById<ViewPager>(R.id.VP_v_list_pager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    requireView().findViewById<SlidingTabLayout>(R.id.ST_v_tab_layout)
                        .setCurrentTab(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        // Opens on the first tab, the used list.
        requireView().findViewById<ViewPager>(R.id.VP_v_list_pager).currentItem = 0
    }

    /**
     * Shows the loading dialog that observeCardCount hides on any response.
     */
    fun fetchCardCount() {
        getLoading()?.show()
        model.loadCountCard()
    }
}
