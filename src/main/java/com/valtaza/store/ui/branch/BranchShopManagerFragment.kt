/*
 * Shows the current user's branch shops and lets them switch to one, delete one, or share a WeChat
 * mini program invite for becoming a branch. On view creation the list and adapter are built,
 * LiveData observers and click handlers are attached, and loadBranchShop is requested behind a
 * loading indicator. The branchShop result either leaves for the person-central screen when a
 * sub_shop is returned, or fills the keeper card and branch list. A successful cancelBranch result
 * shows a tip dialog and reloads the same data. branchUid and shopName are written by bindSubShop
 * and later read when sharing.
 */
package com.valtaza.store.ui.branch

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import click.onClick
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.BranchObjBean
import com.valtaza.store.api.bean.BranchSubShopBean
import com.valtaza.store.ui.shop.ShopViewModel
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.BranchShopDialog
import com.valtaza.store.view.DeleteBranchTipDialog
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.appendValue
import app.feature.bindHeaderBack
import app.feature.isNullOrZero
import app.feature.orDefault
import listener.ThrottledChildClickListener
import app.network.ImageLoader
import app.network.NetworkUtils2

class BranchShopManagerFragment : BaseExtendFragment() {

    /**
     * Lateinit; it is assigned in setupHeaderAndList, which has to run before setupItemClicks
     * attaches the child click listener to it.
     */
    private lateinit var adapter: BranchShopListAdapter
    private val shopViewModel: ShopViewModel by viewModels()
    private val meViewModel: MeViewModule by viewModels()
    /**
     * Stays empty until bindSubShop handles a non-null info, and the share button does nothing
     * while it is empty.
     */
    private var branchUid = ""
    /**
     * Used in the share title and set in both branches of bindSubShop, from the nick name or from
     * the shop name.
     */
    private var shopName = ""
    override fun getLayoutId(): Int {
        return R.layout.fragment_brach_shop_manager
    }

