/*
 * Runs shop and membership requests through ShopService and posts each reply to its own observable
 * holder for the UI. Each method subscribes right away, puts the reply into its holder, and on
 * failure sets that holder to null and prints the stack trace. Some methods check the reply code
 * and, on the success code, turn the loosely typed data into a bean before posting it.
 * loadUserInfo saves fields from the user reply and then starts loadBindUid, so its result shows
 * up in uidResult.
 */
package com.valtaza.store.ui.shop

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ShopService
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.CountCardBean
import com.valtaza.store.api.bean.CreateShopRequest
import com.valtaza.store.api.bean.ExitShopBean
import com.valtaza.store.api.bean.JoinBean
import com.valtaza.store.api.bean.TransferBean
import com.valtaza.store.utils.AppCache
import io.reactivex.functions.Consumer
import java.io.File
import storage.SpUtils

class ShopViewModel : ViewModel() {
    /**
     * Taken from the shared ShopService instance. Most methods use !! on it and throw if it is
     * null, but cancelShop uses a safe call and does nothing in that case.
     */
    private var repository: ShopService? = ShopService.instance
    /**
     * uidResult and uploadResult are plain MutableLiveData, so a new observer gets the last posted
     * value again.
     */
    val uidResult = MutableLiveData<ResponWrap<Any>>()
    val uploadResult = MutableLiveData<ResponWrap<String>>()
    val createResult = SingleLiveEvent<ResponWrap<Any>>()
    val modifyResult = SingleLiveEvent<ResponWrap<Any>>()
    val statusResult = SingleLiveEvent<ResponWrap<String>>()
    val transferResult = SingleLiveEvent<ResponWrap<TransferBean>>()
    val exitResult = SingleLiveEvent<ResponWrap<ExitShopBean>>()
    val noteResult = SingleLiveEvent<ResponWrap<String>>()
    val joinResult = SingleLiveEvent<ResponWrap<JoinBean>>()
    val countCardResult = SingleLiveEvent<ResponWrap<CountCardBean>>()

    /**
     * 申请加入店铺
     */
    @SuppressLint("CheckResult")
    fun joinShop(sid: Int, token: String) {
        // Values are set with setValue, which works only on the main thread, so the observable
        // from join must deliver there.
        repository!!.join(sid, token).subscribe(Consumer {
            if (it.code == "3") {
                // The Gson round trip turns untyped data, such as a parsed map, into a JoinBean.
                // Only code "3" is decoded this way. Any other code is posted with null data plus
                // the code and message.
                val information = GsonUtils.fromJson(GsonUtils.toJson(it.data), JoinBean::class.java)
                joinResult.value = ResponWrap(information, it.code, it.msg)
            } else joinResult.value = ResponWrap(
                null,
                it.code, it.msg
            )
        }, Consumer<Throwable> {
            // A null value means the transport failed, which is different from a server reply that
            // has null data.
            joinResult.value = null
            it.printStackTrace()
        })
    }

    /**
     * 修改简介
     */
    @SuppressLint("CheckResult")
    fun submitNote(cUid: Int, note: String) {
        repository!!.modifyNote(cUid, note).subscribe(Consumer {
            noteResult.value = it
        }, Consumer<Throwable> {
            noteResult.value = null
            it.printStackTrace()
        })
    }

    /**
     * 员工退出
     */
    @SuppressLint("CheckResult")
    fun exitShop() {
        repository!!.quit().subscribe(Consumer {
            // Codes "0" and "1" post with no data, and "3" posts a decoded ExitShopBean. Any other
            // code falls into the empty branch, so exitResult gets no update and observers hear
            // nothing.
            when (it.code) {
                "0", "1" -> {
                    exitResult.value = ResponWrap(null, it.code, it.msg)
                }
                "3" -> {
                    val information = GsonUtils.fromJson(GsonUtils.toJson(it.data), ExitShopBean::class.java)
                    exitResult.value = ResponWrap(information, it.code, it.msg)
                }
                else -> {}
            }
        }, Consumer<Throwable> {
            exitResult.value = null
            it.printStackTrace()
        })
    }

