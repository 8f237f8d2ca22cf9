/*
 * Holds two preloaded MediaPlayer cues, a start sound and an end sound; initSounds must run before
 * either play method, or the lateinit fields throw.
 */
package com.mirovo.talktotalk.helper

import android.content.Context
import android.media.MediaPlayer
import com.mirovo.talktotalk.R

object SpeechSoundPlayer {
    val instance: SpeechSoundPlayer
        get() = this

    private lateinit var startSpeak: MediaPlayer
    private lateinit var endSpeak : MediaPlayer

    fun initSounds(context: Context) {
        startSpeak = MediaPlayer.create(context, R.raw.hear_start)
        endSpeak = MediaPlayer.create(context, R.raw.hear_end)
    }


    /**
     * 播放语音播放完成后的回调
     */
    fun playEndSound(call: MediaPlayer.OnCompletionListener? = null) {
        // Each call replaces the previous completion listener, and passing null clears it.
        endSpeak.setOnCompletionListener(call)
        endSpeak.start()
    }

    fun playStartSound(call: MediaPlayer.OnCompletionListener? = null) {
        startSpeak.setOnCompletionListener(call)
        startSpeak.start()
    }
}
