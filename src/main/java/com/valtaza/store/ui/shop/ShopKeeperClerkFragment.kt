/*
 * Shows a shop's member roster or its shop details, depending on the cached user role, and runs
 * the keeper's actions: inviting clerks through a WeChat mini-program share, removing clerks,
 * setting deputies, transferring ownership and leaving the shop. Every resume calls refreshData,
 * which fires several view-model requests. The observers registered once in observeViewModels
 * update the UI as each result arrives. Button presses are routed through two SingleLiveEvents
 * plus the pendingAction integer. The countCard and myRank fields are filled by their observers
 * and gate the transfer flow.
 */
package com.valtaza.store.ui.shop

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.comment.view.HeaderBar
import com.valtaza.comment.view.TransferShopTipDialog
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ClerkBean
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.api.bean.FaceToFaceResp
import com.valtaza.store.api.bean.MumberList
import com.valtaza.store.api.bean.MyRankBean
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.api.bean.ShopInfoBean
import com.valtaza.store.ui.adapter.ClerkListNewAdapter
import com.valtaza.store.ui.dialog.CreateShopDialog
import com.valtaza.store.ui.dialog.LeaderBoardDialog
import com.valtaza.store.ui.dialog.RemoveClerkDialog
import com.valtaza.store.ui.dialog.SetDeputyClerkDialog
import com.valtaza.store.ui.dialog.TransferShopDialog
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.BindWXDialog
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.ReplaceInfoDialog
import com.valtaza.store.viewmodel.EventViewModule
import com.valtaza.store.viewmodel.MeViewModule

import app.network.ImageLoader
import click.onClick
import app.feature.TextFormatter

import java.util.ArrayList

/**
 * shopInfo holds the keeper-side shop payload parsed in the uidResult observer; the invite,
 * mini-program, remove, deputy and transfer actions all read it and either toast or return early
 * while it is still null.
 */
class ShopKeeperClerkFragment : BaseExtendFragment() {
    private var shopViewModel: ShopViewModel? = null
    private var shopInfo: ShopInfoBean? = null

    private var clerkAdapter: ClerkListNewAdapter? = null

