/*
 * Shows the web page passed in the "protocol_url" argument in a DWebView with JavaScript enabled,
 * and registers the fragment with page scripts as "launcher". onViewCreated must run first: it
 * creates the view model and reads the arguments, then setupHeader and the observers use them.
 * When no title is passed, the header is hidden and user and cash-count data are loaded. The
 * observers store the user, shop name and balance figures in fields, and openPage later reads
 * those fields when the page asks for the cash-down screen. The JavaScript callbacks hand their
 * navigation work to the main thread.
 */
package com.valtaza.store.ui.exercise

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import cache.CacheKeys
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.CashCountData
import com.valtaza.store.api.bean.MshopBean
import com.valtaza.store.api.bean.UserBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.findNavHostController
import app.feature.orDefault
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import storage.SpUtils
import click.onClick
import wendu.dsbridge.DWebView

class WebUtilsFragment : BaseFragment() {
    private lateinit var viewModel: MeViewModule


    /**
     * Page to load and the origin that getAppToken compares against; set only from the arguments.
     */
    private var protocolUrl: String? = null
    private var title: String? = null
    /**
     * Filled by the userInfo observer; openPage passes its nick_name on, so it is null until a
     * successful response arrives.
     */
    private var user: UserBean? = null
    private var shopName: String? = null
    /**
     * Whole-unit spendable balance worked out in the cashCount observer; it and proportionAllPrice
     * keep their zero defaults until that response arrives.
     */
    private var cashCouponProportion: Int = 0
    private var proportionAllPrice: Float = 0f

    /**
     * Keyed by view id and filled lazily by findViewCached.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private fun setupHeader() {
        val headerBar = activity?.findViewById<HeaderBar>(R.id.header)
        headerBar?.findViewById<FrameLayout>(R.id.fl_back)?.onClick {
            findNavHostController().navigateUp()
        }
        // Without a title the page runs full screen: a spacer view replaces the header and the
        // data requests start. This needs viewModel, which onViewCreated assigns before it calls
        // this method.
        if (title.isNullOrEmpty()) {
            headerBar?.visibility = View.GONE
            findViewCached(R.id.view_top_null_view)!!.visibility = View.VISIBLE
            viewModel.loadUser()
            viewModel.loadCashCount()
        } else {
            val headerTitle = headerBar?.findViewById<TextView>(R.id.title)
            headerTitle?.text = title
        }
    }

    private fun observeViewModel() {
        viewModel.userInfo.observe(viewLifecycleOwner, object : Observer<ResponWrap<UserBean>?> {
            override fun onChanged(result: ResponWrap<UserBean>?) {
                if (result == null) return
                // Code "1" counts as success. loadMShop is chained here so the shop request uses
                // the shop_id of the user just received; it runs even when data is null, and then
                // user keeps its earlier value.
                if (result.code == "1") {
                    result.data?.let {
                        user = it
                        AppCache.setCondition(it.condition.toString())
                        SpUtils.put("phone", it.mobile)
                        AppCache.setSid(it.id.toString())
                    }
                    viewModel.loadMShop(user?.shop_id.toString())
                }
            }
        })
        viewModel.mShop.observe(viewLifecycleOwner, object : Observer<ResponWrap<MshopBean>?> {
            override fun onChanged(result: ResponWrap<MshopBean>?) {
                if (result == null) return
                when (result.code) {
                    "1" -> {
                        result.data?.let {
                            AppCache.setShopInfo(it)
                            shopName = it.shop_name ?: ""
                        }
                    }

                    "0" -> {
                    }
                }
            }
        })
        viewModel.cashCount.observe(viewLifecycleOwner, object : Observer<ResponWrap<CashCountData>?> {
            override fun onChanged(result: ResponWrap<CashCountData>?) {
                if (result == null) return
                when (result.code) {
                    "1" -> {
                        result.data?.let {
                            // Fractional parts are dropped before subtracting: with balance "12.9"
                            // and lock_balance "3.5" the result is 12 - 3 = 9. Null values go
                            // through orDefault.
                            val allPrice =
                                it.balance?.toDouble()?.toInt().orDefault() - it.lock_balance?.toDouble()
                                    ?.toInt()
                                    .orDefault()
                            // A missing cash_ratio falls back to 1.
                            proportionAllPrice = it.cash_ratio?.toFloat() ?: 1f
                            cashCouponProportion = allPrice
                        }
                    }

                    "0" -> {
                        ToastUtils.showShort(result.msg)
                    }

                }
            }
        })
    }

    private var webView: DWebView? = null

    @SuppressLint("JavascriptInterface")
    private fun setupWebView() {
        // The layout must contain this id, because the cast to a non-null DWebView fails if the
        // lookup returns null.
        webView = findViewCached(R.id.wb_protocol_web_view) as DWebView
        val settings: WebSettings? = webView?.settings
        // 允许Js
        settings?.setJavaScriptEnabled(true)
        settings?.setUseWideViewPort(true)
        settings?.setJavaScriptCanOpenWindowsAutomatically(true)
        settings?.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
        settings?.setLoadWithOverviewMode(true)

        // Exposes the public @JavascriptInterface methods below (getAppToken, htmlBack, openPage)
        // to page scripts under the name "launcher".
        webView?.addJavascriptInterface(this, "launcher")
        protocolUrl?.let { webView?.loadUrl(it) }
        webView?.webViewClient = (UrlOverrideClient())
    }


    @JavascriptInterface
    fun getAppToken() {
        LogUtils.d("devuser", "getAppToken")
        val web = webView ?: return
        web.post {
            // The token is only sent when the page loaded at that moment has the same origin as
            // protocolUrl, so a page reached by following links does not receive it. The token is
            // passed to the page's showInfoFromJava function through a javascript: URL.
            if (isProtocolOrigin(web.url)) {
                web.loadUrl("javascript:showInfoFromJava('" + SpUtils.get(CacheKeys.token) + "')")
            }
        }
    }

    /**
     * Compares scheme and host without regard to case, plus the port. Paths are ignored, so two
     * URLs with the same scheme and host that differ only in path and letter case match. A URL
     * with an explicit port 8080 does not match one with no port, because the latter reports -1. A
     * null URL on either side gives false.
     */
    private fun isProtocolOrigin(url: String?): Boolean {
        val expected = protocolUrl?.let { Uri.parse(it) } ?: return false
        val current = url?.let { Uri.parse(it) } ?: return false
        return expected.scheme.equals(current.scheme, ignoreCase = true) &&
            expected.host.equals(current.host, ignoreCase = true) &&
            expected.port == current.port
    }


