/*
 * Loads the user list once, when the view model is created, and keeps it in state. On code "1",
 * the parsed users replace the list. Year-30 entries are renamed when DateUtils.isNowBoolean
 * holds, and entries without an id are dropped. Other codes only show the server message.
 */
package app.scan.ui

import api.StoreRepository
import app.feature.DateUtils
import com.airbnb.mvrx.MavericksViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.store.R
import com.valtaza.store.api.bean.Scan32User

class ScanUserViewModel(state: BoxCodeExchangeState) : MavericksViewModel<BoxCodeExchangeState>(state) {
    /**
     * Declared above init, so it is already assigned when loadUsers runs.
     */
    var api: StoreRepository = StoreRepository.getInstance()

    init {
        loadUsers()
    }

    fun loadUsers() {
        api.userList().subscribe({
            val value = it.code == "1"
            if (value) {
                GsonUtils.fromJson<List<Scan32User>>(
                    GsonUtils.toJson(it.data),
                    GsonUtils.getListType(Scan32User::class.java)
                )?.takeIf { tempList ->
                    tempList.isNotEmpty()
                }?.let { tempList ->
                    val nowBoolean = DateUtils.isNowBoolean()
                    setState {
                        copy(list = tempList.map {
                            if (it.isYear30GD() && nowBoolean) {
                                it.copy(name = StringUtils.getString(R.string.year30_name))
                            } else {
                                it
                            }
                        }.filter {
                            it.id != null
                        })
                    }
                    return@subscribe
                }
                // Reached when the payload parses to null or to an empty list.
                setState {
                    copy(list = emptyList())
                }
                return@subscribe
            }
            // The current list is left unchanged, and a null or empty message shows no toast.
            it.msg?.takeIf {
                it.isNotEmpty()
            }?.let {
                ToastUtils.showShort(it)
            }
        }, {
            it.printStackTrace()
        })
    }
}
