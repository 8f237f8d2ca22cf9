/*
 * Holds a single process-wide connection to the audio service: once bound, it registers onAudio
 * with the AudioBinder, so each received AudioMessageBean that carries bytes goes to
 * VoiceChannel.playDecoded unless the running flag is set. Mute and running are one flag: setMuted
 * and setRunning both write running, and isMuted reads it. Disconnecting unregisters the callback
 * and clears service.
 */
package com.mirovo.talktotalk.module.server.socketio

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.audio.opus.VoiceChannel
import com.mirovo.talktotalk.bean.AudioMessageBean

/**
 * 用来连接音频服务的[ServiceConnection]
 *
 */
object AudioServiceConnection : ServiceConnection {


    /**
     * 已连接服务的[AudioBinder],未连接时为null
     */
    private var service: AudioBinder? = null


    /**
     * 为true时不播放收到的音频
     */
    private var running = false

    val isRunning: Boolean
        get() = running

    val instance get() = this

    fun getService(): AudioBinder? = service

    fun isMuted(): Boolean = isRunning

    fun setMuted(muted: Boolean) = setRunning(muted)

    override fun onServiceConnected(className: ComponentName, service: IBinder) {
        // Binders of any other type are ignored, so service stays null and no audio callback is
        // registered.
        if (service is AudioBinder) {
            this.service = service
            service.registerCallback(this::onAudio)
        }
    }

    /**
     * 当[isRunning]==false且有音频数据时,则就播放
     *
     * @param messageBean AudioMessageBean
     */
    private fun onAudio(messageBean: AudioMessageBean) {
        messageBean.byte?.apply {
            if (!isRunning) {
                VoiceChannel.playDecoded(this)
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        service?.unregisterCallback(this::onAudio)
        this.service = null
    }

    /**
     * 设置当前的运行状态
     *
     * @param isRunning Boolean 为true时不播放收到的音频
     */
    fun setRunning(isRunning: Boolean) {
        running = isRunning
    }
}
