/*
 * Dialog click callback that routes a scanned red packet to a detail screen chosen by bean.type
 * and passes the bean as "data_bean". Type 1 opens the new gongjinhe detail, types 4 to 17 open
 * the yagf detail, and a fixed list of types opens the gspz detail. Every other type posts an
 * error toast instead. Every branch ends by dismissing the dialog, and the click value is ignored.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import com.valtaza.store.R
import com.valtaza.store.api.bean.ScanQrBean
import com.valtaza.store.view.CustomizeDialog
import app.feature.findNavHostController

/**
 * 按红包类型跳转详情页，未知类型提示异常
 */
class RedPacketTypeNavigation(private val bean: ScanQrBean, private val fragment: ScanCodeFragment, private val dialog: CustomizeDialog) : (Any) -> Unit{
    override fun invoke(value: Any) {
        // For example, type 5 matches 4..17 and opens the yagf detail, while type 61 matches no
        // branch and falls to the toast.
        when(bean.type){
            1 ->{
                val bundle = Bundle()
                bundle.putSerializable("data_bean", bean)
                fragment.findNavHostController().navigate(
                    R.id.action_to_gongjinhe_detail_new,
                    bundle
                )
                dialog.dismiss()
            }
            in 4..17 ->{
                val bundle = Bundle()
                bundle.putSerializable("data_bean", bean)
                fragment.findNavHostController().navigate(
                    R.id.action_to_yagf_detail,
                    bundle
                )
                dialog.dismiss()

            }
            // Gaps in this list, such as 61 to 64, 67, 69 to 71, 75 and anything above 76, reach
            // the else branch.
            2,3,50,51,52,53,54,55,56,57,58,59,60,65,66,68,72,73,74,76 ->{
                val bundle = Bundle()
                bundle.putSerializable("data_bean", bean)
                fragment.findNavHostController().navigate(
                    R.id.action_to_gspz_detail,
                    bundle
                )
                dialog.dismiss()
            }
            else ->{
                // With the safe calls, a null sharedViewModel or event skips the toast, but the
                // dialog is still dismissed.
                fragment.sharedViewModel?.toastEvent()?.value="红包类型异常，请联系客服处理"
                dialog.dismiss()
            }
        }
    }

}
