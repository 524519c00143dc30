/*
 * Drives checkout for one store order: it reads the order and routing values from the arguments,
 * fills in the totals, shows a payment-method picker and starts payment through the chosen
 * channel. setupPayViews attaches the click handlers and sends the first requests, observeData
 * reacts to the LiveData those requests fill, and applyCashCoupon recomputes how the order's
 * coupon amount splits between balance kinds whenever the method or the coupon data changes. State
 * shared across these paths lives in payType, payDisabled, needRefresh, thirdOrderId and the
 * companion's order and payStart. Results reach the payment screen from LiveData observers or from
 * an EventBus PaymentBean event, and every one of them navigates to action_to_Payment while
 * popping cartFragment inclusively.
 */
package com.valtaza.store.ui.pay

import android.Manifest
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.MyCashCouponBean
import com.valtaza.store.api.bean.PaymentBean
import com.valtaza.store.api.bean.StoreOrderBean
import com.valtaza.store.api.bean.WXUrlSchemeRequest
import com.valtaza.store.ui.store.viewModel.StoreInfoViewModel
import com.valtaza.store.view.MoneyView
import com.valtaza.store.view.ShareTypeDialog
import com.valtaza.store.viewmodel.LoginViewModule

import app.feature.TextFormatter
import app.feature.TextFormatter.moneyValue
import app.feature.bindHeaderBack
import app.pay.PaymentShareHelper

import click.setOnClick
import click.setOnClickDebounce

import kotlinx.android.synthetic.main.store_frag_settlement.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import permission.PermissionBuilder
import permission.PermissionCallback

import rationale.PermissionRationale

import java.math.BigDecimal

class SettlementFragment : BaseExtendFragment() {

	/**
	 * Holds the last coupon data received from couponEvent. applyCashCoupon falls back to it when
	 * a method switch calls it with no argument. Until the first event arrives it is null, and
	 * those calls return without changing anything.
	 */
	private var cashCouponBean: MyCashCouponBean? = null

	/**
	 * 支付完成是否需要刷新
	 */
	private var needRefresh = false

	/**
	 * Sends most of the requests and holds most of the LiveData this screen uses. It is assigned
	 * in onViewCreated, before setupPayViews and observeData use it.
	 */
	private lateinit var loginModel: LoginViewModule// 登录 Model

	/**
	 * Loads store details whose pay_disable and pay_fold values decide which payment rows stay
	 * visible. setupPayViews requests them only when total_amount is positive.
	 */
	private lateinit var mStoreInfoViewModel: StoreInfoViewModel


	/**
	 * 禁止支付
	 */
	private var payDisabled = false
	/**
	 * 支付HIDE
	 */
	private var payDisableList: ArrayList<String>? = null

	/**
	 * Keeps the order and pay_start in class-level storage, so every instance of this fragment
	 * shares them and they outlive any single instance. readArguments always overwrites payStart
	 * but replaces mOrderBean only when store_order is present. orderBean() and payStartValue
	 * expose both read-only.
	 */
	companion object {
		private var mOrderBean: StoreOrderBean? = null
		private var payStart = 0
		fun orderBean(): StoreOrderBean? = mOrderBean
		val payStartValue: Int get() = payStart
	}

	private var typeOrder = 0


	/**
	 * 分销商UID
	 */
	private var distributorUid:Int=-1
	/**
	 * 默认选择的支付方式
	 */
	private var payType: String = "WQFZF"


	/**
	 * Set by the openWxPay callback after a WQFZF or WXLQZF pay link opens. onResume passes it to
	 * bindThirdOrder only while payType is WQFZF. It stays empty until that callback runs.
	 */
	private var thirdOrderId : String = ""


	override fun getLayoutId(): Int {
		return R.layout.store_frag_settlement
	}

	/**
	 * Unregisters from EventBus, pairing the register call in onViewCreated, so getSystemPayment
	 * stops receiving events.
	 */
	override fun onDestroy() {
		super.onDestroy()
		EventBus.getDefault().unregister(this)
	}

	/**
	 * When the user returns from an external payment flow, needRefresh triggers bindThirdOrder.
	 * For WQFZF it sends the third-party order id, and for any other method it sends the order id
	 * as a string. The reply arrives through thirdOrderLiveData. needRefresh is not reset here, so
	 * each later resume sends the request again.
	 */
	override fun onResume() {
		super.onResume()
		if(needRefresh){
			if(payType=="WQFZF"){
				loginModel.bindThirdOrder(thirdOrderId, null)
			}else{
				orderBean()?.let {
					loginModel.bindThirdOrder(null, it.oid.toString())
				}
			}
		}

	}
	/**
	 * Order matters here. Both view models must exist before setupPayViews calls them, and
	 * readArguments must fill mOrderBean, distributorUid and payStart before setupPayViews reads
	 * them. Both view models are scoped to this fragment through NewInstanceFactory.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		loginModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(LoginViewModule::class.java)
		mStoreInfoViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(StoreInfoViewModel::class.java)
		EventBus.getDefault().register(this)


		readArguments()
		setupPayViews()
		observeData()
	}

	/**
	 * Copies the navigation arguments into fields. A missing store_order keeps the order the
	 * companion already held. _type_order defaults to 0, distributor_uid to -1 and pay_start to 0.
	 */
	private fun readArguments() {
		arguments?.let {
			val serializable = it.getSerializable("store_order")
			serializable?.let { order ->
				mOrderBean = order as StoreOrderBean
				LogUtils.d("xiaoming", "mOrderBean=" + mOrderBean)

			}
			typeOrder = it.getInt("_type_order", 0)
			distributorUid = it.getInt("distributor_uid", -1)
			payStart = it.getInt("pay_start", 0)
		}
	}

