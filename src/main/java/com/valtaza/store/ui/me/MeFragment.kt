/*
 * Drives the account screen, whose layout depends on the user's condition value from 0 to 3.
 * onViewCreated creates the fragment-scoped view models, then initViews builds the clerk tab row
 * or the manager cell row from the condition cached at first access, then the LiveData observers
 * are registered. Each onResume reloads the user, and applyUserInfo caches the condition, switches
 * panels, fills both feature grids and calls refreshViewModels; the observers of those loads fill
 * counts, badges and banners. Fields such as mCondition, userBean, the card counts and the two
 * PurDisBean values carry data from those observers to the click handlers, and countdownEvent
 * ticks prune and cycle the pack-log banner.
 */
package com.valtaza.store.ui.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import com.valtaza.store.R
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.api.bean.CountResult
import com.valtaza.store.api.bean.ExcUserResult
import com.valtaza.store.api.bean.FeaturesBean
import com.valtaza.store.api.bean.ItemSystemMsg
import com.valtaza.store.api.bean.MshopBean
import com.valtaza.store.api.bean.OldBean
import com.valtaza.store.api.bean.PackLogListExBean
import com.valtaza.store.api.bean.PurDisBean
import com.valtaza.store.api.bean.UserBean
import com.valtaza.store.ui.adapter.BannerSystemMsgAdapter
import com.valtaza.store.ui.adapter.FeaturesAdapter
import com.valtaza.store.ui.cashCoupon.viewModels.TradeInIncentiveViewModel
import com.valtaza.store.ui.dialog.SystemMsgEvenDialog
import com.valtaza.store.ui.dialog.SystemYearBillDialog
import com.valtaza.store.ui.dynamic.StoreManagerLoadingViews
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.BindWXDialog
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.viewmodel.BoxCodeExchangeViewModel
import com.valtaza.store.viewmodel.MeViewModule
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener
import app.feature.DateUtils
import app.network.ImageLoader
import click.click
import app.feature.CalendarUtils
import app.feature.TextFormatter
import app.feature.LiveDataBusWrapper
import app.feature.setDraggable
import app.feature.findNavHostController
import app.feature.findNavControllerOrNull
import app.feature.navigateThrottled
import app.ui.cell.CellModel
import app.ui.cell.NavItem
import app.ui.cell.NavTabBuilder
import listener.ThrottledChildClickListener
import storage.SpUtils
import app.order.OrderUtils
import cache.CacheKeys
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

/**
 * The view models are lateinit and initViews calls meViewModel, so onViewCreated must assign all
 * three before initViews runs. The feature adapters are created in initViews, so they exist before
 * any user emission reaches applyUserInfo.
 */
class MeFragment : BaseFragment() {


    companion object

    /**
     * Read once, on first access, and never refreshed, so later setCondition calls in
     * applyUserInfo and the userInfo observer do not change it for this instance; a null condition
     * becomes the empty string. NONE means no locking, so only the main thread should touch it, as
     * every use here does.
     */
    private val tokenLazy: String by lazy(LazyThreadSafetyMode.NONE) { AppCache.accessor.getCondition() ?: "" }

    /**
     * Created in initViews only when TextFormatter.isClerk(tokenLazy) holds; otherwise it stays
     * null, and every ?. call on it, such as upsertItem and removeItem, does nothing.
     */
    private var clerkLayoutHelper: NavTabBuilder? = null

    /**
     * Created in initViews only when TextFormatter.isManager(tokenLazy) holds; while it is null,
     * every cell update from the observers is skipped.
     */
    private var storeManagerViews: StoreManagerLoadingViews? = null

    /**
     * Assigned in onViewCreated before initViews, observeViewModel and observeLiveData, which all
     * read it.
     */
    private lateinit var meViewModel: MeViewModule



    /**
     * Supplies the counts that applyTradeInList turns into the third clerk tab and the
     * WarhorseSwap cell, and the exchange users that the getExcUsers observer sums.
     */
    private lateinit var tradeInViewModel: TradeInIncentiveViewModel
    /**
     * Its user list decides the BoxCodeRedemptionVoucher cell and the sixth clerk tab.
     */
    private lateinit var boxCodeViewModel: BoxCodeExchangeViewModel

    /**
     * Copy of the condition from the last applyUserInfo, 0 until the first user arrives; it routes
     * the order shortcuts, gates the card counts and the cash panel, and picks the panel layout.
     */
    private var mCondition: Int = 0
    /**
     * Null until the first successful user load; while null the avatar and personal-data clicks do
     * nothing, and the exchange-user points cell is removed instead of shown.
     */
    private var userBean: UserBean? = null
    /**
     * Unused-card count from the last applyCountCardData, passed as "card_unused" when the
     * redeem-coupon cell is opened.
     */
    private var unusedCardCount: Int = 0
    /**
     * Used-card count from the same source, passed as "card_used" with the unused count.
     */
    private var usedCardCount: Int = 0

    /**
     * Grid of general features; its list is rebuilt by loadFunctionFeatures and its clicks are
     * dispatched by adapter position in initViews.
     */
    private lateinit var functionAdapter: FeaturesAdapter
    /**
     * Grid of common features, rebuilt by loadCommonFeatures; its click handler also works by
     * position, so both depend on the same per-condition list order.
     */
    private lateinit var commonAdapter: FeaturesAdapter
    /**
     * Last non-null purDis data; the CL_dis_buy_view click reads num and pro_id from it and does
     * nothing while it is null.
     */
    private var mPurDisBean: PurDisBean? = null
    /**
     * Last purDisSecond data; the CL_union_view click reads num and act_id from it and does
     * nothing while it is null.
     */
    private var unionPurDisBean: PurDisBean? = null
    /**
     * Last shop name written by updateShopName, the empty string when the shop bean or its name is
     * null.
     */
    private var shopName: String? = null

    /**
     * Built once, on the first setBannerView call; later calls pass new data to it through
     * setDatas instead of building another adapter.
     */
    private var bannerAdapter: BannerAdapter<PackLogListExBean, BaseViewHolder>? = null
    /**
     * Pack logs in the rotating banner; cleared at the start of each apiRotationEvent, replaced by
     * the filtered list, then pruned of hidden ids on every countdown tick.
     */
    private var packLogList: MutableList<PackLogListExBean>? = null
    /**
     * Step direction for scrollBannerNext, always +1 or -1; it flips at either end of the banner.
     */
    private var bannerDirection: Int = 1
    /**
     * Ids to drop from packLogList, with each id stored as both key and value; null until hideItem
     * first runs, and the countdown observer then skips pruning.
     */
    private var hiddenIds: HashMap<Int, Int>? = null
    /**
     * Whole-number balance left after the locked part, computed in the cashCount observer; for
     * example "125.80" and "20.50" truncate to 125 and 20, giving 105.
     */
    private var availableBalance: Int = 0

    /**
     * Cash ratio from the last cashCount success, 1 when the bean leaves it null.
     */
    private var cashRatio: Float = 0.0F

    /**
     * Writes "completed/needed" into textView, with the completed part in its own colour and both
     * numbers bold; for example 3 and 10 show "3/10". A null number is replaced by a string
     * resource, so either side may show that text instead of a count.
     */
    private fun bindProgressText(
        completed: Int?,
        needed: Int?,
        textView: TextView
    ) {
        // create() applies the built spans to the view, so each call replaces the text.
        SpanUtils.with(textView)
            .append((completed ?: StringUtils.getString(2131886402)).toString())
            .setForegroundColor(ColorUtils.getColor(2131099739))
            .setBold()
            .append("/")
            .append((needed ?: StringUtils.getString(2131886402)).toString())
            .setBold()
            .create()
    }

    /**
     * Publishes a synthetic system message for the year bill on LiveDataBus under
     * "system_bill_data". Its id is 0, its title is the current calendar year followed by a fixed
     * suffix, and its time is the current moment formatted as yyyy-MM-dd HH:mm:ss. The
     * systemMsgList observer reads it back and puts it first in the message banner only when url
     * is non-empty, so posting "" keeps it out of the banner.
     */
    private fun postYearBillMsg(url: String) {
        val item = ItemSystemMsg(
            0, "${CalendarUtils.getYear()}年度账单", "", DateUtils.format(Date(), "yyyy-MM-dd HH:mm:ss"), 1, 1, 1, url,
        )
        // Set before loadNoticeList is requested in observeYearBill, so the value is normally
        // present when the notice list arrives and the banner is built.
        LiveDataBus.setValue("system_bill_data", ItemSystemMsg::class.java, item)
    }

