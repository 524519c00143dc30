/*
 * Sends analytics events to Umeng's MobclickAgent and names the event ids the app reports.
 */
package app.feature

import android.content.Context
import com.umeng.analytics.MobclickAgent

class AnalyticsEvents {

    /**
     * Context and id pass through unchanged; the ids below are instance values, so callers need an
     * instance to read them.
     */
    fun onEvent(context: Context?, event: String?){
        MobclickAgent.onEvent(context, event)
    }

    /**
     * 门店提现
     */
    val storeWithdrawEvent: String = "store_withdraw"
    /**
     * 观看视频
     */
    val watchVideoEvent: String = "watch_video"
    /**
     * 活动视频
     */
    val activityVideoEvent: String = "activity_video"
    /**
     * 跳过
     */
    val jumpOverEvent: String = "jump_over"
}