	/**
	 * Fills the order summary, decides which payment section shows, attaches every click handler
	 * and sends the first requests. The network-driven parts (coupon data, store details, draw
	 * result and cash tip) complete later in the observeData observers.
	 */
	private fun setupPayViews() {
		bindHeaderBack(requireActivity(), R.id.settlement_store_header)

		// Populate order totals when available
		mOrderBean?.let { order ->
			order.total_all_price?.let { total ->
				tv_settlement_shop_total.setMoneyText(TextFormatter.formatMoney(total))
			}

			// With a coupon amount, the coupon row first shows the raw order value, and loadCoupon
			// is requested so that couponEvent can later recompute the split in applyCashCoupon.
			// Without one, both the coupon row and the allowance card are hidden.
			if (TextFormatter.hasAmount(order.cash_coupons_price)) {
				tv_settlement_cash_coupons_title.visibility = View.VISIBLE
				tv_settlement_cash_coupons.visibility = View.VISIBLE
				tv_settlement_cash_coupons.setMoneyText(TextFormatter.formatMoney("${order.cash_coupons_price}"))
				// 加载用户津贴数据
				loginModel.loadCoupon()

			} else {
				tv_settlement_cash_coupons_title.visibility = View.GONE
				tv_settlement_cash_coupons.visibility = View.GONE
				updateAllowanceRow(isVisibility = false)
			}

			// Shows total_amount as the amount due. For methods other than WQFZF, applyCashCoupon
			// may raise it later.
			tv_settlement_real_payment.setMoneyText(TextFormatter.formatMoney("${order.total_amount}"))

			val avgPrice = order.avg_price
			if (avgPrice != null && avgPrice.isNotEmpty() && avgPrice.toFloat() > 0) {
				tv_settlement_customer_price.visibility = View.VISIBLE
				tv_settlement_customer_price.text = getString(R.string.store_unit_price, order.avg_price)
			} else {
				// INVISIBLE rather than GONE keeps the unit-price row's space reserved when there
				// is no positive avg_price.
				tv_settlement_customer_price.visibility = View.INVISIBLE
			}


			// A positive total enables payment: store details for distributorUid are requested,
			// and queryRand is sent with the order id plus the coupon amount when one exists. A
			// zero or negative total hides every payment option and sets payDisabled, which sends
			// the submit button down the location-permission branch.
			if (order.total_amount.toFloat() > 0) {
				microEnterprisePaymentLayout.visibility = View.VISIBLE
				payDisabled = false
				mStoreInfoViewModel.requestData("$distributorUid", 1, 10, null, 1)
				LogUtils.d("xiaoming", "cash_coupons_price==${order.cash_coupons_price}")
				loginModel.queryRand(
					"${order.oid}",
					if (TextFormatter.hasAmount(order.cash_coupons_price)) "${order.cash_coupons_price}" else null
				)


			} else {
				payMoreView.visibility = View.GONE
				microEnterprisePaymentLayout.visibility = View.GONE
				cons_wechat_loose_change.visibility = View.GONE
				cons_zfb_layout.visibility = View.GONE
				payDisabled = true
			}
			// Sharing the payment with another person is hidden when there is nothing to pay.
			if(payDisabled){
				settlement_find_someone_other.visibility=View.GONE
			}

		}
		// Each method row follows the same pattern. A tap on the current method is ignored;
		// otherwise only the tapped row's indicator is marked, the code is stored in payType, the
		// share button shows only for pay_wx and pay_zfb, and applyCashCoupon reruns with the
		// cached coupon so the amounts match the new method.
		microEnterprisePaymentLayout.setOnClick {
				if(payType!="WQFZF"){
					coupons_check_box.setBackgroundResource(R.drawable.store_circle_stroke_normal)
					coupons_check_box_zfb.setBackgroundResource(R.drawable.store_circle_stroke_normal)
					wechat_loose_change_check_box.setBackgroundResource(R.drawable.store_circle_stroke_normal)
					enterprisePay_check_box.setBackgroundResource(R.drawable.store_circle_stroke_down)
					payType = "WQFZF"
					settlement_find_someone_other.visibility=View.GONE
					applyCashCoupon()
				}
			}

			cons_wechat_loose_change.setOnClick {

				if(payType!="WXLQZF"){

					coupons_check_box.setBackgroundResource(R.drawable.store_circle_stroke_normal)
					coupons_check_box_zfb.setBackgroundResource(R.drawable.store_circle_stroke_normal)

					wechat_loose_change_check_box.setBackgroundResource(R.drawable.store_circle_stroke_down)
					enterprisePay_check_box.setBackgroundResource(R.drawable.store_circle_stroke_normal)
					payType = "WXLQZF"
					settlement_find_someone_other.visibility=View.GONE
					applyCashCoupon()
				}

			}

			// In this row the indicator is coupons_check_box, and in the pay_zfb row it is
			// coupons_check_box_zfb, even though both names mention coupons.
			cons_wx_layout.setOnClick {
				if(payType!="pay_wx"){
					coupons_check_box.setBackgroundResource(R.drawable.store_circle_stroke_down)
					coupons_check_box_zfb.setBackgroundResource(R.drawable.store_circle_stroke_normal)
					enterprisePay_check_box.setBackgroundResource(R.drawable.store_circle_stroke_normal)
					wechat_loose_change_check_box.setBackgroundResource(R.drawable.store_circle_stroke_normal)
					payType = "pay_wx"
					settlement_find_someone_other.visibility=View.VISIBLE
					applyCashCoupon()
				}
			}

			cons_zfb_layout.setOnClick {
				if(payType!="pay_zfb"){
					coupons_check_box.setBackgroundResource(R.drawable.store_circle_stroke_normal)
					coupons_check_box_zfb.setBackgroundResource(R.drawable.store_circle_stroke_down)
					enterprisePay_check_box.setBackgroundResource(R.drawable.store_circle_stroke_normal)
					wechat_loose_change_check_box.setBackgroundResource(R.drawable.store_circle_stroke_normal)
					payType = "pay_zfb"
					settlement_find_someone_other.visibility=View.VISIBLE
					applyCashCoupon()
				}

			}


		// With payDisabled, no method is used. Location permission is requested with request code
		// 1024 if it is missing, and payOrder is sent with a null method once permission is
		// granted, or immediately if it already was. Otherwise payType selects one of the paths
		// below.
		settlement_store_submit.setOnClick {
				if (payDisabled) {
					if (!PermissionBuilder.create().isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
						PermissionBuilder.create()
							.setRequestCode(1024)
							.addPermission(Manifest.permission.ACCESS_FINE_LOCATION)
							.setShowRationale(true)
							.setRationale(
								PermissionRationale(
									getString(R.string.store_permission_location_rationale_title),
									getString(R.string.store_permission_location_rationale_message)
								)
							)
							.setCallback(object : PermissionCallback() {
								// This and the other denial callbacks only log, so no payOrder is
								// sent after a refusal.
								override fun onDeniedNeverAsk(requestCode: Int, deniedPermissions: MutableList<String>, neverAsk: Boolean): Boolean {
									LogUtils.d("xiaoming", "权限被拒绝并禁止再次询问")

									return super.onDeniedNeverAsk(requestCode, deniedPermissions, neverAsk)
								}

								// Sends the same null-method payOrder as the already-granted
								// branch below.
								override fun onGranted(requestCode: Int) {
									super.onGranted(requestCode)
									LogUtils.d("xiaoming", "权限已通过")
									orderBean()?.oid?.let { orderId ->
										loginModel.payOrder(orderId, null)
									}
								}

								override fun onDenied(requestCode: Int, deniedPermissions: MutableList<String>) {
									super.onDenied(requestCode, deniedPermissions)
									LogUtils.d("xiaoming", "权限被拒绝")
								}

								override fun onShowSettingsDialog() {
									super.onShowSettingsDialog()
									LogUtils.d("xiaoming", "弹出默认的权限详情设置提示弹出框")
								}
							}).request()
					} else {
						orderBean()?.oid?.let {
							loginModel.payOrder(it, null)
						}

					}

				} else {
					when (payType) {

						"WQFZF" -> {

							// Shows loading here; the payResultLiveData observer dismisses it and,
							// on code 1, opens the returned pay link.
							getLoading()?.showLoading()

							orderBean()?.oid?.let {
								loginModel.payOrder(it, "WQFZF")
							}
						}

						"WXLQZF"->{
							getLoading()?.showLoading()

							// Also passes the coupon amount currently displayed, read back from
							// the view through moneyValue, so the request carries whatever
							// applyCashCoupon last rendered.
							orderBean()?.oid?.let {
								loginModel.payOrder(it, "WXLQZF", tv_settlement_cash_coupons.moneyValue())
							}
						}

						"pay_wx" -> {
							// Sets needRefresh before leaving the app so that onResume later
							// requests the order binding. The query string carries the oid,
							// pay_start, a fixed pay_type of 1 and the displayed coupon amount as
							// d_amount; for example, oid 88 with payStart 0 gives
							// oid=88&pay_start=0&pay_type=1&d_amount= followed by the moneyValue
							// text. wxSchemeLiveData handles the reply.
							orderBean()?.let { mOrderBean ->
								needRefresh=true

								val payValue = "oid=${mOrderBean.oid}&pay_start=$payStart&pay_type=1&d_amount=${tv_settlement_cash_coupons.moneyValue()}"
								loginModel.queryWxScheme(WXUrlSchemeRequest("pages/store/pay", "release", payValue))

							}?:ToastUtils.showLong("订单ID为空,请联系客服")
						}

						"pay_zfb" ->
						{
							// Sets needRefresh for the return trip, then hands the order id and
							// the displayed coupon amount to PaymentShareHelper.launchAlipayPay.
							orderBean()?.let { mOrderBean ->
								needRefresh=true
								context?.let {
									PaymentShareHelper().launchAlipayPay(it, mOrderBean.oid, tv_settlement_cash_coupons.moneyValue())
								}

							}?:ToastUtils.showLong("订单ID为空,请联系客服")
						}

						"pay_null" -> {

							// applyPayFold sets pay_null when the store disables WQFZF, so
							// submitting without picking another method only shows this notice.
							ToastUtils.showLong(getString(R.string.store_coming_soon))
						}

						else -> {

						}
					}
				}
		}

		// showShareDialog lets the user pass the order to someone else through a chosen channel.
		settlement_find_someone_other.setOnClick {
			showShareDialog()
		}
		payMoreView.setOnClickDebounce {
			// Expands only the folded rows that applyPayFold left enabled (flag equal to 1). The
			// collapse handler below reverses this.
			if (wxPayVisible==1) {
				cons_payment_method_layout.visibility = View.VISIBLE
			}


			if (looseChangeVisible==1) {
				cons_wechat_loose_change.visibility = View.VISIBLE
			}
			payMoreView.visibility = View.GONE

		}
		lin_collapse_layout.setOnClick {
			if (wxPayVisible==1) {
				cons_payment_method_layout.visibility = View.GONE
			}

			if (looseChangeVisible==1) {
				cons_wechat_loose_change.visibility = View.GONE
			}

			payMoreView.visibility = View.VISIBLE
			lin_collapse_layout.visibility=View.GONE
		}

		// Requested on every view setup, whatever the amount. The cashWqfLiveData observer shows
		// the remaining-count tip from the answer.
		loginModel.loadCashWqf()
	}