    /**
     * Order matters: the adapter must exist before clicks are bound, and observers are registered
     * before refreshData starts the request so its result is not missed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupHeaderAndList()
        setupItemClicks()
        refreshData()
    }

    private fun setupItemClicks() {
        observeViewModel()
        // Handles the switch and delete buttons inside each row; the listener's name suggests
        // repeated fast taps are filtered out.
        adapter.setOnItemChildClickListener(object : ThrottledChildClickListener() {
            override fun onThrottledItemChildClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int
            ) {
                // The cast assumes every row in the adapter is a BranchObjBean, which holds
                // because showBranchList is the only place that fills it.
                val item = adapter.data[position] as BranchObjBean
                when (view.id) {
                    R.id.tv_change -> {
                        val msg = "确认切换到【${item.shop_name ?: ""}】"
                        val dialog = BranchShopDialog(
                            "gone", msg, "取消", false, StringUtils.getString(R.string.verify)
                        )
                        // Here the confirm callback only closes the dialog, and the switch itself
                        // runs in the cancel callback below.
                        dialog.setConfirmCallback {
                            dialog.dismiss()
                        }
                        dialog.setCancelCallback {
                            // The chosen shop's sid is stored before navigating, and the whole row
                            // is passed as a Parcelable argument.
                            AppCache.accessor.setBranchShopKey(item.sid.orDefault())
                            val args = Bundle().apply {
                                putParcelable("branch_change_shop_key", item)
                            }
                            findNavController().navigate(R.id.navigation_branch_change_shop, args)
                        }
                        dialog.show(parentFragmentManager, "delete_change")
                    }

                    R.id.tv_delete -> {
                        val msg = "确认删除【${item.shop_name ?: ""}】分店吗？"
                        val dialog = BranchShopDialog(
                            "gone", msg, "取消", false, StringUtils.getString(R.string.verify)
                        )
                        dialog.setConfirmCallback {
                            dialog.dismiss()
                        }
                        // As with switching, the delete request runs in the cancel callback. A
                        // null or zero sid sends nothing, so no result comes back and the loading
                        // indicator is not involved.
                        dialog.setCancelCallback {
                            if (!item.sid.isNullOrZero()) {
                                meViewModel.cancelBranch(item.sid.orDefault())
                            }
                        }
                        dialog.show(parentFragmentManager, "delete_order")
                    }


                }

            }

        })
        // Clicks made before the first bindSubShop are ignored. After it, branchUid is at least
        // "0", so sharing is always possible.
        requireView().findViewById<ConstraintLayout>(R.id.layout_share).onClick {
            if (branchUid.isNotEmpty()) {
                shareMiniProgram("")
            }
        }
    }

    private fun observeViewModel() {
        // The loading indicator is hidden before the null check, so a null result still clears it.
        meViewModel.branchShop.observe(viewLifecycleOwner) { res ->
            getLoading()?.hideLoading()
            res ?: return@observe
            // Only code "1" counts as success. Any other code shows its message, and if that
            // message is empty nothing is shown.
            if (res.code == "1") {
                res.data?.let { data ->
                    if (data.sub_shop != null) {
                        navigateToSubShop(data.sub_shop!!)
                    } else {
                        bindSubShop(data.info)
                        showBranchList(data.branch_list)
                    }
                }
            } else if (!res.msg.isNullOrEmpty()) {
                ToastUtils.showLong(res.msg)
            }
        }
        // Delivers the result of cancelBranch; on success a tip dialog appears and the list is
        // fetched again to drop the deleted branch.
        meViewModel.textResult.observe(viewLifecycleOwner) { res ->
            getLoading()?.hideLoading()
            res ?: return@observe
            if (res.code == "1") {
                val dialog = DeleteBranchTipDialog()
                dialog.show(parentFragmentManager, "delete_tip")
                refreshData()
            } else if (!res.msg.isNullOrEmpty()) {
                ToastUtils.showLong(res.msg)
            }
        }

    }

    private fun setupHeaderAndList() {
        // The header back action is tied to this screen's destination id.
        bindHeaderBack(requireActivity(), R.id.navigation_branch_shop_manager)

        adapter = BranchShopListAdapter()
        requireView().findViewById<RecyclerView>(R.id.RV_shop_list).adapter = adapter
    }

    private fun refreshData() {
        // When offline it only shows a toast and never shows the loading indicator, so there is
        // nothing to hide.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showLong(R.string.network_errors)
            return
        }
        getLoading()?.showLoading()
        meViewModel.loadBranchShop()
    }

    /**
     * Builds a release-type mini program message whose page path carries branchUid as the uid
     * query parameter, then sends it through a newly created API instance.
     */
    private fun shareMiniProgram(token: String) {

        val miniProgram = WXMiniProgramObject().apply {
            webpageUrl = "http://www.qq.com"
            miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
            userName = "YOUR_MINI_PROGRAM_ID"
            path = "/pages/zhongduan/storeManage/invite/index?uid=${branchUid}"
        }

        val msg = WXMediaMessage(miniProgram).apply {
            description = ""
            title = "成为${shopName}的分店"
            thumbData = drawableBytes()

        }

        val req = SendMessageToWX.Req().apply {
            transaction = "miniProgram"
            message = msg
            // WXSceneSession sends the message to a chat session, not to a timeline.
            scene = SendMessageToWX.Req.WXSceneSession
        }
        wxApi().sendReq(req)
    }


    /**
     * The share thumbnail is always the bundled share_default image, converted to bytes.
     */
    private fun drawableBytes(): ByteArray {
        val drawable = AppCompatResources.getDrawable(requireContext(), R.mipmap.share_default)
        return ImageUtils.drawable2Bytes(drawable)
    }

    private fun wxApi(): IWXAPI = WXAPIFactory.createWXAPI(
        requireContext(), "YOUR_WECHAT_APP_ID", true
    )