    /**
     * A null id sends no request; a non-null one asks for the shop, whose result reaches the mShop
     * observer and then updateShopName.
     */
    private fun requestShopInfo(sId: String?) {
        if (sId != null) meViewModel.loadMShop(sId)
    }

    /**
     * Shows the popup for one system message. Nothing is shown for a null bean, for is_popup equal
     * to 0, or for popup equal to 1; a null is_popup does not by itself stop the dialog. The
     * dialog action opens a web page for type 1 and the message detail page for every other type.
     */
    private fun showSystemMsgDialog(bean: ItemSystemMsg?) {
        bean ?: return
        val popup = bean.is_popup
        if (popup != null) {
            if (popup == 0) {
                return
            }
        }
        if (bean.popup == 1) return
        // The message goes in as a Parcelable argument, so SystemMsgEvenDialog reads it back from
        // its own arguments.
        val dialog = SystemMsgEvenDialog()
        val pb = Bundle()
        pb.putParcelable("sysMsg", bean)
        dialog.arguments = pb
        dialog.setActionCallback {
            if (bean.type == 1) {
                openProtocolWeb(bean.url ?: "")
            } else {
                jump2DetailsPager(bean.id)
            }
        }

        // Shown on the parent fragment manager with the tag "sysMsg", so each call adds another
        // dialog.
        dialog.show(parentFragmentManager, "sysMsg")
    }

    /**
     * Confirming opens url in the web page through openProtocolWeb, which also passes the stored
     * token.
     */
    private fun showYearBillDialog(url: String) {
        val dialog = SystemYearBillDialog()
        dialog.setConfirmCallback {
            openProtocolWeb(url)
        }
        dialog.show(parentFragmentManager, "sysBill")
    }


    /**
     * Fills the union section from purDisSecond data, the same way the purDis observer fills the
     * main section. Each of pur and dis shows "--" through setDashText when it is null, or
     * completed/needed through bindProgressText otherwise.
     */
    private fun bindPurDisData(bean: PurDisBean) {
        val view = requireView()
        if (bean.pur == null) {
            setDashText(view.findViewById<AppCompatTextView>(R.id.tv_buy_num_union))
        } else {
            val completedPur = bean.pur?.completed_num
            val needNumPur = bean.pur?.need_num
            bindProgressText(completedPur, needNumPur, view.findViewById<AppCompatTextView>(R.id.tv_buy_num_union))
        }
        if (bean.dis == null) {
            setDashText(view.findViewById<AppCompatTextView>(R.id.tv_display_need_num_union))
        } else {
            val completedDis = bean.dis?.completed_num
            val needDis = bean.dis?.need_num
            bindProgressText(completedDis, needDis, view.findViewById<AppCompatTextView>(R.id.tv_display_need_num_union))
        }
    }

    // Adds weighted spaces to the clerk tab row according to its hidden tabs and existing spaces.
    private fun refreshClerkLayout() {
        val consLayoutClerk = R.id.cons_layout_clerk
        val linearLayout = requireView().findViewById<LinearLayoutCompat>(consLayoutClerk)

        // A hidden row skips all rebalancing, including the removal of spaces added earlier.
        if (linearLayout.visibility == View.VISIBLE) {
            var count = 0
            var spaceCount = 0
            val clerkRow = requireView().findViewById<ViewGroup>(consLayoutClerk)
            // Walks backwards so that removing a child does not shift the indices still to be
            // visited. Clearing the tagged spaces first keeps repeated calls from piling up extra
            // spaces.
            for (i in clerkRow.childCount - 1 downTo 0) {
                if (clerkRow.getChildAt(i).tag == "clerkBalanceSpace") clerkRow.removeViewAt(i)
            }
            // Taken after the removal, so the count covers only the row's own children.
            val childCount = clerkRow.childCount

            // Counts hidden TextView children and Space children, and a visible TextView counts as
            // neither.
            for (i in 0 until childCount) {
                val childAt = clerkRow.getChildAt(i)
                if (childAt.visibility != View.VISIBLE && childAt is TextView) {
                    count++
                } else if (childAt is Space) {
                    spaceCount++
                }
            }

            // Appends one zero-width Space of weight 1 for each Space child beyond the number of
            // hidden TextViews. For example, 3 spaces and 1 hidden tab add 2 tagged spaces; a
            // difference of 0 or less adds none.
            repeat(spaceCount - count) {
                requireView().findViewById<LinearLayoutCompat>(R.id.cons_layout_clerk).addView(Space(requireContext()).apply {
                    tag = "clerkBalanceSpace"
                    layoutParams = LinearLayoutCompat.LayoutParams(
                        0,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                        1F
                    )
                })
            }
        }
    }

    /**
     * Opens the in-app web page for url and passes the token read from SpUtils under
     * CacheKeys.tokenKey() together with a view type of 1. It is used by the year-bill dialog,
     * message popups and banner items of type 1.
     */
    private fun openProtocolWeb(url: String) {
        val args = Bundle()
        args.putString("protocol_url", url)
        args.putString("web_data_token", SpUtils.read<String>(CacheKeys.tokenKey()))
        args.putInt("web_view_type",1)
        findNavHostController().navigate(R.id.fg_web, args)
    }

    /**
     * Opens the detail page of one system message, keyed by "key_msg_id".
     */
    private fun jump2DetailsPager(id: Int) {
        val args = Bundle()
        args.putInt("key_msg_id", id)
        findNavHostController().navigate(R.id.fg_system_msg_details, args)
    }

    /**
     * The fourth clerk tab follows the assistant flag, added when true and removed when false,
     * while the fifth tab is upserted on every call. When there is no clerk row, nothing happens.
     */
    private fun applyAssistCashCoupon(isUsingAssistant: Boolean) {
        if (isUsingAssistant) {
            clerkLayoutHelper?.upsertItem(NavItem.NavSortFourth)
        } else {
            clerkLayoutHelper?.removeItem(NavItem.NavSortFourth)
        }
        clerkLayoutHelper?.upsertItem(NavItem.NavSortFifth)
    }

    /**
     * Shows the trade-in tab and cell when any count entry has a non-zero zm_exc_num or
     * hn_exc_num, and removes them otherwise. The total adds zm_available and hn_available over
     * all entries as BigDecimal, with empty strings read as "0". For example, ("12.5", "") and
     * ("3", "0.5") give 12.5 + 3.5 = "16.0". A non-numeric string makes the BigDecimal constructor
     * throw, and nothing here catches it.
     */
    private fun applyTradeInList(data: List<CountResult>) {
        val hasTradeIns = data.any { it.zm_exc_num != 0 || it.hn_exc_num != 0 }
        if (hasTradeIns) {
            clerkLayoutHelper?.upsertItem(NavItem.NavSortThird)
            // endDate is set to a hard-coded moment in the device's default time zone; the label
            // is offered only up to that moment.
            val nowDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            endDate.set(2025, 2, 31, 23, 59, 59)
            // The cell is built only for the manager row, while the clerk tab above is upserted on
            // its own.
            storeManagerViews?.let {
                var totalAvailable = BigDecimal.valueOf(0)
                data.forEach {
                    val zmAvailable = BigDecimal(it.zm_available.ifEmpty { "0" })
                    val hnAvailable = BigDecimal(it.hn_available.ifEmpty { "0" })
                    totalAvailable = totalAvailable.add(zmAvailable.add(hnAvailable))
                }
                val valueStr = totalAvailable.toString()
                // Before the end moment the cell carries the fixed label when any entry has a
                // non-zero zm_exc_num; after it the label is always empty.
                val extraText = if (nowDate <= endDate) {
                    val expire = data.any { it.zm_exc_num != 0 }
                    if (expire) "即将过期" else ""
                } else { "" }
                it.addOrReplaceItem(CellModel.WarhorseSwap(valueStr, extraText))
            }
        } else if (mCondition != "0".toInt() ) {
            clerkLayoutHelper?.removeItem(NavItem.NavSortThird)
            storeManagerViews?.removeItem(CellModel.SortOrder.SortFourth)
        } else {
            clerkLayoutHelper?.removeItem(NavItem.NavSortThird)
            storeManagerViews?.removeItem(CellModel.SortOrder.SortFourth)
        }

        // Runs after the tab changes so the filler spaces match the tabs that are now visible.
        refreshClerkLayout()
    }

