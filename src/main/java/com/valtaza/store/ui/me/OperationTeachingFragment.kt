/*
 * Shows links to a video tutorial and two graphic tutorials whose URLs come from cached
 * advertising data. bindAdvertising reads the cached AdvertisingBean once and copies the first A3
 * entry's img, img2 and src into fields. Click handlers read those fields later and open the video
 * player or the protocol screen with the URL in a Bundle.
 */
package com.valtaza.store.ui.me

import cache.CacheKeys

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.navigation.fragment.findNavController

import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import com.valtaza.store.api.bean.AdvertisingBean
import com.valtaza.store.api.bean.AdvertisingList

import click.ViewClickUtils

import storage.SpUtils

class OperationTeachingFragment : BaseExtendFragment()  {
    /**
     * The "" defaults make the click handlers skip navigation when no cached entry supplied a URL.
     */
    private var videoUrl : String? = ""
    private var imageUrl : String? = ""
    private var imageUrl2 : String? = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_operation_tream
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupHeaderBack()
        bindAdvertising()
    }

    private fun bindAdvertising() {
        // The cache lookup uses CacheKeys.getAdvertising() as its key; a missing entry gives null
        // and leaves all three URLs at "".
        val mAdvertisingList = SpUtils[CacheKeys.getAdvertising()] as AdvertisingBean?
        if (mAdvertisingList != null && mAdvertisingList.A3 != null) {
            val list: List<AdvertisingList?>? = mAdvertisingList.A3?.value
            // Skips the item if a3 exists but its value list is null.
            if (list?.isNotEmpty() == true) {
                // Only the first entry is used; with three items, the other two are ignored.
                val advertisingList: AdvertisingList? = list?.get(0)
                imageUrl = advertisingList?.img
                imageUrl2 = advertisingList?.img2
                videoUrl = advertisingList?.src
            }
        }

        val tvOperationVideo = requireView().findViewById<TextView>(R.id.tv_operation_video)
        ViewClickUtils.setClickAction(tvOperationVideo) {
            // The field is read at click time, after bindAdvertising has run.
            if (videoUrl != "") {
                val bundle = Bundle()
                bundle.putString("video_operation_url", videoUrl)
                findNavController().navigate(R.id.action_global_flutter_play_video_fragment,bundle)
            }
        }
        val tvOperationGraphic = requireView().findViewById<TextView>(R.id.tv_operation_graphic)
        ViewClickUtils.setClickAction(tvOperationGraphic) {
            if (imageUrl != "") {
                val bundle = Bundle().also {
                    it.putString("protocol_url", imageUrl)
                    it.putString("title", "图文教程")
                }
                findNavController().navigate(R.id.action_global_protocol_fragment,bundle)
            }
        }
        // Opens the same protocol screen and title as tv_operation_graphic, but with img2 instead
        // of img.
        val lin_operation_graphic = requireView().findViewById<LinearLayout>(R.id.lin_operation_graphic)
        ViewClickUtils.setClickAction(lin_operation_graphic) {
            if (imageUrl2 != "") {
                val bundle = Bundle().also {
                    it.putString("protocol_url", imageUrl2)
                    it.putString("title", "图文教程")
                }
                findNavController().navigate(R.id.action_global_protocol_fragment,bundle)
            }
        }
    }

    private fun setupHeaderBack() {
        // The header is looked up by R.id.iv_title in the activity; when it is absent, the back
        // button gets no handler.
        val headerBar = activity?.findViewById<HeaderBar>(R.id.iv_title)
        val btnBack = headerBar?.findViewById<FrameLayout>(R.id.fl_left)
        btnBack?.let {
            ViewClickUtils.setClickAction(it) {
                findNavController().navigateUp()
            }
        }
    }
}
