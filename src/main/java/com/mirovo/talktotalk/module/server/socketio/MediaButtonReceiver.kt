package com.mirovo.talktotalk.module.server.socketio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import app.audio.opus.VoiceChannel
import app.model.VoiceHelper
import com.mirovo.basemvvm.mvvm.g.MessageBus
import com.mirovo.basemvvm.utils.AppHelper
import com.mirovo.basemvvm.utils.SharedPrefsUtils
import com.mirovo.talktotalk.view.SpeakView

/**
 * Media and headset keys, Bluetooth and screen changes. The key set as talk key (SP_CURRENT_PPT)
 * toggles talking (MessageBus 8), the voice key (SP_CURRENT_VOICE) wakes the voice assistant; with
 * no talk key set, the headset key does what SP_BLUE_KEY_DEFAULT says.
 */
class MediaButtonReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_MEDIA_BUTTON -> {
                val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return
                handleKeyEvent(event, Intent.ACTION_MEDIA_BUTTON, true)
            }
            "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED",
            "android.bluetooth.adapter.action.STATE_CHANGED",
            "android.media.ACTION_SCO_AUDIO_STATE_UPDATED" -> VoiceChannel.reapplyOutputMode()
        }
    }

    companion object {
        private val headsetKeys = listOf(
            KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_MEDIA_PLAY,
            KeyEvent.KEYCODE_MEDIA_PAUSE
        )

        /**
         * Returns true when the key is the talk or the voice key and was handled.
         */
        fun handleKeyEvent(event: KeyEvent, action: String, fromReceiver: Boolean): Boolean {
            val context = AppHelper.getApplication()
            val keyName = KeyEvent.keyCodeToString(event.keyCode)
            val pptKey = SharedPrefsUtils.spGet(context, "SP_CURRENT_PPT", "")
            val voiceKey = SharedPrefsUtils.spGet(context, "SP_CURRENT_VOICE", "")
            // With no talk key chosen, the headset key talks or wakes as the Bluetooth setting says.
            val headsetAction = if (pptKey.isBlank() && event.keyCode in headsetKeys) {
                SharedPrefsUtils.spGet(context, "SP_BLUE_KEY_DEFAULT", "SP_BLUE_KEY_SPEAK")
            } else {
                ""
            }
            val isTalkKey = (pptKey.isNotBlank() && keyName == pptKey) || headsetAction == "SP_BLUE_KEY_SPEAK"
            val isVoiceKey = (voiceKey.isNotBlank() && keyName == voiceKey) || headsetAction == "SP_BLUE_KEY_VOICE"
            when {
                isTalkKey -> {
                    if (SharedPrefsUtils.spGet(context, "SP_CURRENT_PPT_LONG_CLICK", true)) {
                        // Hold to talk: down starts, up stops.
                        if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0 && !SpeakView.isSpeaking()) {
                            MessageBus.postEvent(8, null)
                        } else if (event.action == KeyEvent.ACTION_UP && SpeakView.isSpeaking()) {
                            MessageBus.postEvent(8, null)
                        }
                    } else if (event.action == KeyEvent.ACTION_UP) {
                        MessageBus.postEvent(8, null)
                    }
                }
                isVoiceKey -> {
                    if (event.action == KeyEvent.ACTION_UP) {
                        VoiceHelper.notifyWakeUp()
                    }
                }
                else -> return false
            }
            return true
        }
    }
}