    /**
     * These lateinit view models are assigned in initViews and dereferenced without checks in
     * observeViewModels and refreshData, so initViews must run before initData and onResume.
     */
    private lateinit var modelMe: MeViewModule
    private lateinit var modelEvent: EventViewModule
    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_keeper_clerk
    }

    override fun initViews(view: View) {
        // Cached views belong to the previous view hierarchy, so the map is emptied before any
        // lookup against the new view.
        viewCache.clear()
        // The owner is the fragment, not its view, so these view models outlive a view recreation
        // for as long as this fragment instance lives.
        shopViewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ShopViewModel::class.java)
        modelMe =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        modelEvent =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(EventViewModule::class.java)

        clerkAdapter = ClerkListNewAdapter()

        // The unchecked cast throws if the layout lacks this id, because findCachedView then
        // returns null.
        val rv = findCachedView(R.id.RV_keeper_List) as RecyclerView

        rv.adapter = clerkAdapter
        rv.layoutManager = LinearLayoutManager(requireContext())
    }

    /**
     * Reloading on every resume means returning from the create, edit or help screens reflects
     * their changes.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun initData() {
        val exit_shop = findCachedView(R.id.exit_shop) as TextView
        // postValue defers delivery to the main thread, so pendingAction is already 12 by the time
        // the closeEvent observer reads it, and the observer opens the exit confirmation.
        exit_shop.onClick {
            closeEvent.postValue("close")
            pendingAction = 12

        }

        val bt_set_deputy = findCachedView(R.id.bt_set_deputy) as TextView
        bt_set_deputy.onClick {
            showSetDeputyDialog()
        }

        val bt_remove_clerk = findCachedView(R.id.bt_remove_clerk) as TextView
        bt_remove_clerk.onClick {
            showRemoveClerkDialog()
        }

        val bt_transfer_manager = findCachedView(R.id.bt_transfer_manager) as TextView
        bt_transfer_manager.onClick {
            showTransferDialog()
        }

        // 分享小程序，邀请成为店员
        val layout_share = findCachedView(R.id.layout_share) as ConstraintLayout

        // Only requests a share token here. The modifyResult observer then either asks the user to
        // bind WeChat (code "0") or calls shareToWeChat with the token (code "1").
        layout_share.onClick {
            if (shopInfo == null) {
                ToastUtils.showLong("先创建店铺信息")
                return@onClick
            }
            val sid = shopInfo?.id ?: 0
            shopViewModel?.modifyShop(sid.toString(), "1")
        }


        val cl_mia = findCachedView(R.id.cl_mia) as ConstraintLayout

        // Passes the shop id, the shop name under the key "address", and the keeper's nickname. If
        // no member has condition 1 the name stays empty, and if several do the last one wins.
        cl_mia.onClick {
            if (shopInfo == null) {
                ToastUtils.showLong("先创建店铺信息")
                return@onClick
            }
            val bundle = Bundle()
            shopInfo?.let { bundle.putInt("sid", it.id) }

            bundle.putString("address", shopInfo?.shop_name)

            var storeManager = ""
            shopInfo?.member?.forEach {
                if (it.condition == 1) {
                    storeManager = it.nick_name ?: ""
                }
            }
            bundle.putString("store_manager_name", storeManager)
            findNavController().navigate(R.id.action_global_miniProgramAnimationDialog, bundle)
        }

        observeViewModels()
    }

    /**
     * The loading indicator shown here is hidden by the uidResult, modifyResult, shopInfo and
     * actionEvent observers. The four requests report back through separate observers, each
     * handling its own result.
     */
    private fun refreshData() {
        getLoading()?.showLoading()

        shopViewModel?.loadBindUid()
        modelEvent.requestBaseInfo()
        modelMe.loadUser()
        shopViewModel?.loadCountCard()
    }

    /**
     * A missing "Join" argument defaults to -1, which makes the back button pop the stack instead
     * of jumping to the main fragment.
     */
    private fun observeViewModels() {
        val bundle = arguments
        val join = bundle?.getInt("Join", -1) ?: -1

        // The header bar belongs to the activity, so its back layout is rebound here to apply this
        // fragment's back rule.
        val headerBar = activity?.findViewById<HeaderBar>(R.id.keep_header_bar)
        val backLayout = headerBar?.findViewById<FrameLayout>(R.id.backLayout)

        backLayout?.let { view ->
            view.onClick {
                LogUtils.e("====back")
                if (join > 0) {
                    findNavController().navigate(R.id.mainFragment)
                } else {
                    findNavController().navigateUp()
                }
            }
        }

        // The event's string is ignored; only pendingAction decides the branch. 10 reopens the
        // transfer picker, 12 asks to confirm leaving, and any other value does nothing.
        closeEvent.observe(viewLifecycleOwner, Observer { event ->
            when (pendingAction) {
                10 -> {
                    showTransferDialog()
                }

                12 -> {
                    val customizeDialog = CustomizeDialog(
                        StringUtils.getString(R.string.exit_store),
                        "您确定要退出店铺？\n(可重新注册成为掌柜)",
                        StringUtils.getString(R.string.cancel),
                        false,
                        StringUtils.getString(R.string.confirm)
                    )
                    // The dialog is dismissed before the request, and the loading indicator stays
                    // up until the exitResult observer's toast path.
                    customizeDialog.setConfirmListener {
                        customizeDialog.dismiss()
                        getLoading()?.showLoading()
                        shopViewModel?.exitShop()

                    }
                    customizeDialog.show(parentFragmentManager, "exit_shop")
                }
            }
        })

        // For pendingAction 10, a forbid value of 0 or a missing rank leads to the eligibility
        // check, 1 shows the leaderboard, and any other forbid value does nothing.
        actionEvent.observe(viewLifecycleOwner, Observer {
            getLoading()?.hideLoading()
            when (pendingAction) {
                10 -> {
                    val rank = myRank
                    if (rank != null) {
                        when (rank.forbid) {
                            0 -> {
                                checkTransferEligibility()
                            }
                            1 -> {
                                showLeaderBoard()
                            }
                        }
                    } else {
                        checkTransferEligibility()
                    }
                }

                11 -> {
                    val createShopDialog = ReplaceInfoDialog(6)
                    createShopDialog.setCallback {
                        createShopDialog.dismiss()
                        // setValue delivers synchronously, but pendingAction is 11 here, which the
                        // closeEvent observer ignores.
                        closeEvent.setValue("close")
                    }
                    createShopDialog.show(parentFragmentManager, "ad")
                }

                12 -> {
                    val replaceInfoDialog = ReplaceInfoDialog(5)
                    replaceInfoDialog.setCallback {
                        replaceInfoDialog.dismiss()
                        // With pendingAction 12 this synchronous setValue makes the closeEvent
                        // observer open the exit confirmation dialog.
                        closeEvent.setValue("close")
                    }
                    replaceInfoDialog.show(parentFragmentManager, "ad")
                }
            }
        })
        // A response with an empty msg is dropped entirely, even a successful one, so no refresh
        // happens in that case.
        shopViewModel?.statusResult?.observe(viewLifecycleOwner, Observer { data ->
            if (data?.msg.isNullOrEmpty()) return@Observer
            if (data.code == "1") {
                refreshData()
            }
            ToastUtils.showLong(data.msg)
        })
        shopViewModel?.exitResult?.observe(viewLifecycleOwner, Observer { data ->
            if (data?.msg.isNullOrEmpty()) return@Observer
            // Code "1" means the exit succeeded: the keeper scroll is shown, the cached condition
            // is set to "0" and the data is reloaded. Code "3" carries a QR payload that is
            // wrapped into a ScanQrBean for the routing dialog.
            if (data.code == "1") {
                val keeperScroll = findCachedView(R.id.shop_shopKeeper_Ly) as NestedScrollView
                keeperScroll.visibility = View.VISIBLE
                AppCache.setCondition("0")
                refreshData()
            } else if (data.code == "3") {
                val scanData = data.data
                if (scanData != null) {
                    showScanQrDialog(data.msg ?: "", ScanQrBean(data.data?.qr, scanData.type, null, 0, null, null))
                }
            }
            ToastUtils.showLong(data.msg)
        })
        shopViewModel?.transferResult?.observe(viewLifecycleOwner, Observer { data ->
            if (data?.msg.isNullOrEmpty()) return@Observer
            // After a successful transfer the cached condition becomes "2", but shopRole has
            // already been read, so the panel choice in uidResult keeps using the old role.
            if (data.code == "1") {
                AppCache.setCondition("2")
                refreshData()
            } else if (data.code == "2") {
                val customizeDialog = CustomizeDialog(
                    StringUtils.getString(R.string.kind_tips),
                    data.msg ?: "",
                    "取消",
                    false,
                    "确定"
                )
                customizeDialog.setConfirmListener {
                    findNavController().navigate(2131300106)
                    customizeDialog.dismiss()
                }
                customizeDialog.show(parentFragmentManager, "tip_shop")
            } else if (data.code == "3") {
                val scanData = data.data
                if (scanData != null) {
                    showScanQrDialog(data.msg ?: "", ScanQrBean(data.data?.qr, scanData.type, null, 0, null, null))
                }
            }
            if (data.code != "2") {
                ToastUtils.showLong(data.msg)
            }
        })

        // Any non-null response hides the loading indicator, including codes other than "0" and
        // "1", which are otherwise ignored.
        shopViewModel?.modifyResult?.observe(viewLifecycleOwner, { data: ResponWrap<Any>? ->
            getLoading()?.hideLoading()
            if (data == null) return@observe

            if (data.code == "0") {
                val bindDialog = BindWXDialog("如需操作，请先绑定微信!")
                bindDialog.setConfirmCallback {
                    bindDialog.dismiss()
                }
                bindDialog.setCloseCallback {
                    bindDialog.dismiss()
                }
                bindDialog.show(parentFragmentManager, "bind_wx")
            } else if (data.code == "1") {
                // data arrives untyped, so it is serialised and parsed again to obtain a typed
                // FaceToFaceResp. Nothing is shared when the token is null.
                val jsonData = GsonUtils.toJson(data.data)
                val faceToFaceResp = GsonUtils.fromJson(jsonData, FaceToFaceResp::class.java)
                faceToFaceResp.token?.let { shareToWeChat(it) }
            }

        })


        shopViewModel?.uidResult?.observe(viewLifecycleOwner, { data: ResponWrap<Any>? ->
            getLoading()?.hideLoading()
            if (data == null) return@observe

            // Roles "2" and "3" get the clerk panel; every other value, including an empty one,
            // gets the keeper panel.
            val isClerk = shopRole == "2" || shopRole == "3"
            if (!isClerk) {
                val keeperPanel = findCachedView(R.id.CL_ShopKeeper) as ConstraintLayout
                keeperPanel.visibility = View.VISIBLE
                val clerkPanel = findCachedView(R.id.CL_Clerk) as ConstraintLayout
                clerkPanel.visibility = View.GONE
            } else {
                val keeperPanel = findCachedView(R.id.CL_ShopKeeper) as ConstraintLayout
                keeperPanel.visibility = View.GONE
                val clerkPanel = findCachedView(R.id.CL_Clerk) as ConstraintLayout
                clerkPanel.visibility = View.VISIBLE
            }

            val textTvPeopleList = findCachedView(R.id.tv_people_list) as TextView

            // The counter is reset to 0 before the code check, so it only shows a real count when
            // the keeper branch finds a non-empty member list.
            textTvPeopleList.text = String.format(requireContext().getString(R.string.list_number_display), 0)
            if (data.code == "0") {
                // Code "0" is handled as having no shop. Confirming pops the dialog and opens shop
                // creation; cancelling opens the opening-help screen with "new" set to true.
                val createShopDialog = CreateShopDialog()
                createShopDialog.setConfirmListener {
                    createShopDialog.findNavController().popBackStack()
                    createShopDialog.findNavController().navigate(R.id.action_global_createShopFragment)
                }
                createShopDialog.setCancelListener {
                    val bundle = Bundle()
                    bundle.putBoolean("new", true)
                    createShopDialog.findNavController().navigate(R.id.shopOpenHelpFragment, bundle)
                }
                createShopDialog.show(childFragmentManager, "create_shop")
            } else if (data.code == "1") {
                // Clerks get shop details through modelMe.loadShopInfo, which the modelMe.shopInfo
                // observer renders. Keepers parse the member list straight from this response.
                if (shopRole == "2" || shopRole == "3") {
                    val header = findCachedView(R.id.keep_header_bar) as HeaderBar
                    header.setTitle("店铺信息")
                    LiveDataBus.instance.with("new_menu", Boolean::class.java).setValue(true)
                    modelMe.loadShopInfo()
                } else {
                    val header = findCachedView(R.id.keep_header_bar) as HeaderBar
                    header.setTitle("店员管理")
                    LiveDataBus.instance.with("new_menu", Boolean::class.java).setValue(true)

                    val strMember = GsonUtils.toJson(data.data)
                    // The same JSON round trip as in modifyResult turns the untyped payload into a
                    // ShopInfoBean.
                    val bean = GsonUtils.fromJson(strMember, ShopInfoBean::class.java)
                    shopInfo = bean
                    val member = bean.member

                    // When the member list is null or empty, the keeper header, buttons and
                    // adapter keep whatever they showed before.
                    if (!member.isNullOrEmpty()) {
                        val nickName = findCachedView(R.id.shop_nick_name) as TextView
                        nickName.visibility = View.VISIBLE

                        val nickPhone = findCachedView(R.id.shop_nick_phone) as TextView
                        nickPhone.visibility = View.VISIBLE

                        val shopKeeper = findCachedView(R.id.ig_shopKeeper) as ImageView
                        shopKeeper.visibility = View.VISIBLE

                        val homeFlog = findCachedView(R.id.tv_home_personFlog) as TextView
                        homeFlog.visibility = View.VISIBLE

                        // 只要有多个成员（不仅仅是掌柜），就显示管理按钮
                        if (member.size > 1) {
                            // Here only the transfer and remove buttons are shown; the set-deputy
                            // button is decided in updateClerkList, while the else branch below
                            // hides it directly.
                            val setManager = findCachedView(R.id.bt_transfer_manager) as TextView
                            setManager.visibility = View.VISIBLE
                            val removeClerk = findCachedView(R.id.bt_remove_clerk) as TextView
                            removeClerk.visibility = View.VISIBLE

                            updateClerkList(member)

                            val rv = findCachedView(R.id.RV_keeper_List) as RecyclerView
                            rv.visibility = View.VISIBLE

                            val line23 = findCachedView(R.id.line23)!!
                            line23.visibility = View.VISIBLE
                        } else {
                            val setManager = findCachedView(R.id.bt_transfer_manager) as TextView
                            setManager.visibility = View.GONE
                            val removeClerk = findCachedView(R.id.bt_remove_clerk) as TextView
                            removeClerk.visibility = View.GONE
                            val setDeputy = findCachedView(R.id.bt_set_deputy) as TextView
                            setDeputy.visibility = View.GONE
                            val line23 = findCachedView(R.id.line23)!!
                            line23.visibility = View.GONE
                            val rv = findCachedView(R.id.RV_keeper_List) as RecyclerView
                            rv.visibility = View.GONE
                        }

                        val textTvPeopleList = findCachedView(R.id.tv_people_list) as TextView
                        // The count includes the keeper. For example, a keeper and three clerks
                        // display 4.
                        textTvPeopleList.text = String.format(
                            requireContext().getString(R.string.list_number_display),
                            member.size
                        )

                        val resultList = ArrayList<MumberList>()

                        // The condition-1 member fills the keeper header (last one wins if there
                        // are several). Every other member goes to the adapter list, so three
                        // clerks give a three-item list.
                        for (it in member) {
                            when (it.condition) {
                                1 -> {
                                    val shopKeeper = findCachedView(R.id.ig_shopKeeper) as ImageView
                                    it.avatar_url?.let {
                                        ImageLoader.loadAvatar(
                                            requireContext(),
                                            it,
                                            shopKeeper
                                        )
                                    }

                                    val nickName = findCachedView(R.id.shop_nick_name) as TextView
                                    nickName.text = it.nick_name

                                    val nickPhone = findCachedView(R.id.shop_nick_phone) as TextView
                                    nickPhone.text = TextFormatter.formatMobile(it.mobile)
                                }
                                else -> {
                                    resultList.add(it)
                                }
                            }
                        }

                        // 标记最后一项
                        for (i in resultList.indices) {
                            // With three clerks only index 2 is flagged; an empty list leaves the
                            // loop with nothing to do.
                            if (i == resultList.size - 1) {
                                resultList[i].isLastItem = true
                            }
                        }

                        clerkAdapter?.setList(resultList)
                    }
                }
            }
        })
        // A null response toasts an error. A response whose data is null keeps the previous
        // countCard, so an earlier value can remain in use.
        shopViewModel?.countCardResult?.observe(viewLifecycleOwner, Observer { itData ->
            if (itData == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.error_exception))
                return@Observer
            }
            if (itData.data != null) {
                countCard = itData.data!!
            }
        })
        // Code "1" parses the rank through a JSON round trip and code "2" clears it. Any other
        // code keeps the previous myRank.
        modelEvent.baseResult.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(R.string.error_exception))
                return@Observer
            }
            when (it.code) {
                "1" -> {
                    myRank = GsonUtils.fromJson(GsonUtils.toJson(it.data), MyRankBean::class.java)
                }
                "2" -> {
                    myRank = null
                }
            }
        })

        // Renders the clerk-side detail panel after loadShopInfo. Only the member with condition 1
        // fills the keeper's avatar, nickname and masked phone.
        modelMe.shopInfo.observe(viewLifecycleOwner, { it: ResponWrap<ShopInfoBean>? ->
            getLoading()?.hideLoading()
            if (it == null) return@observe

            if (it.msg.isNullOrEmpty().not()) {
                ToastUtils.showLong(it.msg)
            }
            val shopDetail = it.data
            if (shopDetail != null) {

                val etShopName = findCachedView(R.id.et_shop_name) as TextView
                etShopName.text = shopDetail.shop_name

                val etContact = findCachedView(R.id.et_contact) as TextView
                etContact.text = shopDetail.contact

                val etShopAddress = findCachedView(R.id.et_shop_address) as TextView
                etShopAddress.text = shopDetail.address

                val ivShopPic = findCachedView(R.id.iv_shop_pic) as ImageView

                shopDetail.signs_url?.let { url -> ImageLoader.loadImage(requireContext(), url, ivShopPic) }

                shopDetail.member?.let { member ->
                    for (i in 0 until member.size) {
                        if (member[i].condition == 1) {
                            val ivShopkeeperHeadPortrait =
                                findCachedView(R.id.iv_shopkeeper_headPortrait) as ImageView
                            member[i].avatar_url?.let { url ->
                                ImageLoader.loadAvatar(
                                    requireContext(),
                                    url,
                                    ivShopkeeperHeadPortrait
                                )
                            }
                            val etContactNick = findCachedView(R.id.et_contactNick) as TextView
                            etContactNick.text = member[i].nick_name
                            val etPhoneBind = findCachedView(R.id.et_phone_bind) as TextView
                            etPhoneBind.text = TextFormatter.formatMobile(member[i].mobile)
                        }
                    }
                }
            }
        })
    }

    /**
     * The role is read from AppCache on first access only. Later setCondition calls in this
     * fragment don't change it.
     */
    private val shopRole by lazy(LazyThreadSafetyMode.NONE) { AppCache.getUserType() }

    // 10：转让掌柜流程，12：退出店铺
    private var pendingAction = -1
    /**
     * Both events carry a string that the observers ignore; only the emission and the current
     * pendingAction matter.
     */
    private val closeEvent = SingleLiveEvent<String>()
    private val actionEvent = SingleLiveEvent<String>()
    /**
     * Null until a countCardResult with data arrives; checkTransferEligibility treats null as "no
     * card data yet".
     */
    private var countCard: CountCardBean? = null
    /**
     * Null until baseResult reports code "1", and reset to null on code "2". The actionEvent
     * observer handles null like forbid 0.
     */
    private var myRank: MyRankBean? = null

    private fun showLeaderBoard() {
        val leaderBoardDialog = LeaderBoardDialog(12)
        leaderBoardDialog.show(parentFragmentManager, "dialog_lead_boar")
    }

    /**
     * Receives the full member list, keeper included, and only toggles the set-deputy button. The
     * adapter contents are set separately by the caller.
     */
    private fun updateClerkList(list: List<MumberList>) {
        // 列表中有 condition 为 2 的成员时才显示该按钮
        val hasDeputy = list.any { it.condition == 2 }

        (findCachedView(R.id.bt_set_deputy) as TextView).visibility = if (hasDeputy) View.VISIBLE else View.GONE
    }

    /**
     * Builds a mini-program message whose path carries the shop id and the one-time token. The
     * title names the condition-1 member, and it stays unset when there is none. WXSceneSession
     * sends it to a chat.
     */
    private fun shareToWeChat(token: String) {
        val mp = WXMiniProgramObject()
        mp.webpageUrl = "http://www.qq.com"
        mp.miniprogramType =
            WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        mp.userName = "YOUR_MINI_PROGRAM_ID"
        mp.path = "/pages/user/register/dy?sid=${shopInfo?.id}&token=$token"
        val msg = WXMediaMessage(mp)
        shopInfo?.member?.forEach {
            if (it.condition == 1) {
                msg.title = "成为" + it.nick_name + "的店员"
            }
        }
        msg.description = ""
        // The thumbnail is the add-clerk icon converted to bytes.
        msg.thumbData = getDrawableBytes()
        val req = SendMessageToWX.Req()
        req.transaction = "miniProgram"
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        createWxApi().sendReq(req)
    }

    /**
     * A fresh API instance is made for every share; the third argument turns on the SDK's
     * signature check.
     */
    private fun createWxApi(): IWXAPI {
        return WXAPIFactory.createWXAPI(requireContext(), "YOUR_WX_APP_ID", true)
    }

    private fun getDrawableBytes() =
        ImageUtils.drawable2Bytes(
            AppCompatResources.getDrawable(
                requireContext(),
                R.mipmap.icon_add_clerk
            )
        )

    /**
     * Routes on bean.type. 1 goes to shop editing; 2, 3, 50–53 and 55–60 go to the fill-in screen;
     * 4–10 go to store info. Anything else, for example 54, only toasts msg. Every branch
     * dismisses the dialog.
     */
    private fun showScanQrDialog(
        msg: String,
        bean: ScanQrBean
    ) {
        val customizeDialog = CustomizeDialog(
            StringUtils.getString(R.string.kind_tips), msg,
            StringUtils.getString(R.string.cancel), true,
            StringUtils.getString(R.string.verify)
        )
        customizeDialog.setConfirmListener {
            when (bean.type) {
                1 -> {
                    val bundle = Bundle()
                    bundle.putSerializable("data_bean", bean)
                    findNavController().navigate(R.id.editShopFragment, bundle)
                    customizeDialog.dismiss()
                }
                2, 3 -> {
                    val bundle = Bundle()
                    bundle.putSerializable("data_bean", bean)
                    findNavController().navigate(R.id.shopToFilledFragment, bundle)
                    customizeDialog.dismiss()
                }
                4, 5, 6, 7, 8, 9, 10 -> {
                    val bundle = Bundle()
                    bundle.putSerializable("data_bean", bean)
                    findNavController().navigate(R.id.myStoreInfoFragment, bundle)
                    customizeDialog.dismiss()
                }
                50, 51, 52, 53 -> {
                    val bundle = Bundle()
                    bundle.putSerializable("data_bean", bean)
                    findNavController().navigate(R.id.shopToFilledFragment, bundle)
                    customizeDialog.dismiss()
                }
                55, 56, 57, 58, 59, 60 -> {
                    val bundle = Bundle()
                    bundle.putSerializable("data_bean", bean)
                    findNavController().navigate(R.id.shopToFilledFragment, bundle)
                    customizeDialog.dismiss()
                }
                else -> {
                    ToastUtils.showLong(msg)
                    customizeDialog.dismiss()
                }
            }
        }
        customizeDialog.show(parentFragmentManager, "scan_qr_dialog")
    }

    /**
     * Offers members with condition 2 or 3. The listener's selection goes to checkStatus, and
     * statusResult reloads the roster on code "1".
     */
    private fun showRemoveClerkDialog() {
        val shop = shopInfo ?: return // 如果 shopInfo 为 null 直接返回
        val bundle = Bundle()

        val listClerk = ArrayList<ClerkBean>()
        shop.member?.forEach {
            if (it.condition == 2 || it.condition == 3) {
                listClerk.add(ClerkBean(it.avatar_url, it.nick_name, it.uid, it.condition))
            }
        }
        bundle.putParcelableArrayList("data", listClerk)
        val removeClerkDialog = RemoveClerkDialog()
        removeClerkDialog.arguments = bundle
        removeClerkDialog.setOnClerkSelectedListener {
            shopViewModel?.checkStatus(it)
        }
        removeClerkDialog.show(childFragmentManager, "remove")
    }

    /**
     * Only condition-2 members are offered here, and the selection is passed to cancelShop.
     */
    private fun showSetDeputyDialog() {
        val shop = shopInfo ?: return
        val bundle = Bundle()
        val listClerk = ArrayList<ClerkBean>()
        shop.member?.forEach {
            if (it.condition == 2) {
                listClerk.add(ClerkBean(it.avatar_url, it.nick_name, it.uid, it.condition))
            }
        }
        bundle.putParcelableArrayList("data", listClerk)
        val removeClerkDialog = SetDeputyClerkDialog()
        removeClerkDialog.setOnClerkSelectedListener {
            shopViewModel?.cancelShop(it)
        }
        removeClerkDialog.arguments = bundle
        removeClerkDialog.show(childFragmentManager, "remove")
    }

    /**
     * Two steps: first pick a member with condition 2 or 3, then confirm in a tip dialog whose
     * save action calls transferOwner. The outcome arrives through transferResult.
     */
    private fun showTransferDialog() {
        val shop = shopInfo ?: return
        val bundle = Bundle()
        val listClerk = ArrayList<ClerkBean>()
        shop.member?.forEach {
            if (it.condition == 2 || it.condition == 3) {
                listClerk.add(ClerkBean(it.avatar_url, it.nick_name, it.uid, it.condition))
            }
        }
        bundle.putParcelableArrayList("data", listClerk)
        val removeClerkDialog = TransferShopDialog()
        removeClerkDialog.arguments = bundle
        removeClerkDialog.setOnSelectedListener {
            val dialog = TransferShopTipDialog()
            dialog.setOnSaveListener { _ ->
                shopViewModel?.transferOwner(it)
            }
            val bundle = Bundle()
            // This inner bundle shadows the outer one. PaperInfo is -1 when alias_id is 0 and 1
            // otherwise.
            bundle.putInt("PaperInfo", if (shopInfo?.alias_id == 0) -1 else 1)
            dialog.arguments = bundle
            dialog.show(parentFragmentManager, "transferTip")
        }
        removeClerkDialog.show(childFragmentManager, "transfer")
    }

    /**
     * With no card data, sets pendingAction 10, shows the info dialog and returns at the null
     * check. Unfinished return orders (order_0 or order_1 above 0) block with an error dialog.
     * Unused coupons only warn, and confirming continues. With all three at zero the info dialog
     * opens directly. Example: order_0 = 0, order_1 = 0, unused = 2 gives the warning, and
     * confirming opens ReplaceInfoDialog(8).
     */
    private fun checkTransferEligibility() {
        if (countCard == null) {
            pendingAction = 10
            val replaceInfoDialog = ReplaceInfoDialog(8)
            replaceInfoDialog.setCallback {
                replaceInfoDialog.dismiss()
            }
            replaceInfoDialog.show(parentFragmentManager, "ad")
        }
        var isError = false
        val msg: String
        val card = countCard ?: return
        if (card.order_0 > 0 || card.order_1 > 0) {
            isError = true
            msg = "您有未完成返货订单，无法转让掌柜"
        } else if (card.unused > 0) {
            msg = "您有未使用的返货券，返货券不可转让，是否继续转让？"
        } else {
            pendingAction = 10
            val replaceInfoDialog = ReplaceInfoDialog(8)
            replaceInfoDialog.setCallback {
                replaceInfoDialog.dismiss()
            }
            replaceInfoDialog.show(parentFragmentManager, "ad")
            return
        }
        val customizeDialog = CustomizeDialog(
            StringUtils.getString(R.string.kind_tips), msg,
            "取消", isError,
            "确定"
        )
        // Confirming always dismisses the dialog; only the non-blocking coupon warning goes on to
        // the next step.
        customizeDialog.setConfirmListener {
            customizeDialog.dismiss()
            if (!isError) {
                pendingAction = 10
                val replaceInfoDialog = ReplaceInfoDialog(8)
                replaceInfoDialog.setCallback {
                    replaceInfoDialog.dismiss()
                }
                replaceInfoDialog.show(parentFragmentManager, "ad")
            }
        }
        customizeDialog.show(parentFragmentManager, "exit_shop")
    }

    /** Views are cached by id for the current view; initViews clears the map for each new view. */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Caches the first successful lookup per id. It returns null when there is no view or the id
     * is absent, and since nulls are not cached, the next call looks again.
     */
    fun findCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

}
