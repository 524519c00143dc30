/*
 * Shows one product's details and lets the user pick a SKU to order it. initListeners reads the
 * goods id, display type and joinOrder from the arguments. observeData then configures the
 * WebView, shows or hides the order button and requests the goods info, which goodInfoEvent uses
 * to fill the header views and the HTML description. Tapping the order button requests SKU
 * options, and skuOptionsEvent opens ProductSkuDialog. On confirm, joinOrder 0 goes to the
 * place-order screen with the chosen SKU, and joinOrder 1 posts an ActingOrderEvent to the shared
 * view model and navigates up.
 */
package com.valtaza.store.ui.store

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import click.click
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.valtaza.base.utils.ActingOrderEvent
import com.valtaza.base.utils.SkuAttributeBean
import com.valtaza.store.BaseVmFragment
import com.valtaza.store.R
import com.valtaza.store.ui.store.bean.GoodInfoReset
import com.valtaza.store.ui.store.bean.SkuOptionsReset
import com.valtaza.store.ui.store.dialog.ProductSkuDialog
import com.valtaza.store.ui.store.viewModel.ProductDetailsViewModel
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.SimpleActionBar
import app.feature.findNavHostController
import sku.SkuOption

class ProductDetailsFragment : BaseVmFragment<ProductDetailsViewModel>(), SimpleActionBar.SimpleActionBarListener {
    /**
     * Stays null only when the fragment has no arguments; otherwise it is filled from "gid" in
     * initListeners.
     */
    private var goodsId: String? = null
    /**
     * Display mode from the "type" argument, defaulting to 1 when arguments exist; 1 hides the
     * order button and disables the store row click.
     */
    private var type = -1
    /**
     * Only 0 and 1 are handled in the confirm callback; any other value just dismisses the dialog.
     */
    private var joinOrder = 0 // 下単跳转 0默认
    private var skuDialog: ProductSkuDialog? = null
    /**
     * observeData reads this lateinit field, so initListeners must set it before observeData runs
     * or the access throws.
     */
    private lateinit var userType: String

    override fun initArguments(savedInstanceState: Bundle?) {
        //ignore
    }

    override fun getLayoutId(): Int = R.layout.fragment_product_details

    override fun onBackClick(view: View) {
        findNavHostController(this).popBackStack()
    }

    /**
     * Used when there is no id to load: it shows a toast and leaves the screen.
     */
    private fun showInvalidIdError() {
        ToastUtils.showShort("无效的ID")
        findNavHostController(this).popBackStack()
    }

    private fun showSkuDialog(
        goodInfo: GoodInfoReset?,
        result: SkuOptionsReset,
        attributes: List<SkuOption>?,
        skuAttrIds: List<String?>?
    ) {
        // Keeps a second dialog from stacking when skuOptionsEvent fires again while one is
        // already showing.
        if (skuDialog?.isVisible == true) return
        skuDialog = ProductSkuDialog().apply {
            show(this@ProductDetailsFragment.parentFragmentManager, "productDetails")
            setData(result, attributes, skuAttrIds)
            setOnConfirmCallback { skuAttribute ->
                if (joinOrder == 0) { // 立即订货
                    // 跳转到下订单流程页面，包含type和SKU信息
                    val bundle = Bundle().apply {
                        // The place-order screen gets type 1 and the serialized SKU, plus the shop
                        // name and logo only when goods info has already arrived.
                        putInt("place_order_type", 1)
                        putSerializable("sku_attribute", skuAttribute)
                        if (goodInfo != null) {
                            putString("acting_shop_name", goodInfo.store.shop_name)
                            putString("shop_logo", goodInfo.store.signs_url)
                        }
                    }
                    findNavHostController(this@ProductDetailsFragment).navigate(
                        R.id.action_product_details_to_placeOrder,
                        bundle
                    )
                } else if (joinOrder == 1) { // 代下单流程，返回主界面
                    LogUtils.d("setSKUData")
                    if (goodInfo != null) {
                        // A JSON round trip turns the dialog's SKU object into a SkuAttributeBean
                        // by matching field names.
                        val mSkuAttributeBean =
                            GsonUtils.fromJson(Gson().toJson(skuAttribute), SkuAttributeBean::class.java)
                        // If goods info has not loaded, no event is posted, but the screen still
                        // navigates up.
                        this@ProductDetailsFragment.sharedViewModel?.actingOrderEvent?.value = ActingOrderEvent(1, mSkuAttributeBean, goodInfo.store.shop_name, goodInfo.store.signs_url)
                    }
                    findNavHostController(this@ProductDetailsFragment).navigateUp()
                }
                // Dismiss runs for every joinOrder value, after any navigation.
                this.dismiss()
            }
        }
    }

