/*
 * Base fragment whose view is a ComposeView that renders the subclass's OnComposeLayout inside
 * ComposeScaffold's nav-controller provider. onAttach stores the host activity, which
 * getViewModelProvider uses to reach the App's provider. onViewCreated fetches the SharedViewModel
 * once and then calls onContentReady. Resume and pause report page start and end to the analytics
 * agent.
 */
package com.valtaza.store.compose

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.valtaza.base.SharedViewModel
import com.valtaza.store.App
import com.umeng.analytics.MobclickAgent
import app.navigation.ComposeScaffold

open class BaseComposeFragment: Fragment() {

    @Composable
    open fun OnComposeLayout(){

    }

    lateinit var mActivity: AppCompatActivity
    private var viewModelLoaded = false
    var sharedViewModel:SharedViewModel?=null
        private set

    open fun getViewModelProvider(): ViewModelProvider? {
        return (mActivity.applicationContext as App).getViewModelProvider(mActivity)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not an AppCompatActivity. mActivity must be set before
        // getViewModelProvider runs, which holds because onViewCreated comes after attachment.
        mActivity = context as AppCompatActivity
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (shouldFitSystemWindows()) {
            // Passing false lets content draw behind the system bars, and it applies to the whole
            // activity window, not just this fragment.
            WindowCompat.setDecorFitsSystemWindows(requireActivity().window, false)
        }
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ComposeScaffold.ProvideNavController(requireActivity()) {
                   OnComposeLayout()
                }
            }
        }
    }

    /**
     * This is read from the runtime class, so each subclass reports under its own name.
     */
    private val pageName: String = javaClass.simpleName
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(pageName)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(pageName)
    }

    open fun shouldFitSystemWindows(): Boolean = true

    open fun onContentReady() { }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag outlives view recreation, so the lookup happens once per fragment instance. If
        // the provider is null, sharedViewModel stays null and is never retried.
        if (!viewModelLoaded) {
            val viewModelProvider = getViewModelProvider()
            sharedViewModel = viewModelProvider?.get(SharedViewModel::class.java)
            viewModelLoaded = true
        }
        onContentReady()
    }
}
