package com.valtaza.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.umeng.analytics.MobclickAgent
import com.valtaza.base.BaseLoading
import com.valtaza.base.SharedViewModel

/**
 * Base of the layout-backed screens: inflates getLayoutId(), owns the loading indicator and the
 * app-wide SharedViewModel, calls initViews once the view exists and initData/loadData/lazyLoad on the
 * first resume after each view creation.
 */
abstract class BaseExtendFragment : Fragment() {

    @get:JvmName("loadingIndicator")
    var loading: BaseLoading? = null

    @get:JvmName("sharedViewModelOrNull")
    var sharedViewModel: SharedViewModel? = null
        private set

    /** Set when a view was created and its first load has not run yet. */
    private var pendingLoad = false

    abstract fun getLayoutId(): Int

    fun getLoading(): BaseLoading? = loading

    fun loading(): BaseLoading? = loading

    fun loadingView(): BaseLoading? = loading

    fun getBaseLoading(): BaseLoading? = loading

    fun getSharedViewModel(): SharedViewModel? = sharedViewModel

    fun sharedViewModel(): SharedViewModel? = sharedViewModel

    /** Called from onViewCreated, once the layout exists. */
    open fun initViews(view: View) {}

    /** Called on the first resume after the view was created, before loadData. */
    open fun initData() {}

    /** Called on the first resume after the view was created. */
    open fun loadData() {}

    /** Called on the first resume after the view was created, after loadData. */
    open fun lazyLoad() {}

    /** Back arrow of the screen's action bar: goes up one destination. */
    open fun onBackClick(view: View) {
        findNavController().navigateUp()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loading = BaseLoading(context)
        if (sharedViewModel == null) {
            val activity = requireActivity()
            sharedViewModel = (activity.applicationContext as App).getViewModelProvider(activity)
                .get(SharedViewModel::class.java)
        }
        pendingLoad = true
        initViews(view)
    }

    override fun onResume() {
        super.onResume()
        if (pendingLoad && !isHidden) {
            pendingLoad = false
            initData()
            loadData()
            lazyLoad()
        }
        MobclickAgent.onPageStart(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loading?.dismiss()
    }
}
