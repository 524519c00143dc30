/*
 * Shows the open screen for a scanned code. The ScanQrBean passed under "data_bean" picks the
 * header style, and tapping the open image asks ScanViewModule to query the code. The model's open
 * LiveData drives the result: code "1" swaps to the opened panel with the money and a balance
 * button, while code "0" shows the returned message instead of the amount. setupViews stores
 * scanType before the observer is registered, so the observer can choose the opened-panel
 * background from it. The balance button routes by the cached user type.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import click.setOnClick
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.BaseFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.WarHorseRuleDialog
import com.valtaza.store.viewmodel.ScanViewModule

class RedBullAnimationFragment : BaseFragment() {

    /**
     * Created in onViewCreated and scoped to this fragment's ViewModelStore through
     * NewInstanceFactory, so it is not shared with the activity.
     */
    private lateinit var model: ScanViewModule
    /**
     * Copied from the bean in setupViews. The observer reads it later to pick the opened-panel
     * background, and until it is set the value 0 falls into the else branches.
     */
    private var scanType: Int = 0

    override fun getLayoutId(): Int = 2131493138

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ScanViewModule::class.java)
        setupViews()
        observeOpenResult()
    }

    /**
     * 根据 type 切换顶部样式。
     * type=57/58/59/60 隐藏周年图和顶部内容图并显示 logo，其余类型反之。
     */
    private fun applyScanTypeStyle(scanType: Int) {
        // For example, type 58 hides the anniversary and top-content images and shows the logo,
        // while type 61 takes the else branch and does the reverse. The observer checks the same
        // four values again.
        if (scanType in setOf(57, 58, 59, 60)) {
            requireView().findViewById<AppCompatImageView>(R.id.img_anniversary_one).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.img_top_content).visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.img_red_bull_scan_background).setBackgroundResource(2131624643)
            requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_one_open).setBackgroundResource(2131624630)
            requireView().findViewById<AppCompatImageView>(R.id.tv_top_twenty_eight_logo).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.img_anniversary_one).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img_top_content).visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.img_red_bull_scan_background).setBackgroundResource(2131624645)
            requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_one_open).setBackgroundResource(2131624629)
            requireView().findViewById<AppCompatImageView>(R.id.tv_top_twenty_eight_logo).visibility = View.GONE
        }
    }

    private fun observeOpenResult() {
        // The fragment itself is the lifecycle owner, so callbacks stop once the fragment is
        // destroyed. A null value only shows a long toast and leaves every view unchanged.
        model.getScanOpenLiveData().observe(this) { it ->
            if (it == null) {
                ToastUtils.showLong(StringUtils.getString(2131886317))
                return@observe
            }
            // Any code other than "1" or "0" produces no visible change.
            when (it.code) {
                "1" -> {
                    requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_one_open).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_one_open_after).visibility = View.VISIBLE
                    // When data or money is null, the price view is given null text and shows
                    // nothing.
                    requireView().findViewById<TextView>(R.id.tv_red_bull_one_price).text = it.data?.money
                    requireView().findViewById<TextView>(R.id.tv_red_bull_one_balance).visibility = View.VISIBLE
                    // This uses the stored scanType rather than a parameter, so it must keep the
                    // same 57–60 grouping as applyScanTypeStyle.
                    when (scanType) {
                        57, 58, 59, 60 -> requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_one_open_after).setBackgroundResource(2131624603)
                        else -> requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_one_open_after).setBackgroundResource(2131624624)
                    }
                    // 按用户类型设置查看余额按钮的背景
                    when (AppCache.getUserType()) {
                        "1" -> requireView().findViewById<TextView>(R.id.tv_red_bull_one_balance).background = AppCompatResources.getDrawable(requireContext(), 2131624145)
                        "2" -> requireView().findViewById<TextView>(R.id.tv_red_bull_one_balance).background = AppCompatResources.getDrawable(requireContext(), 2131624146)
                        "0", "3" -> requireView().findViewById<TextView>(R.id.tv_red_bull_one_balance).background = AppCompatResources.getDrawable(requireContext(), 2131624145)
                    }
                }

                "0" -> {
                    // Unlike code "1", this does not hide the closed panel. It hides the title and
                    // the amount row so the server message is shown on its own.
                    requireView().findViewById<ConstraintLayout>(R.id.cons_red_bull_one_open_after).visibility = View.VISIBLE
                    // 出错
                    requireView().findViewById<TextView>(R.id.tv_red_bull_one_title).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lin_red_bull_one_price).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_red_bull_after_error_title).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_red_bull_after_error_title).text = it.msg
                }
            }
        }
    }

    private fun setupViews() {
        // The bean's type drives the header style and the stored scanType, and its qr value feeds
        // the open request below.
        val data = arguments?.getSerializable("data_bean") as ScanQrBean
        scanType = data.type
        applyScanTypeStyle(data.type)
        requireView().findViewById<TextView>(R.id.tv_animation_error).setOnClick {
            // The Int is handed unchanged to WarHorseRuleDialog.
            showWarHorseRule(2131886712)
        }
        requireView().findViewById<ImageView>(R.id.red_bull_open_images).setOnClick {
            // Without a qr value the tap does nothing. Otherwise the result comes back through the
            // LiveData registered in observeOpenResult.
            data.qr?.let { model.queryScanOpen(it) }
        }
        requireView().findViewById<TextView>(R.id.tv_red_bull_one_balance).setOnClick {
            // Pops up to mainFragment inclusively before showing the target, so going back skips
            // this screen. User types "0", "1" and "3" reach the wallet, "2" reaches the
            // red-package page, and any other value ignores the tap.
            val options = NavOptions.Builder().setPopUpTo(R.id.mainFragment, true)
            // 按用户类型跳转到不同页面
            when (AppCache.getUserType()) {
                "1", "0", "3" -> findNavController().navigate(R.id.mineWalletFragment, Bundle(), options.build())

                "2" -> findNavController().navigate(R.id.my_red_package_fragment, Bundle(), options.build())
            }

        }
    }


    /**
     * The parameter is passed straight to WarHorseRuleDialog's constructor, and the dialog is
     * shown on the parent fragment manager.
     */
    private fun showWarHorseRule(context: Int) {
        val dialog = WarHorseRuleDialog(context)
        parentFragmentManager.let {
            dialog.show(it, "war_horse_dialog")
        }
    }
}
