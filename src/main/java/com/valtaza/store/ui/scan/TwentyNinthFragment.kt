/*
 * Shows the same scan result screen as ThirtyPeripheryFragment and inflates the same layout,
 * filling it from the ScanQrBean and message in the arguments. initArguments must run before
 * updateViews, since both the title styling and the button logic read bean and message. Two things
 * differ. Under condition "2", the reward navigation maps the bean type to a red_envelope_type
 * value instead of a fixed one. The title's width and background switch between type 70 and all
 * other types.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.blankj.utilcode.util.ResourceUtils
import com.valtaza.base.BaseFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.utils.AppCache
import com.valtaza.store.view.showImagesDialog
import click.ViewClickUtils

class TwentyNinthFragment : BaseFragment() {

    private var bean: ScanQrBean? = null
    private var code: String? = null
    private var message: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_thirty_periphery
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        updateViews()
    }

    private fun updateViews() {
        bean?.let {
            requireView().findViewById<TextView>(R.id.tv_code_tip).text = message?:""
            // The time tip comes from the bean's tips field, and a null value is shown as "".
            requireView().findViewById<TextView>(R.id.tv_code_time).text = it.tips?:""

            // A non-empty canScanArea shows the tv_code_first link and hides the time tip; a null
            // or empty list does the reverse.
            if(!it.canScanArea.isNullOrEmpty()){
                requireView().findViewById<TextView>(R.id.tv_code_first).visibility=View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_code_time).visibility=View.GONE
            }else{
                requireView().findViewById<TextView>(R.id.tv_code_first).visibility=View.GONE
                requireView().findViewById<TextView>(R.id.tv_code_time).visibility=View.VISIBLE
            }

         // Unlisted condition values leave the layout's default button visibility and backgrounds
         // in place.
         when(AppCache.getCondition()){
             "0",
             "1",
             "3"-> {
                 requireView().findViewById<Button>(R.id.bt_see_balance).visibility=View.VISIBLE
                 requireView().findViewById<Button>(R.id.bt_see_code_bt).background=ResourceUtils.getDrawable(2131624814)
                 // A null message becomes "", which never contains the already-claimed phrase; so
                 // under conditions "0", "1" and "3", a missing message hides the balance button.
                 if(!message.let { it?:"" }.contains("您已经领取过")){
                     requireView().findViewById<Button>(R.id.bt_see_balance).visibility=View.GONE
                     requireView().findViewById<Button>(R.id.bt_see_code_bt).background=ResourceUtils.getDrawable(2131624813)
                 }
             }
             "2"->{
                 // Under condition "2", the balance button is visible only when the message
                 // contains the already-claimed phrase, and it gets its own background then.
                 if(message.let { it?:"" }.contains("您已经领取过")){
                     requireView().findViewById<Button>(R.id.bt_see_balance).visibility=View.VISIBLE
                     requireView().findViewById<Button>(R.id.bt_see_balance).background=ResourceUtils.getDrawable(2131624834)
                 }else{
                     requireView().findViewById<Button>(R.id.bt_see_balance).visibility=View.GONE
                     requireView().findViewById<Button>(R.id.bt_see_code_bt).background=ResourceUtils.getDrawable(2131624813)
                 }
             }
            }
        }
        ViewClickUtils.onClick(requireView().findViewById<TextView>(R.id.tv_code_first)) {
            // Navigation happens only when canScanArea is non-null, and the list is copied into an
            // ArrayList for the "_key_parameter" extra.
            bean?.canScanArea?.let {
                findNavController().navigate(R.id.action_scan_uncollected,Bundle().apply {
                    putStringArrayList("_key_parameter", ArrayList( it))
                })
            }
        }
        ViewClickUtils.onClick(requireView().findViewById<TextView>(R.id.tv_six_rule)) {
            bean?.let {
                // Requires a non-null type, since !! throws otherwise. Nothing is shown when bean
                // is null, because the safe call skips show.
                showImagesDialog(it.type!!)
            }?.show(parentFragmentManager,"dialog2")
        }
        ViewClickUtils.onClick(requireView().findViewById<Button>(R.id.bt_see_balance)) {
            //清除上些的栈数据
            val navOptions = NavOptions.Builder().setPopUpTo(R.id.TwentyNinthFragment,true,false).build()
            bean?.let {
                when(it.rewardType){
                    0-> {
                        if(AppCache.getCondition()=="2"){
                            findNavController().navigate(R.id.action_to_zero_oilrewardFragment,
                                Bundle().apply {
                                    // Maps the bean type to an envelope kind, for example type 64
                                    // gives 3, type 70 gives 4 and type 78 falls to else and gives
                                    // 1.
                                    when(it.type){
                                        62,67 ->  putInt("red_envelope_type",2)
                                        64 ->  putInt("red_envelope_type",3)
                                        69,70 ->  putInt("red_envelope_type",4)
                                        else ->  putInt("red_envelope_type",1)
                                    }
                                },
                                navOptions
                            )
                        }else{
                            findNavController().navigate(R.id.action_scan_to_buy_success, Bundle(),navOptions)
                        }
                    }
                    // rewardType 2 opens the coupon screen whatever the condition; other
                    // rewardType values do nothing.
                    2-> findNavController().navigate(R.id.action_scan_to_coupon, Bundle(),navOptions)
                }

            }

        }
         ViewClickUtils.onClick(requireView().findViewById<Button>(R.id.bt_see_code_bt)) {
             NavOptions.Builder().setPopUpTo(R.id.TwentyNinthFragment,true,false)
             findNavController().navigateUp()
         }
    }
    private fun initArguments(){
        // When arguments are null, bean, code and message all stay null and the screen keeps its
        // layout defaults.
        arguments?.let {bundle:Bundle->
            val dataBean = bundle.getSerializable("data_bean")
            code = bundle.getString("data_code")
            message = bundle.getString("data_message")
            if(null!=dataBean){
                // The cast assumes "data_bean" holds a ScanQrBean; a different serializable type
                // throws here.
                bean = dataBean as ScanQrBean
            }
        }

        adjustTitleWidth()

        // The back area simply pops one destination.
        ViewClickUtils.onClick(requireView().findViewById<FrameLayout>(R.id.mBackLayout)) {
            findNavController().navigateUp()
        }
    }

    //动态调整标题宽度
    private fun adjustTitleWidth(){
        // Only type 70 gets a wrap_content title; everything else, including a null bean,
        // stretches to match_parent with a different background.
        when(bean?.type){
            70 ->
            {
                val layoutParams = requireView().findViewById<TextView>(R.id.tv_t1).layoutParams
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                requireView().findViewById<TextView>(R.id.tv_t1).layoutParams=layoutParams
                requireView().findViewById<TextView>(R.id.tv_t1).setBackgroundResource(2131624810)
            }
            else -> {
                val layoutParams = requireView().findViewById<TextView>(R.id.tv_t1).layoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                requireView().findViewById<TextView>(R.id.tv_t1).layoutParams=layoutParams
                requireView().findViewById<TextView>(R.id.tv_t1).setBackgroundResource(2131624809)
            }
        }

    }

}
