/*
 * Shows the shop code screen, reloading shop info, message info and the order count on every
 * resume. Observers registered in initView fill in the name, avatar, IDs, address and QR image as
 * each response arrives. The shop-info result starts a second request, modifyShop, whose result
 * supplies the QR image, and it records the shopId that later prize-poll requests reuse. A rank
 * result can open a leaderboard dialog whose buttons set pendingFlag, which the resultEvent
 * observer reads to pick the next step. Tapping the QR image saves a capture of the scroll view to
 * the album after a confirmation.
 */
package com.valtaza.store.ui.me

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions

import click.setOnClick

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.valtaza.base.BaseFragment
import com.valtaza.base.NewOrderDialog
import com.valtaza.comment.view.HeaderBar
import com.valtaza.network.LiveDataBus
import com.valtaza.store.R
import com.valtaza.store.api.bean.FaceToFaceResp
import com.valtaza.store.api.bean.MsgInfoBean
import com.valtaza.store.api.bean.MyRankBean
import com.valtaza.store.api.bean.PrizePollBean
import com.valtaza.store.ui.dialog.LeaderBoardDialog
import com.valtaza.store.ui.shop.ShopViewModel
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.BindWXDialog
import com.valtaza.store.view.CustomizeDialog
import com.valtaza.store.view.OpenPerDialog
import com.valtaza.store.viewmodel.EventViewModule
import com.valtaza.store.viewmodel.MeViewModule

import app.feature.TextFormatter
import app.feature.findNavHostController

import helper.checkOrderCount
import helper.checkOrderState
import app.network.ImageLoader.loadImage

import java.util.Timer
import java.util.TimerTask

import permission.PermissionBuilder
import permission.PermissionCallback

import rationale.PermissionRationale

class ShopCodeFragment : BaseFragment() {

    private lateinit var model: ShopViewModel
    private lateinit var modelMe: MeViewModule

    /**
     * Parsed from the latest eventModel.baseResult and only read inside that observer to decide
     * whether to load the prize poll.
     */
    private var myRank: MyRankBean? = null
    /**
     * The last prize-poll data received, handed to LeaderBoardDialog by showLeaderBoard.
     */
    private var prizePoll: PrizePollBean? = null
    /**
     * Set true by the leaderboard confirm button and false by its change button, before clickApp
     * is called; the resultEvent observer reads it on code "1" to choose between opening the
     * dialog with action 11 and reloading the prize poll.
     */
    private var pendingFlag: Boolean = false

    /**
     * Action code passed to LeaderBoardDialog: 10 after a successful prize-poll load, 11 after a
     * successful clickApp while pendingFlag is true.
     */
    private var dialogAction: Int = 0
    /**
     * Holds 0 until the first shop-info response arrives, so a prize-poll request sent earlier
     * carries "0".
     */
    private var shopId: Int = 0 //门店ID

