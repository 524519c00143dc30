/*
 * Shows a scan-result screen where the user picks a ticket or a red packet, sends that choice
 * through ScanViewModule, and answers the reply with a result dialog that leads elsewhere.
 * initViewData reads the arguments into scanBean, code and message before any view is styled.
 * scanBean's type then picks the backgrounds and decides whether the choice panel shows. A button
 * tap stores awardType and calls submitAward; observeAward gets the reply from LiveData and, on
 * code "1", hands its data to showAwardDialog, which uses the stored awardType to pick one of the
 * two nested dialogs.
 */
package com.valtaza.store.ui.scan

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.BaseFragment
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.api.bean.SelectAwardResp
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.showImagesDialog
import com.valtaza.store.viewmodel.ScanViewModule
import dialogs.DialogCallback
import com.blankj.utilcode.util.NetworkUtils
import click.ViewClickUtils
import app.feature.DateUtils
import app.feature.orZero
import app.feature.toAmount

class RedBullThirtyFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated before initViewData and observeAward run, so any earlier access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var model: ScanViewModule

    /**
     * Stays null when the arguments have no "data_bean". Every `type != 78` test then treats the
     * screen as non-78, and submitAward sends nothing because it reads qr through this field.
     */
    private var scanBean: ScanQrBean? = null
    private var code: String? = null
    private var message: String? = null
    /**
     * Holds -1 until a button tap sets 2 (ticket) or 0 (red packet). showAwardDialog has no branch
     * for -1, so a reply that arrives before any tap shows no dialog.
     */
    private var awardType = -1

    override fun getLayoutId() = R.layout.fragment_red_bull_thirty

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment is the ViewModelStoreOwner, so the same ScanViewModule instance is returned
        // for this fragment across configuration changes.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ScanViewModule::class.java)

        initViewData()
        observeAward()
    }

    private fun initViewData() {
        arguments?.let {
            val data = it.getSerializable("data_bean")
            code = it.getString("data_code")
            message = it.getString("data_message")
            // The unchecked cast throws ClassCastException if "data_bean" holds some other
            // Serializable type.
            data?.let { bean ->
                scanBean = bean as ScanQrBean
            }
        }

        // Both calls read scanBean, so they must run after the arguments are parsed above.
        updateBackground()
        setupViews()

        ViewClickUtils.onClick(requireView().findViewById<FrameLayout>(R.id.mBackLayout)) {
            this@RedBullThirtyFragment.findNavController().navigateUp()
        }
    }

    private fun setupViews() {
        // The choice panel (CLProView) shows only when the type isn't 78 and
        // DateUtils.isInPromotionPeriod() returns true; otherwise the first view shows and tv_tip1
        // stays invisible but keeps its space in the layout.
        if (isNotSpecialType() && DateUtils.isInPromotionPeriod()) {
            requireView().findViewById<ConstraintLayout>(R.id.CLFirstView).isGone = true
            requireView().findViewById<LinearLayout>(R.id.CLProView).isVisible = true
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.CLFirstView).isGone = false
            requireView().findViewById<LinearLayout>(R.id.CLProView).isGone = true
            requireView().findViewById<TextView>(R.id.tv_tip1).isInvisible = true
        }

        ViewClickUtils.onClick(requireView().findViewById<TextView>(R.id.tv_six_rule)) {
            // With a null scanBean the dialog is null, and the safe call on the next line skips
            // show().
            val dialog = scanBean?.let { bean -> showImagesDialog(bean.type) }
            parentFragmentManager.let { dialog?.show(it, "dialog2") }
        }


        ViewClickUtils.onClick(requireView().findViewById<Button>(R.id.bt_want_ticket)) {
            // awardType is set before the request is sent, because showAwardDialog reads it later
            // to choose a dialog; it travels as the string "2".
            awardType = 2
            submitAward("$awardType")
        }

        ViewClickUtils.onClick(requireView().findViewById<Button>(R.id.bt_want_red_packet)) {
            // Same flow as the ticket button, with 0 sent as "0" and the red-packet dialog shown
            // on success.
            awardType = 0
            submitAward("$awardType")
        }
    }

    companion object

    private fun updateBackground() {
        // A null type also counts as non-78 here and takes the t1 and bg_code_get_gift
        // backgrounds.
        if (scanBean?.type != 78) {
            requireView().findViewById<TextView>(R.id.tv_t1).setBackgroundResource(R.drawable.t1)
            requireView().findViewById<TextView>(R.id.tv_code_get_gift).setBackgroundResource(R.drawable.bg_code_get_gift)
        } else {
            requireView().findViewById<TextView>(R.id.tv_t1).setBackgroundResource(R.drawable.t1_r)
            requireView().findViewById<TextView>(R.id.tv_code_get_gift).setBackgroundResource(R.drawable.bg_code_soso_get_gift)
        }
    }

    /**
     * Uses the same test as updateBackground, so the backgrounds and panel choice always agree for
     * a given scanBean.
     */
    private fun isNotSpecialType(): Boolean {
        return scanBean?.type != 78
    }

    private fun observeAward() {
        // Tied to viewLifecycleOwner, so replies stop arriving once the view is destroyed. The
        // loading indicator is hidden for every emission, a null one included.
        model.getSelectAwardLiveData().observe(viewLifecycleOwner) { resp ->
            getLoading()?.hide()
            resp?.let {
                // Any code other than "1" or "0" is ignored, and a "1" reply with null data shows
                // nothing.
                when (it.code) {
                    "1" -> it.data?.let { data -> showAwardDialog(data) }
                    "0" -> if (!it.msg.isNullOrEmpty()) ToastUtils.showLong(it.msg)
                }
            }
        }
    }

    private fun showAwardDialog(bean: SelectAwardResp) {
        when (awardType) {
            0 -> SixRedPacketDialog().apply {
                isCancelable = false

                // The money text goes through toAmount(1), toString and formatMoney in that order.
                // A null type is passed as 0 through orZero, which gives the non-78 background.
                showWithListener(
                    this@RedBullThirtyFragment.requireContext(),
                    ViewClickUtils.formatMoney(scanBean?.money.toAmount(1).toString()),
                    scanBean?.type.orZero(),
                    onConfirm = {
                        val navOptions = NavOptions.Builder().setPopUpTo(R.id.scanFragment, true)
                        if (AppCache.getCondition() == "2") {
                            // When AppCache.getCondition() is "2", confirming opens
                            // familyFriendsFragment with red_envelope_type 5; otherwise it opens
                            // miningGoldFragment. Both pop back to scanFragment inclusive, so Back
                            // does not return to the scan screen.
                            this@RedBullThirtyFragment.findNavController().navigate(R.id.familyFriendsFragment, Bundle().apply {
                                putInt("red_envelope_type", 5)
                            }, navOptions.build())
                        } else {
                            this@RedBullThirtyFragment.findNavController().navigate(R.id.miningGoldFragment, Bundle(), navOptions.build())
                        }
                    },
                    onCancel = {
                        val navOptions = NavOptions.Builder().setPopUpTo(R.id.scanFragment, true)
                        this@RedBullThirtyFragment.findNavController().navigateUp()
                    }
                )
            }.show()

            // Shows the server-returned bean.num in the ticket dialog. Confirming pops up to
            // scanFragment inclusive and opens ticketSeeFragment.
            2 -> SixTicketDialog().apply {
                isCancelable = false

                showWithListener(
                    this@RedBullThirtyFragment.requireContext(),
                    bean.num,
                    onConfirm = {
                        val navOptions = NavOptions.Builder().setPopUpTo(R.id.scanFragment, true)
                        this@RedBullThirtyFragment.findNavController().navigate(R.id.ticketSeeFragment, Bundle(), navOptions.build())
                    },
                    onCancel = {
                        val navOptions = NavOptions.Builder().setPopUpTo(R.id.scanFragment, true)
                        this@RedBullThirtyFragment.findNavController().navigateUp()
                    }
                )
            }.show()
        }
    }

    private fun submitAward(type: String) {
        // The connectivity check runs before the loading indicator, so an offline tap only shows a
        // toast and leaves the screen unchanged.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(R.string.tip_netdisconnect)
            return
        }

        // Without a qr value no request is made and no loading is shown, so observeAward never
        // needs to hide anything for that tap.
        scanBean?.qr?.let {
            getLoading()?.show()
            // The possibly null scan type is passed along as is, next to the qr and the chosen
            // award type string.
            model.selectAwardByType(it, type, scanBean?.type)
        }
    }

    /**
     * Red-packet result dialog. The caller passes the formatted amount, the scan type and two
     * actions, then calls show() on the returned instance.
     */
    class SixRedPacketDialog : ABaseDialogFragment() {

        fun showWithListener(
            context: Context,
            redValue: String,
            type: Int,
            onConfirm: () -> Unit,
            onCancel: () -> Unit,
        ): SixRedPacketDialog {
            super.setup(context, object : DialogCallback {
                override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {

                    // Type 78 gets the bg_six_red_r background; every other value, including the 0
                    // from orZero, gets bg_six_red.
                    if (type == 78) {
                        requireView().findViewById<ConstraintLayout>(R.id.CL_view)
                            .setBackgroundResource(R.drawable.bg_six_red_r)
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.CL_view)
                            .setBackgroundResource(R.drawable.bg_six_red)
                    }

                    requireView().findViewById<TextView>(R.id.tvRedValue).text = redValue

                    // Clicks are wired only when contentView is non-null; when it is null neither
                    // tv_see nor tv_code responds.
                    contentView?.let { view ->
                        ViewClickUtils.onClick(view.findViewById<TextView>(R.id.tv_see)) {
                            // The caller's action runs before dismiss, so navigation starts while
                            // the dialog is still attached.
                            onConfirm()
                            dismiss()
                        }
                        ViewClickUtils.onClick(view.findViewById<TextView>(R.id.tv_code)) {
                            onCancel()
                            dismiss()
                        }
                    }
                }

                override fun onShow(dialog: BaseDialogFragment) {}

                override fun onDismiss(dialog: BaseDialogFragment) {}

                override fun getThemeResId(): Int {
                    return R.style.CommonContentDialogStyle
                }

                override fun getLayoutId(): Int {
                    return R.layout.dialog_scan_six_dp
                }

            })
            // Returning this lets the caller chain setup and show() in one expression.
            return this
        }
    }

    /**
     * Ticket result dialog. It shows limitNum in tv_p2 and uses the same confirm and cancel wiring
     * as SixRedPacketDialog, with the dialog_scan_six_tk layout.
     */
    class SixTicketDialog : ABaseDialogFragment() {

        fun showWithListener(
            context: Context,
            limitNum: Int,
            onConfirm: () -> Unit,
            onCancel: () -> Unit,
        ): SixTicketDialog {
            super.setup(context, object : DialogCallback {
                override fun bindContent(dialog: BaseDialogFragment, contentView: View?) {

                    contentView?.let {
                        // The Int is written as plain decimal text through a string template, with
                        // no formatting applied.
                        it.findViewById<TextView>(R.id.tv_p2).text = "$limitNum"
                        ViewClickUtils.onClick(it.findViewById<TextView>(R.id.tv_see)) {
                            onConfirm()
                            dismiss()
                        }
                        ViewClickUtils.onClick(it.findViewById<TextView>(R.id.tv_code)) {
                            onCancel()
                            dismiss()
                        }
                    }


                }

                override fun onShow(dialog: BaseDialogFragment) {}

                override fun onDismiss(dialog: BaseDialogFragment) {}

                override fun getThemeResId(): Int {
                    return R.style.CommonContentDialogStyle
                }

                override fun getLayoutId(): Int {
                    return R.layout.dialog_scan_six_tk
                }

            })
            return this
        }
    }
}