    /**
     * Caches and shows the shop name. The condition is read from AppCache each time rather than
     * from tokenLazy, so it reflects the latest setCondition. Conditions "1" and "3" use one
     * format resource and "2" another; for any other condition, null included, the name is still
     * cached but the text view keeps its old text.
     */
    private fun updateShopName(bean: MshopBean?) {
        val token = AppCache.accessor.getCondition()
        shopName = bean?.shop_name ?: ""
        AppCache.accessor.setShopNameString(shopName ?: "")
        val view = requireView()

        when(token) {
            "1", "3" -> {
                view.findViewById<AppCompatTextView>(R.id.fg_me_shop_name).text = StringUtils.getString(
                    2131886505,
                    shopName
                )
            }
            "2" -> {
                view.findViewById<AppCompatTextView>(R.id.fg_me_shop_name).text = StringUtils.getString(
                    2131886805,
                    shopName
                )
            }
        }
    }

    /**
     * Both buttons only dismiss the dialog; content is the message shown in its body.
     */
    private fun showCustomizeDialog(content: String, type: Int) {
        val customizeDialog = CustomizeDialog("gone", content, "取消", false, "允许")
        customizeDialog.setDeleteListener {
            customizeDialog.dismiss()
        }
        customizeDialog.setConfirmListener {
            customizeDialog.dismiss()
        }
        customizeDialog.show(parentFragmentManager, "skip_show_dialog")
    }

    /**
     * Gives 5 columns for conditions "0", "1" and "3" and 4 for "2", for any other value and for
     * null. It sizes the function grid only; loadCommonFeatures chooses its own span, in which "3"
     * gets 4.
     */
    private fun getGridSpanCount(): Int {
        val token = AppCache.accessor.getCondition()
        if (token != null) {
            return if (token == "0" || token == "1" || token == "3") 5 else 4
        }
        return 4
    }

    override fun getLayoutId(): Int {
        return 2131493113
    }

    /**
     * Rebuilds the common-feature grid from a string array resource and picks the span each time.
     * Items are added by index from that array, so a shorter array makes get throw. The click
     * handler in initViews works by adapter position, so the order here must stay in step with it.
     * Conditions "0" and "1" get five items, "2" and "3" get four, and any other value gets only
     * the first two.
     */
    private fun loadCommonFeatures() {
        val token = AppCache.accessor.getCondition()
        val view = requireView()
        val span = if (token == "1" || token == "0") {
            5
        } else {
            4
        }
        view.findViewById<RecyclerView>(R.id.rv_common_list_module)
            .layoutManager = GridLayoutManager(context, span)

        val list = ArrayList<FeaturesBean>()
        val attrs = activity?.resources?.getStringArray(2130903045)
        attrs?.get(0)?.let { list.add(FeaturesBean(it, 2131624468, 0)) }
        val condition = AppCache.accessor.getCondition()
        // For "2" the second item uses a fixed literal title with a different icon and true as its
        // last argument, but it is still added only when index 1 exists in the array.
        if (condition == "2") {
            attrs?.get(1)?.let {
                list.add(FeaturesBean("促销活动", 2131624561, 1, true))
            }
        } else {
            attrs?.get(1)?.let { list.add(FeaturesBean(it, 2131624081, 1, false)) }
        }
        when (AppCache.accessor.getCondition()) {
            "0", "1" -> {
                attrs?.get(2)?.let { list.add(FeaturesBean(it, 2131624453, 2)) }
                attrs?.get(3)?.let { list.add(FeaturesBean(it, 2131624466, 3)) }
                attrs?.get(4)?.let { list.add(FeaturesBean(it, 2131624087, 2)) }
            }
            "2", "3" -> {
                attrs?.get(3)?.let { list.add(FeaturesBean(it, 2131624466, 3)) }
                attrs?.get(4)?.let { list.add(FeaturesBean(it, 2131624087, 2)) }
            }
        }
        commonAdapter.setList(list)
    }

    /**
     * Applies one loaded user to the screen. It may prompt for binding, writes name, avatar and
     * id, caches the condition and switches the panels for the condition values 0 to 3. Conditions
     * 1 to 3 also cache the shop id and request the shop. It then rebuilds both feature grids and
     * starts every dependent load, so it runs again in full on each onResume.
     */
    private fun applyUserInfo(bean: UserBean) {
        val nickName = bean.nick_name
        val avatarUrl = bean.avatar_url
        val appOpenid = bean.app_openid
        // The prompt needs at least one of the three fields null or empty, and a stored
        // "AuthorizationUpdate" value that differs from the cached sid. The userInfo observer
        // stores the sid only after this method returns, so the comparison uses the sid from the
        // previous load.
        if (nickName.isNullOrEmpty() || avatarUrl.isNullOrEmpty() || appOpenid.isNullOrEmpty()) {
            if (SpUtils.read<String>("AuthorizationUpdate") != AppCache.accessor.getSid()) {
                val dialog = BindWXDialog("如需操作，请先绑定微信!")
                dialog.setConfirmCallback {
                    dialog.dismiss()
                }
                dialog.setCloseCallback {
                    dialog.dismiss()
                }
                dialog.show(parentFragmentManager, "bind_wx")
            }
        }

        userBean = bean
        val view = requireView()
        view.findViewById<AppCompatTextView>(R.id.fg_me_name).text = bean.nick_name
        // The avatar is loaded only when both the URL and the context are non-null; otherwise the
        // image view keeps its current picture.
        bean.avatar_url?.let { url ->
            context?.let { ctx ->
                view.findViewById<AppCompatImageView>(R.id.img_my_default).let { imageView ->
                    ImageLoader.loadImage(ctx, url, imageView)
                }
            }
        }
        view.findViewById<AppCompatTextView>(R.id.fg_me_exclusive_id).text =
            StringUtils.getString(2131886331, bean.id)
        // Written before the feature lists and refreshViewModels, which read the condition from
        // AppCache, so those steps see the new value.
        AppCache.accessor.setCondition(bean.condition.toString())

        if (bean.condition == "0".toInt()) {
            view.findViewById<AppCompatTextView>(R.id.fg_me_shop_name).visibility = View.GONE
        } else {
            view.findViewById<AppCompatTextView>(R.id.fg_me_shop_name).visibility = View.VISIBLE
        }

        // For condition "3" the SortNone cell is left to the meUserInfo observer, which writes the
        // same cell from its own c_balance.
        if (tokenLazy != "3") {
            storeManagerViews?.updateItemValue(
                CellModel.SortOrder.SortNone,
                bean.c_balance.toString(),
            )
        }

        mCondition = bean.condition
        if (mCondition == 0) {
            view.findViewById<ConstraintLayout>(R.id.CL_dis_buy_view).visibility = View.GONE
        } else {
            view.findViewById<ConstraintLayout>(R.id.CL_dis_buy_view).visibility = View.VISIBLE
        }

        // Each branch sets panel visibility, the progress value (80 for 0, 100 otherwise) and the
        // texts for one condition. A condition outside 0 to 3 leaves these views as they were.
        when(mCondition) {
            0 -> {
                view.findViewById<LinearLayoutCompat>(R.id.cons_shopkeeper_layout).visibility = View.VISIBLE
                view.findViewById<LinearLayoutCompat>(R.id.cons_layout_clerk).visibility = View.GONE
                view.findViewById<AppCompatTextView>(R.id.tv_me_order_or_task).text = StringUtils.getString(2131886504)
                view.findViewById<ContentLoadingProgressBar>(R.id.fg_me_progress_bar).progress = 80
                view.findViewById<AppCompatTextView>(R.id.fg_me_percentage).text = StringUtils.getString(2131886694)
                view.findViewById<AppCompatTextView>(R.id.tv_me_position).text = StringUtils.getString(2131887164)
                view.findViewById<AppCompatImageView>(R.id.iv_one_pic_bg2).visibility = View.GONE
            }
            1 -> {
                view.findViewById<LinearLayoutCompat>(R.id.cons_shopkeeper_layout).visibility = View.VISIBLE
                view.findViewById<LinearLayoutCompat>(R.id.cons_layout_clerk).visibility = View.GONE
                view.findViewById<AppCompatTextView>(R.id.tv_me_order_or_task).text = StringUtils.getString(2131886504)
                view.findViewById<ContentLoadingProgressBar>(R.id.fg_me_progress_bar).progress = 100
                view.findViewById<AppCompatTextView>(R.id.fg_me_percentage).text = StringUtils.getString(2131886693)
                view.findViewById<AppCompatTextView>(R.id.tv_me_position).text = StringUtils.getString(2131886783)
                view.findViewById<AppCompatImageView>(R.id.iv_one_pic_bg2).visibility = View.VISIBLE
                // The shop id is cached before the shop request so that code reading AppCache sees
                // it.
                AppCache.accessor.setShopId(bean.shop_id)

                requestShopInfo(bean.shop_id.toString())
            }
            2 -> {
                view.findViewById<LinearLayoutCompat>(R.id.cons_shopkeeper_layout).visibility = View.GONE
                view.findViewById<LinearLayoutCompat>(R.id.cons_layout_clerk).visibility = View.VISIBLE
                view.findViewById<AppCompatTextView>(R.id.tv_me_order_or_task).text = StringUtils.getString(2131886507)
                view.findViewById<AppCompatTextView>(R.id.tv_me_position).text = StringUtils.getString(2131886206)
                view.findViewById<AppCompatImageView>(R.id.iv_one_pic_bg2).visibility = View.VISIBLE
                view.findViewById<ContentLoadingProgressBar>(R.id.fg_me_progress_bar).progress = 100
                view.findViewById<AppCompatTextView>(R.id.fg_me_percentage).text = StringUtils.getString(2131886693)
                AppCache.accessor.setShopId(bean.shop_id)

                requestShopInfo(bean.shop_id.toString())
            }
            3 -> {
                view.findViewById<LinearLayoutCompat>(R.id.cons_shopkeeper_layout).visibility = View.VISIBLE
                view.findViewById<LinearLayoutCompat>(R.id.cons_layout_clerk).visibility = View.GONE
                view.findViewById<AppCompatTextView>(R.id.tv_me_order_or_task).text = StringUtils.getString(2131886504)
                view.findViewById<ContentLoadingProgressBar>(R.id.fg_me_progress_bar).progress = 100
                view.findViewById<AppCompatTextView>(R.id.fg_me_percentage).text = StringUtils.getString(2131886693)
                view.findViewById<AppCompatTextView>(R.id.tv_me_position).text = StringUtils.getString(2131886291)
                view.findViewById<AppCompatImageView>(R.id.iv_one_pic_bg2).visibility = View.VISIBLE
                AppCache.accessor.setShopId(bean.shop_id)

                requestShopInfo(bean.shop_id.toString())
            }
        }

        // Both grids are rebuilt on every user emission, which replaces their lists and layout
        // managers.
        loadFunctionFeatures()

        loadCommonFeatures()

        // Starts the shop, cash, order, count, scan, trade-in, box-code and visibility loads; each
        // answer comes back through its observer in observeViewModel.
        refreshViewModels()

        // Its result feeds apiRotationEvent, which builds the pack-log banner and starts the
        // countdown timer.
        meViewModel.loadApiRotation()
    }