	/**
	 * Each flag is set to 0 by applyPayFold when the store disables that method. The expand and
	 * collapse handlers toggle only the rows whose flag is still 1.
	 */
	private var wxPayVisible=1
	private var zfbVisible=1
	private var looseChangeVisible=1

	// 隐藏后台禁用的支付方式，并按折叠配置决定是否显示“更多支付方式”
	private fun applyPayFold(payFold:Int?){

		// Each listed code hides its row. Disabling WQFZF also forces payType to pay_null,
		// replacing the default selection even though no row is marked for it.
		payDisableList?.forEach {
			when(it){
				"WXLQZF"-> {
					cons_wechat_loose_change.visibility = View.GONE
					looseChangeVisible=0
				}
				"WXZF"->{
					cons_payment_method_layout.visibility = View.GONE
					wxPayVisible=0
				}

				"ZFBZF"->{
					cons_zfb_layout.visibility = View.GONE
					zfbVisible=0
				}

				"WQFZF"-> {
					microEnterprisePaymentLayout.visibility = View.GONE
					payType = "pay_null"
				}
			}
		}


		// The checks run in order. If both the WXZF and WXLQZF rows are disabled, there is nothing
		// to expand and the more button hides. Otherwise, a value accepted by isFolded or any
		// value other than 1, null included, shows the more button. Exactly 1 hides the button and
		// shows the remaining rows directly. For example, pay_disable [WXZF] with pay_fold null
		// ends with the button visible either way, since null != 1.
		if(wxPayVisible==0 && looseChangeVisible==0){
			payMoreView.visibility = View.GONE
		}else if(TextFormatter.isFolded(payFold)) {
			payMoreView.visibility = View.VISIBLE
		}else if(payFold!= 1){
			payMoreView.visibility = View.VISIBLE
		}else{
			payMoreView.visibility = View.GONE
			if(wxPayVisible==1){
				cons_payment_method_layout.visibility = View.VISIBLE
			}

			if(looseChangeVisible==1){
				cons_wechat_loose_change.visibility = View.VISIBLE
			}
		}
	}


