/*
 * Hosts the ranking screen as a two-page ViewPager, with the top list on page 0 and the event
 * reward page on page 1. It also routes its buttons to navigation actions or to the shared view
 * model. Setup wires the pager and every click listener, then registers observers on the shared
 * rewardPageEvent and supportResultEvent. The gift button and the refresh button talk to other
 * screens only by writing 1 into sharedViewModel events. A rewardPageEvent value comes back
 * through the observer and switches the pager to page 1. AppCache's condition "0" chooses the gift
 * button's path and the support button's artwork.
 */
package com.valtaza.store.ui.event

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.ui.adapter.MyOrderAdapter
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.CustomizeDialog
import click.onClick

/**
 * 排行榜
 */
class RankContainerFragment : BaseExtendFragment() {

    override fun getLayoutId()=R.layout.fragment_rank2

    /**
     * Page order matters: index 0 is RankTopListFragment and index 1 is RankEventRewardFragment,
     * and the setCurrentItem calls below rely on these indices.
     */
    private val fragments = arrayListOf<Fragment>(
        RankTopListFragment(),
        RankEventRewardFragment()
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewsAndListeners()
        // Bundle.getInt returns 0 when the key is absent, so num is null only when there are no
        // arguments at all. Any arguments bundle opens page 1, whatever "event_rank" holds.
        var num = arguments?.getInt("event_rank")
        if (num != null) {
            requireView().findViewById<ViewPager>(R.id.rank_list_pager).setCurrentItem(1)
        }
    }

    private fun initViewsAndListeners() {
        requireView().findViewById<ViewPager>(R.id.rank_list_pager).adapter =
            MyOrderAdapter(fragments, getChildFragmentManager())
        requireView().findViewById<TextView>(R.id.tv_act_rule).onClick {
            findNavController().navigate(R.id.action_rankListContainerFragment_to_eventRulesFragment)
        }
        requireView().findViewById<TextView>(R.id.tv_act_award).onClick {
            findNavController().navigate(R.id.action_rankList_to_awardList)
        }
        requireView().findViewById<TextView>(R.id.tv_act_rank_history).onClick {
            findNavController().navigate(R.id.action_rankContainerFragment_to_rankAllHistoryListFragment)
        }
        requireView().findViewById<ImageView>(R.id.iv_rank_attack).onClick {
            findNavController().navigate(R.id.to_support)
        }
        requireView().findViewById<TextView>(R.id.tv_rank_top).onClick {
            requireView().findViewById<ViewPager>(R.id.rank_list_pager).setCurrentItem(0)
        }
        requireView().findViewById<TextView>(R.id.tv_rank_reward).onClick {
            requireView().findViewById<ViewPager>(R.id.rank_list_pager).setCurrentItem(1)
        }
        requireView().findViewById<ImageView>(R.id.iv_went_gift).onClick {
            // When condition "0" equals "2", a tip dialog is shown and confirming only dismisses
            // it. Any other value, including null, posts to rewardPageEvent, whose observer below
            // moves to page 1.
            if (AppCache.accessor.getCondition("0") == "2") {
                var dialog = CustomizeDialog(
                    StringUtils.getString(R.string.kind_tips),
                    StringUtils.getString(R.string.notify_store_manager),
                    StringUtils.getString(R.string.abolish),
                    true,
                    StringUtils.getString(R.string.verify)
                );
                dialog.setConfirmListener {
                    dialog.dismiss()
                }
                dialog.show(getParentFragmentManager(), "getPrize")
            } else {
                // Posting to the shared event can also reach other observers of rewardPageEvent,
                // not just this fragment.
                sharedViewModel?.rewardPageEvent()?.value = 1
            }
        }
        requireView().findViewById<TextView>(R.id.tv_rank_Refresh).onClick {
            // Setting 1 only signals a refresh. Whoever observes rankRefreshEvent does the actual
            // reload.
            sharedViewModel?.rankRefreshEvent()?.value = 1
        }
        // The value is ignored: any emission selects the reward page.
        sharedViewModel?.rewardPageEvent()?.observe(this) {
            requireView().findViewById<ViewPager>(R.id.rank_list_pager).setCurrentItem(1)
        }

        // 导师支持成功
        sharedViewModel?.supportResultEvent()?.observe(this) { isGoChange ->
            if (isGoChange == null) {
                // A null result is treated as a network failure and leaves both buttons as they
                // are.
                ToastUtils.showLong(StringUtils.getString(R.string.net_work_error))
                return@observe
            }
            // On true, the support button is hidden and the gift button takes its place. INVISIBLE
            // keeps their layout space, so the bar does not shift.
            if (isGoChange) {
                requireView().findViewById<ImageView>(R.id.iv_rank_attack).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.iv_went_gift).visibility = View.VISIBLE
            } else {
                // Condition "1" or "3" gives the meet-teacher art, and "2" gives the last-phase
                // art. Any other value or null keeps the current background. The button is shown
                // again either way.
                val isTeacherDirector = AppCache.accessor.getCondition("0")
                if (isTeacherDirector != null) {
                    when (isTeacherDirector) {
                        "3" -> requireView().findViewById<ImageView>(R.id.iv_rank_attack).background = requireContext().getDrawable(R.mipmap.btn_meet_teacher)
                        "1" -> requireView().findViewById<ImageView>(R.id.iv_rank_attack).background = requireContext().getDrawable(R.mipmap.btn_meet_teacher)
                        "2" -> requireView().findViewById<ImageView>(R.id.iv_rank_attack).background = requireContext().getDrawable(R.mipmap.btn_last_phase_teacher)
                    }
                }
                requireView().findViewById<ImageView>(R.id.iv_rank_attack).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_went_gift).visibility = View.INVISIBLE
            }
        }
    }

}
