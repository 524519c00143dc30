/*
 * Fetches a user list for an optional keyword from StoreService and publishes it through a
 * single-fire live event. It also maps numeric identity codes to label objects. On response code
 * "1" the data is parsed into DistributorInfo items and posted. On code "0" the event fires with
 * no value and the server message is toasted. Other codes do nothing, and stream errors go to
 * ErrorLogger.
 */
package com.valtaza.store.ui.store.viewModel

import androidx.lifecycle.ViewModel
import api.StoreService
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.store.R
import com.valtaza.store.ui.store.bean.DistributorInfo
import entity.AdCacheKeys

class DistributorListViewModel : ViewModel() {

    val api = StoreService.instance
    var distributors = SingleLiveEvent<List<DistributorInfo>>()

    companion object

    // Maps an identity code to its display label and icon resource.
    fun aliasFor(condition: Int) = when (condition) {
        1 -> AdCacheKeys(StringUtils.getString(R.string.item_alias_dealer), 2131231261)
        2 -> AdCacheKeys(StringUtils.getString(R.string.item_alias_customers), 2131231262)
        4 -> AdCacheKeys(StringUtils.getString(R.string.item_alias_supervisor), 2131231263)
        // Codes 4 and 6 and any unlisted code share the same second argument; only their labels
        // differ.
        6 -> AdCacheKeys(StringUtils.getString(R.string.item_alias_three_client), 2131231263)
        0 -> AdCacheKeys(StringUtils.getString(R.string.item_alias_salesman), 2131231273)
        else -> AdCacheKeys(StringUtils.getString(R.string.item_alias_unknown), 2131231263)
    }

    fun requestDistributors(keyword: String?) {
        api.orderUserList(keyword).subscribe({

            if (it.code == "1") {

                // The data is round-tripped through JSON to turn it into a List<DistributorInfo>.
                val list: List<DistributorInfo> = GsonUtils.fromJson(
                    GsonUtils.toJson(it.data),
                    GsonUtils.getListType(DistributorInfo::class.java)
                )
                LogUtils.d("getRequestOrderUserList: $list")
                distributors.value = list

            } else if (it.code == "0") {

                distributors.call()
                ToastUtils.showShort(it.msg)
            }

        }, ErrorLogger)
    }
}
