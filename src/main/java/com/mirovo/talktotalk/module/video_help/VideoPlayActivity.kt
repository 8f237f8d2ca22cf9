/*
 * Plays one guide video full screen in a VideoView with a standard media controller, taking the
 * url from the URL_KEY extra that launch puts in the intent. startPlayback runs from
 * bindObservers. It shows the loading view and starts the video, then relies on listeners: the
 * first rendered frame brings back the content view, and a playback error shows a toast and the
 * error view.
 */
package com.mirovo.talktotalk.module.video_help

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.basemvvm.utils.logInfo
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.base.StoreRegistry

class VideoPlayActivity :BaseLoadingActivity<StoreRegistry>(){
    companion object{
        fun launch(activity: AppCompatActivity?,url: String?){
            // A null url returns before any activity is started, so the player never opens without
            // a path.
            url?:return
            activity?.apply {
                val intent = Intent(this,VideoPlayActivity::class.java)
                intent.putExtra("URL_KEY",url)
                startActivity(intent)
            }
        }
    }
    override fun shouldFullScreen(): Boolean {
        return true
    }

    override fun isRootViewEnabled(): Boolean {
        return false
    }
    
    override fun bindObservers() {
        startPlayback()
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.video_help)
        setLoadingOverContent(true)
    }

    private fun startPlayback() {
        showLoadingView()
        val url = intent.getStringExtra("URL_KEY")
        findViewById<VideoView>(ViewIds.videoView).setVideoPath(url)
        findViewById<VideoView>(ViewIds.videoView).requestFocus()
        val mediaController = MediaController(this)
        mediaController.setAnchorView(findViewById<VideoView>(ViewIds.videoView))
        mediaController.setKeepScreenOn(true)
        findViewById<VideoView>(ViewIds.videoView).setMediaController(mediaController)
        findViewById<VideoView>(ViewIds.videoView).start()

        findViewById<VideoView>(ViewIds.videoView).setOnErrorListener(object : MediaPlayer.OnErrorListener{
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                UiUtils.showToast("播放出错")
                showEmptyOrErrorView("播放出错")
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls a completion listener.
                return true
            }

        })
        findViewById<VideoView>(ViewIds.videoView).setOnInfoListener(object : MediaPlayer.OnInfoListener{
            override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                // The loading view stays up through buffering until the first video frame is
                // drawn.
                if(what== MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                    showContentView()
                }
                // Returning false reports the info as not handled; no other info code is acted on.
                return false
            }
        })
        findViewById<VideoView>(ViewIds.videoView).setOnPreparedListener(object :MediaPlayer.OnPreparedListener{
            override fun onPrepared(mp: MediaPlayer) {
                // Logs the decoded frame size, for example 1280:720, once the media is prepared.
                this@VideoPlayActivity.logInfo("视频宽高：${mp.videoWidth}:${mp.videoHeight}")
            }

        })
    }

    override fun loadData() {
        
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_play
    }
}
