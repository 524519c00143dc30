/*
 * Plays one video in the layout's VideoView, from the path or URL passed as the
 * "video_operation_url" argument, with a MediaController attached for user control. It also wires
 * the activity's header bar back button to navigate up. Playback starts once the player reports it
 * is prepared. On a playback error the view is stopped, suspended and its listeners detached.
 */
package com.valtaza.store.ui.me

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.MediaController
import androidx.navigation.fragment.findNavController
import com.valtaza.comment.view.HeaderBar
import com.valtaza.store.BaseExtendFragment
import com.valtaza.store.R
import click.onClick
import kotlinx.android.synthetic.main.video_me_layout.*

class VideoMeOperation : BaseExtendFragment() {

    override fun getLayoutId(): Int = R.layout.video_me_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHeaderBar()
        initVideoPlayer()
    }

    private fun initHeaderBar() {
        // The header bar is looked up on the host activity, not on this fragment's view; if either
        // view is missing, no click listener is set.
        activity?.findViewById<HeaderBar>(R.id.HB_video_action_bar)?.findViewById<FrameLayout>(
            R.id.FL_action_bar_back,
        )?.onClick {
            findNavController().navigateUp()
        }
    }

    private fun initVideoPlayer() {
        val videoPath = arguments?.getString("video_operation_url") ?: ""
        // A missing argument becomes an empty string, and then no video is set up at all.
        if (videoPath != "") {
            vv_video_operation_view.setVideoPath(videoPath)
            vv_video_operation_view.requestFocus()
            vv_video_operation_view.setOnPreparedListener {
                startIfNotPlaying(it)
            }
            vv_video_operation_view.setOnErrorListener { mediaPlayer, what, extra ->
                onVideoError(mediaPlayer, what, extra)
            }
            vv_video_operation_view.setMediaController(MediaController(context).apply { setMediaPlayer(vv_video_operation_view) })
        }
    }

    private fun startIfNotPlaying(player: MediaPlayer) {
        if (!player.isPlaying) {
            player.start()
        }
    }

    // Returning true marks the error as handled, so VideoView shows no error dialog of its own and
    // does not call a completion listener.
    private fun onVideoError(player: MediaPlayer, type: Int, extra: Int): Boolean {
        vv_video_operation_view.stopPlayback()
        vv_video_operation_view.setOnCompletionListener(null)
        vv_video_operation_view.setOnPreparedListener(null)
        vv_video_operation_view.suspend()
        return true
    }
}
