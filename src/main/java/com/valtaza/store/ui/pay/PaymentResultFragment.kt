/*
 * Shows the outcome of a payment passed in as a PaymentBean and, for a successful payment, loads
 * and fills in the order summary. onViewCreated creates both view models, reads the bean from the
 * arguments, sets the result layout (which may start order, location and config requests), and
 * then registers the observers that render those responses. The bean is kept in the companion
 * object so that getPayment() can reach it from the click handlers. The config response builds a
 * closable, auto-looping banner; tapping a page logs an analytics event and opens a web page.
 */
package com.valtaza.store.ui.pay

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.BannerZXBean
import com.valtaza.store.api.bean.ConfigZXResp
import com.valtaza.store.api.bean.OrderFormResp
import com.valtaza.store.api.bean.PaymentBean
import com.valtaza.store.ui.me.cancellation.WebViewCITICActivity
import com.valtaza.store.utils.AppCache
import com.valtaza.store.utils.LocationHelper
import com.valtaza.store.view.MoneyView
import com.valtaza.store.viewmodel.MeViewModule
import com.valtaza.store.viewmodel.NewOrderViewModel
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import app.feature.TextFormatter
import app.feature.bindHeaderBack
import app.network.ImageLoader
import app.order.OrderUtils
import click.ViewClickUtils

class PaymentResultFragment : BaseExtendFragment() {

    private lateinit var newOrderViewModel: NewOrderViewModel
    private lateinit var meViewModule: MeViewModule
    /**
     * Kept as a field so requestOrderLocation can read the fix once the requestLocation callback
     * fires.
     */
    private var locationHelper: LocationHelper? = null
    /**
     * Created on the first config response only; it stays non-null afterwards, so later config
     * responses do not rebuild the banner.
     */
    private var bannerAdapter: BannerAdapter<BannerZXBean, BaseViewHolder>? = null
    private var currentIndex: Int = -1

    override fun getLayoutId(): Int = R.layout.fragment_payment_result

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models must exist before initView runs, because initView calls loadOrderForm
        // and loadConfigZx on them.
        newOrderViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(NewOrderViewModel::class.java)
        meViewModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(MeViewModule::class.java)

