/*
 * Loads one page of ticket pack logs for a date range, status and type from StoreRepository, and
 * publishes the parsed PackLogBean through packLogEvent.
 */
package com.valtaza.store.ui.cashCoupon.viewModels

import androidx.lifecycle.ViewModel
import api.StoreRepository
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.store.api.bean.ExcLogResult
import com.valtaza.store.api.bean.PackLogBean
import java.util.Date

class TickerRecordWarHorseViewModel : ViewModel() {

     var api = StoreRepository.getInstance()

    var excLogEvent = SingleLiveEvent<ExcLogResult>()

    var packLogEvent = SingleLiveEvent<PackLogBean>()



    fun loadPackLogs(start_time: Date?, end_time: Date?, next: Int, status : Int, type : Int){
        // On code "1", result.data is round-tripped through JSON into a PackLogBean. Any other
        // code or an error calls the event instead, so observers are still notified.
        api.getTicketData(start_time,end_time,next,status,type).subscribe({ result ->
            if (result.code == "1") {
                val packLogBean = GsonUtils.fromJson(GsonUtils.toJson(result.data), PackLogBean::class.java)
                packLogEvent.setValue(packLogBean)
            }else{
                packLogEvent.call()
            }
        }, {
            packLogEvent.call()
            it.printStackTrace()
        })

    }


}
