/*
 * Hosts a five-page order list in which a tab strip and a ViewPager are kept in step, each page
 * being an OrderTemplateFragment built for one index. When the view is created, the header bar,
 * pager and observers are wired first, and then counts are requested through personalOrder(). The
 * ylCount result puts badges on tabs 1 to 3 unless a filter is active. A bottom dialog picks a
 * time range and a list index, sets filterActive and pushes a FilterState through the shared view
 * model. Views are looked up through a cache that onDestroyView clears.
 */
package com.valtaza.store.ui.order

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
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
import app.network.FilterState
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.flyco.tablayout.SlidingTabExLayout
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.YLCountResp
import com.valtaza.store.ui.adapter.MyOrderAdapter
import com.valtaza.store.ui.order.dialogs.BottomOrderFilterDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import click.setClickListener
import com.flyco.tablayout.listener.OnTabSelectListener as TabSelectListener

class MyOrderParentFragment : BaseExtendFragment() {

	/**
	 * Maps view id to found view; clearing it on onDestroyView stops views of a destroyed
	 * hierarchy being reused after the view is recreated.
	 */
	private val viewCache = mutableMapOf<Int, View>()

	private lateinit var model: MeViewModule

	private val tabTitles = arrayOf("全部", "待受理", "待配送", "待收货", "已完成")
	/**
	 * Built once per parent instance; page i pairs with tabTitles[i], five of each, and the same
	 * instances go to a new adapter if the view is recreated.
	 */
	private val fragments = arrayListOf(
		OrderTemplateFragment.createInstance(0),
		OrderTemplateFragment.createInstance(1),
		OrderTemplateFragment.createInstance(2),
		OrderTemplateFragment.createInstance(3),
		OrderTemplateFragment.createInstance(4),
	)

	/**
	 * True while any time or list index is chosen; it hides badges and, because fields outlive the
	 * view, keeps setupObservers from wiping the search params on recreation.
	 */
	private var filterActive = false

	/**
	 * Starts from the order_type argument, follows both tab and page selection, and is written
	 * into each FilterState.
	 */
	private var currentPosition = 0

	override fun getLayoutId(): Int {
		return R.layout.activity_my_order
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Scoped to this fragment and built by NewInstanceFactory, which needs MeViewModule to
		// have a no-argument constructor.
		model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
		setupHeaderBar()
		setupViewPager()
		setupObservers()

		// Runs after setupObservers so the ylCount observer is attached before counts are first
		// requested.
		refreshOrders()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		LogUtils.e("===onDestroyView")
		viewCache.clear()
	}