        // initArguments must run before initView, which branches on paymentBean; observers are
        // registered last, after the first requests have been issued.
        initArguments()
        initView()
        initObserver()
    }

    private fun initArguments() {
        val bundle = arguments
        if (bundle != null) {
            // If the arguments lack "payment_bean", paymentBean keeps whatever value the companion
            // already held.
            val value = bundle.getSerializable("payment_bean")
            if (value != null) {
                paymentBean = value as PaymentBean
            }
        }
    }

    private fun initObserver() {
        // 订单操作结果
        newOrderViewModel.getActionResult().observe(this) { result ->
            getLoading()?.hideLoading()
            // A null result means the request produced nothing; the loading indicator is hidden
            // first so a failed call never leaves it showing.
            if (result == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.request_failed_please_try_again))
                return@observe
            }
            // Code "1" needs no UI change, "0" shows the server message, and any other code is
            // ignored.
            when (result.code) {
                "1" -> {
                }
                "0" -> {
                    ToastUtils.showLong(result.msg)
                }
            }
        }

        // 订单详情
        newOrderViewModel.getOrderFormResult().observe(this) { result ->
            getLoading()?.hideLoading()
            // The order summary is filled in only when both the result and its data are non-null.
            if (result == null) {
                ToastUtils.showLong(R.string.network_exception_timeout)
                return@observe
            }
            val data = result.data
            if (data != null) {
                initOrderMessage(data)
            }
        }

        // 配置信息
        meViewModule.configZx.observe(this) { result ->
            if (result == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.request_failed_please_try_again))
                return@observe
            }
            // Only code "1" with data builds the banner; "0" and other codes leave it untouched.
            when (result.code) {
                "1" -> {
                    val data = result.data
                    if (data != null) {
                        BannerZXInit(data)
                    }
                }
                "0" -> { }
            }
        }
    }

    /**
     * Fills the success layout's order number, goods text, total, optional coupon row and amount
     * actually paid; it does nothing when the response has no order.
     */
    private fun initOrderMessage(orderFormResp: OrderFormResp) {
        val order = orderFormResp.order
        if (order != null) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_payment_order_number)
                .text = order.out_trade_no.toString()
            requireView().findViewById<AppCompatTextView>(R.id.tv_payment_number_products)
                .text = getGoodsName(orderFormResp)
            requireView().findViewById<MoneyView>(R.id.tv_payment_total_price).setMoneyText(
                TextFormatter.formatMoney(order.c_amount.toString())
            )

            // A null d_amount falls back to "0f", which parses to 0 and hides both coupon views;
            // any positive amount shows them, e.g. "5.5" displays the formatted 5.5.
            val cash = java.lang.Float.parseFloat(order.d_amount ?: "0f")
            if (cash > 0) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title)
                    .visibility = View.VISIBLE
                val moneyView = requireView().findViewById<MoneyView>(R.id.tv_settlement_cash_coupons)
                moneyView.visibility = View.VISIBLE
                moneyView.setMoneyText(
                    TextFormatter.formatMoney(java.lang.String.valueOf(cash))
                )
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title)
                    .visibility = View.GONE
                requireView().findViewById<MoneyView>(R.id.tv_settlement_cash_coupons).visibility =
                    View.GONE
            }
            // The amount paid is the result of OrderUtils.subtract2 on c_amount and the parsed
            // d_amount, then formatted like the other money fields.
            requireView().findViewById<MoneyView>(R.id.tv_settlement_real_payment).setMoneyText(
                TextFormatter.formatMoney(
                    java.lang.String.valueOf(
                        OrderUtils.subtract2(
                            order.c_amount,
                            TextFormatter.parseDouble(order.d_amount)
                        )
                    )
                )
            )
        }
    }

    /**
     * Picks an icon, caption and message for the payment code, wires the two navigation links and
     * always requests the config that feeds the banner.
     */
    private fun initView() {
        bindHeaderBack(requireActivity(), R.id.title_bar)
        val bean = paymentBean
        if (bean != null) {
            // Codes "0" and "100" show the failure message and hide the shop info; "1" does the
            // reverse. Any other code leaves the layout as inflated.
            when (bean.code) {
                "0" -> {
                    requireView().findViewById<AppCompatImageView>(R.id.img_icon_result)
                        .setBackgroundResource(R.drawable.ic_payment_failure)
                    requireView().findViewById<AppCompatTextView>(R.id.tv_payment_result).text = "支付失败"
                    requireView().findViewById<AppCompatTextView>(R.id.tv_payment_fail_msg).visibility =
                        View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.cons_shop_info).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_payment_fail_msg)
                        .text = bean.msg
                }
                "1" -> {
                    requireView().findViewById<AppCompatImageView>(R.id.img_icon_result)
                        .setBackgroundResource(R.drawable.ic_payment_success)
                    requireView().findViewById<AppCompatTextView>(R.id.tv_payment_result).text = "支付成功"
                    requireView().findViewById<ConstraintLayout>(R.id.cons_shop_info)
                        .visibility = View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_payment_fail_msg).visibility =
                        View.GONE

                    // This indicator is hidden by the order-form observer once loadOrderForm
                    // answers.
                    getLoading()?.showLoading()

                    newOrderViewModel.loadOrderForm(bean.oid)
                    LogUtils.d("osh", "payStart==${paymentBean?.payStart}")
                    // payStart 1 reports the device location for the order, 2 calls closeOrder for
                    // it, and any other value does neither.
                    when (paymentBean?.payStart) {
                        1 -> requestLocationAndSubmit()
                        2 -> paymentBean?.let { fetchOrder(it.oid) }
                    }
                }
                "100" -> {
                    requireView().findViewById<AppCompatImageView>(R.id.img_icon_result)
                        .setBackgroundResource(R.drawable.ic_payment_timeout)
                    requireView().findViewById<AppCompatTextView>(R.id.tv_payment_result).text = "支付超时"
                    requireView().findViewById<AppCompatTextView>(R.id.tv_payment_fail_msg).visibility =
                        View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.cons_shop_info).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tv_payment_fail_msg).text =
                        paymentBean?.msg
                }
            }
            // The return-record link is offered only for a successful payment.
            if (bean.code == "1") {
                requireView().findViewById<TextView>(R.id.tv_order_return_record)
                    .visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tv_order_return_record)
                    .visibility = View.GONE
            }
        }

        ViewClickUtils.onClick(requireView().findViewById<LinearLayoutCompat>(R.id.btn_pay_check_order)) {
            // Popping paymentResultFragment inclusively removes this screen from the back stack,
            // so Back from the order list does not return here.
            val options = NavOptions.Builder()
                .setPopUpTo(R.id.paymentResultFragment, true)
                .build()
            // Reads the companion-held bean; if it is null the tap does nothing.
            val payment = getPayment()
            if (payment != null) {
                val args = Bundle().apply {
                    putInt("oid", payment.oid)
                }
                findNavController().navigate(R.id.orderFragment, args, options)
            }
        }
        ViewClickUtils.onClick(requireView().findViewById<TextView>(R.id.tv_order_return_record)) {
            val options = NavOptions.Builder()
                .setPopUpTo(R.id.paymentResultFragment, true)
                .build()
            val payment = getPayment()
            if (payment != null) {
                val args = Bundle().apply {
                    putInt("oid", payment.oid)
                }
                findNavController().navigate(R.id.return_goods_detail, args, options)
            }
        }

        // Runs whether or not a bean was found; its response reaches BannerZXInit through the
        // configZx observer.
        meViewModule.loadConfigZx()
    }

    /**
     * Used for payStart 2; it only forwards the order id to closeOrder.
     */
    private fun fetchOrder(oid: Int) {
        newOrderViewModel.closeOrder(oid)
    }

    /**
     * A cached position is reported at once; otherwise a location request is started, and
     * requestOrderLocation reports the fix when its callback runs. The order id falls back to 0
     * when no bean is held.
     */
    private fun requestLocationAndSubmit() {
        currentIndex = AppCache.accessor.getOrderDid()
        getLoading()?.showLoading()
        locationHelper = LocationHelper(
            context,
            childFragmentManager
        )
        // Use the last known position if there is one, otherwise wait for a location fix
        val location = LocationHelper.getCachedLatLng()
        if (location == null) {
            locationHelper?.requestLocation { requestOrderLocation() }
        } else {
            newOrderViewModel.reportLocation(
                paymentBean?.oid ?: 0,
                location.latitude.toString(),
                location.longitude.toString()
            )
        }
    }

    /**
     * Reports only when the helper has both a latitude and a longitude; otherwise the callback
     * ends without a request.
     */
    private fun requestOrderLocation() {
        val latitude = locationHelper?.getLocation()?.latitude
        if (latitude != null) {
            val longitude = locationHelper?.getLocation()?.longitude
            if (longitude != null) {
                newOrderViewModel.reportLocation(
                    paymentBean?.oid ?: 0,
                    locationHelper?.getLocation()?.latitude.toString(),
                    locationHelper?.getLocation()?.longitude.toString()
                )
            }
        }
    }

    /**
     * Builds up to two banner entries, credit-card images first and then advertisement images,
     * each tagged with the identifier later sent as the analytics event. A source with null or
     * empty images is skipped, so an empty response yields an empty banner.
     */
    private fun BannerZXInit(configData: ConfigZXResp) {
        val cData = configData.citic_ad
        if (cData != null) {
            val list: ArrayList<BannerZXBean> = ArrayList()
            val zX_CREDIT_CARD_IMAGES = cData.ZX_CREDIT_CARD_IMAGES
            if (!(zX_CREDIT_CARD_IMAGES == null || zX_CREDIT_CARD_IMAGES.isEmpty())) {
                list.add(
                    BannerZXBean(
                        zX_CREDIT_CARD_IMAGES,
                        cData.ZX_CREDIT_CARD,
                        "zx_credit_card"
                    )
                )
            }
            val adImages = cData.ZX_ADVERTISEMENT_IMAGES
            if (!(adImages == null || adImages.isEmpty())) {
                list.add(
                    BannerZXBean(
                        adImages,
                        cData.ZX_ADVERTISEMENT,
                        "zx_advertisement"
                    )
                )
            }

            // The list is captured by the adapter and by each close handler, so removals in
            // removeBannerAt edit the same list the adapter shows.
            if (bannerAdapter == null) {
                bannerAdapter = object : BannerAdapter<BannerZXBean, BaseViewHolder>(list) {
                    override fun onBindView(
                        holder: BaseViewHolder?,
                        data: BannerZXBean?,
                        position: Int,
                        size: Int
                    ) {
                        // The image loads only when the holder, the URL and the fragment context
                        // are all present.
                        holder?.getView<AppCompatImageView>(R.id.img_banner)?.let { imageView ->
                            data?.images_url?.let { url ->
                                context?.let { ctx ->
                                    ImageLoader.loadImage(ctx, url, imageView)
                                }
                            }
                        }
                        // The close button removes the entry at the position given when this page
                        // was bound.
                        holder?.getView<ConstraintLayout>(R.id.cons_close)?.let { view ->
                            ViewClickUtils.onIntervalClick(view) {
                                removeBannerAt(position, list)
                            }
                        }
                    }

                    override fun onCreateHolder(
                        parent: ViewGroup?,
                        viewType: Int
                    ): BaseViewHolder {
                        val rootView = LayoutInflater.from(requireContext())
                            .inflate(R.layout.item_banner, parent, false)
                        // ViewPager2 requires its pages to fill the pager, so the inflated page is
                        // forced to MATCH_PARENT in both directions.
                        rootView.setLayoutParams(
                            ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.MATCH_PARENT,
                                ConstraintLayout.LayoutParams.MATCH_PARENT
                            )
                        )
                        return BaseViewHolder(rootView)
                    }
                }
                // Page taps go to onBannerClick with the bound BannerZXBean.
                bannerAdapter?.setOnBannerListener { data, position ->
                    onBannerClick(data, position)
                }
                // The banner follows this fragment's lifecycle and advances horizontally every
                // 3000 ms in a loop.
                requireView()
                    .findViewById<Banner<BannerZXBean, BannerAdapter<BannerZXBean, BaseViewHolder>>>(R.id.zx_bannerView)
                    .addBannerLifecycleObserver(this)
                    .setAdapter(bannerAdapter)
                    .isAutoLoop(true)
                    .setLoopTime(3000L)
                    .setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
                    .start()
            }
        }
    }

    /**
     * Removes one entry and rebinds; with two entries, closing position 0 leaves one, and closing
     * the last one hides the banner view.
     */
    private fun removeBannerAt(position: Int, list: ArrayList<BannerZXBean>) {
        // Positions outside 0 until realCount are ignored, so a stale position after an earlier
        // removal cannot remove a wrong index or throw.
        if (bannerAdapter == null || position !in 0 until bannerAdapter!!.realCount) return
        list.removeAt(position)
        bannerAdapter?.setDatas(list)
        bannerAdapter?.notifyDataSetChanged()
        if (bannerAdapter != null && bannerAdapter!!.realCount == 0) {
            requireView().findViewById<Banner<*, *>>(R.id.zx_bannerView).visibility = View.GONE
        }
    }

    private fun onBannerClick(data: Any?, position: Int) {
        if (data is BannerZXBean) {
            // The event id is the tag set in BannerZXInit, "zx_credit_card" or "zx_advertisement".
            MobclickAgent.onEvent(context, data.click_identification)
            val intent = Intent(context, WebViewCITICActivity::class.java)
            // WebViewCITICActivity receives the entry's jump_path under the "protocol_url" key.
            intent.putExtra("protocol_url", data.jump_path)
            startActivity(intent)
        }
    }

    /**
     * Joins each SPU as name*buy_num followed by 箱, separated by 、, e.g. A with 2 and B with 3
     * give "A*2箱、B*3箱"; a null SPU list gives an empty string.
     */
    private fun getGoodsName(orderFormResp: OrderFormResp): String {
        val stringBuffer = StringBuffer("")
        orderFormResp.spu?.let { list ->
            for (i in list.indices) {
                val spuBean = list[i]
                // Only the last item is appended without the separator; short_name is used unless
                // it is null or empty, in which case title is used.
                if (list.size - 1 == i) {
                    val name = if (spuBean.short_name.isNullOrEmpty()) {
                        spuBean.title
                    } else {
                        spuBean.short_name
                    }
                    stringBuffer.append("$name*${spuBean.buy_num}箱")
                } else {
                    val name = if (spuBean.short_name.isNullOrEmpty()) {
                        spuBean.title
                    } else {
                        spuBean.short_name
                    }
                    stringBuffer.append("$name*${spuBean.buy_num}箱").append("、")
                }
            }
        }
        return stringBuffer.toString()
    }

    companion object {
        /**
         * Held in the companion object, so it is shared by every instance of this fragment and
         * lasts beyond any one view.
         */
        private var paymentBean: PaymentBean? = null

        /**
         * Lets the click handlers read the bean without going through an instance field.
         */
        fun getPayment(): PaymentBean? = paymentBean
    }
}
