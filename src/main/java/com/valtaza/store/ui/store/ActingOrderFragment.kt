/*
 * Builds an order placed with a chosen distributor. The user picks the distributor, adds SKUs,
 * lets promotions and a cash coupon apply, and fills in delivery address, remarks, time and
 * payment method before submitting through ProductDetailsViewModel. Each change to the item list
 * lands in mActingAdapter.data and then passes through refreshPromotionList, which rewrites
 * is_selected on the promotions held in mOrderShopBrand, and recalculatePrices, which feeds
 * updatePriceDisplay. Other screens answer over bus keys, and server replies arrive over
 * view-model LiveData. readArguments must run before initViews, which creates the adapters the
 * observers rely on, and busObserved keeps fragment-scoped bus observers from being added again
 * for a new view.
 */
package com.valtaza.store.ui.store

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.addresslibrary.address.LocationMapActivity
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.LiveDataBus
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ActingToSigningBean
import com.valtaza.store.api.bean.OrderShopBrandBean
import com.valtaza.store.api.bean.ProArrBean
import com.valtaza.store.api.bean.ProArrNewBean
import com.valtaza.store.api.bean.SKUArrBean
import com.valtaza.store.api.bean.ShopBrandList
import com.valtaza.store.api.bean.ShopInfoBean
import com.valtaza.store.api.bean.SkuArrRequest
import com.valtaza.store.api.bean.SkuPayGoodsDataBean
import com.valtaza.store.ui.adapter.ActingAdapter
import com.valtaza.store.ui.adapter.DisPromotionAdapter
import com.valtaza.store.ui.adapter.PromotionSelectAdapter
import com.valtaza.store.ui.dialog.ActingOkOrderDialog
import com.valtaza.store.ui.dialog.ActingRemarksDialog
import com.valtaza.store.ui.store.bean.DistributorInfo
import com.valtaza.store.ui.store.bean.SkuAttribute
import com.valtaza.store.ui.store.bean.SkuOptionsReset
import com.valtaza.store.ui.store.dialog.ProductSkuDialog
import com.valtaza.store.ui.store.viewModel.DistributorListViewModel
import com.valtaza.store.ui.store.viewModel.ProductDetailsViewModel
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.PaymentMethodDialog
import com.valtaza.store.view.PromotionalActivityDialog
import com.valtaza.store.viewmodel.MeViewModule
import click.click
import app.feature.formatPrice
import app.feature.LiveDataBusWrapper
import app.feature.safeNavController
import listener.ThrottledChildClickListener
import app.map.MapAddressEvent as LocationEvent
import app.order.OrderUtils
import permission.PermissionBuilder
import permission.PermissionCallback
import rationale.PermissionRationale
import sku.SkuOption
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ActingOrderFragment : BaseExtendFragment() {

    /**
     * Source of SKU option lookups, promotion queries, cart validation and order submission; each
     * request's reply arrives on one of its LiveData events observed in observeViewModels, not as
     * a return value.
     */
    private lateinit var module: ProductDetailsViewModel


    /** 当前经纬度 */
    private var mDeliveryLatitude = 0F
    /**
     * Both coordinates start at 0, which showConfirmOrderDialog treats as no location and sends as
     * null; they are filled from the shop info in bindShopAddress and overwritten by a map pick in
     * applyDeliveryAddress.
     */
    private var mDeliveryLongitude = 0F


    /**
     * Loads the shop's own info in lazyLoad; its shopInfo LiveData supplies the default delivery
     * address through bindShopAddress.
     */
    private lateinit var modelMe: MeViewModule

    /** 选着经销商*/
    private lateinit var mDistributorListViewModel: DistributorListViewModel

    // 二级 查询商家活动
    private var mOrderShopBrand: OrderShopBrandBean? = null

    /**
     * Set to true when either signing-page bus key delivers a result, and back to false just
     * before navigateToSigning leaves this screen.
     */
    private var mIsGoSigningPage = false


    /** 选着活动的适配器  */
    private lateinit var mPromotionSelectAdapter: PromotionSelectAdapter

    /** 只查询二级商家活动  */
    private lateinit var mDisPromotionAdapter: DisPromotionAdapter

    /** 查询活动的类型 */
    private var mPromotionType = 0

    /** 为 1 时请求默认经销商 */
    private var mTerminalDistributor = 0

    /** 商品的适配器*/
    private lateinit var mActingAdapter: ActingAdapter
    /**
     * Keeps the last SKU dialog so showProductSkuDialog can refuse to open a second one while it
     * is still visible.
     */
    private var mSkuDialog: ProductSkuDialog? = null

    /**
     * Sent to module.submitOrder as null while it is 0.
     */
    private var mSelectedPromotionId = 0

    /** 商品总价 */
    private var mAllPrice = 0.0

    /** 比例总价 */
    private var mProportionAllPrice = 0f

    /**现金券的值  */
    private var mCashCouponAmount = 0

    /** 现金券的使用值*/
    private var mCashDeduct = 0

    /**代理结算时中的最底价格  */
    private var mChangeMinPrice = 0.0

    /**支付方式  */
    private var mPaymentMethod = 0


    /** The bus observers live as long as the fragment, so only its first view registers them. */
    private var busObserved = false

    /** The distributor picked in the list; each new view's default-distributor answer keeps it. */
    private var pickedDistributor: DistributorInfo? = null

    /**订单类型，默认为 1 */
    private var mOrderType = 1


    /** 商家单位的认/昵称*/
    private var mShopName: String? = ""

    /** 商家单位的负责人*/
    private var mShopkeeperName: String? = ""


    /* 商品列表的初始数据 */
    private var mSkuAttributes = ArrayList<SkuAttribute>()


    /** 备注类型 1 -- 备注，2 -- 送货地址*/
    private val mTypeRemarks = 1
    /**
     * showRemarksDialog compares its argument with these two values to choose which TextView to
     * prefill and to write back.
     */
    private val mTypeAddress = 2

    /** 选着活动提交的参数 */
    private val mPromotionList = ArrayList<ShopBrandList>()


    /**
     * The same layout backs every view this fragment creates; all views below are looked up in it
     * through requireView().
     */
    override fun getLayoutId() = R.layout.payment_order_activity

    /**初始化*/
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three view models use this fragment as owner with the plain NewInstanceFactory, so
        // each needs a no-argument constructor, and the same instances are returned when the view
        // is recreated while the fragment lives on.
        module = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            ProductDetailsViewModel::class.java
        )
        modelMe = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            MeViewModule::class.java
        )
        mDistributorListViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            DistributorListViewModel::class.java
        )

        // Runs before initViews because bindAgentAndMerchant reads the shop names, initViews reads
        // mTerminalDistributor, and the price routines use mCashCouponAmount and
        // mProportionAllPrice set here.
        readArguments()

        setupHeaderBack()

        initViews()

        // Registered after initViews so any value LiveData delivers on start finds mActingAdapter
        // and the promotion adapter already created.
        observeViewModels()
    }

    /** 懒加载 */
    override fun lazyLoad() {
        super.lazyLoad()
        // The reply goes to modelMe.shopInfo, whose observer fills the delivery address from the
        // shop's own location.
        modelMe.loadShopInfo()
    }

    fun initViews() {

        LogUtils.d("OSH", "initView()")
        // Order matters here: names first, then the SKU adapter, then the promotion adapter,
        // because later steps and the bus handlers below use mActingAdapter and
        // mPromotionSelectAdapter directly.
        bindAgentAndMerchant()

        initSkuAdapter()

        // recalculatePrices right after needs the mActingAdapter created by initSkuAdapter; with
        // an empty list it only resets the cash coupon text and sets mCashDeduct to 0.
        initPromotionAdapter()

        // 初始化价格并同步到 UI
        recalculatePrices()

        // 选择经销商
        requireView().findViewById<TextView>(R.id.tv_distributor_select).click {
            // type_join 2 opens the distributor list; the choice comes back on the acting_store
            // bus key handled in initViews(view).
            val arg = Bundle().apply { putInt("type_join", 2) }
            findNavController().navigate(R.id.action_paymentOrderFragment_to_store, arg)
        }

        // 添加商品
        requireView().findViewById<ImageView>(R.id.img_add_commodity_default).click {
            // Which screen opens depends on mOrderType; for type 1 a distributor must already be
            // shown or only a toast appears.
            navigateToDistributorSelect()
        }

        // 接收 SKU 属性选择回调并更新列表
        getSharedViewModel()?.actingOrderEvent?.observe(viewLifecycleOwner, Observer {
            // Ignores null events; the observer is tied to the view lifecycle and is skipped if
            // getSharedViewModel returns null.
            it ?: return@Observer
            val skuAttribute = it.sku_attribute
            LogUtils.d("mSkuAttribute", "mSkuAttribute==$skuAttribute")
            // Copies every field of the event's sku_attribute into a fresh SkuAttribute, so the
            // list never holds the event payload object itself before it is merged by id.
            val mSkuAttribute = SkuAttribute(
                skuAttribute.id,
                skuAttribute.pid,
                skuAttribute.name,
                skuAttribute.sort,
                skuAttribute.price,
                skuAttribute.icon,
                skuAttribute.stock,
                skuAttribute.moq,
                skuAttribute.add_num,
                skuAttribute.attr_i,
                skuAttribute.s_no_name,
                skuAttribute.goods_name,
                skuAttribute.gid,
                skuAttribute.p_no,
                skuAttribute.select_num,
                skuAttribute.item_all_price,
                skuAttribute.joinFullAttributeName
            )
            addOrUpdateSkuAttribute(mSkuAttribute)
        })

        // 选择现金券
        requireView().findViewById<ConstraintLayout>(R.id.cons_cash_coupons_layout).click {
            // Opens the coupon page only when some coupon amount exists, passing the total, the
            // limit from calculateCashCouponLimit and the amount in use; for example 50 available,
            // 300 total, 100 non-ND, ratio 0.1 gives limit 20.
            if (mCashCouponAmount > 0) {
                val amountLimit = calculateCashCouponLimit()
                val bundle = Bundle().apply {
                    putInt("cash_price", mCashCouponAmount)
                    putInt("cash_edit_maxmun", amountLimit)
                    putInt("cash_chang_amount", mCashDeduct)
                }
                findNavController().navigate(R.id.action_paymentOrderFragment_to_cashCouponsActivity, bundle)
            } else {
                ToastUtils.showLong("暂无可用现金券金额")
            }
        }

        // 监听现金券使用数据变化
        LiveDataBus.getInstance().with("live_acting_cash", Int::class.java).observe(this, Observer {
            LogUtils.d("osh", "ACTING_CASH_LIVE==$it")
            // A positive amount becomes mCashDeduct and is shown as a minus price; zero or less
            // hides the settlement rows and resets the deduction to 0 through
            // resetCashCouponDisplay.
            if (it > 0) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons).visibility = View.VISIBLE
                mCashDeduct = it
                val price = formatPrice(it.toString())
                requireView().findViewById<AppCompatTextView>(R.id.tv_cash_checked_amount).text = StringUtils.getString(R.string.minus_price, price)
                requireView().findViewById<AppCompatTextView>(R.id.tv_cash_checked_amount).setTextColor(ColorUtils.getColor(R.color.blue_005BFF))
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons).visibility = View.GONE
                resetCashCouponDisplay()
            }
            // true makes updatePriceDisplay keep the amount just chosen instead of replacing
            // mCashDeduct with its own default.
            recalculatePrices(true)
        })

        // 选择收货地址
        requireView().findViewById<ConstraintLayout>(R.id.cons_delivery_address).click {
            // Permission is asked first; only after it is granted does the map screen open, and
            // its pick returns on address_location_ley.
            requestLocationPermission()
        }

        // 更新收货地址
        requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_details_address).click {
            // Opens the same dialog as remarks, but with the address type, so the text is
            // prefilled from and written back to the detail address.
            showRemarksDialog(mTypeAddress)
        }

        // 从地图返回的地址
        if (!busObserved) LiveDataBus.getInstance().with("address_location_ley", LocationEvent::class.java).observe(this, Observer {
            applyDeliveryAddress(it)
        })

        // 选择备注
        requireView().findViewById<ConstraintLayout>(R.id.cons_delivery_remarks).click {
            showRemarksDialog(mTypeRemarks)
        }

        // 期望送货时间选择
        requireView().findViewById<ConstraintLayout>(R.id.cons_expected_delivery_time).click {
            showDeliveryTimePicker()
        }

        // Puts a right arrow on the payment method row using intrinsic bounds, so no setBounds
        // call is needed.
        requireView().findViewById<TextView>(R.id.tv_expected_payment_methodt).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.mipmap.icon_gray_right,
            0
        )
        // 支付方式
        requireView().findViewById<ConstraintLayout>(R.id.cons_acting_payment_method).click {
            showPaymentMethodDialog()
        }


        // 点击"提交订单"按钮
        requireView().findViewById<AppCompatButton>(R.id.btn_store_submit).click {
            // Type 0 goes through submitOrder, which may validate promotions first; type 1, set
            // when distributor promotions exist, goes straight to the confirm dialog; any other
            // value does nothing.
            when (mPromotionType) {
                0 -> submitOrder()
                1 -> {
                    // 确认下单
                    showConfirmOrderDialog()
                }
            }
        }

        // 选活动
        requireView().findViewById<AppCompatTextView>(R.id.tv_acting_select_event).click {
            navigateToSigning()
        }
        // The signing page's list replaces the promotion adapter's rows; updateSkuAttributes runs
        // before setList so the adapter already holds the current items when the rows bind.
        if (!busObserved) LiveDataBusWrapper.observe(
            this,
            "signing_transmit_bean",
            ArrayList<ShopBrandList>().javaClass,
            Observer { value ->
                setGoSigningPage(true)
                mPromotionSelectAdapter.data.clear()
                mPromotionSelectAdapter.updateSkuAttributes(mActingAdapter.data)
                mPromotionSelectAdapter.setList(value)
            }
        )

        // Only marks that the signing page answered; the payload is not read.
        if (!busObserved) LiveDataBusWrapper.observe(
            this,
            "CHOOSE_BACK_SET_MEAL",
            Int::class.java,
            Observer {
                setGoSigningPage(true)
            }
        )
        // Set after every guarded registration above, so a later view skips them; initViews(view)
        // checks the same flag before registering acting_store.
        busObserved = true

        // 请求默认经销商
        if (mTerminalDistributor == 1) {
            // The reply lands on mDistributorListViewModel.distributors, whose observer picks
            // pickedDistributor or the first entry and then queries that distributor's discounts.
            mDistributorListViewModel.requestDistributors(null)
        }
    }

    /**
     * 绑定代理商与商家标识文本到 UI。
     */
    fun bindAgentAndMerchant() {
        // Bundle.getString gives null for a missing key, so these fallbacks apply when the
        // argument was not passed; an empty string is shown as it is.
        requireView().findViewById<TextView>(R.id.tv_agent_name_for_order).text = if (mShopkeeperName != null) mShopkeeperName else "未知"
        requireView().findViewById<TextView>(R.id.tv_merchant_for_order).text = if (mShopName != null) mShopName else AppCache.getShopNameString()
    }

    /** 初始化商品列表适配器 */
    fun initSkuAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rv_acting_list).visibility = View.VISIBLE
        // mOrderType is fixed when the adapter is built, and the id-only diff callback is attached
        // before the first data is set.
        mActingAdapter = ActingAdapter(mOrderType).apply {
            setDiffCallback(listActing)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_acting_list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_acting_list).adapter = mActingAdapter
        // mSkuAttributes supplies the starting rows; addOrUpdateSkuAttribute later searches it by
        // id.
        mActingAdapter.setDiffNewData(mSkuAttributes)

        mActingAdapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onThrottledClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.data[position] as SkuAttribute
                when (view.id) {
                    R.id.iv_del -> {
                        // After removal the submit button and price card follow whether any rows
                        // remain, then promotions, coupon visibility and totals are rebuilt from
                        // the shorter list, with prices last so they see the final state.
                        mActingAdapter.data.removeAt(position)
                        mActingAdapter.notifyDataSetChanged()
                        if (mActingAdapter.data.size > 0) {
                            requireView().findViewById<AppCompatButton>(R.id.btn_store_submit).isEnabled = true
                            requireView().findViewById<CardView>(R.id.cons_acting_price_layout).visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<AppCompatButton>(R.id.btn_store_submit).isEnabled = false
                            requireView().findViewById<CardView>(R.id.cons_acting_price_layout).visibility = View.GONE
                        }
                        LogUtils.d("OSH", "setOnItemChildClickListener()")


                        // 刷新活动数据
                        refreshPromotionList()
                        // 刷新现金券显示
                        refreshNdVisibility()
                        recalculatePrices()
                    }

                    // Asks for the options of this row's goods under the current distributor uid;
                    // the reply on skuOptionsEvent opens the SKU dialog, whose confirm merges into
                    // the list by id.
                    R.id.img_acting_sku_add -> module.fetchSkuOptions(
                        item.gid.toString(), AppCache.getShopBUid().toInt()
                    )
                }
            }
        })
        // Tied to the view lifecycle, so no guard is needed; a row change reported by the adapter
        // re-evaluates promotions and then totals.
        LiveDataBusWrapper.observe(viewLifecycleOwner, "adapter_change", String::class.java, Observer {
            LogUtils.d("OSH", "ACTING_ADAPTER_CHANGE()")
            refreshPromotionList()
            recalculatePrices()
        })
    }


    /** 计算商品总价与最低价并同步到 UI（isRefreshPrices 为 true 时保留当前现金券使用值）。 */
    private fun recalculatePrices(isRefreshPrices: Boolean = false) {
        // Both totals are rebuilt from scratch on each call; mAllPrice sums item_all_price, while
        // mChangeMinPrice sums select_num × price for every row.
        mAllPrice = 0.0
        mChangeMinPrice = 0.0

        // Shown first and hidden below only when the total reaches the minimum.
        requireView().findViewById<View>(R.id.vw_acting_view).visibility = View.VISIBLE

        if (mActingAdapter.data.size > 0) {
            for (index in mActingAdapter.data.indices) {
                val itemAllPrice = mActingAdapter.data[index].item_all_price?.toDouble()
                itemAllPrice?.let {
                    // Adding through BigDecimal built from the decimal strings sums the shown
                    // decimals exactly before converting back; rows with a null item_all_price add
                    // nothing to mAllPrice but still count in mChangeMinPrice.
                    mAllPrice = BigDecimal(it.toString()).add(BigDecimal(mAllPrice.toString())).toDouble()
                }
                LogUtils.v("mSkuAttribute", "mChangeMinPrice==$mChangeMinPrice")
                LogUtils.v("mSkuAttribute", "index==$index")
                LogUtils.v("mSkuAttribute", "select_num==${mActingAdapter.data[index].select_num}")
                LogUtils.v("mSkuAttribute", "price==${mActingAdapter.data[index].price}")
                val brotherPrice = mActingAdapter.data[index].select_num * mActingAdapter.data[index].price.toDouble()
                mChangeMinPrice = BigDecimal(brotherPrice.toString()).add(BigDecimal(mChangeMinPrice.toString())).toDouble()

            }
            // The flag is passed through: true keeps mCashDeduct as chosen on the coupon page,
            // false lets updatePriceDisplay set it.
            if (!isRefreshPrices) {
                updatePriceDisplay()
            } else {
                updatePriceDisplay(isRefreshPrices)
            }

            // For example rows 2 × 3.5 with item_all_price 7.0 and 1 × 10 with 12.0 give 19.0
            // against 17.0, so the marker becomes invisible.
            if (mAllPrice >= mChangeMinPrice) {
                requireView().findViewById<View>(R.id.vw_acting_view).visibility = View.INVISIBLE
            }
        } else {
            // With no rows only the coupon text is reset and mCashDeduct set to 0;
            // tv_all_num_price keeps its last text.
            resetCashCouponDisplay()
        }
    }

    /**
     * 根据是否含 ND 商品与现金券金额计算抵扣值，并刷新现金券与总价显示：
     * 可抵扣金额 = (总价 - 不含 ND 的商品价格) * 比例；
     * isRefreshPrices 为 true 时保留当前 mCashDeduct。
     * */
    fun updatePriceDisplay(isRefreshPrices: Boolean = false) {
        LogUtils.d("osh", "mAllPrice==$mAllPrice mCashAllPrice==$mCashCouponAmount")
        // calculationPrice ends up as the ND rows' total times mProportionAllPrice, since all
        // non-ND item_all_price values are summed and subtracted from mAllPrice.
        var calculationPrice = 0.0
        var isHuanBin = false
        var noHuaBinPrice = 0.0
        for (kotlinIndex in mActingAdapter.data.indices) {
            val p_no = mActingAdapter.data[kotlinIndex].p_no

            // Any p_no containing ND marks the order as needing the ratio; such rows are kept out
            // of noHuaBinPrice.
            if (p_no != null && p_no.contains("ND")) {
                //需要扣比例
                isHuanBin = true

            } else {
                //不需要扣比例
                val price = mActingAdapter.data[kotlinIndex].item_all_price?.toDouble()
                if (price != null) {
                    noHuaBinPrice = (BigDecimal(price.toString()).add(BigDecimal(noHuaBinPrice.toString())).toDouble())

                }
            }
        }
        // For example total 300, non-ND 100 and ratio 0.1 give 20.
        calculationPrice = (mAllPrice - noHuaBinPrice) * mProportionAllPrice
        LogUtils.d("osh", "mNoHuaBinPrice==$noHuaBinPrice mProportionAllPrice==$mProportionAllPrice  mCalculationPrice=$calculationPrice")
        // Without ND rows the coupon section is hidden and the full total is shown, see the last
        // branch.
        if (isHuanBin) {
            // 有 ND 商品：需要扣比例
            if (mCashCouponAmount > 0) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons).visibility = View.VISIBLE
                // Coupon 15 against 20 takes this branch: the deduction is the whole coupon unless
                // isRefreshPrices keeps the chosen value, and the total shown is 300 − 15 = 285.
                if (calculationPrice >= mCashCouponAmount) {
                    // 计算金额 >= 现金券总额
                    if (!isRefreshPrices) mCashDeduct = mCashCouponAmount
                    LogUtils.d("osh", "mCashDeduct==$mCashDeduct")
                    if (mCashDeduct != 0) {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_cash_checked_amount).text = StringUtils.getString(R.string.minus_price, formatPrice(mCashDeduct.toString())).apply {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_cash_checked_amount).setTextColor(ColorUtils.getColor(R.color.blue_005BFF))
                        }
                        requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons).text = StringUtils.getString(R.string.minus_price, formatPrice(mCashDeduct.toString()))
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility = View.GONE
                        requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons).visibility = View.GONE
                    }
                    setPriceSpan(requireView().findViewById(R.id.tv_all_num_price), formatPrice((mAllPrice - mCashDeduct).toString()))
                } else {
                    // 计算金额 < 现金券总额
                    if (isRefreshPrices && mCashDeduct == 0) {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility = View.GONE
                        requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons).visibility = View.GONE
                    } else {
                        if (calculationPrice >= mCashCouponAmount) {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_cash_checked_amount).text = StringUtils.getString(R.string.minus_price, formatPrice(mCashCouponAmount.toString()))
                        } else {
                            // Not on refresh, the deduction is the computed amount truncated by
                            // toInt, so 19.8 becomes 19 and the total shown becomes mAllPrice −
                            // 19.
                            if (!isRefreshPrices) mCashDeduct = calculationPrice.toInt()
                            if (mCashDeduct != 0) {
                                requireView().findViewById<AppCompatTextView>(R.id.tv_cash_checked_amount).text = StringUtils.getString(R.string.minus_price, formatPrice(mCashDeduct.toString())).apply {
                                    requireView().findViewById<AppCompatTextView>(R.id.tv_cash_checked_amount).setTextColor(ColorUtils.getColor(R.color.blue_005BFF))
                                }
                            } else {
                                requireView().findViewById<AppCompatTextView>(R.id.tv_cash_checked_amount).text = StringUtils.getString(R.string.use_cash_coupons).apply {
                                    requireView().findViewById<AppCompatTextView>(R.id.tv_cash_checked_amount).setTextColor(ColorUtils.getColor(R.color.black_gray_999999))
                                }
                            }
                        }
                        if (mCashDeduct != 0) {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons).text = StringUtils.getString(R.string.minus_price, formatPrice(mCashDeduct.toString()))
                        } else {
                            requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility = View.GONE
                            requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons).visibility = View.GONE
                        }
                    }
                    // Whatever the branch above set, the shown total is mAllPrice minus
                    // mCashDeduct.
                    setPriceSpan(requireView().findViewById(R.id.tv_all_num_price), formatPrice((mAllPrice - mCashDeduct).toString()))
                }
            } else {
                // 没有可用现金券
                requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons).visibility = View.GONE
                // 如果订单金额大大于最小低价--不显示点点点
                if (mAllPrice >= mChangeMinPrice) {
                    requireView().findViewById<View>(R.id.vw_acting_view).visibility = View.INVISIBLE
                }
                resetCashCouponDisplay()
                setPriceSpan(requireView().findViewById(R.id.tv_all_num_price), formatPrice((mAllPrice - mCashCouponAmount).toString()))
            }
        } else {
            // 不需要扣比例
            setCashCouponVisibility(false)
            // No ND rows: setCashCouponVisibility(false) hides the whole coupon area and the total
            // is mAllPrice with no deduction.
            setPriceSpan(requireView().findViewById(R.id.tv_all_num_price), formatPrice(mAllPrice.toString()))
        }
    }

    /**
     * 显示 SKU 规格选择对话框。
     * @param productDetail 产品规格数据
     * @param characteristics 规格选项列表
     * @param ruleList 规格规则列表
     * @param attrSpecification 已保存的规格字符串（可 null）
     */
    fun showProductSkuDialog(
        productDetail: SkuOptionsReset?,
        characteristics: List<SkuOption>?,
        ruleList: List<String?>?,
        attrSpecification: String? = null
    ) {
        // A second call while the dialog is visible is ignored; showing before setData queues the
        // dialog and hands it the data in the same pass.
        if (mSkuDialog?.isVisible == true) return
        LogUtils.d("osh", "attr_specification==$attrSpecification")
        mSkuDialog = ProductSkuDialog().also { dialog ->
            dialog.show(childFragmentManager, "productDetails")
            dialog.setData(productDetail, characteristics, ruleList, attrSpecification)
            // Confirm merges the picked SKU into the list by id and then closes the dialog.
            dialog.setOnConfirmCallback { mSkuAttribute ->
                addOrUpdateSkuAttribute(mSkuAttribute)
                dialog.dismiss()
            }
        }
    }

    /**
     * 添加或更新 SKU 属性到列表：
     * 以 id 作为唯一键；
     * 如果列表中已存在同 id 的项，则把数量累加后更新该项；否则新增。
     */
    private fun addOrUpdateSkuAttribute(mSkuAttribute: SkuAttribute) {
        // Relies on mSkuAttributes and mActingAdapter.data holding the same items at the same
        // indices, since the match is found in the first and the old count is read from the
        // second.
        var isExit = false
        var index = 0
        for (i in mSkuAttributes.indices) {
            if (mSkuAttribute.id == mSkuAttributes[i].id) {
                // Merging adds the old count and recomputes item_all_price from price; for example
                // old 3 plus new 2 at price 4.5 gives 5 and 22.5.
                mSkuAttribute.select_num = mSkuAttribute.select_num + mActingAdapter.data[i].select_num
                mSkuAttribute.item_all_price = (mSkuAttribute.select_num * mSkuAttribute.price.toDouble()).toString()
                isExit = true
                index = i
                break
            }
        }

        LogUtils.v("mSkuAttribute add", "mSkuAttribute=$mSkuAttribute")
        // A match replaces the row at its index with the incoming object; otherwise the item is
        // appended.
        if (isExit) {
            mActingAdapter.setData(index, mSkuAttribute)
        } else {
            mActingAdapter.addData(mSkuAttribute)
        }
        if (mActingAdapter.data.size > 0) {
            // refreshNdVisibility can start the shop-brand request, whose reply calls
            // refreshPromotionList again once mOrderShopBrand is known.
            refreshNdVisibility()
            requireView().findViewById<AppCompatButton>(R.id.btn_store_submit).isEnabled = true
            requireView().findViewById<CardView>(R.id.cons_acting_price_layout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatButton>(R.id.btn_store_submit).isEnabled = false
            requireView().findViewById<CardView>(R.id.cons_acting_price_layout).visibility = View.GONE
        }

        LogUtils.d("OSH", "getChangeData()")
        refreshPromotionList()
        recalculatePrices()
    }

    /**
     * 设置订单最后一步的确定弹框（无活动/有活动）
     * */
    private fun showConfirmOrderDialog() {
        //规格列表
        val mOrderSkuList = ArrayList<SkuArrRequest>()
        //商品清单列表
        val skuOrdDataList = ArrayList<SkuPayGoodsDataBean>()

        // The request lists are built when the dialog opens, so they reflect the rows at that
        // moment; each row is sent with its id, p_no and count as text.
        mActingAdapter.data.forEach {
            val price = it.price.toDouble()
            val selectNum = it.select_num
            mOrderSkuList.add(
                SkuArrRequest(
                    it.id.toString(), it.p_no, null,
                    it.select_num.toString()
                )
            )
            skuOrdDataList.add(SkuPayGoodsDataBean(it.s_no_name, it.select_num))
        }
        LogUtils.d("现金券的值mCashDeduct==$mCashDeduct")
        // The payment method is handed to the dialog for display; the order is only sent when the
        // dialog's callback fires.
        ActingOkOrderDialog(mPaymentMethod, null).also { dialog ->
            dialog.setCallback {
                // ---------------------备注----------------
                var mRemarkStr = requireView().findViewById<TextView>(R.id.tv_delivery_remarks).text.toString()
                // The placeholder text shown for an empty remark is not sent as a remark.
                if (mRemarkStr == "选填") mRemarkStr = ""
                // ---------------------备注----------------

                module.submitOrder(
                    AppCache.getShopBUid(), mOrderSkuList,
                    requireView().findViewById<TextView>(R.id.tv_expected_delivery_time_select).text.toString(),
                    mRemarkStr,
                    if (mDeliveryLongitude == 0.0f) null else mDeliveryLongitude,
                    if (mDeliveryLatitude == 0f) null else mDeliveryLatitude,
                    requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_details_address).text.toString(),
                    if (mSelectedPromotionId == 0) null else mSelectedPromotionId,
                    mPaymentMethod,
                    if (mCashDeduct == 0) null else mCashDeduct,
                    0,
                    if (mPromotionType == 0) collectSelectedPromotions() else null
                )
            }
            dialog.show(parentFragmentManager, "acting_ok_order")
        }
    }

    /**支付方式选择弹框*/
    private fun showPaymentMethodDialog() {
        // The chosen method is stored and drives the navigation after a successful order; codes
        // outside 0 to 2 show the not-selected label.
        PaymentMethodDialog(mPaymentMethod).also { item ->
            item.setCallback {
                mPaymentMethod = it
                requireView().findViewById<TextView>(R.id.tv_expected_payment_methodt).text = when (mPaymentMethod) {
                    0 -> StringUtils.getString(R.string.pay_type_1)
                    1 -> StringUtils.getString(R.string.pay_type_2)
                    2 -> StringUtils.getString(R.string.pay_type_3)
                    else -> {
                        StringUtils.getString(R.string.non_selected)
                    }
                }
            }
            item.show(parentFragmentManager, "payment_method_dialog")
        }
    }

    /** 备注/送货地址编辑弹框 */
    private fun showRemarksDialog(type: Int) {
        // The dialog is prefilled with the current text of whichever field the type selects.
        val content = if (type == mTypeRemarks) {
            requireView().findViewById<TextView>(R.id.tv_delivery_remarks).text.toString()
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_details_address).text.toString()
        }
        val dialog = ActingRemarksDialog(type, content)
        dialog.setCallback { value ->
            val text = value as String?
            if (type == mTypeRemarks) {
                requireView().findViewById<TextView>(R.id.tv_delivery_remarks).text = text
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_details_address).text = text
                // An empty address is greyed, any other text is blue.
                if (text.isNullOrEmpty())
                    requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_details_address).setTextColor(ColorUtils.getColor(R.color.black_gray_999999))
                else
                    requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_details_address).setTextColor(ColorUtils.getColor(R.color.color_0057FF))
            }
        }
        dialog.show(parentFragmentManager, "acting_dialog")
    }


    /**
     * 根据已选商品重新判断各活动是否满足条件，并刷新活动列表。
     * */
    fun refreshPromotionList() {
        // mPromotionList is rebuilt from scratch on each call, and the adapter first receives the
        // current rows.
        mPromotionList.clear()
        mPromotionSelectAdapter.updateSkuAttributes(mActingAdapter.data)

        val selectedProIds = ArrayList<Int>()
        // Tier ids already selected in the adapter; with several channels a tier can stay selected
        // only if it is in this list.
        val selectedPurIds = ArrayList<Int>()
        //  当前选中的 proId & purId
        mPromotionSelectAdapter.data.forEach { it ->
            selectedProIds.add(it.pro.pro_id)
            it.pur_list.forEach {
                if (it.is_selected == 1)
                    selectedPurIds.add(it.pur_id)
            }
        }
        var mChoiceSeveral = 0
        if (mOrderShopBrand != null && mOrderShopBrand?.list != null) {
            // is_selected is written on the tier objects held in mOrderShopBrand, and those same
            // objects are later handed to the adapter through mPromotionList.
            for (shopBrandList in mOrderShopBrand?.list!!) {
                for (orderPurList in shopBrandList.pur_list) {

                    // Type 2 tiers are selected when any single row matching a tier goods p_no has
                    // at least need_num; counts are not summed, and continue keeps them out of
                    // mChoiceSeveral.
                    if (shopBrandList.pro.type == 2) {
                        // 活动是否存在该商品
                        var isOpen = false
                        var isHaving = false
                        mActingAdapter.data.forEach {
                            // 通过商品的 p_no 判断商品是否存在且数量达标
                            orderPurList.goods_list?.forEach { orderGoodsList ->
                                LogUtils.d("oushuhua", "value.select_num=${it.select_num} orderPurList.need_num=${orderPurList.need_num} value.p_no=${it.p_no} orderGoodsList.p_no=${orderGoodsList.p_no}")
                                if (it.p_no == orderGoodsList.p_no && it.select_num >= orderPurList.need_num) {
                                    isHaving = true
                                }
                            }
                        }
                        isOpen = isHaving
                        orderPurList.is_selected = when (isOpen) {
                            true -> 1
                            else -> 0
                        }
                        continue
                    }
                    // 该活动中已选商品的购买数量
                    var mAllNumber = 0
                    // Counts the rows matching the tier's goods or their replacement r_p_no; a row
                    // matching several entries is added once per entry.
                    mActingAdapter.data.forEach {
                        if (shopBrandList.pro.type != 3) {
                            // 通过 p_no 累加商品及替换商品的数量
                            orderPurList.goods_list?.forEach { orderGoodsList ->
                                if (it.p_no == orderGoodsList.p_no) {
                                    mAllNumber += it.select_num
                                }
                                orderGoodsList.goods_rep_list?.forEach { goodsRepListBean ->
                                    if (it.p_no == goodsRepListBean.r_p_no) {
                                        mAllNumber += it.select_num
                                    }
                                }
                            }
                        } else {
                            // 只统计第一组搭配商品
                            orderPurList.mit_list?.forEachIndexed { index, mitListBean ->
                                if (index == 0) {
                                    mitListBean.goods_list?.forEach { iconItem ->
                                        if (it.p_no == iconItem.p_no) {
                                            mAllNumber += it.select_num
                                        }
                                        iconItem.goods_rep_list?.forEach { goodsRepListBean ->
                                            if (it.p_no == goodsRepListBean.r_p_no) {
                                                mAllNumber += it.select_num
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // 达到活动标准所需的数量
                    val shouldBeNumber = when (orderPurList.t_type) {
                        1 -> {
                            when (shopBrandList.pro.type == 3) {
                                true -> {
                                    orderPurList.mit_list?.first()?.need_num ?: 0
                                }
                                else -> {
                                    if (orderPurList.ordered_num < orderPurList.need_num)
                                        orderPurList.need_num - orderPurList.ordered_num
                                    else
                                        0
                                }
                            }
                        }
                        // For t_type 2 the target is the sum of goods num, for example 2 + 3 = 5,
                        // minus ordered_num floored at 0; type 3 uses the sum as it is, and other
                        // t_type values need 0.
                        2 -> {
                            val shippedNumber = when (shopBrandList.pro.type == 3) {
                                true -> {
                                    var sum = 0
                                    orderPurList.mit_list?.first()?.goods_list?.forEach {
                                        sum += it.num
                                    }
                                    sum
                                }
                                else -> {
                                    var sum = 0
                                    orderPurList.goods_list?.forEach {
                                        sum += it.num
                                    }
                                    sum
                                }
                            }

                            if (shopBrandList.pro.type != 3) {
                                if (orderPurList.ordered_num >= shippedNumber)
                                    0
                                else
                                    shippedNumber - orderPurList.ordered_num
                            } else {
                                shippedNumber
                            }
                        }
                        else -> {
                            0
                        }
                    }
                    // With one channel a tier is selected on count alone; with several it must
                    // also already be selected in the adapter.
                    val isNormalAct: Boolean = mOrderShopBrand?.list?.size == 1

                    // 设置是否选中（达到活动标准）
                    if (shopBrandList.pro.type != 3 && shopBrandList.pro.type != 4) {
                        if (isNormalAct) {
                            orderPurList.is_selected = when (mAllNumber > 0) {
                                true -> {
                                    1
                                }
                                else -> {
                                    0
                                }
                            }
                        } else {
                            orderPurList.is_selected = when (mAllNumber > 0 && selectedPurIds.contains(orderPurList.pur_id)) {
                                true -> {
                                    1
                                }
                                else -> {
                                    0
                                }
                            }
                            if (orderPurList.is_selected == 1) {
                                mChoiceSeveral++
                            }
                        }
                    } else {
                        if (isNormalAct) {
                            orderPurList.is_selected = when (mAllNumber >= shouldBeNumber) {
                                true -> {
                                    1
                                }
                                else -> {
                                    0
                                }
                            }
                        } else {
                            orderPurList.is_selected = when (mAllNumber >= shouldBeNumber && selectedPurIds.contains(orderPurList.pur_id)) {
                                true -> {
                                    1
                                }
                                else -> {
                                    0
                                }
                            }
                            if (orderPurList.is_selected == 1) {
                                mChoiceSeveral++
                            }
                        }
                    }
                }
            }
        }

        // 多个渠道时，仅在恰好选中一个活动时保留选中状态；汇总含选中活动的渠道
        if (mOrderShopBrand != null && mOrderShopBrand?.list != null) {
            // With several channels, non-type-2 tiers survive only when exactly one was selected
            // in total; for example two selected tiers clear both, leaving only type-2 channels.
            mOrderShopBrand?.list?.forEach { shopBrand ->
                var hasSelected = false
                shopBrand.pur_list.forEach {
                    if (mOrderShopBrand?.list?.size!! > 1 && shopBrand.pro.type != 2) {
                        if (mChoiceSeveral != 1) {
                            it.is_selected = 0
                        } else {
                            if (it.is_selected == 1)
                                hasSelected = true
                        }
                    } else {
                        if (it.is_selected == 1)
                            hasSelected = true
                    }
                }
                // Only channels with at least one selected tier reach the adapter.
                if (hasSelected)
                    mPromotionList.add(shopBrand)
            }

        }


        LogUtils.d("oushuhua", "mPromotionList.size=${mPromotionList.size}")
        // When no channel qualifies the adapter rows are cleared instead.
        if (mPromotionList.size > 0) {
            // 只有一个渠道
            if (mOrderShopBrand != null && mOrderShopBrand?.list != null && mOrderShopBrand?.list!!.size == 1) {
                mPromotionSelectAdapter.setList(mPromotionList)
                mPromotionList.first().pro.type
            } else {
                mPromotionSelectAdapter.setList(mPromotionList)
            }
        } else {
            if (::mPromotionSelectAdapter.isInitialized) {
                LogUtils.d("oushuhua", "清除所以数据")
                mPromotionSelectAdapter.data.clear()
                mPromotionSelectAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 添加商品，根据订单类型跳转：
     * 1 -> 需先选择经销商，再进入选择页
     * 2 -> 全部商品页
     */
    private fun navigateToDistributorSelect() {
        // Type 1 requires a distributor: the placeholder name still showing gives a toast and no
        // navigation; type 2 opens the full product list directly.
        when (mOrderType) {
            1 -> {
                if (requireView().findViewById<TextView>(R.id.tv_distributor_for_order).text.toString() == StringUtils.getString(R.string.title_parner)) {
                    ToastUtils.showLong(StringUtils.getString(R.string.please_key_distributor_name))
                    return
                }
                val bundle = Bundle().apply {
                    putInt("type", 2)
                    putInt("store_id", AppCache.getShopBUid().toInt())
                    putInt("join_order", 1)
                }
                findNavController().navigate(R.id.action_paymentOrderFragment_to_roleSelectFragment, bundle)
            }

            2 -> {
                findNavController().navigate(R.id.action_paymentOrderFragment_to_allProductFragment)
            }
        }
    }

    /**初始化头部返回按钮*/
    fun setupHeaderBack() {
        // The header belongs to the activity; if it or its back frame is missing no handler is
        // set.
        activity?.findViewById<HeaderBar>(R.id.header)?.findViewById<FrameLayout>(R.id.fl_module_header_back)?.let {
            it.click { findNavController().navigateUp() }
        }
    }

    /** 读取 Arguments，初始化"商家"、"负责人"与"现金券比例与基准金额"等信息 */
    fun readArguments() {
        // A missing int or float key gives 0, so no coupon amount and a zero ratio are used when
        // the arguments lack them.
        arguments?.let { bundle ->
            mShopName = bundle.getString("acting_shop_name")
            mShopkeeperName = bundle.getString("shopkeeper_name")
            mCashCouponAmount = bundle.getInt("cash_coupon_proportion")
            mProportionAllPrice = bundle.getFloat("proportion_all_price")
            mTerminalDistributor = bundle.getInt("Terminal_distributor", 0)
        }
    }

    /** 将联系人地址信息写入界面（省市区乡镇 + 街道门牌 + 经纬度）。 */
    private fun bindShopAddress(shopInfo: ShopInfoBean) {
        // Null address parts become empty strings; null coordinates become 0, which counts as no
        // location at submit.
        requireView().findViewById<TextView>(R.id.tv_delivery_address).text = ("${shopInfo.l_province ?: ""}${shopInfo.l_city ?: ""}${shopInfo.l_district ?: ""}${shopInfo.l_town ?: ""}")
        requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_details_address).text = ("${shopInfo.l_street_number ?: ""}${shopInfo.address}")
        mDeliveryLongitude = shopInfo.l_longitude?.toFloat() ?: 0f
        mDeliveryLatitude = shopInfo.l_latitude?.toFloat() ?: 0f
    }

    /**  设置现金券区域是否显示（isVisibility 为 true 且现金券金额大于零时才显示，否则隐藏）。  */
    private fun setCashCouponVisibility(isVisibility: Boolean) {
        // Showing needs both the flag and a positive coupon amount; hiding also collapses the
        // discount note and the price marker.
        if (!isVisibility || mCashCouponAmount <= 0) {
            requireView().findViewById<ConstraintLayout>(R.id.cons_cash_coupons_layout).visibility = View.GONE
            setDiscountIllustrateVisibility(View.GONE, View.GONE)
            requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons).visibility = View.GONE
            requireView().findViewById<View>(R.id.vw_acting_view).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cons_cash_coupons_layout).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons_title).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_settlement_cash_coupons).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.vw_acting_view).visibility = View.VISIBLE
        }
    }

    /** 商品列表变化时根据是否含 ND 商品刷新现金券区域显示。 */
    fun refreshNdVisibility() {
        // Any row whose p_no contains ND shows the coupon area and, while no shop brand has been
        // loaded and promotion type is 0, requests it; a failed reply leaves mOrderShopBrand null,
        // so a later call asks again.
        var isNdPerMiles = false
        mActingAdapter.data.forEach {
            val p_no = it.p_no
            if (p_no != null && p_no.contains("ND")) {
                isNdPerMiles = true
            }
        }
        if (isNdPerMiles) {
            setCashCouponVisibility(true)
            LogUtils.d("acting initHide")
            if (mOrderShopBrand == null && mPromotionType == 0) {
                module.fetchShopBrand()
            }
        } else {
            setCashCouponVisibility(false)
        }
    }

    /** 设置优惠说明区域的文本与按钮的显示状态。 */
    fun setDiscountIllustrateVisibility(textState: Int, btnState: Int) {
        // Both states GONE hides the whole container; otherwise the container shows and each child
        // takes its own state.
        if (textState == View.GONE && btnState == View.GONE) {
            requireView().findViewById<ConstraintLayout>(R.id.cons_discount_illustrate).visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cons_discount_illustrate).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_acting_discount_illustrate_only).visibility = textState
            requireView().findViewById<Group>(R.id.group_more_combo_layout).visibility = btnState
        }
    }

    fun setGoSigningPage(isGoSigningPage: Boolean) {
        mIsGoSigningPage = isGoSigningPage
    }


    /** 订阅页面所需的 ViewModel LiveData */
    fun observeViewModels() {
        // 商家地址加载结果
        modelMe.shopInfo.observe(viewLifecycleOwner) { shopInfoResp ->
            shopInfoResp ?: run {
                // A null reply only shows a toast; code 1 fills the address, code 0 shows the
                // server message, other codes do nothing.
                ToastUtils.showLong(StringUtils.getString(R.string.params_null))
                return@observe
            }
            when (shopInfoResp.code) {
                "1" -> shopInfoResp.data?.let { bindShopAddress(it) }
                "0" -> ToastUtils.showLong(shopInfoResp.msg)
            }
        }

        // 弹出属性选择弹窗
        module.skuOptionsEvent.observe(viewLifecycleOwner) { productDetial ->
            productDetial ?: return@observe
            // Attributes and rule ids are read from the module when the event arrives, and no
            // saved specification is passed.
            showProductSkuDialog(productDetial, module.buildAttributes(), module.getSkuAttrIds())
        }

        // 下单结果
        module.storeOrderDetailsEvent.observe(viewLifecycleOwner) { resp ->
            resp ?: run {
                ToastUtils.showLong(StringUtils.getString(R.string.params_null))
                return@observe
            }
            // After success this screen is popped with inclusive true, so back skips it; type 1
            // with method 0 opens order details, methods 1 and 2 open the success page, and other
            // methods do not navigate.
            when (resp.code) {
                "1" -> when (mOrderType) {
                    1 -> when (mPaymentMethod) {
                        0 -> resp.data?.let {
                            val navOptions = NavOptions.Builder()
                                .setPopUpTo(R.id.actingOrderFragment, inclusive = true)
                                .build()
                            val bundle = Bundle().apply {
                                // A null oid is passed as 0 to the order bean; the distributor uid
                                // comes from AppCache at this moment.
                                putSerializable("store_order", OrderUtils.toStoreOrderBeanFromDetails(it.oid?.toInt() ?: 0, it))
                                putInt("distributor_uid", AppCache.getShopBUid().toInt())
                            }
                            findNavController().navigate(
                                R.id.storeOrderDetailsFragment,
                                bundle,
                                navOptions
                            )
                        }
                        1, 2 -> {
                            val navOptions = NavOptions.Builder()
                                .setPopUpTo(R.id.actingOrderFragment, inclusive = true)
                                .build()
                            val bundle = Bundle().apply {
                                resp.data?.oid?.let { putInt("oid", it.toInt()) }
                            }
                            findNavController().navigate(R.id.orderPaySuccessFragment, bundle, navOptions)
                        }
                    }
                    // For type 2 the success page opens only when the reply carries an oid.
                    2 -> {
                        val navOptions = NavOptions.Builder()
                            .setPopUpTo(R.id.actingOrderFragment, inclusive = true)
                            .build()
                        resp.data?.oid?.let {
                            val bundle = Bundle().apply {
                                putInt("oid", it.toInt())
                            }
                            findNavController().navigate(R.id.orderPaySuccessFragment, bundle, navOptions)
                        }
                    }
                }
                "0" -> ToastUtils.showLong(resp.msg)
            }
        }

        // 商家活动查询结果
        module.shopBrandEvent.observe(viewLifecycleOwner) { resp ->
            resp ?: return@observe
            when (resp.code) {
                "1" -> {
                    // The loaded channels are stored and tier selections re-evaluated at once;
                    // code 0 leaves mOrderShopBrand unchanged.
                    mOrderShopBrand = resp.data
                    LogUtils.d("OSH", "mOrderShopProListResp")
                    refreshPromotionList()
                }

                "0" -> {
                }
            }
        }

        // 活动校验结果：1 弹出活动提示弹框，0 直接确认下单
        module.emptyResultEvent.observe(viewLifecycleOwner) { resp ->
            resp ?: return@observe
            // Reply to submitCartItems: code 1 shows the server message in a dialog leading to the
            // signing page, code 0 goes to the confirm dialog.
            when (resp.code) {
                "1" -> showPromotionActivityDialog(resp.msg ?: "")
                "0" -> showConfirmOrderDialog()
            }
        }

        // 代理活动查询，(代理活动、二级经销活动)
        module.shopDiscountEvent.observe(viewLifecycleOwner) { resp ->
            resp ?: return@observe
            when (resp.code) {
                "1" -> {
                    // mPromotionType is set before initPromotionAdapter because that method picks
                    // the adapter by type; a non-empty list switches to distributor promotions and
                    // hides the select-event entry.
                    if (!resp.data?.list.isNullOrEmpty()) {
                        mPromotionType = 1
                        requireView().findViewById<AppCompatTextView>(R.id.tv_acting_select_event).visibility = View.GONE
                        requireView().findViewById<AppCompatTextView>(R.id.tv_pur_title_name).text = StringUtils.getString(R.string.twos_dealer_promotion_activity)
                        initPromotionAdapter()
                        mDisPromotionAdapter.setList(resp.data?.list)
                    } else {
                        // An empty list or code 0 returns to type 0, shows the select-event entry
                        // and re-evaluates tiers against the rows.
                        mPromotionType = 0
                        requireView().findViewById<AppCompatTextView>(R.id.tv_acting_select_event).visibility = View.VISIBLE
                        requireView().findViewById<AppCompatTextView>(R.id.tv_pur_title_name).text = StringUtils.getString(R.string.select_activity)
                        initPromotionAdapter()
                        refreshPromotionList()
                    }
                }

                "0" -> {
                    mPromotionType = 0
                    requireView().findViewById<AppCompatTextView>(R.id.tv_acting_select_event).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_pur_title_name).text = StringUtils.getString(R.string.select_activity)
                    initPromotionAdapter()
                    refreshPromotionList()
                }
            }
        }

        // 默认经销商结果
        mDistributorListViewModel.distributors.observe(viewLifecycleOwner) { list ->
            (pickedDistributor ?: list?.firstOrNull())?.let {
                AppCache.setShopBUid(it.id.toString())
                LogUtils.d("b_uid:+++++++++++++++++++${AppCache.getShopBUid()}")
                applyDistributorInfo(it.name, it.signs_url, StringUtils.getString(R.string.string_change_dis_title))
                // The uid is stored in AppCache before the discount query, which reads it back.
                module.fetchShopDiscount(AppCache.getShopBUid())
            }
        }
    }

    /**
     * 订阅经销商选择事件
     */
    override fun initViews(view: View) {
        // Registered with the fragment as owner under the busObserved guard; the handler uses
        // mActingAdapter, so initSkuAdapter must have run before an event arrives.
        super.initViews(view)

        // 接收选择的经销商
        if (!busObserved) LiveDataBusWrapper.observe(
            this,
            "acting_store",
            DistributorInfo::class.java,
            Observer {
                pickedDistributor = it
                AppCache.setShopBUid(it.id.toString())
                LogUtils.d("b_uid:+++++++++++++++++++${AppCache.getShopBUid()}")
                applyDistributorInfo(it.name, it.signs_url, StringUtils.getString(R.string.string_change_dis_title))
                // 切换经销商时：清空已选商品并重新拉取活动；
                val adapter = mActingAdapter
                // Switching distributor drops all rows from the adapter and from mSkuAttributes
                // and hides the coupon and price areas; submit is disabled either way until items
                // are added again.
                if (adapter.data.size > 0) {
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                    mSkuAttributes.clear()
                    LogUtils.d("OSH", "ACTING_STORE()")
                    setCashCouponVisibility(false)
                    requireView().findViewById<CardView>(R.id.cons_acting_price_layout).visibility = View.GONE
                }
                requireView().findViewById<AppCompatButton>(R.id.btn_store_submit).isEnabled = false

                // The new distributor's discounts decide again between promotion types 0 and 1.
                module.fetchShopDiscount(AppCache.getShopBUid())
            }
        )
    }

    /** 设置收货地址文本，isSelected 为 true 时高亮并显示箭头 */
    fun setDeliveryAddress(content: String?, isSelected: Boolean) {
        requireView().findViewById<TextView>(R.id.tv_delivery_address).text = content
        if (isSelected) {
            requireView().findViewById<TextView>(R.id.tv_delivery_address).setTextColor(ColorUtils.getColor(R.color.color_0057FF))
            // setCompoundDrawables draws nothing without bounds, so the drawable gets its minimum
            // size first.
            val drawable = resources.getDrawable(R.mipmap.hollow_right_arrow_blue)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            requireView().findViewById<TextView>(R.id.tv_delivery_address).setCompoundDrawables(null, null, drawable, null)
        } else {
            requireView().findViewById<TextView>(R.id.tv_delivery_address).setTextColor(ColorUtils.getColor(R.color.color_333333))
            requireView().findViewById<TextView>(R.id.tv_delivery_address).setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * 将地图选点返回的地址与经纬度写入界面
     */
    fun applyDeliveryAddress(locationEvent: LocationEvent) {

        setDeliveryAddress(locationEvent.address, true)

        // Map coordinates replace any set from the shop info and are sent with the order.
        mDeliveryLongitude = locationEvent.longitude.toFloat()
        mDeliveryLatitude = locationEvent.latitude.toFloat()

        requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_details_address).text = locationEvent.detailAddress
        requireView().findViewById<AppCompatTextView>(R.id.tv_delivery_details_address).setTextColor(ColorUtils.getColor(R.color.color_0057FF))
    }


    /**
     * 跳转到参与活动页
     */
    private fun navigateToSigning() {
        // Only tiers flagged is_selected are passed on, together with every row as id, p_no and
        // count text; the signing page answers on signing_transmit_bean.
        val promotionList = ArrayList<ActingToSigningBean>()
        val requestList = ArrayList<SkuArrRequest>()
        //  已选中的 proId & purId
        mPromotionSelectAdapter.data.forEach { items ->
            items.pur_list.forEach {
                if (it.is_selected == 1) {
                    promotionList.add(
                        ActingToSigningBean(
                            items.pro.pro_id,
                            it.pur_id,
                            items.pro.type,
                            it.is_selected
                        )
                    )
                }
            }
        }
        mActingAdapter.data.forEach {
            requestList.add(
                SkuArrRequest(
                    it.id.toString(),
                    it.p_no, null,
                    it.select_num.toString()
                )
            )
        }
        mIsGoSigningPage = false
        val bundle = Bundle().apply {
            putSerializable("acting_to_signing", promotionList)
            putSerializable("acting_sku_list", requestList)
        }
        safeNavController(this).navigate(R.id.action_paymentOrderFragment_to_signingFragment, bundle)

    }

    /**
     * 订单提交：
     * - 汇总已选商品与已选活动；
     * - 含 ND 商品时先请求活动校验，否则直接弹出确认下单框。
     */
    private fun submitOrder() {
        // Submit needs at least one row; rows with ND in p_no send the cart to the server for a
        // promotion check whose reply arrives on emptyResultEvent, otherwise the confirm dialog
        // opens directly.
        if (mActingAdapter.data.size > 0) {
            var isNdPerMiles = false
            val skuList = ArrayList<SKUArrBean>()
            val proArr = ArrayList<ProArrNewBean>()
            mActingAdapter.data.forEach {
                val p_no = it.p_no
                if (p_no != null && p_no.contains("ND")) {
                    isNdPerMiles = true
                }
                skuList.add(
                    SKUArrBean(
                        it.id.toString(), it.p_no ?: "", null,
                        it.select_num
                    )
                )
            }
            // 参与活动
            mPromotionSelectAdapter.data.forEach {
                it.pur_list.forEach { orderPurList ->
                    if (orderPurList.is_selected == 1) {
                        // Type 1 tiers carry null as the last field and all others 0.
                        if (it.pro.type == 1) {
                            proArr.add(ProArrNewBean(it.pro.pro_id, it.pro.type, orderPurList.pur_id, null))
                        } else
                            proArr.add(ProArrNewBean(it.pro.pro_id, it.pro.type, orderPurList.pur_id, 0))
                    }
                }
            }
            if (isNdPerMiles) {
                // The check uses AppCache.getShopId(), not the distributor uid used elsewhere.
                module.submitCartItems(AppCache.getShopId(), skuList, proArr)
            } else {
                showConfirmOrderDialog()
            }
        } else {
            ToastUtils.showLong("请选择您要购买的商品")
        }
    }

    /**
     * 请求定位权限并打开地图定位页面：
     * 权限通过后启动 LocationMapActivity。
     */
    private fun requestLocationPermission() {
        // Request code 1024 ties the reply to this request; only a grant opens the map screen, and
        // denials are only logged after the default handling.
        PermissionBuilder.create()
            .requestCode(1024)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .showRationale(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.permission_location),

                    StringUtils.getString(R.string.permission_location_info)

                )
            )
            .callback(object : PermissionCallback() {
                override fun onDeniedNeverAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
                    LogUtils.d("oushuhua", "权限被拒绝并禁止再次询问")
                    return super.onDeniedNeverAsk(requestCode, permissions, firstDismissAsk)
                }

                override fun onGranted(requestCode: Int) {
                    super.onGranted(requestCode)
                    LogUtils.d("oushuhua", "权限已通过")
                    activity?.let { LocationMapActivity.start(it) }
                }

                override fun onDenied(requestCode: Int, permissions: List<String>) {
                    super.onDenied(requestCode, permissions)
                    LogUtils.d("oushuhua", "权限被拒绝")
                }

                override fun onShowSettingTip() {
                    super.onShowSettingTip()
                    LogUtils.d("oushuhua", "弹出默认的权限详情设置提示弹出框")
                }
            })
            .request()
    }

    /**
     * 显示活动提示弹窗
     */
    private fun showPromotionActivityDialog(title: String) {
        // The server message becomes the dialog text; confirming opens the signing page and closes
        // the dialog.
        PromotionalActivityDialog().apply { content = title }.also { dialog ->
            dialog.setCallback {
                navigateToSigning()
                dialog.dismiss()
            }
            dialog.show(parentFragmentManager, "promotional_activity_dialog")
        }
    }


    /** 显示期望送货时间选择（尽快/今天内/三天内/一周内/指定时间） */
    private fun showDeliveryTimePicker() {
        val mDeliveryTimeList = ArrayList<String>()
        mDeliveryTimeList.addAll(listOf("尽快", "今天内", "三天内", "一周内", "指定时间"))
        // The label text is what submit sends as delivery time; index 4 opens the date picker
        // instead of writing a label.
        val pvOptions = OptionsPickerBuilder(context) { option1, _, _, _ ->
            if (option1 == 4) {
                // 若选择指定时间，打开日期选择器，确认后写入 TextView
                showDatePicker()
            } else {
                // 显示选择后的标签文案
                requireView().findViewById<TextView>(R.id.tv_expected_delivery_time_select).text = mDeliveryTimeList[option1]
            }
        }
            .setSubmitText("确定")
            .setCancelText("取消")
            .setTitleText("期望送货时间")
            .setCancelColor(R.color.color_0057FF)
            .setSubmitColor(R.color.color_0096FF)
            .setContentTextSize(18)
            .setOutSideCancelable(true)
            .isCenterLabel(true)
            .build<String>()
        pvOptions.setPicker(mDeliveryTimeList)
        pvOptions.show()
    }

    /** 显示指定时间的日期选择器：可选范围为今天至一个月后。*/
    fun showDatePicker() {
        // 获取当前时间
        val selectedDate = Calendar.getInstance()
        // startDate is today and start is the same day one month on; Calendar carries month
        // overflow, so December 15 gives January 15 of the next year.
        val endDate = Calendar.getInstance()
        // 开始时间
        val startDate = Calendar.getInstance()
        // 结束时间（一个月后）
        val start = Calendar.getInstance()
        startDate.set(selectedDate[Calendar.YEAR], selectedDate[Calendar.MONTH], selectedDate[Calendar.DATE])
        start[selectedDate[Calendar.YEAR], selectedDate[Calendar.MONTH] + 1] = selectedDate[Calendar.DATE]
        endDate[selectedDate[Calendar.YEAR], selectedDate[Calendar.MONTH]] = selectedDate[Calendar.DATE]
        //时间选择器 ，自定义布局
        TimePickerBuilder(context) { date: Date?, v: View? ->
            val sdf = SimpleDateFormat("yyyy年 MM月dd日")
            ToastUtils.showLong(sdf.format(date))
            requireView().findViewById<TextView>(R.id.tv_expected_delivery_time_select).text = sdf.format(date)
        }
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText("取消")
            .setCancelColor(R.color.color_0057FF)
            .setSubmitText("确定")
            .setSubmitColor(R.color.color_0096FF)
            .setContentTextSize(18)
            .setOutSideCancelable(true)
            .isCyclic(false)
            .setRangDate(startDate, start)
            .setLabel("年", "月", "日", "", "", "")
            .isCenterLabel(true)
            .build()
            .show()
    }

    /**
     * 商品列表的 DiffCallback，按 id 比较。
     */
    private val listActing: DiffUtil.ItemCallback<SkuAttribute>
        get() = object : DiffUtil.ItemCallback<SkuAttribute>() {
            // Both checks compare only id, so DiffUtil treats a row whose count or price changed
            // as unchanged; the getter builds a new callback on each read.
            override fun areItemsTheSame(oldItem: SkuAttribute, newItem: SkuAttribute): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: SkuAttribute, newItem: SkuAttribute): Boolean {
                return oldItem.id == newItem.id
            }
        }

    /** 显示已选经销商名称。*/
    private fun applyDistributorInfo(title: String?, logoUrl: String?, titleType: String?) {

        // Only the name is shown; the select prompt is cleared and the operating label made
        // visible.
        requireView().findViewById<TextView>(R.id.tv_distributor_for_order).text = title
        LogUtils.d("osh", requireView().findViewById<TextView>(R.id.tv_distributor_for_order).text.toString())
        requireView().findViewById<TextView>(R.id.tv_distributor_select).text = ""
        requireView().findViewById<TextView>(R.id.tv_distributor_operating_for_order).visibility = View.VISIBLE
    }

    /**
     * 按活动类型初始化活动适配器并绑定到 RecyclerView（适配器仅首次创建）。
     */
    private fun initPromotionAdapter() {
        // Each adapter is created once. Every call attaches the adapter for the current type to
        // the RecyclerView of the current view.
        when (mPromotionType) {
            // The type 0 adapter starts empty; its rows come from refreshPromotionList or the
            // signing bus result.
            0 -> {
                if (!::mPromotionSelectAdapter.isInitialized) {
                    mPromotionSelectAdapter = PromotionSelectAdapter(emptyList())
                }
                requireView().findViewById<RecyclerView>(R.id.rv_participate_activities_list).layoutManager = LinearLayoutManager(context)
                requireView().findViewById<RecyclerView>(R.id.rv_participate_activities_list).adapter = mPromotionSelectAdapter
            }

            1 -> {
                if (!::mDisPromotionAdapter.isInitialized) {
                    mDisPromotionAdapter = DisPromotionAdapter()
                }
                requireView().findViewById<RecyclerView>(R.id.rv_participate_activities_list).layoutManager = LinearLayoutManager(context)
                requireView().findViewById<RecyclerView>(R.id.rv_participate_activities_list).adapter = mDisPromotionAdapter
            }
        }

    }

    /** 计算现金券可用上限（(总价 - 非 ND 商品价格) * 比例，不超过现金券金额）。*/
    private fun calculateCashCouponLimit(): Int {
        // Uses mAllPrice from the last recalculatePrices; for example 300 total, 100 non-ND and
        // ratio 0.1 give 20, capped at the coupon so 15 gives 15, and a fraction is truncated.
        var isNdPerMiles = false
        var mNoHaveNdPerMiles = 0.0
        mActingAdapter.data.forEach {
            val p_no = it.p_no
            if (p_no != null && p_no.contains("ND")) {
                isNdPerMiles = true
            } else {
                val price = (it).item_all_price?.toDouble()
                if (price != null) {
                    mNoHaveNdPerMiles = BigDecimal(price.toString()).add(BigDecimal(mNoHaveNdPerMiles.toString())).toDouble()
                }
            }
        }
        val mEachBasePoint = (mAllPrice - mNoHaveNdPerMiles) * mProportionAllPrice
        return if (mEachBasePoint > mCashCouponAmount) {
            mCashCouponAmount
        } else {
            mEachBasePoint.toInt()
        }
    }

    /** 设置总价的富文本样式。*/
    fun setPriceSpan(mTv: TextView?, price: String) {
        // Three segments, label in red then unit and price in blue, sized in dp; create() writes
        // the result into mTv.
        SpanUtils.with(mTv).append(StringUtils.getString(R.string.price_name)).setForegroundColor(ColorUtils.getColor(R.color.red_dark)).setFontSize(14, true).append(StringUtils.getString(R.string.app_money_unit)).setForegroundColor(ColorUtils.getColor(R.color.blue_005BFF)).setFontSize(12, true).append(price).setForegroundColor(ColorUtils.getColor(R.color.blue_005BFF)).setFontSize(18, true).create()
    }

    /** 重置现金券文案和颜色至“未使用”状态。*/
    private fun resetCashCouponDisplay() {
        // A zero deduction is sent as null at submit.
        mCashDeduct = 0
        requireView().findViewById<AppCompatTextView>(R.id.tv_cash_checked_amount).text = StringUtils.getString(R.string.use_cash_coupons)
        requireView().findViewById<AppCompatTextView>(R.id.tv_cash_checked_amount).setTextColor(ColorUtils.getColor(R.color.black_gray_999999))
    }

    /**
     * Type 2 tiers carry 0 as the last field and others null; returns null when nothing is
     * selected so the order omits promotions.
     */
    private fun collectSelectedPromotions(): List<ProArrBean>? {
        val payload = arrayListOf<ProArrBean>()
        mPromotionSelectAdapter.data.forEach { item ->
            item.pur_list.forEach { pur ->
                if (item.pro.type != 2) {
                    if (pur.is_selected == 1) {
                        payload.add(ProArrBean(item.pro.pro_id, item.pro.type, pur.pur_id, null))
                    }
                } else {
                    if (pur.is_selected == 1) {
                        payload.add(ProArrBean(item.pro.pro_id, item.pro.type, pur.pur_id, 0))
                    }
                }
            }
        }
        return if (payload.size <= 0) null else payload
    }

}
