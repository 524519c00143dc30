/*
 * Click callback for the advertising dialog. It picks a video source from the type, logs the
 * watch-video analytics event, opens the video screen and closes the dialog, in that order,
 * ignoring the click value.
 */
package com.valtaza.store.ui.scan

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.valtaza.store.R
import com.valtaza.store.view.AdvertisingDialog
import app.feature.AnalyticsEvents

/**
 * 观看视频点击
 */
class VideoNavigation(private val type: String, private val fragment: ScanCodeFragment, private val dialog: AdvertisingDialog) : (Any) -> Unit{
    override fun invoke(value: Any) {
        val bundle = Bundle()
        // Only types "1" and "2" fill the bundle; any other type navigates to the video page with an
        // empty bundle.
        if (type =="1") {
            bundle.putString("video_url", "https://cdn.example/public/videos/m3u8/26-15.m3u8")
            bundle.putString("video_code", "1")
        }else if (type =="2"){
            bundle.putString("video_url", "https://cdn.example/file/videos/m3u8/zm.m3u8")
            bundle.putString("video_code", "2")
        }
        // The event is logged for every type, including unknown ones that open the player with no
        // URL.
        AnalyticsEvents().onEvent(fragment.context,AnalyticsEvents().watchVideoEvent)
        fragment.findNavController().navigate(R.id.navigation_video,bundle)
        // The dialog closes only after navigation has been requested.
        dialog.dismiss()
    }

}