	/**
	 * Observers owned by this fragment stay active until it is destroyed, while those owned by
	 * viewLifecycleOwner stop with the view.
	 */
	private fun observeData() {

		// Handles the reply to bindThirdOrder from onResume. A null value shows a network error.
		// Otherwise, code and msg are wrapped with the order id and payStart into a PaymentBean,
		// and the payment screen opens with cartFragment popped inclusively and without saving
		// state.
		loginModel.thirdOrderLiveData.observe(this, Observer { paymentBeanWrap ->
			if (paymentBeanWrap == null) {
				ToastUtils.showLong(getString(R.string.store_network_error))
			} else {
				orderBean()?.oid?.let { dataOid ->
					val options =
						NavOptions.Builder().setPopUpTo(R.id.cartFragment, true, false).build()

					val bundle = Bundle()
					bundle.putSerializable(
						"payment_bean", PaymentBean(
							paymentBeanWrap.code,
							paymentBeanWrap.msg,
							dataOid,
							payStart
						)
					)
					findNavController().navigate(R.id.action_to_Payment, bundle, options)
				}
			}
		})

		// Handles the reply to payOrder. With payDisabled, the result goes straight to the payment
		// screen. Otherwise, code 1 with a pay_way other than WQFZF or WXLQZF navigates as
		// finished; for those two, PayLinkUrl is opened by openWxPay and needRefresh is set so
		// onResume binds the order on return. Any other code only shows msg.
		loginModel.payResultLiveData.observe(this, Observer { wrap ->
			getLoading()?.dismissLoading()
			if (wrap == null) {
				ToastUtils.showLong(getString(R.string.store_network_error))
			} else {
				if (payDisabled) {
					navigateToResult(wrap.code, wrap.msg)
					return@Observer
				}else{
					when (wrap.code) {
						"1" -> {
							val content = wrap.data
							if (content != null) {
								if (content.pay_way != "WQFZF" && content.pay_way != "WXLQZF") {
									navigateToResult(wrap.code, wrap.msg)
								} else {
									val payLinkUrl = content.PayLinkUrl
									if (payLinkUrl != null) {
										needRefresh=true
										PaymentShareHelper().openWxPay(requireContext(),payLinkUrl){
											type,path->
											thirdOrderId=content.third_order_id
										}
									}
								}
							}
						}
						else -> {
							ToastUtils.showShort(wrap.msg)
						}
					}

				}


			}
		})


		loginModel.cashWqfLiveData.observe(this, Observer { response ->
			getLoading()?.dismissLoading()
			response?:return@Observer
			// rem_num is parsed exactly as a BigDecimal. A positive value shows the cashback tip
			// with that number, and zero or below hides the tip.
			var remNum = BigDecimal(response.rem_num)
			if(remNum.compareTo(BigDecimal(0))>0){
				cashbackTips.text =
					getString(
						R.string.store_cashback_need,
						remNum.toString()
					)
				cashbackTips.visibility=View.VISIBLE
			}else{
				cashbackTips.visibility=View.GONE
			}

		})

		// Handles the reply to queryRand. Code 1 shows the first reward present: a positive
		// wqf_fee, else a positive coupon_fee, else the unlucky text. For example, wqf_fee 0 with
		// coupon_fee 2.5 shows the coupon reward with 2.5. Code 0 shows the unlucky text, and
		// other codes leave the row visible with its layout text.
		loginModel.randLiveData.observe(viewLifecycleOwner) { response ->
			if(response==null){
				return@observe
			}
			tv_rewards_content.visibility=View.VISIBLE
			when (response.code) {
				"1" -> {
					response.data?.let {
						if(it.wqf_fee>0){
							tv_rewards_content.text = getString(R.string.store_random_reward, "${it.wqf_fee}")
						}else if(it.coupon_fee> 0F){
							tv_rewards_content.text = getString(R.string.store_coupon_reward, "${it.coupon_fee}")
						}else{
							tv_rewards_content.text = getString(R.string.store_unlucky_random)
						}
					}
				}
				"0" -> {
					tv_rewards_content.text = getString(R.string.store_unlucky_random)
				}
			}
		}

		// Handles the result of loadCoupon. Each event is cached in cashCouponBean and applied by
		// applyCashCoupon.
		loginModel.couponEvent.observe(this) { event ->
			if (event == null) return@observe
			applyCashCoupon(event)
		}

		// Store details supply the disabled-method list used here and by the share dialog, then
		// applyPayFold applies it.
		mStoreInfoViewModel.detailInfo.observe(viewLifecycleOwner) { storeInfo ->
			storeInfo?.let {
				payDisableList=it.pay_disable
				applyPayFold(it.pay_fold)
			}
		}

		// Handles the reply to queryWxScheme. Code 1 opens the returned openlink through an
		// ACTION_VIEW intent. A null reply or code 0 falls back to launchPayMiniProgram with the
		// order id, payStart and displayed coupon amount, and other codes do nothing.
		loginModel.wxSchemeLiveData.observe(viewLifecycleOwner, { response ->
			if(response==null){
				orderBean()?.let { mOrderBean ->
					context?.let {
						PaymentShareHelper().launchPayMiniProgram(it, mOrderBean.oid, payStart, tv_settlement_cash_coupons.moneyValue())
					}

				}
				return@observe
			}
			when (response.code) {
				"1" -> {
					val action = Intent(Intent.ACTION_VIEW)
					action.data = Uri.parse(response.data?.openlink)
					startActivity(action)
				}
				"0" -> {
					orderBean()?.let { mOrderBean ->
						context?.let {
							PaymentShareHelper().launchPayMiniProgram(it, mOrderBean.oid, payStart, tv_settlement_cash_coupons.moneyValue())
						}

					}

				}
			}
		})

	}


