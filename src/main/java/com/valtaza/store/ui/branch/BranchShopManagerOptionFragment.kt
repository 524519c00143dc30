/*
 * Shows one branch shop taken from the "subShop" fragment argument and lets the user sign out of
 * it after confirming in a dialog. bindShopInfo stores the shop in selectedShop and its display
 * name in shopName, and the confirm dialog reuses both. The dialog's callback calls cancelBranch
 * on the view model. The reply arrives in the textResult observer set up in initData. A code of
 * "1" clears the back stack and opens login; any other code shows the server message as a toast.
 */
package com.valtaza.store.ui.branch

import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.BranchSubShopBean
import com.valtaza.store.view.BranchShopDialog
import com.valtaza.store.viewmodel.MeViewModule
import app.feature.TextFormatter
import app.feature.bindHeaderBack
import kotlinx.android.synthetic.main.fragment_branch_shop_manager.*
import app.network.ImageLoader
import click.clickNoRepeat

/**
 * 分店管理
 */
class BranchShopManagerOptionFragment : BaseExtendFragment() {
    private val viewModel: MeViewModule by viewModels()

    private var shopName = ""
    /**
     * Stays null when the bundle has no subShop; its branch_sid is the value the sign-out request
     * sends.
     */
    private var selectedShop: BranchSubShopBean? = null

    override fun getLayoutId() = R.layout.fragment_branch_shop_manager

    override fun initData() {
        observeSignOutResult()
    }

    override fun initViews(view: View) {
        bindShopInfo()

        bindHeaderBack(requireActivity(), R.id.header_bar)
        bt_sign_out.clickNoRepeat {
            val content = "确认退出【$shopName】分店吗？"
            BranchShopDialog(
                "gone",
                content,
                "取消",
                false,
                StringUtils.getString(R.string.verify)
            ).apply {
                // The loading view is shown here and is hidden only by the textResult observer
                // once a result arrives.
                setCancelCallback {
                    loading?.show()
                    viewModel.cancelBranch(TextFormatter.toIntSafe(selectedShop?.branch_sid))
                }
            }.show(parentFragmentManager, "out_order")

        }
    }

    //分店绑定内容
    private fun bindShopInfo() {
        val shop = arguments?.getParcelable<BranchSubShopBean>("subShop")
        shop?.also { shopInfo ->
            selectedShop = shopInfo

            //分店
            if (shopInfo.sid.isNullOrEmpty()) {
                // An empty or missing sid marks a personal entry rather than a shop. The
                // background image is hidden but keeps its layout space, the avatar and nick_name
                // are shown, and the id line shows the uid.
                iv_one_pic_bg2.visibility = View.INVISIBLE
                shopInfo.avatar_url?.let { url ->
                    context?.let {
                        val ivMine = img_my_default
                        ImageLoader.load(it, url, ivMine)
                    }
                }
                shopName = shopInfo.nick_name ?: ""
                tv_shop_name.text = shopInfo.nick_name ?: ""
                (shopInfo.uid ?: "").let { if (it.isNotEmpty()) it.toBigDecimalOrNull()?.toBigInteger() ?: 0 else 0 }.let {
                    // The uid goes through BigDecimal to BigInteger, so "123.0" shows as 123; an
                    // empty or unparsable uid shows 0.
                    tv_shop_cid.text =
                        TextFormatter.concat("UID：", it.toString())
                }

                tv_shop_address.text = shopInfo.address ?: ""
            } else {
                // A non-empty sid marks a real shop, so the shop logo, shop_name and shop id are
                // shown instead.
                iv_one_pic_bg2.visibility = View.VISIBLE
                shopInfo.signs_url?.let { url ->
                    context?.let {
                        val ivMine = img_my_default
                        ImageLoader.load(it, url, ivMine)
                    }
                }

                shopName = shopInfo.shop_name ?: ""
                tv_shop_name.text = shopInfo.shop_name ?: ""
                (shopInfo.sid ?: "").let { if (it.isNotEmpty()) it.toFloat().toInt() else 0 }.let {
                    // sid is parsed with toFloat and then toInt, so "12.0" shows as 12.
                    tv_shop_cid.text =
                        TextFormatter.concat("店铺ID：", it.toString())
                }

                tv_shop_address.text = shopInfo.address ?: ""
            }
        }
    }


    private fun observeSignOutResult() {
        viewModel.textResult.observe(viewLifecycleOwner) {
            loading?.hide()
            // A null result is dropped only after the loading view has been hidden, so the spinner
            // never stays up.
            it ?: return@observe
            if (it.code == "1") {
                navigateAfterSignOut()
            } else {
                if (!it.msg.isNullOrEmpty()) {
                    ToastUtils.showLong(it.msg)
                }
            }
        }
    }

    private fun navigateAfterSignOut() {
        val navOptions = NavOptions.Builder().apply {
            // Pops up to and including the splash destination, so pressing back from login cannot
            // return to this screen.
            setPopUpTo(R.id.splashFragment, true)
        }.build()
        findNavController().navigate(R.id.loginFragment, null, navOptions)
    }
}
