/*
 * Success consumer for store-detail responses that sends the result to one of StoreInfoViewModel's
 * two events, chosen by show. On code "1" the data becomes a StoreInfoReset and is posted. On code
 * "0" the event fires empty, with a toast unless the message is empty or the excluded text.
 */
package com.valtaza.store.ui.store.viewModel

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.network.ResponWrap
import com.valtaza.store.ui.store.bean.StoreInfoReset

class StoreInfoResponseHandler(
    private val show: Int,
    private val model: StoreInfoViewModel
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(response: Any?) {
        // The cast is unchecked, so a response of another type throws ClassCastException here.
        val it = response as ResponWrap<Any?>
        LogUtils.d("requestData: 店铺详情=$it")

        if (it.code == "1") {
            val resetInfo = GsonUtils.fromJson(
                GsonUtils.toJson(it.data),
                StoreInfoReset::class.java
            )

            // A show value other than 1 or 2 posts nothing.
            when (show) {
                1 -> model.detailInfo.value = resetInfo
                2 -> model.updateInfo.value = resetInfo
            }

        } else if (it.code == "0") {
            if (!it.msg.isNullOrEmpty() && it.msg != "没有数据了") {
                ToastUtils.showShort(it.msg)
            }

            when (show) {
                1 -> model.detailInfo.call()
                2 -> model.updateInfo.call()
            }
        }
    }
}