	/**
	 * Passes payDisableList to ShareTypeDialog. The chosen type calls shareMiniProgramPage or
	 * shareAlipayPage with the order id, the share title, a message built from sku_num and buy_num
	 * (buy_num fills two slots) and the displayed coupon amount. Does nothing when no order is
	 * held.
	 */
	private fun showShareDialog() {
		mOrderBean?.let { order ->
			val formattedSkuNum = TextFormatter.formatNumber("${order.sku_num}")
			val formattedPurchasedNum = TextFormatter.formatNumber("${order.buy_num}")
			val timesCountDialog = ShareTypeDialog(payDisableList)
			LogUtils.d("xiaoming mDeliveryCash=${tv_settlement_cash_coupons.moneyValue()}")

			timesCountDialog.setOnPayClick { type ->
				when (type) {
					"pay_wx" -> {//微信支付

						context?.let {
							PaymentShareHelper().shareMiniProgramPage(
								it,
								order.oid,
								getString(R.string.store_share_title),
								getString(R.string.store_share_message, formattedSkuNum, formattedPurchasedNum, formattedPurchasedNum),
								tv_settlement_cash_coupons.moneyValue()
							)
						}


					}
					"pay_zfb" -> {//支付宝支付

						context?.let {
							PaymentShareHelper().shareAlipayPage(
								it,
								order.oid,
								getString(R.string.store_share_title),
								getString(R.string.store_share_message, formattedSkuNum, formattedPurchasedNum, formattedPurchasedNum),
								tv_settlement_cash_coupons.moneyValue()
							)
						}

					}
				}

			}
			timesCountDialog.show(parentFragmentManager, "share_type")
		}

	}