    /**
     * Takes effect only for conditions 0, 1 and 3, and for 2 or any other value the cells and
     * stored counts stay unchanged. The SortThird subscript shows the unopen count, with a label
     * only when that count is non-zero, so 0 shows "0" and an empty label. The SortSecond sub-icon
     * is set only when unused is above 0.
     */
    private fun applyCountCardData(count: CountCardBean) {
        if (mCondition == 0 || mCondition == 1 || mCondition == 3) {
            storeManagerViews?.let {
                it.updateItemSubscript(
                    CellModel.SortOrder.SortThird,
                    "${count.unopen}",
                    if (count.unopen != 0) StringUtils.getString(2131886175) else "",
                )
            }
            storeManagerViews?.updateItemSubIcon(
                CellModel.SortOrder.SortSecond,
                "${count.unused}",
                if (count.unused > 0) 2131231041 else null,
                true,
            )

            // Saved for the redeem-coupon navigation in initViews, which passes them as arguments.
            unusedCardCount = count.unused
            usedCardCount = count.used
        }
    }




    /**
     * Rebuilds the function grid from another string array, where the first three entries are
     * always added. For "0", "1" and "3" entries 3 and 4 follow; for "2" only entry 4 follows, so
     * it lands at position 3, where the click handler also sends "2" to settings. Any other
     * condition gets three items.
     */
    private fun loadFunctionFeatures() {
        requireView().findViewById<RecyclerView>(R.id.rv_function_list_module)
            .layoutManager = GridLayoutManager(context, getGridSpanCount())
        val list = ArrayList<FeaturesBean>()

        val arrays = activity?.resources?.getStringArray(2130903046)
        arrays?.get(0)?.let { list.add(FeaturesBean(it, 2131624455, 0)) }
        arrays?.get(1)?.let { list.add(FeaturesBean(it, 2131624447, 1)) }
        arrays?.get(2)?.let { list.add(FeaturesBean(it, 2131624458, 2)) }


        when (AppCache.accessor.getCondition()) {
            "0", "1", "3" -> {
                arrays?.get(3)?.let { list.add(FeaturesBean(it, 2131624467, 3)) }
                arrays?.get(4)?.let { list.add(FeaturesBean(it, 2131624463, 4)) }
            }
            "2" -> {
                arrays?.get(4)?.let { list.add(FeaturesBean(it, 2131624463, 4)) }
            }
        }

        functionAdapter.setList(list)
    }


    /**
     * Destroys the message banner along with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<Banner<*, *>>(R.id.banner_system_content).destroy()
    }

    /**
     * Reloading the user on every resume reruns applyUserInfo and, through it, every load in
     * refreshViewModels.
     */
    override fun onResume() {
        super.onResume()
        meViewModel.loadUser()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory creates each view model through its no-argument constructor, scoped
        // to this fragment, so they live across view recreation.
        meViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        tradeInViewModel =
            ViewModelProvider(
                this,
                ViewModelProvider.NewInstanceFactory(),
            ).get(TradeInIncentiveViewModel::class.java)
        boxCodeViewModel =
            ViewModelProvider(
                this,
                ViewModelProvider.NewInstanceFactory(),
            ).get(BoxCodeExchangeViewModel::class.java)
        // Runs before the observers are registered, and it already calls loadBill2023, whose
        // result reaches the yearBill observer once observeLiveData attaches it.
        initViews()
        observeViewModel()
        observeLiveData()
    }

    override fun initData() {
    }

