/*
 * Shows the failure screen after a scan. Its arguments carry a ScanQrBean, a code and a message;
 * the message and the bean's tips fill the two text lines. Which buttons appear depends on the
 * cached user type and on whether the message contains "您已经领取过". The balance button then routes by
 * the bean's rewardType and the user type. readArguments must run before bindViews, because
 * bindViews reads the fields it fills and the back button is wired there.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import click.setOnClick
import com.blankj.utilcode.util.ResourceUtils
import com.valtaza.base.BaseFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.showImagesDialog

class RedBullSixOneErrorFragment : BaseFragment() {

    /**
     * These stay null when arguments are missing. bindViews then skips the bean-dependent text and
     * buttons but still attaches every click listener.
     */
    private var scanQrBean: ScanQrBean? = null
    private var code: String? = null
    private var message: String? = null


    override fun getLayoutId(): Int = 2131493142

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        bindViews()
    }

    private fun bindViews() {
        // A user type outside "0" to "3" leaves both buttons at their layout defaults.
        scanQrBean?.let { bean ->
            requireView().findViewById<TextView>(R.id.tv_code_tip).text =
                message.orEmpty()
            requireView().findViewById<TextView>(R.id.tv_code_time).text =
                bean.tips.orEmpty()
            // A non-empty canScanArea replaces the tips line with the area link, which opens the
            // distribution page.
            if (!bean.canScanArea.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_code_first).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_code_time).visibility = View.GONE
            }
            // 提示为已领取过时才保留查看余额按钮
            when (AppCache.getUserType()) {
                "1", "0", "3" -> {
                    // Shows the button and sets one see-code background up front. The else branch
                    // reverts both when the message lacks the phrase.
                    requireView().findViewById<Button>(R.id.bt_see_balance).visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.bt_see_code_bt).background =
                        ResourceUtils.getDrawable(2131624814)
                    if (message.orEmpty().contains("您已经领取过")) {

                    } else {
                        requireView().findViewById<Button>(R.id.bt_see_balance).visibility = View.GONE
                        requireView().findViewById<Button>(R.id.bt_see_code_bt).background =
                            ResourceUtils.getDrawable(2131624813)
                    }
                }

                "2" -> {
                    // For type "2" the balance button itself is restyled. When the message
                    // contains the phrase, the see-code button keeps whatever background it
                    // already has.
                    if (message.orEmpty().contains("您已经领取过")) {
                        requireView().findViewById<Button>(R.id.bt_see_balance).visibility = View.VISIBLE
                        requireView().findViewById<Button>(R.id.bt_see_balance).background =
                            ResourceUtils.getDrawable(2131624834)
                    } else {
                        requireView().findViewById<Button>(R.id.bt_see_balance).visibility = View.GONE
                        requireView().findViewById<Button>(R.id.bt_see_code_bt).background =
                            ResourceUtils.getDrawable(2131624813)
                    }
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_code_first).setOnClick {
            val canScanArea = scanQrBean?.canScanArea
            // A null list ignores the tap. The list is copied into an ArrayList because
            // putStringArrayList takes that type.
            if (canScanArea != null) {
                findNavController().navigate(R.id.distributionFragment,
                    Bundle().apply {
                        putStringArrayList(
                            "_key_parameter",
                            ArrayList(canScanArea)
                        )
                    })
            }
        }
        requireView().findViewById<TextView>(R.id.tv_six_rule).setOnClick {
            showImagesDialog(61).show(parentFragmentManager, "dialog2")
        }
        requireView().findViewById<Button>(R.id.bt_see_balance).setOnClick {
            // Pops up to destination 2131298242 inclusively before navigating.
            val options = NavOptions.Builder().setPopUpTo(2131298242, true)
            scanQrBean?.let {
                // rewardType 0 leads to the red-package page with red_envelope_type 1 for user
                // type "2", and to the wallet for everyone else. A rewardType of 2 leads to the
                // gold page. Any other value, or a null bean, ignores the tap.
                when (it.rewardType) {
                    0 -> {
                        if (AppCache.getUserType() == "2") {
                            findNavController().navigate(R.id.my_red_package_fragment, Bundle().apply {
                                putInt("red_envelope_type",1)
                            }, options.build())

                        } else {
                            findNavController().navigate(R.id.mineWalletFragment, Bundle(), options.build())
                        }
                    }

                    2 -> {
                        findNavController().navigate(R.id.mineGoldFragment, Bundle(), options.build())
                    }
                }

            }
        }
        requireView().findViewById<Button>(R.id.bt_see_code_bt).setOnClick {
            val options = NavOptions.Builder().setPopUpTo(2131298242, true)
            // Only returns to the previous destination and passes no result back.
            findNavController().navigateUp()
        }
    }

    private fun readArguments() {
        arguments?.let {
            // The bean is cast only when present, so a missing entry leaves scanQrBean null while
            // code and message are still read.
            val qrBean = it.getSerializable("data_bean")
            code = it.getString("data_code")
            message = it.getString("data_message")
            if (qrBean != null) {
                scanQrBean = qrBean as ScanQrBean
            }
        }
        // The back layout is wired here rather than in bindViews, and it simply navigates up.
        requireView().findViewById<FrameLayout>(R.id.mBackLayout).setOnClick {
            findNavController().navigateUp()
        }
    }
}
