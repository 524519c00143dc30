/*
 * Exposes news, like, ad, activity-list and countdown results to the UI as single-shot events.
 * Each load method subscribes to a repository stream and writes the result into its own
 * SingleLiveEvent, or calls clear() on that event when the stream errors. The countdown is the
 * only coroutine part: startCountdown cancels any running job before launching a new one in
 * viewModelScope. Subscriptions are not stored, so results arrive whenever each stream emits.
 */
package com.valtaza.store.ui.exercise

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.NewsRepository
import app.feature.TextFormatter
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import com.valtaza.store.api.bean.ADBean
import com.valtaza.store.api.bean.ActListInfo
import com.valtaza.store.api.bean.GiveLikeData
import com.valtaza.store.api.bean.NewsData
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

class NewsViewModel : ViewModel() {
    private val repository = NewsRepository.instance

    private var job: Job? = null


    val newsEvent: SingleLiveEvent<ResponWrap<NewsData>> = SingleLiveEvent()
    val giveLikeEvent: SingleLiveEvent<GiveLikeData> = SingleLiveEvent()
    val adA5Event: SingleLiveEvent<List<ADBean>> = SingleLiveEvent()
    val adA10Event: SingleLiveEvent<List<ADBean>> = SingleLiveEvent()

    val actListEvent: SingleLiveEvent<ResponWrap<List<ActListInfo>>> = SingleLiveEvent()
    val countdownEvent: SingleLiveEvent<Long> = SingleLiveEvent<Long>()
    @SuppressLint("CheckResult")
    fun loadNews(page: Int) {
        repository.fetchArticleList(page)
            .subscribe({
                if(it.code == "1") {
                    // Only code "1" counts as success; the untyped data is serialized back to JSON
                    // and parsed again to turn it into a NewsData.
                    val adResponse = GsonUtils.fromJson<NewsData>(GsonUtils.toJson(it.data), NewsData::class.java)
                    newsEvent.value = ResponWrap(adResponse, it.code, it.msg)
                } else {
                    newsEvent.value = ResponWrap(null, it.code, it.msg)
                }
            }, {
                newsEvent.clear()
                it.printStackTrace()
            })
    }

    /**
     * 取消倒计时
     */
    fun cancelCountdown() {
        // Does nothing if no countdown has been started yet.
        job?.cancel(CancellationException("手动停止"))
    }

    @SuppressLint("CheckResult")
    fun giveLike(
        cid: String
    ) {
        repository.giveLike(cid).subscribe({
            giveLikeEvent.value = it.data
        }, {
            giveLikeEvent.clear()
            it.printStackTrace()
        })
    }

    fun startCountdown() {
        cancelCountdown()
        // The countdown length is Long.MAX_VALUE; observers tell finish (Long.MAX_VALUE) from
        // error (0) only by the posted value.
        job = TextFormatter.countdownFlow(
            Long.MAX_VALUE, viewModelScope,
            onTick = {
                countdownEvent.value = it
            },
            onFinish = {
                countdownEvent.value = Long.MAX_VALUE
            },
            onError = {
                countdownEvent.value = 0
            }
        )
    }

    fun loadActList() {
        repository.fetchActList().subscribe({
            when (it.code) {
                "1" -> {
                    // An anonymous TypeToken subclass keeps the generic List<ActListInfo> type
                    // that a plain class literal loses to erasure.
                    val listType = object :TypeToken<List<ActListInfo>>() {}.type

                    val actList = GsonUtils.fromJson<List<ActListInfo>>(GsonUtils.toJson(it.data), listType)
                    // The list is published in reverse order, e.g. [a, b, c] becomes [c, b, a];
                    // codes other than "1" and "0" publish nothing.
                    actListEvent.value = ResponWrap(actList.reversed(), it.code, it.msg)
                }
                "0" -> {
                    actListEvent.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            actListEvent.clear()
            it.printStackTrace()
        })
    }

    /**
     * 网络请求,获取 A5 广告列表
     */
    @SuppressLint("CheckResult")
    fun loadAdA5(app : String = "0")  {
        repository.fetchAdList(app = app)
            .subscribe({
                // A5 and A10 come from the same fetchAdList call, and each loader keeps only its
                // own slot, posting null if the data or the slot is missing.
                adA5Event.value = it.data?.A5?.value
            }, {
                adA5Event.clear()
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun loadAdA10(app : String = "0") {
        repository.fetchAdList(app = app).subscribe({
            adA10Event.value = it.data?.A10?.value
        }, {
            adA10Event.clear()
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun refreshNews(page: Int) {
        repository.fetchArticleListLogin(page)
            .subscribe({
                // Unlike loadNews, this publishes data as returned, with no code check and no
                // re-parse.
                newsEvent.value = ResponWrap(it.data, it.code, it.msg)
            }, {
                newsEvent.clear()
                it.printStackTrace()
            })
    }

}
