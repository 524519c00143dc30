/*
 * Shows the result screen after a QR scan, built from a ScanQrBean and a message passed in the
 * fragment arguments. onViewCreated runs initArguments first, so bean and message are set before
 * adjustTitleWidth and updateViews read them. updateViews fills the tip texts. It picks which
 * buttons show, and their backgrounds, from the cached condition and from whether the message
 * contains the already-claimed phrase. It then wires clicks that open other navigation
 * destinations. The balance button pops this fragment off the back stack on its way out.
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

class ThirtyPeripheryFragment : BaseFragment() {

    /**
     * Deserialized from the "data_bean" argument; while it stays null, updateViews changes no text
     * or visibility, though every click listener is still set.
     */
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
         // Any condition other than "0" to "3" leaves the layout's default button visibility and
         // backgrounds untouched.
         when(AppCache.getCondition()){
             "0",
             "1",
             "3"-> {
                 requireView().findViewById<Button>(R.id.bt_see_balance).visibility=View.VISIBLE
                 requireView().findViewById<Button>(R.id.bt_see_code_bt).background=ResourceUtils.getDrawable(2131624814)
                 // A null message is treated as "" and so never matches; under conditions "0", "1"
                 // and "3" that hides the balance button and swaps the code button's background.
                 if(!message.let { it?:"" }.contains("您已经领取过")){
                     requireView().findViewById<Button>(R.id.bt_see_balance).visibility=View.GONE
                     requireView().findViewById<Button>(R.id.bt_see_code_bt).background=ResourceUtils.getDrawable(2131624813)
                 }
             }
             "2"->{
                 // Under condition "2", the balance button appears only when the message contains
                 // the already-claimed phrase.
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
            // Does nothing when canScanArea is null. Otherwise the list is copied into an
            // ArrayList, because Bundle only stores ArrayList under "_key_parameter".
            bean?.canScanArea?.let {
                findNavController().navigate(R.id.action_scan_uncollected,Bundle().apply {
                    putStringArrayList("_key_parameter", ArrayList( it))
                })
            }
        }
        ViewClickUtils.onClick(requireView().findViewById<TextView>(R.id.tv_six_rule)) {
            bean?.let {
                // The bean's type must be non-null here, since !! throws otherwise; the dialog is
                // shown with tag "dialog2" only when bean exists.
                showImagesDialog(it.type!!)
            }?.show(parentFragmentManager,"dialog2")
        }
        ViewClickUtils.onClick(requireView().findViewById<Button>(R.id.bt_see_balance)) {
            //清除上些的栈数据
            val navOptions = NavOptions.Builder().setPopUpTo(R.id.ThirtyPeripheryFragment,true,false).build()
            // A rewardType other than 0 or 2 leaves the click with no effect.
            bean?.let {
                when(it.rewardType){
                    0-> {
                        // Condition "2" always passes red_envelope_type 5 here, whatever the bean
                        // type.
                        if(AppCache.getCondition()=="2"){
                            findNavController().navigate(R.id.action_to_zero_oilrewardFragment,
                                Bundle().apply {
                                    putInt("red_envelope_type",5)
                                },
                                navOptions
                            )
                        }else{
                            findNavController().navigate(R.id.action_scan_to_buy_success, Bundle(),navOptions)
                        }
                    }
                    2-> findNavController().navigate(R.id.action_scan_to_coupon, Bundle(),navOptions)
                }

            }

        }
         ViewClickUtils.onClick(requireView().findViewById<Button>(R.id.bt_see_code_bt)) {
             NavOptions.Builder().setPopUpTo(R.id.ThirtyPeripheryFragment,true,false)
             findNavController().navigateUp()
         }
    }
    private fun initArguments(){
        // A null arguments bundle leaves bean, code and message null.
        arguments?.let {bundle:Bundle->
            val dataBean = bundle.getSerializable("data_bean")
            code = bundle.getString("data_code")
            message = bundle.getString("data_message")
            if(null!=dataBean){
                // Assumes the serializable under "data_bean" is a ScanQrBean; any other type makes
                // the cast throw.
                bean = dataBean as ScanQrBean
            }
        }
        adjustTitleWidth()
        ViewClickUtils.onClick(requireView().findViewById<FrameLayout>(R.id.mBackLayout)) {
            findNavController().navigateUp()
        }
    }

    //动态调整标题宽度
    private fun adjustTitleWidth(){
        // The title is always set to wrap_content; only its background depends on the bean type.
        val layoutParams = requireView().findViewById<TextView>(R.id.tv_t1).layoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        requireView().findViewById<TextView>(R.id.tv_t1).layoutParams=layoutParams
        // A null bean, or any type but 78, takes the else branch.
        when(bean?.type){
            78 ->{
                requireView().findViewById<TextView>(R.id.tv_t1).setBackgroundResource(2131624811)
            }else ->{
            requireView().findViewById<TextView>(R.id.tv_t1).setBackgroundResource(2131624810)
            }
        }
    }
}
