/*
 * Click callback for the write-off result dialog. It chooses a destination from the dialog's type
 * string and, for type "2", also from the order result's type. It always dismisses the dialog
 * afterwards, whether or not it navigated.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.valtaza.store.R
import com.valtaza.store.api.bean.OrderInfoResult
import com.valtaza.store.view.WriteOffResultNewDialog

/**
 * 核销结果弹窗点击处理
 */
class WriteOffResultNavigation(private val type: String, private val fragment: ScanCodeFragment, private val result: OrderInfoResult, private val dialog: WriteOffResultNewDialog) : (Any) -> Unit{
    override fun invoke(value: Any) {
        // Types "1" and "3" both open the binding poster page; any other type only closes the
        // dialog.
        when(type){
            "1" ->{//海报
                fragment.findNavController().navigate(R.id.action_dashboard_to_binding_poster)
            }
            "2" ->{
                // Result type 1 or 2 is passed on as the int "type_brand" to the gift screen. Any
                // other result type leaves type "2" with no navigation, so the click only closes
                // the dialog.
                when(result.type){
                    1 ->{
                        val bundle = Bundle()
                        bundle.putInt("type_brand", 1)
                        fragment.findNavController().navigate(R.id.navigation_hwgift, bundle)
                    }
                    2 ->{
                        val bundle = Bundle()
                        bundle.putInt("type_brand", 2)
                        fragment.findNavController().navigate(R.id.navigation_hwgift, bundle)
                    }
                }
            }
            "3" ->{
                fragment.findNavController().navigate(R.id.action_dashboard_to_binding_poster)
            }
        }
        // This runs after every branch, including unmatched types and result types.
        dialog.dismiss()
    }

}