    override fun initListeners() {
        super.initListeners()
        // Only "1" or "3" makes the order button visible, and only when type is not 1.
        userType = AppCache.getUserType().toString()
        arguments?.let {
            goodsId = it.getString("gid", "")
            type = it.getInt("type", 1)
            joinOrder = it.getInt("join_order", 0)
            LogUtils.d("initParameter: mGid:$goodsId")
        }
    }

    override fun initEvents() {
        requireView().findViewById<SimpleActionBar>(R.id.productDetailsSimpleActionBar)
            .setSimpleActionBarListener(this)
        // 立即订货
        val orderNow = requireView().findViewById<AppCompatTextView>(R.id.productDetailsOrderNowBtn)
        orderNow.click {
            LogUtils.d("initViewObservable: 立即订货")
            if (goodsId != null) {
                // The dialog does not open here; it opens when the result arrives through the
                // skuOptionsEvent observer below.
                viewModel.fetchSkuOptions(goodsId!!)
            } else {
                ToastUtils.showShort(R.string.invalid_goods)
            }
        }

        viewModel.apply {
            // Fires after fetchGoodInfo in observeData; a null value leaves the views unchanged.
            goodInfoEvent.observe(this@ProductDetailsFragment) {
                it?.run {
                    Glide.with(this@ProductDetailsFragment).load(cover_img)
                        .into(requireView().findViewById<AppCompatImageView>(R.id.productDetailsCoverImg))
                    requireView().findViewById<AppCompatTextView>(R.id.productDetailsTitle).text =
                        name
                    requireView().findViewById<AppCompatTextView>(R.id.productDetailsPrice).text =
                        StringUtils.getString(R.string.product_price, min, max)
                    requireView().findViewById<AppCompatTextView>(R.id.productDetailsDes).text =
                        subtitle
                    store.apply {
                        Glide.with(this@ProductDetailsFragment).load(signs_url)
                            .into(requireView().findViewById<AppCompatImageView>(R.id.productDetailsStoreLogo))
                        requireView().findViewById<AppCompatTextView>(R.id.productDetailsStoreName).text =
                            shop_name
                        requireView().findViewById<TextView>(R.id.productDetailsStoreDes).text =
                            info
                    }
                    // 加载商品详情
                    val webContent = content.replace("body", "div")
                    val web =
                        requireView().findViewById<WebView>(R.id.productDetailsWebView)
                    // With no base or history URL, the HTML is loaded directly as UTF-8 text.
                    web.loadDataWithBaseURL(null, webContent, "text/html", "UTF-8", null)
                }
            }

            // The dialog receives the current goodInfoEvent value, which is still null if the info
            // request has not delivered yet.
            skuOptionsEvent.observe(this@ProductDetailsFragment) {
                it?.run {
                    showSkuDialog(
                        goodInfoEvent.value,
                        this,
                        buildAttributes(),
                        getSkuAttrIds()
                    )
                }
            }
        }
    }

    override fun observeData() {
        super.observeData()

        // Web view
        val web = requireView().findViewById<WebView>(R.id.productDetailsWebView)
        web.isClickable = false
        web.setLayerType(View.LAYER_TYPE_NONE, null)
        val settings = web.settings
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        // 内置缓存机制
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        //设置 自适应屏幕，两者合用
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.loadWithOverviewMode = true

        // Type 1 always hides the button; any other type decides by userType.
        if (type == 1) {
            requireView().findViewById<AppCompatTextView>(R.id.productDetailsOrderNowBtn).visibility =
                View.GONE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.productDetailsOrderNowBtn).visibility =
                if (userType == "1" || userType == "3") View.VISIBLE else View.GONE
        }

        // 点击订单商店信息
        requireView().findViewById<ConstraintLayout>(R.id.productDetailsStoreItem).click {
            // In type 1 the store row does nothing; otherwise it returns to the previous screen.
            if (type == 1) return@click
            findNavHostController(this).navigateUp()
        }

        // 加载商品详细信息
        if (goodsId != null) {
            // The result comes back through the goodInfoEvent observer registered in initEvents.
            viewModel.fetchGoodInfo(goodsId!!)
        } else {
            showInvalidIdError()
        }
    }
}