	private fun setupObservers() {
		// 只有在没有筛选条件时才重置筛选状态和清除筛选数据
		if (!filterActive) {
			AppCache.removeOrderSelectTag()
			sharedViewModel()?.setOrderSearchParams(null)
		}
		findViewCached<ImageView>(R.id.iv_select_window_view).setClickListener {
			BottomOrderFilterDialog().showFilter(requireContext()) { filterInfo ->
				LogUtils.e("==start=${filterInfo.startTime} end=${filterInfo.endTime} list=${filterInfo.listIndex}")
				// Chooses among three cases: all empty with listIndex -1 clears the filter; start
				// set but end empty (say listIndex 2) still filters; both times set filters.
				if (filterInfo.startTime.isNullOrEmpty() || filterInfo.endTime.isNullOrEmpty()) {
					if (filterInfo.startTime.isNullOrEmpty() && filterInfo.endTime.isNullOrEmpty() && filterInfo.listIndex == -1) {
						//清除筛选
						findViewCached<ImageView>(R.id.iv_select_window_view).background =
							AppCompatResources.getDrawable(requireContext(), R.mipmap.filter)
						// Reloads the counts so the badges can come back once the filter is gone.
						refreshOrders()
						filterActive = false
						// 清除筛选条件时清除对应的缓存数据
						sharedViewModel()?.setOrderSearchParams(null)
					} else {
						findViewCached<ImageView>(R.id.iv_select_window_view).background =
							AppCompatResources.getDrawable(requireContext(), R.mipmap.filter_selected)
						//筛选
						filterActive = true
						hideAllTabMessages()
					}
				} else {
					//筛选
					findViewCached<ImageView>(R.id.iv_select_window_view).background =
						AppCompatResources.getDrawable(requireContext(), R.mipmap.filter_selected)
					filterActive = true
					hideAllTabMessages()
				}
				// Built in every branch, including the clear case; null times become empty
				// strings.
				val filterState = FilterState(
					currentPosition,
					filterInfo.startTime ?: "",
					filterInfo.endTime ?: "",
					filterInfo.listIndex,
				)
				sharedViewModel()?.setOrderFilterEnable(true)
				// The search params get a copy, while the original goes to getFilter(), so the two
				// holders get separate instances.
				sharedViewModel()?.setOrderSearchParams(filterState.copy())
				LogUtils.d("==${sharedViewModel()?.getOrderSearchParams()?.value}")
				sharedViewModel()?.getFilter()?.value = filterState

			}.show(childFragmentManager, "selected")
		}

		// Any message on the order_num_type key reloads the counts; the String payload is ignored.
		LiveDataBus.observe(viewLifecycleOwner, "order_num_type", String::class.java, {
			refreshOrders()
		})

		model.ylCount.observe(viewLifecycleOwner, Observer<ResponWrap<YLCountResp>?> { respWrap ->
			loading?.dismiss()

			// The loading dialog is dismissed first, so it closes even for a null or filtered
			// response.
			if (respWrap == null) return@Observer

			if (filterActive) {
				hideAllTabMessages()
				return@Observer
			}

			val data = respWrap?.data

			data?.apply {
				// Old counts are mapped by status: status_2 feeds tab 2, status_1 tab 1, status_3
				// tab 3; a missing entry counts as 0.
				val oldOrder = old?.status_2?.order ?: 0
				val oldDeliver = old?.status_1?.order ?: 0
				val oldComplete = old?.status_3?.order ?: 0

				// Each badge sums pay_type entries 0 and 1 plus the old count. For example, o_sum
				// values 2 and 3 with old status_1 order 1 show 6 on tab 1. A missing pay_type
				// entry counts as 0.
				val newDeliver =
					(data?.status_1?.pay_type?.getOrNull(0)?.o_sum ?: 0) + (data?.status_1?.pay_type?.getOrNull(1)?.o_sum ?: 0) + oldDeliver
				val newOrder =
					(data?.status_2?.pay_type?.getOrNull(0)?.o_sum ?: 0) + (data?.status_2?.pay_type?.getOrNull(1)?.o_sum ?: 0) + oldOrder
				val newComplete =
					(data?.status_3?.pay_type?.getOrNull(0)?.o_sum ?: 0) + (data?.status_3?.pay_type?.getOrNull(1)?.o_sum ?: 0) + oldComplete

				// Only tabs 1 to 3 carry badges; tabs 0 and 4 are never shown one here. A zero
				// total hides the badge instead.
				if (newDeliver > 0) {
					// The badge view is repositioned before its number is shown.
					resizeTabLabel(1)
					setTabMessage(1, newDeliver)
				} else {
					findViewCached<SlidingTabExLayout>(R.id.ST_order_tab_layout).hideMsg(1)
				}
				if (newOrder > 0) {
					resizeTabLabel(2)
					setTabMessage(2, newOrder)
				} else {
					findViewCached<SlidingTabExLayout>(R.id.ST_order_tab_layout).hideMsg(2)
				}

				if (newComplete > 0) {
					resizeTabLabel(3)
					setTabMessage(3, newComplete)
				} else {
					findViewCached<SlidingTabExLayout>(R.id.ST_order_tab_layout).hideMsg(3)
				}
			}

		})
	}