    private lateinit var eventModel: EventViewModule
    private var sceneId: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_shop_code
    }

    override fun initView(view: View) {
        super.initView(view)
        // NewInstanceFactory with this fragment as owner gives each of the three view models this
        // fragment's scope, so their LiveData is shared only among the observers below.
        model =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ShopViewModel::class.java)
        modelMe =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MeViewModule::class.java)
        eventModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(EventViewModule::class.java)
        // Read once here and not used again in this class.
        sceneId = arguments?.getString("s_id").toString()
        setupBackButton()
        // Observers are registered once per initView; the loads that feed them are started from
        // onResume through refreshQrCode.
        observeViewModels()
    }

    /** 创建门店提示 */
    private fun showCreateShopDialog() {
        // Built with showDelete set to false; the cancel listener posts 0 on the FIRST_POSITION
        // bus channel, and confirm navigates to createShopFragment before dismissing.
        CustomizeDialog(
            StringUtils.getString(R.string.kind_tips),
            "请先创建店铺后再查看",
            StringUtils.getString(R.string.not_yet_created),
            false,
            "前往创建"
        ).apply {
            setDeleteListener {
                LiveDataBus.getInstance().with("FIRST_POSITION", Int::class.java)
                    .value = 0
            }
            setConfirmListener {
                this@ShopCodeFragment.findNavController().navigate(R.id.createShopFragment)
                dismiss()
            }
            show(
                this@ShopCodeFragment.childFragmentManager,
                "create_shop"
            )
        }
    }

    /** 返回按钮 */
    private fun setupBackButton() {
        // Listens on the activity's shared HeaderBar rather than this fragment's layout, so it
        // does nothing if the activity has no headerBar or title_left view.
        activity?.findViewById<HeaderBar>(R.id.headerBar)
            ?.findViewById<FrameLayout>(R.id.title_left)
            ?.let {
                it.setOnClick {
                    findNavController().navigateUp()
                }
            }
    }

    /** ViewModel 数据监听 */
    private fun observeViewModels() {
        modelMe.shopInfo.observe(this) {
            it ?: return@observe
            when (it.code) {
                "1" -> {
                    // The cached sid is compared as text with each member uid, so both sides must
                    // format the same ID identically to match.
                    val select = AppCache.accessor.getSid()
                    it.data?.let { shopSelect ->
                        val member = shopSelect.member
                        if (!member.isNullOrEmpty()) {
                            // Every member is checked, so if several share the selected uid the
                            // last match sets the name and avatar; with no match the name and
                            // avatar views keep their previous content.
                            for (index in member.indices) {
                                if (select == member[index].uid.toString()) {
                                    requireView().findViewById<TextView>(R.id.tv_shop_code_name)
                                        .text = member[index].nick_name
                                    if (member[index].avatar_url.isNullOrEmpty()) {
                                        ToastUtils.showShort("获取头像失败")
                                    } else {
                                        context?.let { ctx ->
                                            loadImage(
                                                ctx,
                                                member[index].avatar_url ?: "",
                                                requireView().findViewById(R.id.img_shop_code_avatar)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // Stored before any prize-poll request can use it, and overwritten on each
                        // shop-info response.
                        this.shopId = shopSelect.id//门店ID记录
                        requireView().findViewById<TextView>(R.id.tv_shop_code_id).text =
                            "店铺ID：" + shopSelect.id.toString()
                        requireView().findViewById<TextView>(R.id.tv_shop_code_shop_name_title).text =
                            "门店名称：" + shopSelect.shop_name
                        requireView().findViewById<TextView>(R.id.tv_shop_code_address).text =
                            "门店地址：" + shopSelect.address

                        // This second request is what produces the QR image, through the
                        // modifyResult observer.
                        model.modifyShop(shopSelect.id.toString(), "0")
                        // A bottom_num of exactly -1 hides the authority image; any other value, 0
                        // included, shows it.
                        if (shopSelect.bottom_num == -1) {
                            requireView().findViewById<ImageView>(R.id.img_authority_images).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<ImageView>(R.id.img_authority_images).visibility =
                                View.VISIBLE
                        }

                        // A nonzero alias_id shows the paper-code image and its ID line, for
                        // example alias_id 42 shows the text with 42; 0 hides both views.
                        if (shopSelect.alias_id != 0) {
                            requireView().findViewById<ImageView>(R.id.img_paper_code_images).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_shop_paper_id).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_shop_paper_id).text =
                                "纸质码ID：${shopSelect.alias_id}"
                        } else {
                            requireView().findViewById<ImageView>(R.id.img_paper_code_images).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.tv_shop_paper_id).visibility =
                                View.GONE
                        }
                    }

                }
                "0" -> {
                }
            }
        }
        //获取店铺码图片
        model.modifyResult.observe(this) {
            // Dismissed before the null check so the loading indicator closes even when the result
            // is null.
            getLoading()?.dismissLoading()
            it ?: return@observe
            when (it.code) {
                "1" -> {
                    // data is serialised back to JSON and parsed again, turning the loosely typed
                    // payload into a FaceToFaceResp whose qr field Glide loads.
                    val faceToFace =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), FaceToFaceResp::class.java)
                    Glide.with(this@ShopCodeFragment)
                        .load(faceToFace.qr)
                        .into(requireView().findViewById<ImageView>(R.id.img_shop_code_qr))

                }
                "0" -> {
                    // Both buttons dismiss the dialog, but only the close callback also logs out
                    // and opens login_frag, popping the back stack up to and including
                    // action_login.
                    val bindWXDialog = BindWXDialog("如需操作，请先绑定微信!")
                    bindWXDialog.setConfirmCallback {
                        bindWXDialog.dismiss()
                    }
                    bindWXDialog.setCloseCallback {
                        bindWXDialog.dismiss()
                        TextFormatter.logout()
                        findNavHostController(this@ShopCodeFragment).navigate(R.id.login_frag, null,
                            navOptions {
                                popUpTo(R.id.action_login) { inclusive = true }
                            })
                    }
                    bindWXDialog.show(parentFragmentManager, "bind_wx")
                }
            }
        }
        eventModel.baseResult.observe(this) {
            it ?: return@observe
            when (it.code) {
                "1" -> {
                    val json = GsonUtils.toJson(it.data)
                    myRank = GsonUtils.fromJson(json, MyRankBean::class.java)
                    // Both rank and uid_num must be present, and the prize poll loads only if rank
                    // is at most 26, uid_num exceeds 25, prize_time is set and a_time is null; for
                    // example rank 3 with uid_num 30 loads it, while rank 27 or uid_num 25 does
                    // not.
                    if (myRank?.rank != null && myRank?.uid_num != null) {
                        if (myRank?.rank!! <= 26 && myRank?.uid_num!! > 25 && myRank?.prize_time != null && myRank?.a_time == null) {
                            modelMe.loadPrizePoll(shopId.toString())
                        }
                    }
                }
                "0" -> {
                }
                "2" -> {
                }
            }
        }

        modelMe.prizePoll.observe(this) {
            it ?: return@observe
            when (it.code) {
                "1" -> {//请求成功
                    // Saves the data before showLeaderBoard, which passes prizePoll to the dialog,
                    // so the order of these three lines matters.
                    prizePoll = it.data
                    dialogAction = 10
                    showLeaderBoard()
                }
                "0" -> {
                    // A "0" result schedules one retry after 3000 ms on a new Timer, and each
                    // further "0" schedules another, so retries continue until a different code
                    // arrives.
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            modelMe.loadPrizePoll(shopId.toString())
                        }
                    }, 3000)
                }
            }
        }
        modelMe.resultEvent.observe(this) {
            it ?: return@observe
            when (it.code) {
                "1" -> {
                    // A successful clickApp opens the leaderboard with action 11 if the confirm
                    // button was used; after the change button it reloads the prize poll instead.
                    if (pendingFlag) {
                        dialogAction = 11
                        showLeaderBoard()
                    } else {
                        modelMe.loadPrizePoll(shopId.toString())
                    }
                }
                "0" -> {
                }
                "2" -> {//弹窗
                    // Codes "2" and "3" both show the message in a dialog and reload the prize
                    // poll right away, without waiting for the dialog to close.
                    CustomizeDialog(
                        StringUtils.getString(R.string.kind_tips),
                        it.msg ?: "",
                        "取消",
                        true,
                        "确定"
                    ).apply {
                        setConfirmListener {
                            dismiss()
                        }
                        show(this@ShopCodeFragment.parentFragmentManager, "delete_order")
                    }
                    modelMe.loadPrizePoll(shopId.toString())

                }
                "3" -> {
                    // Shown with showDelete false; the cancel listener only dismisses, while
                    // confirm opens signForFragment.
                    CustomizeDialog(
                        StringUtils.getString(R.string.kind_tips),
                        it.msg ?: "",
                        "暂不查看",
                        false,
                        "查看签收"
                    ).apply {
                        setDeleteListener {
                            dismiss()
                        }
                        setConfirmListener {
                            this@ShopCodeFragment.findNavController().navigate(R.id.signForFragment)
                            dismiss()
                        }
                        show(this@ShopCodeFragment.parentFragmentManager, "delete_order")
                    }
                    modelMe.loadPrizePoll(shopId.toString())
                }
            }
        }

        modelMe.msgInfo.observe(this) {
            it ?: return@observe
            when (it.code) {
                "1" -> {
                    // Only messages whose msg_type is "bottom" open the permission dialog; other
                    // types are ignored.
                    if (it.data?.msg_type.equals("bottom")) {
                        it.data?.let { msgInfo -> showOpenPerDialog(msgInfo) }
                    }
                }
                "0" -> {
                    // Retried every 3000 ms for as long as the server keeps returning "0".
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            modelMe.loadMsgInfo("qr")
                        }
                    }, 3000)
                }
            }
        }

        modelMe.countCard.observe(this) {
            it ?: return@observe
            when (it.code) {
                "1" -> {
                    // A missing data object or order_un counts as 0 unsent orders.
                    val order = it.data?.order_un ?: 0
                    // When either helper check passes, the dialog still appears only for a
                    // positive count; when both fail, the count is reloaded after 3000 ms, and the
                    // loop repeats until one passes.
                    if (checkOrderState(context) || checkOrderCount(context, order)) {
                        if (order > 0) {
                            showNewOrderDialog()
                        }
                    } else {
                        Timer().schedule(object : TimerTask() {
                            override fun run() {
                                modelMe.loadCountCard()
                            }
                        }, 3000)
                    }
                }
            }
        }
    }

    /** 刷新二维码 */
    private fun refreshQrCode() {
        // The requests are made on every resume, so the screen refreshes when returning from
        // createShopFragment, signForFragment or an order list.
        modelMe.loadShopInfo()
        // The cached condition controls the rest: "1" or "3" also loads message info, "0" shows
        // the create-shop prompt, and any other value adds nothing beyond shop info and the order
        // count.
        when (AppCache.accessor.getString("condition")) {
            "3", "1" -> modelMe.loadMsgInfo("qr")
            "0" -> showCreateShopDialog()
        }
        modelMe.loadCountCard()
        // The QR image is the entry point for saving the screen capture.
        val shopCode = requireView().findViewById<ImageView>(R.id.img_shop_code_qr)
        shopCode.setOnClick {
            saveQrImage()
        }

    }


    /** 显示排行榜Dialog */
    private fun showLeaderBoard() {
        LeaderBoardDialog(dialogAction, null, null, null, prizePoll).apply {
            // The listener branches on the value it receives: 10 marks pendingFlag and reports "1"
            // to clickApp, 11 opens signForFragment; each also dismisses the dialog.
            setOnConfirmListener {
                when (it) {
                    10 -> {
                        pendingFlag = true
                        modelMe.clickApp("1")
                        dismiss()
                    }
                    11 -> {
                        this@ShopCodeFragment.findNavController().navigate(R.id.signForFragment)
                        dismiss()
                    }
                }
            }
            // Only value 10 is handled here: it clears pendingFlag and reports "0" to clickApp, so
            // the resultEvent observer then reloads the prize poll.
            setOnChangeListener {
                if (it == 10) {
                    pendingFlag = false
                    modelMe.clickApp("0")
                    dismiss()
                }
            }
            show(this@ShopCodeFragment.parentFragmentManager, "dialog_lead_boar")
        }
    }


    /** 新订单Dialog */
    private fun showNewOrderDialog() {
        NewOrderDialog().apply {
            setGoOrderCallback {
                val bundle = Bundle()
                // Both order list destinations receive order_type 3.
                bundle.putInt("order_type", 3)
                // Condition "2" opens the support order list and "1" or "3" the agent list; any
                // other value leaves the tap with no navigation.
                when (AppCache.accessor.getString("condition")) {
                    "2" -> {
                        this@ShopCodeFragment.findNavController().navigate(R.id.orderListForSupportFragment, bundle)

                    }
                    "1", "3" -> this@ShopCodeFragment.findNavController().navigate(R.id.orderListForAgentFragment, bundle)
                }
            }
            setDismissCallback {

            }
            show(this@ShopCodeFragment.parentFragmentManager, "dialog_new_order")
        }
    }


    /** 开放权限 */
    private fun showOpenPerDialog(msgInfoBean: MsgInfoBean) {

        var dialog: OpenPerDialog? = null
        // The dialog is built only when both name and time are present; otherwise nothing is shown
        // and message info is not reloaded.
        if (msgInfoBean.name != null && msgInfoBean.time != null) {
            dialog = OpenPerDialog(msgInfoBean.type, msgInfoBean.name!!, msgInfoBean.time!!)
        }
        // Closing the dialog reloads message info, which can show the next "bottom" message.
        dialog?.setCallback {
            modelMe.loadMsgInfo("qr")
        }
        dialog?.show(parentFragmentManager, "dialog_open_per")
    }

    /** 存储空间授权 */
    private fun requestStoragePermission() {
        // Uses request code 1024 with a single storage permission; after a grant the same
        // confirm-then-capture path runs as on Android 10 and above.
        PermissionBuilder.create()
            .requestCode(1024)
            .permissions("android.permission.WRITE_EXTERNAL_STORAGE")
            .showTips(true)
            .rationale(
                PermissionRationale(
                    StringUtils.getString(R.string.txc_camera_permission_title),
                    StringUtils.getString(R.string.txc_storage_permission_message),
                )
            )
            .callback(object : PermissionCallback() {
                override fun onNeverAskAgain(
                    requestCode: Int,
                    permissions: List<String>,
                    firstDismissAsk: Boolean
                ): Boolean {
                    LogUtils.d("devuser", "权限被拒绝并禁止再次询问")
                    return super.onNeverAskAgain(requestCode, permissions, firstDismissAsk)
                }

                override fun onGranted(requestCode: Int) {
                    super.onGranted(requestCode)
                    LogUtils.d("devuser", "权限已通过")
                    showSaveConfirm {
                        val bitmap =
                            ImageUtils.view2Bitmap(requireView().findViewById<NestedScrollView>(R.id.view_scrollview))
                        val path =
                            ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG)
                        // A success toast appears only when save2Album returns a path; a null path
                        // gives no feedback.
                        if (path != null) {
                            ToastUtils.showLong("保存成功")
                        }
                    }
                }

                override fun onDenied(requestCode: Int, permissions: List<String>) {
                    super.onDenied(requestCode, permissions)

                    LogUtils.d("devuser", "权限被拒绝")
                }

                override fun onShowSettingsDialog() {
                    super.onShowSettingsDialog()
                    LogUtils.d("devuser", "弹出默认的权限详情设置提示弹出框")
                }
            })
            .request()
    }


    /** 保存店铺码截图，Android 10 及以上直接保存，否则先申请存储权限 */
    fun saveQrImage(type: String = "save") {
        // From Android 10 the image is saved with no storage permission request;
        // below that, the permission is asked for first and the capture runs in onGranted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Nothing is captured until the user confirms, and the capture is of the whole scroll
            // view, not just the QR image.
            showSaveConfirm {
                val bitmap = ImageUtils.view2Bitmap(requireView().findViewById(R.id.view_scrollview))
                if (ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG) != null) {
                    ToastUtils.showLong("保存成功")
                }
            }
        } else {
            requestStoragePermission()
        }
    }

    /**
     * The confirm button dismisses the dialog before running block, and cancel only dismisses it.
     */
    private fun showSaveConfirm(block: () -> Unit) {
        CustomizeDialog(
            StringUtils.getString(R.string.kind_tips),
            "确定保存到相册？",
            "取消",
            false,
            "确定"
        ).apply {
            setDeleteListener {
                dismiss()
            }
            setConfirmListener {
                dismiss()
                block()
            }

        }.show(getParentFragmentManager() ?: return, "save_order")

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    /**
     * The only place refreshQrCode is called, so all loads restart each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        refreshQrCode()
    }

}