    /**
     * The header count is one more than the list size, so three branches show 4 and a null list
     * shows 1. setList is given the list as it is, null included.
     */
    private fun showBranchList(list: List<BranchObjBean>?) {
        requireView().findViewById<TextView>(R.id.tv_people_list).text =
            "分店列表（${list?.size.orDefault() + 1}）"
        adapter.setList(list)
    }

    private fun bindSubShop(info: BranchSubShopBean?) {
        // With no info the keeper card is hidden, and branchUid and shopName keep their earlier
        // values.
        if (info == null) {
            requireView().findViewById<ShadowLayout>(R.id.SL_keeper_view).visibility = View.GONE
            return
        }
        // Without a shop id the keeper's own profile is shown
        if (info.sid.isNullOrEmpty()) {
            shopName = info.nick_name ?: ""
            val nickName = info.nick_name ?: ""
            requireView().findViewById<AppCompatImageView>(R.id.iv_one_pic_bg2).visibility =
                View.INVISIBLE
            requireView().findViewById<ShadowLayout>(R.id.SL_keeper_view).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_shop_name).text = nickName
            // uid may arrive as a decimal string such as "123.0"; going through BigDecimal to an
            // integer gives "123". An empty or non-numeric uid becomes "0", which is non-empty,
            // so sharing is still allowed.
            branchUid = if ((info.uid ?: "").isEmpty()) {
                0
            } else {
                (info.uid ?: "").toBigDecimalOrNull()?.toBigInteger() ?: 0
            }.toString()
            requireView().findViewById<TextView>(R.id.tv_shop_cid).text =
                "UID：".appendValue(branchUid)
            requireView().findViewById<TextView>(R.id.tv_shop_address).text =
                info.address ?: ""


            info.avatar_url?.let {
                context?.let { ctx ->
                    ImageLoader.load(
                        ctx, it, requireView().findViewById<AppCompatImageView>(R.id.img_my_default)
                    )
                }
            }
        } else {
            // When a shop id is present the card shows the shop's name, shop id and signs_url
            // image instead of the personal profile and avatar.
            shopName = info.shop_name ?: ""
            val shopName = info.shop_name ?: ""
            requireView().findViewById<AppCompatImageView>(R.id.iv_one_pic_bg2).visibility =
                View.VISIBLE
            requireView().findViewById<ShadowLayout>(R.id.SL_keeper_view).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_shop_name).text = shopName
            val sid = info.sid ?: ""
            // sid is read through Float so that "12.0" becomes 12. A non-numeric sid makes toFloat
            // throw NumberFormatException.
            val sidInt = if (sid.isEmpty()) {
                0
            } else {
                sid.toFloat().toInt()
            }
            // Same uid conversion as the profile branch, so the invite link uses the uid even
            // though the card shows the shop ID.
            branchUid = if ((info.uid ?: "").isEmpty()) {
                0
            } else {
                (info.uid ?: "").toBigDecimalOrNull()?.toBigInteger() ?: 0
            }.toString()
            requireView().findViewById<TextView>(R.id.tv_shop_cid).text =
                "店铺ID：".appendValue(sidInt.toString())
            requireView().findViewById<TextView>(R.id.tv_shop_address).text =
                info.address ?: ""


            info.signs_url?.let {
                context?.let { ctx ->
                    ImageLoader.load(
                        ctx, it, requireView().findViewById<AppCompatImageView>(R.id.img_my_default)
                    )
                }
            }
        }
    }

    /**
     * Clears shop_graph from the back stack, including shop_graph itself, before opening person
     * central, so Back does not lead to this screen again; the sub shop is passed as a Parcelable
     * under "subShop".
     */
    private fun navigateToSubShop(info: BranchSubShopBean) {
        val options = NavOptions.Builder()
            .setPopUpTo(R.id.shop_graph, true)
            .build()
        val args = Bundle().apply {
            putParcelable("subShop", info)
        }

        findNavController().navigate(R.id.navigation_person_central, args, options)
    }
}