	/**
	 * Performs the same navigation as the thirdOrderLiveData observer, but reads mOrderBean
	 * directly and only logs when no order is held.
	 */
	private fun navigateToResult(code: String?, msg: String?) {
		LogUtils.d("navDef: 执行---> navDef --> code -> $code" + ",   msg -> $msg")


		mOrderBean?.let { orderBean ->
			LogUtils.d("navDef: dataOid --> ${orderBean.oid}")
			val options = NavOptions.Builder()
				.setPopUpTo(R.id.cartFragment, true, false)
				.build()
			val bundle = Bundle().apply {
				putSerializable(
					"payment_bean",
					PaymentBean(
						code,
						msg,
						orderBean.oid,
						payStart
					)
				)
			}
			findNavController().navigate(R.id.action_to_Payment, bundle, options)
		} ?: LogUtils.d("navDef: mOrderBean?.oid? == null")
	}

	/**
	 * 生成津贴抵扣行视图
	 */
	private fun layoutItem(
		moneyText: String = "",
		isChecked: Boolean = true,
		title: String = StringUtils.getString(R.string.tencent_wechat_pay_jintie),
		des:String=StringUtils.getString(R.string.wechat_not_available)
	): View = LinearLayoutCompat(requireContext()).apply {
		// Checked rows get the highlighted background, a white bold title with the selected
		// indicator and a MoneyView amount. Unchecked rows get a grey background, a struck-through
		// title and the des note in place of an amount. An empty moneyText shows
		// TextFormatter.defaultMoney().
		layoutParams =
			LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)

		// 设置内边距
		setPadding(SizeUtils.dp2px(7.0F), SizeUtils.dp2px(9.0F), SizeUtils.dp2px(9.0F), SizeUtils.dp2px(9.0F))
		setBackgroundColor(ColorUtils.getColor(if (isChecked) R.color.store_colorccffa73b else R.color.store_colore7e7e7))
		orientation = LinearLayoutCompat.HORIZONTAL
		gravity = Gravity.CENTER_VERTICAL

		val titleView = AppCompatTextView(context).apply {
			// Zero width with weight 1 lets the title take all the space left beside the amount or
			// note.
			layoutParams = LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 1.0f)
			textSize = 13f
			setTextColor(ColorUtils.getColor(if (isChecked) R.color.store_white else R.color.store_color666666))
			paint.isFakeBoldText = true

