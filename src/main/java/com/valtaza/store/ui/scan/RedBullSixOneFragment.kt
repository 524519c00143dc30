/*
 * Shows a choice screen after a QR scan where the user picks a ticket or a red packet, sends that
 * choice through the view model, and then shows a matching result dialog that leads to another
 * screen. onViewCreated builds the view model, reads the arguments, wires the views and registers
 * two observers, in that order. A button click stores selectedType and calls requestAward. The
 * view model's reply reaches the second observer, which passes successful data into awardLiveData,
 * and the first observer then picks the dialog from the stored selectedType.
 */
package com.valtaza.store.ui.scan

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import click.onClick
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.BaseFragment
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.api.bean.SelectAwardResp
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.showImagesDialog
import com.valtaza.store.viewmodel.ScanViewModule
import dialogs.DialogCallback
import java.io.Serializable
import app.network.NetworkUtils2
import app.feature.TextFormatter

@StabilityInferred(parameters = 0)
class RedBullSixOneFragment : BaseFragment() {
    companion object {}

    override fun getLayoutId(): Int = 2131493141
    /**
     * Assigned in onViewCreated before initArguments wires any click, so click handlers and
     * observers always find it set.
     */
    private lateinit var viewModel: ScanViewModule
    /**
     * Stays null when the arguments carry no "data_bean", and in that case requestAward sends
     * nothing.
     */
    private var scanQrBean: ScanQrBean? = null
    private var dataCode: String? = null
    private var dataMessage: String? = null
    /**
     * Holds -1 until a button is pressed, then 2 for ticket or 0 for red packet. The award
     * observer reads it when the reply arrives, and any other value shows no dialog.
     */
    private var selectedType: Int = -1
    /**
     * Filled only by the view-model observer when the reply code is "1". Its observer turns the
     * award into a dialog.
     */
    private val awardLiveData = SingleLiveEvent<SelectAwardResp>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory creates the view model through its no-argument constructor, and the
        // instance is scoped to this fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ScanViewModule::class.java)
        // Must run inside onViewCreated, because initArguments and the setup it calls look up
        // views through requireView.
        initArguments()
        observeLiveData()
    }

    fun setupTipsAndButtons() {
        val tvTip1: TextView = requireView().findViewById(R.id.tv_tip1)
        TextFormatter.formatTip(tvTip1, 3, 2)
        val tvTip2: TextView = requireView().findViewById(R.id.tv_tip2)
        TextFormatter.formatTip(tvTip2, 5, 4)
        val tvSixRule: TextView = requireView().findViewById(R.id.tv_six_rule)
        tvSixRule.onClick {
            val imagesDialog = showImagesDialog(61)
            // Shows the rules dialog through the parent fragment manager under the tag "dialog2".
            parentFragmentManager?.let { imagesDialog.show(it, "dialog2") }
        }
        val btWantTicket: Button = requireView().findViewById(R.id.bt_want_ticket)
        btWantTicket.onClick {
            // The type is stored before the request, so the later reply is matched to this choice.
            // For example, the ticket button stores 2 and sends "2".
            selectedType = 2
            requestAward(selectedType.toString())
        }
        val btWantRedPacket: Button = requireView().findViewById(R.id.bt_want_red_packet)
        btWantRedPacket.onClick {
            selectedType = 0
            requestAward(selectedType.toString())
        }
    }

    fun observeLiveData() {
        awardLiveData.observe(this, object : Observer<SelectAwardResp?> {
            override fun onChanged(it: SelectAwardResp?) {
                when (selectedType) {
                    0 -> {
                        // Not cancelable, so the user leaves only through one of its two buttons.
                        SixRedPacketDialog().apply { isCancelable = false }.showWithCallbacks(requireContext(), {
                            // popUpTo scanFragment with inclusive true removes the scan screen and
                            // everything above it, so Back from the destination does not return
                            // here.
                            val builder = NavOptions.Builder().setPopUpTo(R.id.scanFragment, true)
                            // A cached condition of "2" opens the red-envelope screen with
                            // red_envelope_type 1. Any other value opens the luck-draw screen with
                            // an empty bundle.
                            if (AppCache.accessor.getCondition() == "2") {
                                val args = Bundle().apply {
                                    putInt("red_envelope_type", 1)
                                }
                                findNavController().navigate(R.id.navigation_item_red_envelope, args, builder.build())
                            } else {
                                findNavController().navigate(R.id.navigation_luck_draw, Bundle(), builder.build())
                            }
                        }, {
                            // the built options are not applied
                            NavOptions.Builder().setPopUpTo(R.id.scanFragment, true)
                            findNavController().navigateUp()
                        }).show()
                    }
                    2 -> {
                        // The award's num is passed to the dialog as its limit number.
                        SixTicketDialog().apply { isCancelable = false }.showWithCallbacks(requireContext(), it!!.num, {
                            val builder = NavOptions.Builder().setPopUpTo(R.id.scanFragment, true)
                            // Confirming opens the ticket list, with the same back-stack trimming
                            // as the red-packet branch.
                            findNavController().navigate(R.id.myTicketFragment, Bundle(), builder.build())
                        }, {
                            // the built options are not applied
                            NavOptions.Builder().setPopUpTo(R.id.scanFragment, true)
                            findNavController().navigateUp()
                        }).show()
                    }
                }
            }
        })

        viewModel.getSelectAwardLiveData().observe(this, object : Observer<ResponWrap<SelectAwardResp>?> {
            override fun onChanged(it: ResponWrap<SelectAwardResp>?) {
                // Dismissed for every reply, including null and failure replies, which balances
                // the show call in requestAward.
                getLoading()?.dismiss()
                if (it == null) return
                // Code "1" forwards the data and code "0" shows the message only when it is
                // non-empty. Null replies and any other code do nothing beyond closing the loading
                // view.
                if (it.code == "1") {
                    awardLiveData.value = it.data
                } else if (it.code == "0") {
                    if (it.msg.isNullOrEmpty()) return
                    ToastUtils.showLong(it.msg)
                }
            }
        })
    }

    fun initArguments() {
        // With no arguments every field keeps its default, but the views are still wired because
        // the setup call sits outside this block.
        arguments?.let { bundle ->
            val dataBeanSerializable: Serializable? = bundle.getSerializable("data_bean")
            dataCode = bundle.getString("data_code")
            dataMessage = bundle.getString("data_message")
            if (dataBeanSerializable != null) {
                // The value stored under "data_bean" is cast to ScanQrBean, and a different
                // Serializable type fails the cast.
                scanQrBean = dataBeanSerializable as ScanQrBean
            }
        }
        // Wiring happens only after the bean has been read, so the first click can already use its
        // qr.
        setupTipsAndButtons()
        val mBackLayout: FrameLayout = requireView().findViewById(R.id.mBackLayout)
        mBackLayout.onClick {
            findNavController().navigateUp()
        }

    }

    private fun requestAward(awardType: String) {
        // When offline it shows a toast and returns before the loading view appears.
        val netWorkStatus = NetworkUtils2.isConnected()
        if (!netWorkStatus) {
            ToastUtils.showLong(2131886515)
            return
        }
        // If there is no bean or its qr is null, nothing is sent and no loading view is shown.
        val qr = scanQrBean?.qr
        qr?.let {
            getLoading()?.show()
            viewModel?.selectAward(it, awardType)
        }
    }

    /**
     * Ticket result dialog. showWithCallbacks only sets up the dialog and returns it, and the
     * caller calls show afterwards.
     */
    class SixTicketDialog : ABaseDialogFragment() {
        fun showWithCallbacks(context: Context, limitNum: Int, onConfirm: () -> Unit, onCancel: () -> Unit) = apply {
            setup(context, object : DialogCallback {
                override fun onBindView(dialog: BaseDialogFragment, contentView: View?) {
                    contentView?.apply {
                        val tvSixDescribe1: TextView = findViewById(R.id.tvTip1)
                        val tvSixDescribe2: TextView = findViewById(R.id.tvTip2)
                        TextFormatter.formatTip(tvSixDescribe1, 3, 2)
                        TextFormatter.formatTip(tvSixDescribe2, 5, 4)
                        // label showing the limit number
                        val tvLimitNum: TextView? = findViewById(2131299207)
                        // Shows the limit number from the award reply as text.
                        tvLimitNum!!.text = limitNum.toString()
                        findViewById<TextView>(R.id.toSeeBt).onClick {
                            // The caller's callback runs first and then the dialog dismisses
                            // itself. Cancel follows the same order.
                            onConfirm()
                            dismiss()
                        }
                        findViewById<TextView>(R.id.toCode).onClick {
                            onCancel()
                            dismiss()
                        }
                    }
                }

                override fun onShow(dialog: BaseDialogFragment?) {}
                override fun getLayoutId(): Int {
                    return 2131493012
                }

                override fun getStyle(): Int {
                    return com.valtaza.network.R.style.CommonContentDialogStyle
                }

                override fun onDismiss(dialog: BaseDialogFragment?) {}
            })
        }
    }

    /**
     * Red-packet result dialog. It has the same confirm and cancel contract as the ticket dialog
     * but shows no number.
     */
    class SixRedPacketDialog : ABaseDialogFragment() {
        fun showWithCallbacks(context: Context, onConfirm: () -> Unit, onCancel: () -> Unit) = apply {
            setup(context, object : DialogCallback {
                override fun onBindView(dialog: BaseDialogFragment, contentView: View?) {
                    // Looks up CL_view in the dialog fragment's own root view, not in contentView,
                    // and sets its background before the buttons are wired.
                    view!!.apply {
                        val clContainer: ConstraintLayout = this.findViewById(R.id.CL_view)
                        clContainer.setBackgroundResource(2131624819)
                    }
                    contentView?.apply {
                        findViewById<TextView>(R.id.toSeeBt).onClick {
                            // The confirm callback runs the caller's navigation before the dialog
                            // closes.
                            onConfirm();dismiss()
                        }
                        findViewById<TextView>(R.id.toCode).onClick {
                            onCancel();dismiss()
                        }
                    }
                }

                override fun onShow(dialog: BaseDialogFragment?) {}
                override fun getLayoutId(): Int {
                    return 2131493015
                }

                override fun getStyle(): Int {
                    return com.valtaza.network.R.style.CommonContentDialogStyle
                }

                override fun onDismiss(dialog: BaseDialogFragment?) {
                }

            })
        }
    }

}