    /**
     * 移除员工
     */
    @SuppressLint("CheckResult")
    fun checkStatus(cUid: Int) {
        repository!!.removeMember(cUid).subscribe(Consumer {
            // checkStatus and cancelShop both post to statusResult, so an observer cannot tell
            // which request a value came from.
            statusResult.value = it
        }, Consumer<Throwable> {
            statusResult.value = null
            it.printStackTrace()
        })
    }

    /**
     * 取消副管理
     */
    fun cancelShop(cUid: Int) {
        // The two safe calls mean a null repository starts no request and posts nothing.
        repository?.setDeputy(cUid)?.subscribe(Consumer {
            statusResult.value = it
        }, Consumer<Throwable> {
            statusResult.value = null
            it.printStackTrace()
        })
    }

    /**
     * 转管理
     */
    @SuppressLint("CheckResult")
    fun transferOwner(cUid: Int) {
        repository!!.transfer(cUid).subscribe(Consumer {
            if (it.code == "3") {
                val information = GsonUtils.fromJson(GsonUtils.toJson(it.data), TransferBean::class.java)
                transferResult.value = ResponWrap(information, it.code, it.msg)
            } else transferResult.value = ResponWrap(
                null,
                it.code, it.msg
            )
        }, Consumer<Throwable> {
            transferResult.value = null
            it.printStackTrace()
        })
    }

    /**
     * 获取小店信息
     */
    @SuppressLint("CheckResult")
    fun loadBindUid(bUid: Int? = null) {
        repository!!.getShopInfo(bUid).subscribe(Consumer {
            uidResult.setValue(it)
        }, Consumer<Throwable> {
            uidResult.setValue(null)
            it.printStackTrace()
        })
    }

    /**
     * 获取员工权重信息
     */
    @SuppressLint("CheckResult")
    fun loadCountCard() {
        repository!!.getCountCard().subscribe(Consumer {
            // Success here is code "1", not the "3" that join, exit and transfer check. So a reply
            // with "3" would be posted with null data.
            if (it.code == "1") {
                val information = GsonUtils.fromJson(GsonUtils.toJson(it.data), CountCardBean::class.java)
                countCardResult.value = ResponWrap(information, it.code, it.msg)
            } else countCardResult.value = ResponWrap(
                null,
                it.code, it.msg
            )
        }, Consumer<Throwable> {
            countCardResult.value = null
            it.printStackTrace()
        })
    }

    /**
     * 修改小店信息
     */
    @SuppressLint("CheckResult")
    fun modifyShop(sid: String, type: String) {
        // This calls getShopQr and passes sid and type through unchanged. The raw reply goes to
        // modifyResult.
        repository!!.getShopQr(sid, type).subscribe(Consumer {
            modifyResult.value = it
        }, Consumer<Throwable> {
            modifyResult.value = null
            it.printStackTrace()
        })
    }

    /**
     * 获取用户信息
     */
    @SuppressLint("CheckResult")
    fun loadUserInfo() {
        repository!!.getUser().subscribe(Consumer {
            // A null reply ends the callback early, so loadBindUid is not started.
            it ?: return@Consumer
            val data = it.data
            data?.let {
                // The condition is saved as its string form through AppCache. The balance is
                // written under the "balance" key only when it is not null.
                AppCache.accessor.setCondition(data.condition.toString())
                data.balance?.let {
                    SpUtils.spPutValue("balance", it)
                }
            }
            // This runs whenever the reply is not null, even if its data is null. bUid is left as
            // null, so getShopInfo gets null and the shop info arrives in uidResult.
            loadBindUid()
        }, Consumer<Throwable> {
            // On error only the stack trace is printed. No holder is set, so observers get no
            // signal.
            it.printStackTrace()
        })
    }

    /**
     * 创建小店
     */
    @SuppressLint("CheckResult")
    fun createShop(shopInfo: CreateShopRequest) {
        repository!!.createShop(shopInfo).subscribe(Consumer {
            createResult.value = it
        }, Consumer<Throwable> {
            createResult.value = null
            it.printStackTrace()
        })
    }

    /**
     * 上传文件
     */
    @SuppressLint("CheckResult")
    fun uploadFile(file: File) {
        repository!!.imgUpload(file).subscribe(Consumer {
            // Only the URL-style String payload type is exposed. The whole wrapper is posted so
            // observers can check the code themselves.
            uploadResult.setValue(it)
        }, Consumer<Throwable> {
            uploadResult.value = null
            it.printStackTrace()
        })
    }
}