			setCompoundDrawablesRelativeWithIntrinsicBounds(
				if (isChecked) R.drawable.store_circle_stroke_order_down else R.drawable.store_circle_stroke_order_normal,
				0, 0, 0
			)
			if (!isChecked) {
				paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
			}
			compoundDrawablePadding = SizeUtils.dp2px(7.0F)
			text = title
		}
		addView(titleView)


		if (isChecked) {
			val view = MoneyView(context).apply {
				layoutParams = LinearLayoutCompat.LayoutParams(
					LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
					LinearLayoutCompat.LayoutParams.WRAP_CONTENT
				)
				prefixText = StringUtils.getString(R.string.store_yuan_money)
				centSize = SizeUtils.sp2px(14f)
				moneyColor = ColorUtils.getColor(R.color.store_colorff6117)
				prefixColor = ColorUtils.getColor(R.color.store_colorff6117)
				prefixPadding = SizeUtils.dp2px(2f)
				prefixSize = SizeUtils.sp2px(14f)
				yuanSize = SizeUtils.sp2px(17f)

				this.moneyText = if (moneyText.isEmpty()) TextFormatter.defaultMoney() else moneyText
			}
			addView(view)
		} else {

			addView(AppCompatTextView(context).apply {
				layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
				textSize = 13f
				setTextColor(ColorUtils.getColor(R.color.store_color808080))
				text = des
			})
		}
	}


	private fun updateAllowanceRow(
		moneyText: String = "",
		isVisibility: Boolean = true
	) {
		// false hides the card. true rebuilds it with exactly one row, and removeAllViews keeps
		// repeated calls from stacking rows. Only WQFZF yields a checked row showing moneyText;
		// the other three known methods yield an unchecked row with their own note string, and an
		// unknown payType yields an unchecked row with an empty note.
		allowanceWxEnterprisePaymentCardView.visibility = if (isVisibility) View.VISIBLE else View.GONE

		if (isVisibility) {

			allowanceWxEnterprisePaymentCardView.removeAllViews()
			var flag = false
			var des=""
			when (payType) {
				"WXLQZF" -> {
					flag = false
					des=StringUtils.getString(R.string.wechat_loose_change_not_available)
				}

				"pay_wx" -> {
					flag = false
					des=StringUtils.getString(R.string.wechat_not_available)
				}

				"pay_zfb" -> {
					flag = false
					des=StringUtils.getString(R.string.alipay_not_available)
				}

				"WQFZF" -> {
					flag = true
					des=""
				}
			}

			allowanceWxEnterprisePaymentCardView.addView(layoutItem(moneyText, flag, des=des))
		}
	}


	/**
	 * Splits the order's cash_coupons_price (cashValueBig) against wqf_balance (tempWqfBalance)
	 * and against balance minus wqf_balance (tempPirceUnlock). mNewtempWqfBalance caps wqf_balance
	 * at the coupon amount, and cashAfterWqf is what wqf_balance leaves uncovered. Missing values
	 * fall back to defaultMoney(). The parameter shadows the field, so a no-argument call reuses
	 * the cached bean and returns early while none has arrived.
	 */
	@Suppress("NAME_SHADOWING")
	private fun applyCashCoupon(bean: MyCashCouponBean? = cashCouponBean) {
		val bean = bean ?: return
		cashCouponBean = bean
		val cashValueText = mOrderBean?.cash_coupons_price?.toString()
		val cashValueBig = TextFormatter.toDecimal(cashValueText, TextFormatter.defaultMoney())
		val tempWqfBalance = TextFormatter.toDecimal(bean.wqf_balance, TextFormatter.defaultMoney())
		// 津贴抵扣后剩余的现金券金额
		var cashAfterWqf=if(tempWqfBalance>=cashValueBig) BigDecimal(TextFormatter.defaultMoney()) else (cashValueBig.subtract(tempWqfBalance))
		val mNewtempWqfBalance = if (tempWqfBalance > cashValueBig)cashValueBig else tempWqfBalance
		var tempPirceUnlock=TextFormatter.toDecimal(bean.balance, TextFormatter.defaultMoney()).subtract(TextFormatter.toDecimal(bean.wqf_balance, TextFormatter.defaultMoney()))
		var flag = false
		// For WQFZF, the coupon row shows what the non-wqf balance covers, the allowance card
		// shows the wqf part, and the amount due stays at total_amount.
		if (payType == "WQFZF") {
			if (cashAfterWqf==BigDecimal(TextFormatter.defaultMoney()) &&tempPirceUnlock==BigDecimal(TextFormatter.defaultMoney())){

				tv_settlement_cash_coupons_title.visibility = View.GONE
				tv_settlement_cash_coupons.visibility = View.GONE
				tv_settlement_cash_coupons.setMoneyText("")

				if(TextFormatter.hasAmount(mOrderBean?.total_amount)){
					LogUtils.d("xiaoming moneyText1=${if(tempWqfBalance>cashValueBig)cashValueBig else tempWqfBalance}")
					updateAllowanceRow(
						TextFormatter.formatMoney("${if(tempWqfBalance<=cashValueBig)tempWqfBalance else cashValueBig}"),
						tempWqfBalance > BigDecimal(TextFormatter.defaultMoney()) || flag
					)
				}else{
					LogUtils.d("xiaoming moneyText2=${cashValueBig.subtract(tempPirceUnlock)}")
					updateAllowanceRow(
						TextFormatter.formatMoney("${cashValueBig.subtract(tempPirceUnlock)}"),
						tempWqfBalance > BigDecimal(TextFormatter.defaultMoney()) || flag
					)
				}



			}else{
				if(TextFormatter.hasAmount(mOrderBean?.total_amount)){
					LogUtils.d("xiaoming moneyText cashValueBig=$cashValueBig tempWqfBalance=$tempWqfBalance tempPirceUnlock=$tempPirceUnlock  cashValueBig==${cashValueBig} ")
					if(cashValueBig>tempWqfBalance){
						tv_settlement_cash_coupons.visibility = View.VISIBLE
						tv_settlement_cash_coupons_title.visibility = View.VISIBLE
						LogUtils.d("xiaoming moneyText tempPirceUnlock=$tempPirceUnlock  cashValueBig==${cashValueBig} ")
						if(tempPirceUnlock>=tempWqfBalance){
							if(tempWqfBalance>BigDecimal(TextFormatter.defaultMoney())){
								LogUtils.d("xiaoming moneyText3=${TextFormatter.formatMoney("${mNewtempWqfBalance}")}")
								updateAllowanceRow(
									TextFormatter.formatMoney("${mNewtempWqfBalance}"),
									tempWqfBalance > BigDecimal(TextFormatter.defaultMoney()) || flag
								)
								tv_settlement_cash_coupons.setMoneyText(TextFormatter.formatMoney("${cashValueBig.subtract(tempWqfBalance)}"))
							}else{
								tv_settlement_cash_coupons.setMoneyText(TextFormatter.formatMoney("${cashValueBig}"))
							}

						}else{
							// Example: coupon 10, wqf_balance 4, balance 6 gives an unlock of 2,
							// which is below 4. The coupon row shows 2, mcashValueBig is 8, and
							// the allowance shows the smaller of 8 and 4, which is 4.
							tv_settlement_cash_coupons.setMoneyText(TextFormatter.formatMoney("${tempPirceUnlock}"))
							val mcashValueBig=cashValueBig.subtract(tempPirceUnlock)
							LogUtils.d("xiaoming moneyText4=${if(mcashValueBig>mNewtempWqfBalance)mNewtempWqfBalance else mcashValueBig}")
							updateAllowanceRow(
								TextFormatter.formatMoney("${if(mcashValueBig>mNewtempWqfBalance)mNewtempWqfBalance else mcashValueBig}"),
								tempWqfBalance > BigDecimal(TextFormatter.defaultMoney()) || flag
							)
						}
					}else{
						tv_settlement_cash_coupons_title.visibility = View.GONE
						tv_settlement_cash_coupons.visibility = View.GONE
						tv_settlement_cash_coupons.setMoneyText("")
						LogUtils.d("xiaoming moneyText5=${TextFormatter.formatMoney("${mNewtempWqfBalance}")}")
						updateAllowanceRow(
							TextFormatter.formatMoney("${mNewtempWqfBalance}"),
							tempWqfBalance > BigDecimal(TextFormatter.defaultMoney()) || flag
						)
					}


				}else{
					LogUtils.d("xiaoming tempPirceUnlock=$tempPirceUnlock  cashValueBig=${cashValueBig}")
					// With no payable total, an unlock that covers the whole coupon shows the full
					// coupon amount and hides the allowance card. Otherwise the coupon row shows
					// the unlock part and the card shows the rest.
					if(tempPirceUnlock>=cashValueBig){
						tv_settlement_cash_coupons.setMoneyText(TextFormatter.formatMoney("${cashValueBig}"))
						updateAllowanceRow(
							isVisibility = flag)
					}else{

						tv_settlement_cash_coupons.setMoneyText(TextFormatter.formatMoney("${tempPirceUnlock}"))
						LogUtils.d("xiaoming moneyText6=${cashValueBig.subtract(tempPirceUnlock)}")
						updateAllowanceRow(
							TextFormatter.formatMoney("${cashValueBig.subtract(tempPirceUnlock)}"),
							tempWqfBalance > BigDecimal(TextFormatter.defaultMoney()) || flag
						)
					}
				}
			}


			tv_settlement_real_payment.setMoneyText(TextFormatter.formatMoney("${mOrderBean?.total_amount}"))
			// Hides the deduction text the other branch may have shown, since WQFZF presents the
			// allowance in its own card.
			if (allowanceDeductionTv.isVisible || flag) {
				allowanceDeductionTv.visibility = View.GONE
			}


		} else {//混合支付

			// moneyTextBig is the part of the coupon that the non-wqf balance covers, capped at
			// the coupon amount.
			var moneyTextBig=if(tempPirceUnlock>=cashValueBig)cashValueBig else tempPirceUnlock
			LogUtils.d("xiaoming moneyTextBig=$moneyTextBig tempPirceUnlock=$tempPirceUnlock tempWqfBalance=$tempWqfBalance cashValueBig=$cashValueBig")
			if (moneyTextBig > BigDecimal(TextFormatter.defaultMoney())) {
				tv_settlement_cash_coupons.visibility = View.VISIBLE
				tv_settlement_cash_coupons_title.visibility = View.VISIBLE
				tv_settlement_cash_coupons.setMoneyText(TextFormatter.formatMoney("${if(moneyTextBig>cashValueBig)(cashValueBig) else moneyTextBig}"))
				// Stores the shown amount as a BigDecimal tag. Only this branch sets the tag, so a
				// WQFZF pass leaves the previous one in place.
				tv_settlement_cash_coupons.setTag(if(moneyTextBig>cashValueBig)(cashValueBig) else moneyTextBig)

			} else {
				tv_settlement_cash_coupons.visibility = View.GONE
				tv_settlement_cash_coupons_title.visibility = View.GONE
				tv_settlement_cash_coupons.setMoneyText("")
			}




			if (mNewtempWqfBalance>BigDecimal(TextFormatter.defaultMoney()) ) {

				if (allowanceDeductionTv.isGone) {
					allowanceDeductionTv.visibility = View.VISIBLE
				}
				allowanceDeductionTv.text = getString(
					R.string.store_allowance_deduction_amount,
					TextFormatter.formatMoney("${mNewtempWqfBalance}")
				)
			}

			// The amount due grows by the part of the coupon the non-wqf balance cannot cover. For
			// example, coupon 10, balance 7 and wqf_balance 3 give moneyTextBig 4, so a total of
			// 50 shows 56.
			if (moneyTextBig >= cashValueBig) {
				tv_settlement_real_payment.setMoneyText( TextFormatter.formatMoney("${mOrderBean?.total_amount}"))
			} else {
				tv_settlement_real_payment.setMoneyText(
					TextFormatter.formatMoney("${(BigDecimal((mOrderBean?.total_amount?.toString()
						?: ""))).add(cashValueBig.subtract(moneyTextBig))}")
				)
			}


			// For these methods the allowance card appears only when wqf_balance exceeds the
			// default money value, and updateAllowanceRow renders it unchecked with its note.
			updateAllowanceRow(
				isVisibility =  (tempWqfBalance > BigDecimal(TextFormatter.defaultMoney()) || flag)
			)
		}
	}

	/**
	 * Receives PaymentBean events that other code posts, on the main thread. The event goes to the
	 * payment screen unchanged, with the same back-stack popping as the observers.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun getSystemPayment(event: PaymentBean) {

		val options = NavOptions.Builder()
			.setPopUpTo(R.id.cartFragment, true, false).build()
		val bundle = Bundle()
		bundle.putSerializable("payment_bean", event)

		findNavController().navigate(R.id.action_to_Payment, bundle, options)
	}
}