    /**
     * Registers the observers for the year bill and the system messages. The year-bill observer
     * always ends by requesting the notice list, so the bill message, if any, is already on
     * LiveDataBus when the notices arrive.
     */
    private fun observeYearBill() {
        meViewModel.yearBill.observe(viewLifecycleOwner) {
            // A null result skips the bill and only requests the notices.
            if (it == null) {
                meViewModel.loadNoticeList(1, 3)
                return@observe
            }
            // With code "1" and a URL, the dialog appears only when TextFormatter.isFirstShow("1")
            // is true, but the bill message is posted either way. With code "1" and no URL nothing
            // is posted; any other code posts an empty URL, which the banner leaves out.
            if (it.code == "1") {
                it.data?.url?.let { url ->
                    if (TextFormatter.isFirstShow("1")) {
                        showYearBillDialog(url)
                    }
                    postYearBillMsg(url)
                }
            } else {
                postYearBillMsg("")
            }
            meViewModel.loadNoticeList(1, 3)
        }
        meViewModel.systemMsgList.observe(viewLifecycleOwner) { respone ->
            val newsList = TextFormatter.getCachedMsg()
            // The message section is shown when the response has a non-empty list. When the list
            // is empty and the cached messages are also empty, the section is hidden and nothing
            // else runs. When only the cached messages exist, the code carries on and leaves the
            // visibility unchanged.
            if (respone != null && !respone.data?.list.isNullOrEmpty()) {
                requireView().findViewById<LinearLayoutCompat>(R.id.LL_system_msg).visibility = View.VISIBLE
            } else if (newsList.isNullOrEmpty()) {
                requireView().findViewById<LinearLayoutCompat>(R.id.LL_system_msg).visibility = View.GONE
                return@observe
            }
            // Only the last message can raise the popup, and showSystemMsgDialog ignores null.
            showSystemMsgDialog(respone?.data?.last)
            val time: String = respone?.data?.last?.release_time ?: ""
            // isNewRelease with 0 decides the red dot from the last release time, and the result
            // is published under "system_msg_key".
            val isRed = TextFormatter.isNewRelease(time, requireContext(), 0)
            LiveDataBusWrapper.instance.set(
                "system_msg_key",
                Boolean::class.java,
                isRed,
            )
            val sysMsgs = respone?.data?.list?.toMutableList() ?: emptyList()

            // The bill message goes first in the banner only when its URL is non-empty, so an
            // empty URL posted for a non-"1" code is left out.
            var yearBill = LiveDataBus.getValue("system_bill_data", ItemSystemMsg::class.java)
            val bannerDatas = mutableListOf<ItemSystemMsg>()
            if (yearBill != null && !yearBill.url.isNullOrEmpty()) {
                bannerDatas.add(yearBill)
            }
            bannerDatas.addAll(sysMsgs)
            val adapter = BannerSystemMsgAdapter(bannerDatas.toMutableList())
            // Clicking the latest message calls isNewRelease with 1 and clears the red dot; every
            // click then routes by type, the same way the popup does.
            adapter.setOnBannerListener { bean, _ ->
                bean as ItemSystemMsg
                if (bean.id == respone?.data?.last?.id) {
                    TextFormatter.isNewRelease(respone?.data?.last?.release_time ?: "", requireContext(), 1)
                    LiveDataBusWrapper.instance.set(
                        "system_msg_key",
                        Boolean::class.java,
                        false,
                    )
                }
                if (bean.type == 1) {
                    openProtocolWeb(bean.url ?: "")
                } else {
                    jump2DetailsPager(bean.id)
                }
            }
            // Each emission builds a new adapter and adds the lifecycle observer again on the same
            // Banner.
            val bannerSystemContent = requireView().findViewById<Banner<*, *>>(R.id.banner_system_content)
            bannerSystemContent
                .addBannerLifecycleObserver(this)
                .setAdapter(adapter)
                .setOrientation(Banner.VERTICAL)
        }
    }