    @JavascriptInterface
    fun htmlBack() {
        // Called on the JS bridge thread; navigation has to run on the main thread
        lifecycleScope.launch(Dispatchers.Main) {
            // Goes to the exercise screen through a fixed navigation action rather than popping
            // the back stack.
            findNavController().navigate(R.id.action_WebUtilsFragment_to_ExerciseFragment)
        }
    }


    /**
     * Empties the view cache, so later lookups search the current view hierarchy again.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getLayoutId(): Int = R.layout.fragment_web_view

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the settings are applied again and the page is reloaded from
        // protocolUrl each time.
        setupWebView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory ties the view model to this fragment rather than to the activity.
        viewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                MeViewModule::class.java
            )
        arguments?.let {
            protocolUrl = it.getString("protocol_url")
            title = it.getString("title")
        }

        setupHeader()
        observeViewModel()
    }


    @JavascriptInterface
    fun openPage(num: Int) {
        LogUtils.d(" openPage")
        // Called on the JS bridge thread; navigation has to run on the main thread
        lifecycleScope.launch(Dispatchers.Main) {
            // Codes 0 and 4 act for every user, while 1, 2 and 3 depend on the user type. Any
            // other number does nothing.
            when (num) {
                0 -> {//返回首页
                    findNavHostController().navigate(R.id.action_WebUtilsFragment_to_FirstFragment)
                }

                1 -> {
                    // User types "1" and "3" behave the same; "2" only shows a toast; any other
                    // state does nothing.
                    when (AppCache.getUserType()) {
                        "1" -> {
                            // These values come from the observers. If the page calls before the
                            // responses arrive, the cash-down screen receives null names, 0 and
                            // 0f.
                            val bundle = Bundle()
                            bundle.putString("shopkeeper_name", user?.nick_name)
                            bundle.putString("acting_shop_name", shopName)
                            bundle.putInt("cash_coupon_proportion", cashCouponProportion)
                            bundle.putFloat("proportion_all_price", proportionAllPrice)
                            findNavController().navigate(R.id.cash_down_fragment, bundle)
                        }

                        "2" -> {
                            ToastUtils.showShort("请联系掌柜下单")

                        }

                        "3" -> {
                            val bundle = Bundle()
                            bundle.putString("shopkeeper_name", user?.nick_name)
                            bundle.putString("acting_shop_name", shopName)
                            bundle.putInt("cash_coupon_proportion", cashCouponProportion)
                            bundle.putFloat("proportion_all_price", proportionAllPrice)
                            findNavController().navigate(R.id.cash_down_fragment, bundle)
                        }
                    }

                }

                2 -> {//使用卡卷
                    when (AppCache.getUserType()) {
                        "1" -> {
                            val bundle = Bundle()
                            // Code 2 opens LockFragment at position 1 and code 3 at position 2;
                            // user type "2" only sees a toast in both cases.
                            bundle.putInt("pos", 1)
                            findNavHostController().navigate(R.id.LockFragment, bundle)
                        }

                        "2" -> {
                            ToastUtils.showShort("请联系店长使用卡券")
                        }

                        "3" -> {
                            val bundle = Bundle()
                            bundle.putInt("pos", 1)
                            findNavHostController().navigate(R.id.LockFragment, bundle)
                        }
                    }
                }

                3 -> {
                    when (AppCache.getUserType()) {
                        "1" -> {
                            val bundle = Bundle()
                            bundle.putInt("pos", 2)
                            findNavHostController().navigate(R.id.LockFragment, bundle)
                        }

                        "2" -> {
                            ToastUtils.showShort("请联系店长使用卡券")
                        }

                        "3" -> {
                            val bundle = Bundle()
                            bundle.putInt("pos", 2)
                            findNavHostController().navigate(R.id.LockFragment, bundle)
                        }
                    }
                }

                4 -> {
                    // After going back, 0 is posted on the "FIRST_POSITION" bus so that a listener
                    // on that key can select its first position.
                    findNavHostController().navigateUp()
                    LiveDataBus.getInstance()
                        .with("FIRST_POSITION", Int::class.java).value = 0
                }
            }
        }
    }


    /**
     * Only found views are cached, so a missing id is looked up again next time; the cache is
     * emptied through clearViewCache.
     */
    private fun findViewCached(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            // The fragment's root view is null before the view is created and after it is
            // destroyed; the lookup then returns null and nothing is cached.
            view = this@WebUtilsFragment.view?.findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }
}
