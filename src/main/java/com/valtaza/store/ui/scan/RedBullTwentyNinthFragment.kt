/*
 * Reads a scanned QR bean, a code and a message from the fragment arguments, styles the title and
 * tip views by the bean's type, and lets the user pick a coupon (awardType 2) or a red packet
 * (awardType 0). The pick is sent through ScanViewModule using a call chosen by type, with a
 * loading indicator shown. observeViewModel listens on the select-award LiveData, hides the
 * loading and, on code "1", opens one of the three nested dialogs. awardType is shared state: the
 * button sets it before the request, and showAwardDialog reads it when the reply arrives. Each
 * dialog button runs its callback, then dismisses; the callbacks either navigate on or go back.
 */
package com.valtaza.store.ui.scan

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.BaseFragment
import com.valtaza.base.dialog.ABaseDialogFragment
import com.valtaza.base.dialog.BaseDialogFragment
import com.valtaza.network.ResponWrap
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.api.bean.SelectAwardResp
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.showImagesDialog
import com.valtaza.store.viewmodel.ScanViewModule
import dialogs.DialogCallback
import feature.applyLayout
import feature.applyLayoutAlt
import kotlinx.android.synthetic.main.dialog_six_redpacket.CL_view
import kotlinx.android.synthetic.main.fragment_red_bull_twenty_nine.*
import app.network.NetworkUtils2
import click.click

/**
 * 活动领奖页面
 * 选择领取红包或优惠券，并展示活动规则
 */
class RedBullTwentyNinthFragment : BaseFragment() {
    
    companion object

    /**
     * Assigned in onViewCreated before initViews and observeViewModel run; a click cannot submit
     * before that because the click listeners are set inside initViews.
     */
    private lateinit var model: ScanViewModule
    /**
     * Stays null when the "data_bean" argument is missing; every type-based when below then
     * matches nothing, so no request is sent and no tip styling is applied.
     */
    private var scanBean: ScanQrBean? = null
    private var code: String? = null
    private var message: String? = null
    /**
     * -1 until a button is pressed; showAwardDialog only handles 0 and 2, so any other value shows
     * no dialog.
     */
    private var awardType: Int = -1
    /**
     * Passed to SixRedPacketDialog as thirtyType, where it chooses between the two dialog
     * backgrounds.
     */
    private var titleFullWidth: Boolean = false

    private fun initViews() {
        // Arguments are read first so that scanBean is set before adjustTitleBackground and
        // setupTipViews branch on its type.
        arguments?.let {
            val dataBean = it.getSerializable("data_bean")
            code = it.getString("data_code")
            message = it.getString("data_message")
            dataBean?.let {
                // Unchecked cast: a serializable of any other class throws ClassCastException
                // here.
                scanBean = it as ScanQrBean
            }
        }
        adjustTitleBackground()
        setupTipViews()
        mBackLayout.click {
            findNavController().navigateUp()
        }
    }

    //提交奖项
    private fun submitAward(awardType: String) {
        // Checked before any loading is shown, so an offline tap only toasts and leaves no spinner
        // open.
        if(!NetworkUtils2.isNetworkAvailable()){
            ToastUtils.showLong(R.string.network_error)
            return
        }
        // The bean type picks the ViewModel call. A null or unlisted type, or a null qr, sends
        // nothing and shows no loading.
        when(scanBean?.type){
            63->{
                scanBean?.qr?.let {
                    // The loading shown here is hidden in observeViewModel on every emission,
                    // including a null one.
                    getLoading()?.showLoading()
                    model.selectAward(it, awardType)
                }
            }
            62,67->{
                scanBean?.qr?.let {
                    getLoading()?.showLoading()
                    model.drawAward(it, awardType)
                }
            }
            69,70->{
                scanBean?.qr?.let {
                    getLoading()?.showLoading()
                    model.drawAwardAlt(it, awardType)
                }
            }
            64->{
                scanBean?.qr?.let {
                    getLoading()?.showLoading()
                    model.drawAwardExtra(it, awardType)
                }
            }
        }
    }

