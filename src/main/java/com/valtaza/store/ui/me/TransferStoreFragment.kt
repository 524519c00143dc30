/*
 * Shows a transfer screen built from "balance" and "credits" string arguments: it shows the
 * balance and sets click handlers that navigate within the nav graph, show a toast or open a
 * confirm dialog. Views are looked up once and kept in viewCache until clearViewCache runs. The
 * back button belongs to the activity's header bar, so it is reached through the activity rather
 * than this fragment's view.
 */
package com.valtaza.store.ui.me

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.BaseFragment
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.R
import com.valtaza.store.view.CustomizeDialog
import app.pay.PaymentShareHelper
import click.setOnClick

/**
 * 转移门店界面(TransferStoreFragment)
 *
 */
class TransferStoreFragment : BaseFragment()  {

    /**
     * Maps a view id to the view found for it, so repeated findCachedView calls skip findViewById;
     * emptied by clearViewCache.
     */
    private val viewCache = mutableMapOf<Int, View>()
    override fun getLayoutId(): Int =  R.layout.fragment_transfer_store

    override fun clearViewCache() { viewCache.clear() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val balance = arguments?.getString("balance")
        val credits = arguments?.getString("credits")

        setupBackButton()

        // If either argument is missing, nothing is bound, so the balance row, integral row and
        // both join buttons get no click handlers.
        if (credits != null && balance != null) {
            bindAccountInfo( balance, credits)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        // On a miss it searches the current view and stores only non-null results; while view is
        // null, before creation or after destruction, it returns null.
        val cached = viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
        return cached as T?
    }

    fun showSkipDialog(mContent: String) {
        val dialog = CustomizeDialog("gone", mContent,"取消",false,"允许")
        dialog.setDeleteListener {
            dialog.dismiss()
        }
        dialog.setConfirmListener {
            // When the fragment is detached, context is null and the dialog just closes without
            // calling openMiniHome.
            context?.let { PaymentShareHelper().openMiniHome(it) }
            dialog.dismiss()
        }
        dialog.show(parentFragmentManager,"skip_show_dialog")
    }

    private fun bindAccountInfo(balance: String, credits: String) {
        // Each !! throws if the layout lacks that id.
        findCachedView<TextView>(R.id.tv_account_balance_price)!!.text = balance

        findCachedView<ConstraintLayout>(R.id.cons_account_balance)!!.setOnClick {
            findNavController().navigate(R.id.accountBalanceFragment)
        }

        findCachedView<ConstraintLayout>(R.id.cons_integral)!!.setOnClick {
            showSkipDialog("即将打开“小店有惠”小程序")
        }

        findCachedView<TextView>(R.id.tv_scan_join)!!.setOnClick {
            // Compares the text exactly: "0.00" continues to muStoreFragment, while "0" or "0.0"
            // counts as a remaining balance and shows the toast.
            if (balance != "0.00") {
                ToastUtils.showLong("还有余额未提现，请提现完后再操作")
            } else {
                findNavController().navigate(R.id.muStoreFragment)
            }
        }

        findCachedView<TextView>(R.id.tv_cancel_join)!!.setOnClick {
            findNavController().navigateUp()
        }
    }

    private fun setupBackButton() {
        // If the activity, header bar or back view is absent, no back handler is set.
        val headerBar = activity?.findViewById<HeaderBar>(R.id.header_bar_top)
        val backButton = headerBar?.findViewById<FrameLayout>(R.id.fl_consumer_back_icon)
        backButton?.setOnClick {
            findNavController().navigateUp()
        }
    }
}