	private fun setupViewPager() {
		// With no arguments or no order_type key this is 0, the first page.
		currentPosition = arguments?.getInt("order_type") ?: 0

		findViewCached<SlidingTabExLayout>(R.id.ST_order_tab_layout).setOnTabSelectListener(
			object : TabSelectListener {
				override fun onTabReselect(position: Int) {
				}

				// This and onPageSelected below keep tab and pager in step from either side, both
				// updating currentPosition.
				override fun onTabSelect(position: Int) {
					val vp = findViewCached<ViewPager>(R.id.VP_order_list_pager)
					vp?.setCurrentItem(position)
					currentPosition = position
				}
			})
		findViewCached<ViewPager>(R.id.VP_order_list_pager).addOnPageChangeListener(object :
			ViewPager.OnPageChangeListener {
			override fun onPageSelected(position: Int) {
				val tabs = findViewCached<SlidingTabExLayout>(R.id.ST_order_tab_layout)
				tabs?.currentTab = position
				currentPosition = position
			}

			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
			}

			override fun onPageScrollStateChanged(state: Int) {
			}
		})
		findViewCached<ViewPager>(R.id.VP_order_list_pager).run {
			// childFragmentManager makes the pages child fragments of this one.
			adapter = MyOrderAdapter(this@MyOrderParentFragment.fragments, childFragmentManager)
		}
		findViewCached<SlidingTabExLayout>(R.id.ST_order_tab_layout).setViewPager(findViewCached<ViewPager>(R.id.VP_order_list_pager), tabTitles)
		findViewCached<SlidingTabExLayout>(R.id.ST_order_tab_layout).setSnapOnTabClick(true)
		// Set after the page listener is attached, so moving to a non-zero start page also selects
		// its tab.
		findViewCached<ViewPager>(R.id.VP_order_list_pager).currentItem = currentPosition
	}

	private fun refreshOrders() {
		// If loading is null nothing is shown; the ylCount observer dismisses it.
		loading?.show()
		model.personalOrder()
	}

	/**
	 * Assumes the strip's first child is a LinearLayout of tabs, each a ConstraintLayout holding
	 * v_ResortList_message; otherwise the casts throw. The badge's constraints are cleared, and it
	 * is pinned to the tab's top-right corner.
	 */
	private fun resizeTabLabel(position: Int) {
		// 获取 TabLayout
		val tabLayout = findViewCached<SlidingTabExLayout>(R.id.ST_order_tab_layout).getChildAt(0) as LinearLayout

		// 获取特定的 Tab
		val tab = tabLayout.getChildAt(position) as ConstraintLayout

		// 获取 ConstraintLayout 和 TextView
		val constraintSet = ConstraintSet()
		constraintSet.clone(tab)
		val textView = tab.findViewById<TextView>(R.id.v_ResortList_message)
		constraintSet.clear(R.id.v_ResortList_message)
		// 设置新的约束
		constraintSet.connect(
			R.id.v_ResortList_message, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT
		)
		constraintSet.connect(
			R.id.v_ResortList_message, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP
		)
		// 将修改后的约束应用到 ConstraintLayout
		constraintSet.applyTo(tab)

		// 设置 LayoutParams
		val params = textView.layoutParams as ConstraintLayout.LayoutParams
		// Wrap-content width, 14dp height and a 1dp top margin size the badge.
		params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
		params.height = SizeUtils.dp2px(14f)
		params.topMargin = SizeUtils.dp2px(1f)
	}

	private fun setupHeaderBar() {
		// The header bar belongs to the host activity, not this fragment's view; if it is absent,
		// nothing is wired.
		val headerBar = getActivity()?.findViewById<HeaderBar>(R.id.header_bar)

		headerBar?.setBarColor(ColorUtils.getColor(R.color.F_F004A5))
		headerBar?.setTitleColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
		// Right button
		headerBar?.findViewById<FrameLayout>(R.id.flyt_right)?.let { rightButton ->
			rightButton.setClickListener {
				findNavController().navigate(R.id.action_order_list_to_self_order_nav)
			}
		}
		//Left button
		headerBar?.findViewById<FrameLayout>(R.id.flyt_left)?.let { closeButton ->
			closeButton.setClickListener {
				// findNavController needs the fragment to be attached, so clicks after detaching
				// do nothing.
				if (isAdded) {
					findNavController().navigateUp()
				}
			}
		}
	}

	private fun hideAllTabMessages() {
		findViewCached<SlidingTabExLayout>(R.id.ST_order_tab_layout).hideMsg(1)
		findViewCached<SlidingTabExLayout>(R.id.ST_order_tab_layout).hideMsg(2)
		findViewCached<SlidingTabExLayout>(R.id.ST_order_tab_layout).hideMsg(3)
	}

	private fun setTabMessage(pos: Int, num: Int) {
		findViewCached<SlidingTabExLayout>(R.id.ST_order_tab_layout).showMsg(pos, num)
	}

	@Suppress("UNCHECKED_CAST")
	private fun <T : View> Fragment?.findViewCached(viewId: Int): T {
		var view = viewCache[viewId]
		if (view == null) {
			view = this?.view?.findViewById(viewId)
			if (view != null) {
				viewCache[viewId] = view
			}
		}
		return view as T
	}

}