    /**
     * Registers every observer on viewLifecycleOwner, so they stop when the view is destroyed and
     * are added anew with each new view. Most handle code "1" as success and "0" as a toast, and
     * ignore any other code.
     */
    @SuppressLint("SetTextI18n")
    private fun observeViewModel() {

        meViewModel.cashCount.observe(viewLifecycleOwner) {
            it ?: return@observe
            when (it.code) {
                "1" -> {
                    it.data?.let { bean ->
                        val totalBalance = TextFormatter.orDefault(bean.balance?.toDouble()?.toInt())
                        val lockBalance = TextFormatter.orDefault(bean.lock_balance?.toDouble()?.toInt())
                        cashRatio = bean.cash_ratio?.toFloat() ?: 1F
                        availableBalance = totalBalance - lockBalance
                        LogUtils.d("osh", availableBalance.toString())
                        requireView().findViewById<AppCompatTextView>(R.id.tv_cash_number).apply {
                            // Shows the raw balance string, not the truncated value, and "0.00"
                            // when it is null.
                            text = bean.balance ?: "0.00"
                        }
                    }
                }

                "0" -> {
                    ToastUtils.showShort(it.msg)
                }
            }
        }

        meViewModel.userInfo.observe(viewLifecycleOwner) {
            it ?: return@observe
            when (it.code) {
                "1" -> {
                    it.data?.let { bean ->
                        applyUserInfo(bean)
                        AppCache.accessor.setCondition(bean.condition.toString())
                        SpUtils.put("phone", bean.mobile)
                        AppCache.accessor.setSid(bean.id.toString())
                        // For condition "3", fetched once through tokenLazy, each user emission
                        // starts a second user load with the extra flag.
                        if (tokenLazy == "3") {
                            meViewModel.loadUser(tokenLazy, true)
                        }
                    }
                }

                "0" -> {
                    ToastUtils.showShort(it.msg)
                }
            }
        }

        meViewModel.meUserInfo.observe(viewLifecycleOwner) {
            it ?: return@observe
            when (it.code) {
                "1" -> {
                    it.data?.let { bean ->
                        storeManagerViews?.updateItemValue(
                            CellModel.SortOrder.SortNone,
                            bean.c_balance.toString(),
                        )
                    }
                }

                "0" -> {
                    ToastUtils.showShort(it.msg)
                }
            }
        }

        // On success the shop is cached and then shown; on "0" the last cached shop is shown
        // instead, which may be null, and updateShopName then caches an empty name.
        meViewModel.mShop.observe(viewLifecycleOwner) {
            it ?: return@observe
            when (it.code) {
                "1" -> {
                    it.data?.let { bean ->
                        AppCache.accessor.setShopInfo(bean)
                        updateShopName(bean)
                    }
                }

                "0" -> {
                    updateShopName(AppCache.accessor.getShopInfo())
                }
            }
        }

        meViewModel.hasCashEvent.observe(viewLifecycleOwner) {
            it ?: return@observe
            LogUtils.d("initObserver: mCondition $mCondition")
            // The cash panel can be visible only for conditions 1 and 3, and only when the event
            // is true; every other condition hides it.
            if (!(mCondition == "1".toInt() || mCondition == "3".toInt())) {
                requireView().findViewById<LinearLayoutCompat>(R.id.LL_Cash_view).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayoutCompat>(R.id.LL_Cash_view).visibility = if (it) View.VISIBLE else View.GONE
            }
        }

        meViewModel.apiRotationEvent.observe(viewLifecycleOwner) {
            // The old list is cleared first, so a null or empty reply leaves the banner with no
            // items as well as hidden.
            packLogList?.let { packLogList -> packLogList.clear() }
            val logList = it?.data?.list
            if (logList == null) {
                requireView().findViewById<Banner<*, *>>(R.id.bannerView).visibility = View.GONE
                return@observe
            }
            if (logList.isEmpty()) {
                requireView().findViewById<Banner<*, *>>(R.id.bannerView).visibility = View.GONE
                return@observe
            }
            val ordersForToday: MutableList<PackLogListExBean>
            // For condition "2", from tokenLazy, only logs whose status text equals one string
            // resource are kept; every other condition keeps all logs.
            if (tokenLazy == "2") {
                ordersForToday = logList.filter { bean ->
                    OrderUtils.getLogStatusText(bean) == StringUtils.getString(2131886560)
                }.toMutableList()
            } else {
                ordersForToday = logList.toMutableList()
            }
            packLogList = ordersForToday

            if (packLogList.isNullOrEmpty()) {
                requireView().findViewById<Banner<*, *>>(R.id.bannerView).visibility = View.GONE
                return@observe
            }

            // setBannerView is called only with a non-empty list, and the timer starts after it so
            // the countdown ticks find the adapter in place.
            setBannerView(packLogList!!)

            meViewModel.startTimer()
        }

        // Runs on each timer tick. Hidden ids are removed, the adapter is refreshed, and the
        // banner moves one page on every tick value divisible by 5, so ticks 0, 5 and 10 scroll
        // and ticks 1 to 4 do not. The banner is then shown or hidden to match whether the list
        // still has items.
        meViewModel.countdownEvent.observe(viewLifecycleOwner) {
            hiddenIds?.let { map ->
                if (map.size > 0 && !packLogList.isNullOrEmpty()) {
                    packLogList?.removeAll {
                        map[it.id] != null
                    }
                }
            }
            bannerAdapter?.notifyDataSetChanged()
            if (it != null && it % 5 == 0L) scrollBannerNext()

            val list = packLogList
            requireView().findViewById<Banner<*, *>>(R.id.bannerView).let {
                if (list == null || list.isEmpty()) {
                    if (it.visibility == View.VISIBLE) {
                        it.visibility = View.GONE
                    }
                } else {
                    if (it.visibility == View.GONE) {
                        it.visibility = View.VISIBLE
                    }
                }
            }
        }

        // cash_status 1 shows one label and style and removes the fourth clerk tab; 2 shows
        // another and adds that tab; any other value hides the label and removes the tab. A
        // response whose code is not "1" changes none of this, but the clerk row is still
        // rebalanced.
        meViewModel.shopInfo.observe(viewLifecycleOwner) {
            it ?: return@observe
            if (it.code == "1") {
                it.data?.let { shopInfoBean ->
                    val textView: AppCompatTextView = requireView().findViewById(R.id.cashCouponStatusTv)
                    when(shopInfoBean.cash_status) {
                        1 -> {
                            textView.visibility = View.VISIBLE
                            textView.text = StringUtils.getString(2131887104)
                            textView.setTextColor(ColorUtils.getColor(2131099915))
                            textView.setBackgroundResource(2131623953)
                            applyAssistCashCoupon(false)
                        }
                        2 -> {
                            textView.visibility = View.VISIBLE
                            textView.text = StringUtils.getString(2131886861)
                            textView.setTextColor(ColorUtils.getColor(2131099917))
                            textView.setBackgroundResource(2131623952)
                            applyAssistCashCoupon(true)
                        }
                        else -> {
                            textView.visibility = View.GONE
                            applyAssistCashCoupon(false)
                        }
                    }
                }
            }
            refreshClerkLayout()
        }

        meViewModel.ylCount.observe(viewLifecycleOwner) {
            // The loading indicator stops before the null check, so it stops even when the result
            // is null.
            getLoading()?.stopLoading()

            it ?: return@observe

            // Each badge adds the current o_sum to the old order count; for example 4 and 2 show
            // "6", and a total of 0 hides the badge. The badges are set whenever data is present,
            // whatever the code.
            it.data?.let { ylOlderBean ->
                val statusOrder1 = TextFormatter.orDefault(ylOlderBean.status_1?.o_sum)
                val statusOrder2 = TextFormatter.orDefault(ylOlderBean.status_2?.o_sum)
                val statusOrder3 = TextFormatter.orDefault(ylOlderBean.status_3?.o_sum)
                val oldBean: OldBean? = ylOlderBean.old
                val old1 = TextFormatter.orDefault(oldBean?.status_1?.order)
                val old2 = TextFormatter.orDefault(oldBean?.status_2?.order)
                val old3 = TextFormatter.orDefault(oldBean?.status_3?.order)

                val countStatus1 = statusOrder1 + old1
                if (countStatus1 != 0) {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_new_me_pending_title).apply {
                        visibility = View.VISIBLE
                        text = "$countStatus1"
                    }
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_new_me_pending_title).visibility = View.GONE
                }

                val countStatus2 = statusOrder2 + old2
                if (countStatus2 != 0) {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_new_me_to_be_written_off_title).apply {
                        visibility = View.VISIBLE
                        text = "$countStatus2"
                    }
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_new_me_to_be_written_off_title).visibility = View.GONE
                }

                val countStatus3 = statusOrder3 + old3
                if (countStatus3 != 0) {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_new_me_written_off_title).apply {
                        visibility = View.VISIBLE
                        text = "$countStatus3"
                    }
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_new_me_written_off_title).visibility = View.GONE
                }
            }


            when (it.code) {
                "1" -> {
                    // Card counts are applied only on code "1", while the badges above may still
                    // update for other codes.
                    it.data?.count?.let {
                        applyCountCardData(it)
                    }
                }
                "0" -> {
                    ToastUtils.showShort(it.msg)
                }
            }
        }

        meViewModel.hide.observe(viewLifecycleOwner) {
            it ?: return@observe
            if (it.code == "1") {
                // The float icon needs code "1", a time before the deadline and a province
                // containing the fixed text. The early return keeps the hide step from running.
                val isBeforeDeadline = isBeforeDeadline()

                if (isBeforeDeadline) {
                    it.data?.province.orEmpty().let { province ->
                        if (province.contains("广东") ) {
                            requireView().findViewById<AppCompatImageView>(R.id.viewScantBoxFloatLayout)
                                .visibility = View.VISIBLE
                            // Dragging and clicking are set up each time the icon is shown, and a
                            // click opens the scan page throttled.
                            requireView().findViewById<AppCompatImageView>(R.id.viewScantBoxFloatLayout).setDraggable {
                                findNavHostController().navigateThrottled(R.id.fg_scan_login)
                            }
                            return@observe
                        }
                    }
                }

                requireView().findViewById<AppCompatImageView>(R.id.viewScantBoxFloatLayout).visibility = View.GONE
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.viewScantBoxFloatLayout).visibility = View.GONE
            }
        }

        meViewModel.purDis.observe(viewLifecycleOwner) {
            it ?: return@observe
            // A null data leaves the section and mPurDisBean as they were. Otherwise the bean is
            // stored for the click handler, pur and dis are shown as "--" or completed/needed, and
            // unsigned_num fills the sign count.
            if (it.data != null) {
                mPurDisBean = it.data
                val view = requireView()
                if (it.data?.pur == null) {
                    setDashText(view.findViewById<AppCompatTextView>(R.id.tv_buy_num))
                } else {
                    val completedPur = it.data?.pur?.completed_num
                    val needNumPur = it.data?.pur?.need_num
                    bindProgressText(
                        completedPur,
                        needNumPur,
                        view.findViewById<TextView>(R.id.tv_buy_num)
                    )
                }
                if (it.data?.dis == null) {
                    setDashText(view.findViewById<AppCompatTextView>(R.id.tv_display_need_num))
                } else {
                    val completedDis = it.data?.dis?.completed_num
                    val needDis = it.data?.dis?.need_num
                    bindProgressText(
                        completedDis,
                        needDis,
                        view.findViewById<TextView>(R.id.tv_display_need_num)
                    )
                }

                val unsignedNum = it.data?.unsigned_num
                // A null unsigned_num shows the same string resource used by bindProgressText for
                // missing numbers.
                requireView().findViewById<TextView>(R.id.tv_sign_num).text = (unsignedNum ?: StringUtils.getString(2131886402)).toString()
            }
        }

        meViewModel.purDisSecond.observe(viewLifecycleOwner) {
            it ?: return@observe
            // The union section is visible only while data is non-null, and the stored bean is
            // replaced only when data arrives.
            if (it.data == null) {
                requireView().findViewById<ConstraintLayout>(R.id.CL_union_view).visibility = View.GONE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.CL_union_view).visibility = View.VISIBLE

                it.data?.let { purDisBean ->
                    unionPurDisBean = purDisBean
                    bindPurDisData(purDisBean)
                }
            }
        }

        meViewModel.scanStateEvent.observe(viewLifecycleOwner) {
            // A null state hides the scan limit.
            if (it == null) {
                requireView().findViewById<AppCompatTextView>(R.id.scanLimitTv).visibility =
                    View.GONE
                return@observe
            }

            // An empty or null CanScanNum counts as "0". The text is shown only when the number is
            // above zero, so "12" shows and "0.00" hides. A non-numeric value makes BigDecimal
            // throw, and the catch hides the view.
            try {
                var canScanNum = it.CanScanNum ?: ""
                if (canScanNum.isEmpty()) {
                    canScanNum = "0"
                }
                val bigDecimal = BigDecimal(canScanNum)
                if (bigDecimal > BigDecimal.ZERO) {
                    requireView().findViewById<AppCompatTextView>(R.id.scanLimitTv).visibility =
                        View.VISIBLE
                    SpanUtils.with(requireView().findViewById<AppCompatTextView>(R.id.scanLimitTv))
                        .append(StringUtils.getString(2131886756))
                        .setForegroundColor(ColorUtils.getColor(2131099906))
                        .setFontSize(SizeUtils.dp2px(10f))
                        .append(TextFormatter.formatNumber(canScanNum))
                        .setForegroundColor(ColorUtils.getColor(2131099932))
                        .setFontSize(SizeUtils.dp2px(10f))
                        .setBold()
                        .create()
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.scanLimitTv).visibility =
                        View.GONE
                }
            } catch (e: Exception) {
                requireView().findViewById<AppCompatTextView>(R.id.scanLimitTv).visibility =
                    View.GONE
                e.printStackTrace()
            }
        }

        // A null list is ignored; any list, empty included, goes to applyTradeInList, where an
        // empty one removes the tab and cell.
        tradeInViewModel.getCounts().observe(viewLifecycleOwner) {
            it ?: return@observe
            applyTradeInList(it)
        }
        // Keeps only entries whose act_label is "act_hn35". The points cell is added when one of
        // them has a non-null id and a user has been loaded, and dh_num is summed over all kept
        // entries; for example 3 and 5 give 8, passed to formatPoints. In every other case the
        // SortFifth cell is removed.
        tradeInViewModel.getExcUsers().observe(viewLifecycleOwner) {
            if (it != null && it.isNotEmpty()) {
                var hasUserWithId = false
                val data = it.filter { it.act_label == "act_hn35" }.toMutableList()
                for (i in data.indices) {
                    val id = data[i].id
                    if (id != null) {
                        hasUserWithId = true
                        break
                    }
                }
                if (hasUserWithId && userBean != null) {
                    var daihe = 0
                    storeManagerViews?.let {
                        for (i in data.indices) {
                            val datum: ExcUserResult = data[i]
                            val dh = TextFormatter.orDefault(datum.dh_num)
                            daihe += dh
                        }
                        val pointsPending = TextFormatter.formatPoints(daihe)
                        val formatted = StringUtils.getString(2131886697)
                        it.addOrReplaceItem(
                            CellModel.ScantBoxPoints(
                                pointsPending,
                                formatted,
                            )
                        )
                    }
                } else {
                    storeManagerViews?.removeItem(CellModel.SortOrder.SortFifth)
                }
            } else {
                storeManagerViews?.removeItem(CellModel.SortOrder.SortFifth)
            }

            // Runs for every emission, including removals, so the clerk row spacing stays matched.
            refreshClerkLayout()
        }

        // Sums dh_num and day7_exp_num over every user, not only those with ids, once any user has
        // an id. The label appears only when the expiring total is above 0. The sixth clerk tab is
        // only ever upserted here, never removed, and only for clerks.
        boxCodeViewModel.userListLiveData.observe(viewLifecycleOwner) {
            if (it == null || it.isEmpty()) {
                storeManagerViews?.removeItem(CellModel.SortOrder.SortSixth)
            } else {
                val hasUserWithId = it.any { user -> user.id != null }
                if (hasUserWithId) {
                    val piecebagNum = it.sumOf { user -> TextFormatter.orDefault(user.dh_num) }
                    val active = it.sumOf { user -> TextFormatter.orDefault(user.day7_exp_num) }
                    storeManagerViews?.let { views ->
                        views.addOrReplaceItem(
                            CellModel.BoxCodeRedemptionVoucher(
                                piecebagNum.toString(),
                                if (active > 0) StringUtils.getString(2131886108) else "",
                                true,
                            ),
                        )
                    }
                    if (TextFormatter.isClerk(tokenLazy)) {
                        clerkLayoutHelper?.upsertItem(NavItem.NavSortSixth)
                    }
                } else {
                    storeManagerViews?.removeItem(CellModel.SortOrder.SortSixth)
                }
            }
        }
    }

    /**
     * Only the year-bill and message observers are registered here; it runs after observeViewModel
     * in onViewCreated.
     */
    private fun observeLiveData() {
        observeYearBill()
    }

    /**
     * Builds the condition-specific rows and wires every click once per view. The clerk row
     * restores the saved tabs, or the first two tabs when none are saved. The manager row restores
     * the cached cells, or three default cells with zero values.
     */
    private fun initViews() {
        if (TextFormatter.isClerk(tokenLazy)) {
            val layoutClerk = requireView().findViewById<LinearLayoutCompat>(R.id.cons_layout_clerk)
            val helper = NavTabBuilder(layoutClerk)
            val tabs = helper.loadItems()
            helper.setItems(tabs.ifEmpty { listOf(NavItem.NavSortFirst, NavItem.NavSortSecond) })
            helper.setOnItemClick { jumpModel ->
                val cfg = jumpModel
                findNavHostController().navigate(cfg.navID)
            }
            clerkLayoutHelper = helper
        }

        if (TextFormatter.isManager(tokenLazy)) {
            val storeManagerLayout = requireView().findViewById<LinearLayoutCompat>(R.id.storeManagerLayout)
            val loadingViews = StoreManagerLoadingViews(storeManagerLayout)
            var carchedData = loadingViews.loadCachedItems()
            if (carchedData.isEmpty()) {
                carchedData = listOf(
                    CellModel.AccumulatedRevenue(
                        TextFormatter.formatAmount("0")
                    ),
                    CellModel.AvailableCoupons("0"),
                    CellModel.ExchangeForRedEnvelopes("0"),
                )
            }
            loadingViews.setItems(carchedData)
            // EmptyCell clicks are ignored. Only the redeem-coupon destination gets the card
            // counts as arguments, and every other cell navigates to its navID without arguments.
            loadingViews.setOnItemClickListener { model ->
                if (model is CellModel.EmptyCell) return@setOnItemClickListener
                val navId = model.navID
                if (navId == R.id.fg_redeem_coupon) {
                    val args = Bundle()
                    args.putInt("card_unused", unusedCardCount)
                    args.putInt("card_used", usedCardCount)
                    findNavHostController().navigate(navId, args)
                } else {
                    findNavHostController().navigate(navId)
                }
            }
            storeManagerViews = loadingViews
        }

        // Does nothing until purDis has data. A num of 1 opens the details page with the shop id
        // read from SpUtils as a string and turned into an Int, so a non-numeric stored value
        // throws. Any other num opens the trade list.
        requireView().findViewById<ConstraintLayout>(R.id.CL_dis_buy_view).click {
            mPurDisBean?.let { bean ->
                if (bean.num == 1) {
                    val args = Bundle()
                    val shopId = SpUtils.get("shopId", "0")
                    args.putInt("shop_id", shopId.toInt())
                    args.putInt("pro_id", bean.pro_id)
                    findNavHostController().navigate(R.id.fg_display_details, args)
                } else {
                    findNavHostController().navigateThrottled(R.id.fg_my_trade)
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tv_promotion_all).click {
            findNavControllerOrNull()?.navigateThrottled(R.id.fg_my_trade)
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.LL_display_Sign).click {
            val args = Bundle()
            args.putInt("_index_key_parameter", 1)
            findNavControllerOrNull()?.navigateThrottled(R.id.fg_my_trade, args)
        }

        // A num of 1 opens the union details only when act_id, passed through orDefault, is above
        // 0, and does nothing otherwise; any other num opens the union list.
        requireView().findViewById<ConstraintLayout>(R.id.CL_union_view).click {
            unionPurDisBean?.let { bean ->
                if (bean.num == 1) {

                    val proId = TextFormatter.orDefault(bean.act_id)
                    if (proId > 0) {
                        val args = Bundle()
                        val shopId = SpUtils.get("shopId", "0")
                        args.putInt("shop_id", shopId.toInt())
                        args.putInt("pro_id", proId)
                        findNavHostController().navigate(R.id.fg_union_experience_details, args)
                    }
                } else {
                    findNavHostController().navigateThrottled(R.id.fg_union)
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tv_union_all).click {
            findNavControllerOrNull()?.navigateThrottled(R.id.fg_union)
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_new_me_scan_code).click {
            findNavHostController().navigateThrottled(R.id.fg_scan_login)
        }

        // The avatar and this frame both send the loaded user as a Serializable to the
        // personal-data page, and do nothing before a user has loaded.
        requireView().findViewById<FrameLayout>(R.id.tv_new_me_personal).click {
            userBean?.let { bean ->
                val args = Bundle()
                args.putSerializable("user_info", bean)
                findNavHostController().navigateThrottled(R.id.fg_personal_data, args)
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.img_my_default).click {
            userBean?.let { bean ->
                val args = Bundle()
                args.putSerializable("user_info", bean)
                findNavHostController().navigateThrottled(R.id.fg_personal_data, args)
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_new_me_subscription).click {
            showCustomizeDialog("即将打开“消息订阅”小程序", 0)
        }

        // Each order shortcut passes its own order_type: 1 for pending, 2 for to be written off, 3
        // for written off and 0 for all. Conditions 0, 1 and 3 open the shop order list and 2
        // opens the clerk list. Any other value, including the initial 0 before loading, behaves
        // as listed for 0.
        requireView().findViewById<AppCompatTextView>(R.id.tv_new_me_pending).click {
            val args = Bundle()
            args.putInt("order_type", 1)
            when (mCondition) {
                0, 1, 3 -> {
                    findNavHostController().navigate(R.id.fg_all_orders, args)
                }
                2 -> {
                    findNavHostController().navigate(R.id.fg_clerk_all_orders, args)
                }
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_new_me_to_be_written_off).click {
            val args = Bundle()
            args.putInt("order_type", 2)
            when (mCondition) {
                0, 1, 3 -> {
                    findNavHostController().navigate(R.id.fg_all_orders, args)
                }
                2 -> {
                    findNavHostController().navigate(R.id.fg_clerk_all_orders, args)
                }
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_new_me_written_off).click {
            val args = Bundle()
            args.putInt("order_type", 3)
            when (mCondition) {
                0, 1, 3 -> {
                    findNavHostController().navigate(R.id.fg_all_orders, args)
                }
                2 -> {
                    findNavHostController().navigate(R.id.fg_clerk_all_orders, args)
                }
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_new_me_order_all).click {
            val args = Bundle()
            args.putInt("order_type", 0)
            when (mCondition) {
                0, 1, 3 -> {
                    findNavHostController().navigate(R.id.fg_all_orders, args)
                }
                2 -> {
                    findNavHostController().navigate(R.id.fg_clerk_all_orders, args)
                }
            }
        }

        requireView().findViewById<LinearLayoutCompat>(R.id.LL_locale_info).click {
            findNavHostController().navigate(R.id.fg_maintain_cash)
        }

        commonAdapter = FeaturesAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_common_list_module).adapter = commonAdapter
        // Dispatches by adapter position and reads the condition again at click time, matching the
        // list order built by loadCommonFeatures. Position 4 exists only for "0" and "1";
        // positions reached under any other condition that has no branch do nothing.
        commonAdapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onThrottledChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (position) {
                    0 -> {
                        when (AppCache.accessor.getCondition()) {
                            "0", "1" -> {
                                findNavHostController().navigate(R.id.fg_entrust_order)
                            }
                            "2", "3" -> {
                                findNavHostController().navigate(R.id.fg_all_brand_statistics_clerk)
                            }
                        }
                    }
                    1 -> {
                        if (AppCache.accessor.getCondition() == "2") {
                            findNavHostController().navigateThrottled(R.id.fg_v_discover_client)
                        } else {
                            findNavHostController().navigateThrottled(R.id.fg_brand_inspect)
                        }
                    }
                    2 -> {
                        when(AppCache.accessor.getCondition()) {
                            "0", "1" -> {
                                findNavHostController().navigate(R.id.fg_all_brand_statistics_clerk)
                            }
                            "2", "3" -> {
                                findNavHostController().navigate(R.id.fg_store_reconciliation)
                            }
                        }
                    }
                    3 -> {
                        when(AppCache.accessor.getCondition()) {
                            "0", "1" -> {
                                findNavHostController().navigate(R.id.fg_store_reconciliation)
                            }
                            "2", "3" -> {
                                showCustomizeDialog("即将打开“积分商城”小程序", 1)
                            }
                        }
                    }
                    4 -> {
                        showCustomizeDialog("即将打开“积分商城”小程序", 1)
                    }
                }
            }
        })
        // Starts the year-bill request, whose observer then requests the notice list.
        meViewModel.loadBill2023()
        functionAdapter = FeaturesAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_function_list_module).adapter = functionAdapter
        // Dispatches by position, matching loadFunctionFeatures: for "2" position 3 opens
        // settings, because the help entry is not in that list.
        functionAdapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onThrottledChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (position) {
                    0 -> {
                        findNavHostController().navigate(R.id.fg_recent_visit)
                    }
                    1 -> {
                        findNavHostController().navigate(R.id.fg_delivery_profit)
                    }
                    2 -> {
                        findNavHostController().navigate(R.id.fg_switch_address)
                    }
                    3 -> {
                        when(AppCache.accessor.getCondition()) {
                            "0", "1", "3" -> {
                                findNavHostController().navigate(R.id.fg_help_center)
                            }
                            "2" -> {
                                findNavHostController().navigate(R.id.fg_setting)
                            }
                        }
                    }
                    4 -> {
                        findNavHostController().navigate(R.id.fg_setting)
                    }
                }
            }
        })
    }

    /**
     * Compares the current time with a hard-coded moment, which TimeUtils.string2Millis parses
     * with its default yyyy-MM-dd HH:mm:ss pattern in the device time zone; the boundary moment
     * itself still counts as before.
     */
    private fun isBeforeDeadline(): Boolean {
        return TimeUtils.getNowMills() <= TimeUtils.string2Millis("2027-05-01 23:59:59")
    }

    // Steps the banner one page at a time, reversing direction at either end.
    private fun scrollBannerNext() {
        try {
            val adapter = bannerAdapter
            // With no adapter, maxSize is 0 and nothing moves.
            val maxSize = adapter?.realCount ?: 0

            val bannerView = requireView().findViewById<Banner<*, *>>(R.id.bannerView)
            LogUtils.d("nextBannerItem: maxSize => $maxSize, bannerView.currentItem => ${bannerView.currentItem}")

            if (maxSize > 0) {
                val currentItem = bannerView.currentItem

                // With 3 items and direction +1, the pages go 0, 1, 2. At 2 the target 3 is out of
                // range, so the direction flips and the banner moves to 1, then to 0. At 0 the
                // target -1 flips it back to +1 and moves it to 1.
                var index = currentItem + bannerDirection
                if (index < 0) {
                    bannerDirection *= -1
                    index = bannerView.currentItem + bannerDirection
                }

                if (index < maxSize) {
                    bannerView.currentItem = index
                } else {
                    bannerDirection *= -1
                    index = bannerView.currentItem + bannerDirection

                    bannerView.currentItem = index
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fires ten independent loads across the three view models. Each answer arrives through its
     * own observer, in whatever order they finish, and each call from applyUserInfo repeats all of
     * them.
     */
    private fun refreshViewModels() {
        meViewModel.loadShopInfo()
        meViewModel.loadCashCount()
        meViewModel.personalOrder()
        meViewModel.loadShopProNum()
        meViewModel.loadCanScanNum()
        meViewModel.loadShopDistActNum()
        tradeInViewModel.loadCounts()
        tradeInViewModel.loadExcUsers()
        boxCodeViewModel.fetchUserList()
        meViewModel.loadIsHide()
    }


    // Remembers an order id so the banner list drops it on the next tick.
    private fun hideItem(id: Int) {
        // The map is created on first use; with id stored as both key and value, a repeated id is
        // kept once.
        if (hiddenIds == null) {
            hiddenIds = HashMap()
        }
        hiddenIds?.put(id, id)
    }


    /**
     * The first call builds the adapter, showing each log's status text in a full-size TextView
     * and opening the move-storage details with "oid" on click. It also disables swiping, adds the
     * page listener and stops auto-play, so only scrollBannerNext moves the pages. Later calls
     * stop the banner and hand the new list to setDatas.
     */
    private fun setBannerView(dataList: List<PackLogListExBean>) {
        try {
            if (bannerAdapter == null) {
                bannerAdapter = object : BannerAdapter<PackLogListExBean, BaseViewHolder>(dataList) {
                    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                        val itemView = AppCompatTextView(parent.context)
                        itemView.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        return BaseViewHolder(itemView)
                    }

                    override fun onBindView(holder: BaseViewHolder, data: PackLogListExBean, position: Int, size: Int) {
                        (holder.itemView as TextView).text = OrderUtils.getLogStatusText(data)
                    }
                }.apply {
                    setOnBannerListener { data, position ->
                        if (data is PackLogListExBean) {
                            val args = Bundle()
                            args.putInt("oid", data.id)
                            findNavHostController().navigate(R.id.fg_move_storage_details, args)
                        }
                    }
                }
                requireView().findViewById<Banner<*, *>>(R.id.bannerView)
                    .addBannerLifecycleObserver(this)
                    .setAdapter(bannerAdapter)
                    .setUserInputEnabled(false)
                    .addOnPageChangeListener(object : OnPageChangeListener {
                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
                        override fun onPageSelected(position: Int) {
                            LogUtils.d("onPageSelected: position = $position")
                            // Records the selected page each time it changes.
                            currentBannerIndex = position
                        }
                        override fun onPageScrollStateChanged(state: Int) { }
                    }).stop()
            } else {
                requireView().findViewById<Banner<*, *>>(R.id.bannerView).stop()
                bannerAdapter?.setDatas(dataList)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Last page index reported by onPageSelected, 0 before any page change.
     */
    private var currentBannerIndex = 0

    /**
     * Writes "--" in bold, with the first dash in its own colour, as the placeholder for a missing
     * purchase or display figure.
     */
    private fun setDashText(textView: TextView) {
        SpanUtils.with(textView)
            .append("-")
            .setForegroundColor(ColorUtils.getColor(2131099713))
            .setBold()
            .append("-")
            .setBold()
            .create()
    }

}