    private fun adjustTitleBackground() {
        // Only type 70 gets a wrap-content title with the "_f" background; every other type,
        // including a null bean, gets a full-width title.
        if (scanBean?.type != 70) {
            val params = tv_t1.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            tv_t1.layoutParams = params
            titleFullWidth = true
            tv_t1.setBackgroundResource(R.mipmap.six_photo_twenty_nine_title)
        } else {
            val params = tv_t1.layoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            tv_t1.layoutParams = params
            titleFullWidth = true
            tv_t1.setBackgroundResource(R.mipmap.six_photo_twenty_nine_title_f)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_red_bull_twenty_nine

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory with this fragment as owner, so the ViewModel is scoped to this
        // fragment rather than shared with the activity.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ScanViewModule::class.java)
        initViews()
        observeViewModel()
    }

    private fun setupTipViews(){
        // Tip styling per type mirrors SixTicketDialog.bindView, so the page and the coupon dialog
        // show matching tips; unlisted types keep the layout's defaults.
        when(scanBean?.type){
            63->{
                tv_tip1.applyLayout(3,2)
                tv_tip2.applyLayout(5,4)
            }
            62,67->{
                tv_tip1.visibility = View.INVISIBLE
                tv_tip2.applyLayout(5,4)
            }
            69,70->{
                // Types 69 and 70 replace the tip styling with an orange frame on
                // tv_code_get_gift, fixed tip text, a larger size and an orange colour.
                tv_code_get_gift.background = AppCompatResources.getDrawable(requireContext(),R.mipmap.shape_four_eight_orange_frame)
                tv_tip1.visibility = View.INVISIBLE
                tv_tip2.text = "*额度自获得起有效期3个月"
                tv_tip2.textSize = 16f
                tv_tip2.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_FFFF8529))
            }
            64->{
                tv_tip1.visibility = View.INVISIBLE
                tv_tip2.applyLayout(5,3)
            }
        }
        //查看套餐和说明
        tv_six_rule.click {
            var dialog: showImagesDialog? = null
            // The rules dialog is only built when the type is known; with a null bean a tap on
            // tv_six_rule does nothing.
            scanBean?.type?.let { type ->
                dialog = com.valtaza.store.view.showImagesDialog(type)
            }
            val ft = parentFragmentManager
            // Shown on the parent fragment manager under the tag "dialog2".
            dialog?.let { ft.let { manager -> it.show(manager,"dialog2") } }
        }
        //我要亮券
        bt_want_ticket.click {
            // Stored in the field, not just passed along, because the observer reads it later to
            // decide which dialog to show.
            awardType = 2
            submitAward(awardType.toString())
        }
        //我要红包
        bt_want_red_packet.click {
            awardType = 0
            submitAward(awardType.toString())
        }
    }

    //==============================参与活动接口======================================

    private fun showAwardDialog(bean: SelectAwardResp) {
        // Uses the awardType set by the last button tap.
        when (awardType) {
            0 -> {
                //红包
                val dialog = SixRedPacketDialog(titleFullWidth)
                // Not cancelable, so the user must leave through one of the dialog's two buttons.
                dialog.isCancelable = false
                dialog.show(requireContext(), {
                    // Popping up to R.id.navigation inclusively clears the back stack, so going
                    // back from the next screen skips this page.
                    val navOptions = NavOptions.Builder()
                        .setPopUpTo(
                            R.id.navigation,
                            true
                        )
                        .build()
                    // With condition "2", the red envelope fragment receives a type code. For
                    // example, a bean of type 64 puts red_envelope_type 3, while 63 or a null type
                    // falls to else and puts 1.
                    if (AppCache.accessor.getCondition() == "2") {
                        findNavController().navigate(
                            R.id.nav_red_envelope_Fragment,
                            Bundle().apply {
                                when (scanBean?.type) {
                                    62, 67 ->putInt("red_envelope_type", 2)
                                    64 ->putInt("red_envelope_type", 3)
                                    69, 70 ->putInt("red_envelope_type", 4)
                                    else->putInt("red_envelope_type", 1)
                                }
                            }, navOptions
                        )
                    } else {
                        findNavController().navigate(
                            R.id.nav_red_envelope,
                            Bundle(), navOptions
                        )
                    }
                }, {
                    val navOptions = NavOptions.Builder()
                        .setPopUpTo(
                            R.id.navigation,
                            true
                        )
                    // The second callback just returns to the previous screen.
                    findNavController().navigateUp()
                }).show()
            }
            2 -> {
                //优惠券
                val type = scanBean?.type ?: 63
                // Types 69 and 70 use the pro layout, which has no per-type tip handling; all
                // other types use SixTicketDialog.
                if (type == 69 || type == 70) {
                    val dialog = SixTicketProDialog(type)
                    dialog.isCancelable = false
                    // bean.num from the response is shown as the coupon count.
                    dialog.show(requireContext(), bean.num, {
                        val navOptions = NavOptions.Builder()
                            .setPopUpTo(
                                R.id.navigation,
                                true
                            )
                            .build()
                        // The confirm path of both coupon dialogs leads to the code fragment, with
                        // the same back stack clearing as the red packet path.
                        findNavController().navigate(
                            R.id.nav_code_Fragment,
                            Bundle(), navOptions
                        )
                    }, {
                        val navOptions = NavOptions.Builder()
                            .setPopUpTo(
                                R.id.navigation,
                                true
                            )
                        findNavController().navigateUp()
                    }).show()
                } else {
                    val dialog = SixTicketDialog(type)
                    dialog.isCancelable = false
                    dialog.show(requireContext(), bean.num, {
                        val navOptions = NavOptions.Builder()
                            .setPopUpTo(
                                R.id.navigation,
                                true
                            )
                            .build()
                        findNavController().navigate(
                            R.id.nav_code_Fragment,
                            Bundle(), navOptions
                        )
                    }, {
                        val navOptions = NavOptions.Builder()
                            .setPopUpTo(
                                R.id.navigation,
                                true
                            )
                        findNavController().navigateUp()
                    }).show()
                }
            }
        }
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and resume for a
        // new view.
        model.getSelectAwardLiveData().observe(viewLifecycleOwner, object : Observer<ResponWrap<SelectAwardResp>?> {
            override fun onChanged(value: ResponWrap<SelectAwardResp>?) {
                // Hidden before the null check, so the spinner also closes on an empty emission.
                getLoading()?.hideLoading()
                if (value == null) return
                // Codes other than "1" and "0" are ignored silently, and "1" with null data shows
                // no dialog.
                when (value.code) {
                    "1" -> {
                        val bean = value.data
                        bean?.let {
                            showAwardDialog(it)
                        }
                    }

                    "0" -> {
                        val errorMsg = value.msg
                        // A null or empty message shows no toast.
                        if (errorMsg.isNullOrEmpty()) return
                        ToastUtils.showLong(errorMsg)
                    }
                }
            }
        })
    }

    //==============================参与活动接口======================================

    class SixTicketDialog(val mTypeScan : Int = 0) : ABaseDialogFragment() {

        /**
         * Registers the layout, style and view binding through initDialog. Returns this so the
         * caller can chain the base class show().
         */
        fun show(context: Context, limitNum: Int,onConfirm: () -> Unit,onCancel: () -> Unit): SixTicketDialog {
            val dialogFragment = this
            dialogFragment.initDialog(context, object : DialogCallback {
                override fun bindView(dialog: BaseDialogFragment, contentView: View?) {
                    contentView?.let {
                        val tvTip1 = contentView.findViewById<TextView>(R.id.tv_tip1)
                        val tvTip2 = contentView.findViewById<TextView>(R.id.tv_tip2)
                        // Same type mapping as the fragment's setupTipViews, except that tip1 is
                        // GONE instead of INVISIBLE, and 69/70 use applyLayoutAlt.
                        when(mTypeScan){
                            62,67 -> {
                                tvTip1.visibility = View.GONE
                                tvTip2.applyLayout(5,4)
                            }
                            63 -> {
                                tvTip1.applyLayout(3,2)
                                tvTip2.applyLayout(5,4)
                            }
                            64->{
                                tvTip1.visibility = View.GONE
                                tvTip2.applyLayout(5,3)
                            }
                            69,70->{
                                tvTip1.visibility = View.GONE
                                tvTip2.applyLayoutAlt(5,3)
                            }
                        }
                        val tvCouponCount = contentView.findViewById<TextView>(R.id.tv_coupon_count)
                        // The count comes from the response's num field.
                        tvCouponCount.setText(limitNum.toString())
                        // 去查看
                        val toSeeBt = contentView.findViewById<TextView>(R.id.to_see)
                        // The callback runs before dismiss, so navigation starts while the dialog
                        // is still attached.
                        toSeeBt.click {
                            onConfirm()
                            dismiss()
                        }
                        // 去领取
                        val toCode = contentView.findViewById<TextView>(R.id.to_code)
                        toCode.click {
                            onCancel()
                            dismiss()
                        }
                    }
                }

                override fun onShow(dialog: BaseDialogFragment) {}

                override fun getLayoutRes(): Int = R.layout.dialog_six_code

                override fun getStyleRes(): Int = com.valtaza.network.R.style.CommonContentDialogStyle

                override fun onDismiss(dialog: BaseDialogFragment) {}
            })
            return this
        }
    }


    /**
     * Coupon dialog for types 69 and 70: it fills only the count and the two buttons on
     * dialog_six_code_pro.
     */
    class SixTicketProDialog(private val mTypeScan : Int = 0) : ABaseDialogFragment() {

        /**
         * Same flow as SixTicketDialog.show without the tip views; returns this for chaining.
         */
        fun show(context: Context, limitNum: Int,onConfirm: () -> Unit,onCancel: () -> Unit): SixTicketProDialog {
            val dialogFragment = this
            dialogFragment.initDialog(context, object : DialogCallback {
                override fun bindView(dialog: BaseDialogFragment, contentView: View?) {
                    contentView?.let {
                        val tvCouponCount = contentView.findViewById<TextView>(R.id.tv_coupon_count)
                        tvCouponCount.setText(limitNum.toString())
                        // 去查看
                        val toSeeBt = contentView.findViewById<TextView>(R.id.to_see)
                        toSeeBt.click {
                            onConfirm()
                            dismiss()
                        }
                        // 去领取
                        val toCode = contentView.findViewById<TextView>(R.id.to_code)
                        toCode.click {
                            onCancel()
                            dismiss()
                        }
                    }
                }

                override fun onShow(dialog: BaseDialogFragment) {}

                override fun getLayoutRes(): Int = R.layout.dialog_six_code_pro

                override fun getStyleRes(): Int = com.valtaza.network.R.style.CommonContentDialogStyle

                override fun onDismiss(dialog: BaseDialogFragment) {}
            })
            return this
        }
    }

    /**
     * thirtyType only chooses the dialog background.
     */
    class SixRedPacketDialog(val thirtyType : Boolean = false) : ABaseDialogFragment() {

        fun show(context: Context, onConfirm: () -> Unit,onCancel: () -> Unit): SixRedPacketDialog {
            val dialogFragment = this
            dialogFragment.initDialog(context, object : DialogCallback {
                override fun bindView(dialog: BaseDialogFragment, contentView: View?) {
                    //替换背景
                    if(thirtyType){
                        // true selects bg1, false selects bg2. The fragment always passes
                        // titleFullWidth here.
                        CL_view.setBackgroundResource(R.mipmap.six_photo_twenty_nine_dialog_bg1)
                    }else{
                        CL_view.setBackgroundResource(R.mipmap.six_photo_twenty_nine_dialog_bg2)
                    }
                    // With a null contentView, no buttons are wired, and the dialog can only close
                    // from code because it is not cancelable.
                    contentView?.let {
                        // 去查看
                        val toSeeBt = contentView.findViewById<TextView>(R.id.to_see)
                        toSeeBt.click {
                            onConfirm()
                            dismiss()
                        }
                        // 去领取
                        val toCode = contentView.findViewById<TextView>(R.id.to_code)
                        toCode.click {
                            onCancel()
                            dismiss()
                        }
                    }
                }

                override fun onShow(dialog: BaseDialogFragment) {}

                override fun getLayoutRes(): Int = R.layout.dialog_six_redpacket

                override fun getStyleRes(): Int = com.valtaza.network.R.style.CommonContentDialogStyle

                override fun onDismiss(dialog: BaseDialogFragment) {}
            })
            return this
        }
    }
}
