/*
 * A push-to-talk button view. A press, or toggleSpeak, first checks a cooldown and whether another
 * user holds the floor. It then plays a start sound, waits 500 ms, and routes microphone chunks
 * either to every entered room over the audio service or, when onEndSpeakListener is set, into a
 * local list handed to that listener on release. The companion object holds state shared by all
 * instances: the speaking flag, the message of the user currently talking, the 3-second cooldown
 * after that user stops, and the room list that setListenerRoom fills. startSpeaking and
 * endSpeaking pair up, both guarded by isSpeaking. When fullSpeak is false the first press only
 * enlarges the button, and touches are swallowed while the scale animation runs.
 */
package com.mirovo.talktotalk.view

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.audio.opus.VoiceChannel
import app.model.VoiceHelper
import com.mirovo.basemvvm.mvvm.BaseMvvmActivity
import com.mirovo.basemvvm.mvvm.g.MessageBus
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.invisible
import com.mirovo.basemvvm.utils.visible
import com.mirovo.basemvvm.widget.BaseImageView
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.bean.AudioMessageBean
import com.mirovo.talktotalk.helper.ChatHelper
import com.mirovo.talktotalk.helper.ContactMatcher
import com.mirovo.talktotalk.helper.SpeechSoundPlayer
import com.mirovo.talktotalk.module.server.socketio.AudioServiceConnection
import vc.thinker.swagger.bo.ApiRoomBO

class SpeakView : BaseImageView {
    /**
     * Touch states: stateAnimating swallows touches until the animation's end action moves to
     * stateIdle or stateLocked, and stateLocked lets a press speak even when fullSpeak is false.
     */
    private val stateIdle = 1
    private val stateAnimating = 2
    private val stateLocked = 3
    private var state = stateIdle
    /**
     * Filled only in command mode (onEndSpeakListener set); cleared at each start and passed by
     * reference to the listener on end.
     */
    private val audioChunks = ArrayList<String>()
    private var startTime = 0L
    /**
     * When set, speaking becomes a local command capture: cooldown and floor checks are skipped
     * and nothing is sent to rooms. On end the listener receives the chunks and the milliseconds
     * since recording began, counted from after the start sound and delay.
     */
    var onEndSpeakListener: ((List<String>, Long) -> Unit)? = null
    var buttonBigListener: (() -> Unit)? = null
    private var speakBgView: View? = null
    var fullSpeak = true

    /**
     * Shared by every SpeakView instance, so one view's speaking flag and room list are the same
     * ones all others read.
     */
    companion object SpeakStateHolder {
        private var speaking = false
        private var currentMessage: AudioMessageBean? = null
        private var countdownSeconds = 0L
        /**
         * Publishes whole seconds left, truncated by integer division: 2400 ms left reads as 2,
         * and onFinish writes 0 so canStartSpeak stops refusing.
         */
        private val countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                setCountdown(millisUntilFinished / 1000)
            }

            override fun onFinish() {
                SpeakStateHolder.setCountdown(0)
            }
        }
        /**
         * Runs for 35 s after a message is set, then posts event 3 with that message and clears it.
         * setCurrentMessage(null) cancels it first.
         */
        private val maxSpeakTimer = object : CountDownTimer(35000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                MessageBus.postEvent(3, SpeakStateHolder.getCurrentMessage())
                SpeakStateHolder.setCurrentMessage(null)
            }
        }
        private val listenerRooms = ArrayList<ApiRoomBO>()
        fun getCurrentMessage() = currentMessage
        fun getRooms() = listenerRooms
        fun isSpeaking() = speaking
        fun getCountdownSeconds() = countdownSeconds
        fun setCountdown(seconds: Long) {
            countdownSeconds = seconds
        }

        /**
         * Only a change from a non-null message to null starts the cooldown; setting null while
         * already null leaves it alone. Each non-null message calls start on the 35 s timer again.
         */
        fun setCurrentMessage(message: AudioMessageBean?) {
            // When the held speaker ends, nobody may talk for the next 3 s.
            if (message == null && currentMessage != null) {
                setCountdown(3)
                countDownTimer.start()
            }
            currentMessage = message
            if (currentMessage == null) {
                maxSpeakTimer.cancel()
            } else {
                maxSpeakTimer.start()
            }
        }

        /**
         * Keeps voice recognition off while speaking and wake-up on otherwise, switched in step
         * with the shared flag on every start and end path.
         */
        fun updateSpeaking(speakingNow: Boolean) {
            speaking = speakingNow
            if (speakingNow) {
                //开始说话 拦截语音指令
                VoiceHelper.stopRecognition()
            } else {
                //结束说话 恢复语音指令
                VoiceHelper.startWakeUp()
            }
        }


        /**
         * 遍历进入房间
         */
        fun forEachEnterRoom(doFunc: (roomBO: ApiRoomBO) -> Unit) {
            // Only rooms whose entered flag is true get the callback; a null flag counts as not
            // entered.
            getRooms().forEach {
                if (it.isisEnterIs() == true) {
                    doFunc(it)
                }
            }
        }
    }

    constructor(context: Context) : super(context) {
        this.scaleType = ImageView.ScaleType.FIT_CENTER
        setImageResource(R.drawable.button_small)
        // Pivot is set after layout, because width and height are still zero in the constructor;
        // scaling then grows the button upward and outward from its bottom centre.
        post {
            pivotX = width / 2.toFloat()
            pivotY = height.toFloat()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.scaleType = ImageView.ScaleType.FIT_CENTER
        setImageResource(R.drawable.button_small)
        post {
            pivotX = width / 2.toFloat()
            pivotY = height.toFloat()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        this.scaleType = ImageView.ScaleType.FIT_CENTER
        setImageResource(R.drawable.button_small)
        post {
            pivotX = width / 2.toFloat()
            pivotY = height.toFloat()
        }
    }

    /**
     * Command mode always passes. Otherwise a running cooldown, e.g. 2 s left, shows a toast and
     * refuses. After that, a non-null current message means another user holds the floor.
     */
    private fun canStartSpeak(): Boolean {
        if (onEndSpeakListener != null) {
            return true
        }
        val second = getCountdownSeconds()
        if (second > 0) {
            UiUtils.showToast("请${second}s后再讲话")
            return false
        }
        val message = getCurrentMessage()
        if (message != null) {
            UiUtils.showToast(
                "${ChatHelper.getUserNameFromBean(message)} ${getString2(R.string.speaking_you_no_speak)}",
                Toast.LENGTH_LONG
            )
            return false
        }
        return true
    }

    /**
     * Needs a connected audio service, a BaseMvvmActivity host and the RECORD_AUDIO grant. Without
     * the grant it only requests it, so the user must press again. updateSpeaking(true) runs
     * before the start sound, so a second call during the sound returns early.
     */
    private fun startSpeaking() {
        if (isSpeaking()) {
            return
        }
        if (AudioServiceConnection.instance.getService()?.isConnected() == true) {
            val activity = context
            if (activity is BaseMvvmActivity<*>) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.RECORD_AUDIO
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    updateSpeaking(true)
                    //播放提示音
                    val onSpeakListener = onEndSpeakListener
                    SpeechSoundPlayer.instance.playStartSound(call = MediaPlayer.OnCompletionListener {
                        //等提示音播放完 再输出录音
                        postDelayed({
                            if (VoiceChannel.instance.blueMicEnabled || VoiceChannel.instance.audioMode == AudioManager.STREAM_VOICE_CALL) {
                                VoiceChannel.instance.startScoIfNeeded()
                            }
                            audioChunks.clear()
                            startTime = System.currentTimeMillis()
                            // Each chunk rechecks the connection, and a drop ends the session from
                            // inside the handler. In room mode every entered room receives its own
                            // clone of the bytes.
                            VoiceChannel.instance.setAudioChunkHandler { byteData ->
                                if (AudioServiceConnection.instance.getService()
                                        ?.isConnected() == true
                                ) {
                                    if (onSpeakListener != null) {
                                        audioChunks.add(ContactMatcher.bytesToString(byteData))
                                    } else {
                                        forEachEnterRoom {
                                            AudioServiceConnection.instance.getService()
                                                ?.send(it.id.toString(), byteData.clone(), "message")
                                        }
                                    }

                                } else {
                                    endSpeaking()
                                }
                            }
                        }, 500)
                    })
                    // Shown at once, before recording starts after the sound and the 500 ms delay.
                    speakBgView?.visible()
                    if (onSpeakListener == null) {
                        //开始指令 只有正常讲话才需要通知
                        forEachEnterRoom {
                            AudioServiceConnection.instance.getService()
                                ?.send(it.id.toString(), null, "begin")
                        }
                    }
                } else {
                    activity.requestPermissions(listOf(Manifest.permission.RECORD_AUDIO)) {}
                }
            }
        } else {
            UiUtils.showToast("对讲服务未连接\n请检查网络和是否开启省电模式", Toast.LENGTH_LONG)
        }
    }

    /**
     * Recording stops before the listener gets the chunks. Rooms get "end" only in room mode and
     * only while still connected. updateSpeaking(false) comes last, after the end sound is
     * started.
     */
    private fun endSpeaking() {
        if (!isSpeaking()) {
            return
        }
        speakBgView?.invisible()
        VoiceChannel.instance.stopRecording()
        //语音指令
        onEndSpeakListener?.invoke(audioChunks, System.currentTimeMillis() - startTime)
        if (AudioServiceConnection.instance.getService()
                ?.isConnected() == true && onEndSpeakListener == null
        ) {
            forEachEnterRoom {
                AudioServiceConnection.instance.getService()
                    ?.send(it.id.toString(), null, "end")
            }
        }

        // With blueMicEnabled set and a mode other than STREAM_VOICE_CALL, SCO is stopped and the
        // end sound waits 500 ms. isSpeaking stays true for that window, so a new press then is
        // ignored.
        if (VoiceChannel.instance.audioMode != AudioManager.STREAM_VOICE_CALL && VoiceChannel.instance.blueMicEnabled) {
            VoiceChannel.instance.stopScoIfOn()
            postDelayed({
                SpeechSoundPlayer.instance.playEndSound()
                updateSpeaking(false)
            }, 500)
        } else {
            SpeechSoundPlayer.instance.playEndSound()
            updateSpeaking(false)
        }
    }

    /**
     * Touch is refused with a toast unless at least one listened room is entered. Otherwise every
     * event is consumed: down starts speaking, or only enlarges when idle with fullSpeak off, and
     * up or cancel ends it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        var open = false
        forEachEnterRoom {
            open = true
        }
        if (!open) {
            UiUtils.showToast("您当前还未设置对讲房间")
            return super.dispatchTouchEvent(ev)
        }
        if (getRooms().isEmpty()) {
            UiUtils.showToast(getString2(R.string.no_group))
            return super.dispatchTouchEvent(ev)
        }
        // An up arriving during the scale animation is consumed here and never reaches
        // endSpeaking.
        if (state == stateAnimating) {
            return true
        }
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (state == stateIdle && !fullSpeak) {
                    enlargeButton()
                    return true
                }

                if (canStartSpeak()) {
                    startSpeaking()
                }
                return true

            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                endSpeaking()
            }

            else -> {}
        }
        return true
    }

    fun stopSpeak() {
        endSpeaking()
    }

    /**
     * Tap alternative to holding the button: each call flips between start and end based on the
     * shared flag.
     */
    fun toggleSpeak() {
        if (isSpeaking()) {
            endSpeaking()
        } else if (canStartSpeak()) {
            if (!isSpeaking()) {
                startSpeaking()
            }
        }
    }

    /**
     * Because the speaking flag is shared, detaching any instance ends the current session, even
     * one started from another SpeakView.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (isSpeaking()) {
            endSpeaking()
        }
    }

    /**
     * The indicator stays hidden until startSpeaking shows it and endSpeaking hides it again.
     */
    fun setSpeakBgView(view: SpeakTagView) {
        speakBgView = view
        speakBgView?.invisible()
    }

    /**
     * Returns to the small size and to idle, swallowing touches until the animation ends.
     */
    fun resetButton() {
        state = stateAnimating
        setImageResource(R.drawable.button_small)
        animate().scaleX(1.0f)
            .scaleY(1.0f)
            .withEndAction {
                state = stateIdle
            }
            .start()
    }

    /**
     * buttonBigListener fires before the animation; once it ends the button is locked, so later
     * presses speak.
     */
    fun enlargeButton() {
        state = stateAnimating
        buttonBigListener?.invoke()
        setImageResource(R.drawable.button_big)
        animate().scaleX(1.6f)
            .scaleY(1.6f)
            .withEndAction {
                state = stateLocked
            }
            .start()
    }

    /**
     * Replaces the shared list with only the rooms whose online flag is true, then sends a
     * not-speaking status built from them.
     */
    fun setListenerRoom(items: List<ApiRoomBO>) {
        getRooms().clear()
        items.forEach {
            if (it.isisOnlineIs() == true) {
                getRooms().add(it)
            }
        }
        AudioServiceConnection.instance.getService()
            ?.sendStatus(getString2(R.string.app_des), buildStatusText(false))
    }

    /**
     * Joins room names with '|', e.g. rooms A and B give "A|B". The flag only picks speaking or
     * listening wording, and an empty list gives the no-room wording.
     */
    fun buildStatusText(speaking: Boolean): String {
        val sb = StringBuffer()
        getRooms().forEach {
            sb.append("${it.name}|")
        }
        var roomNames = if (sb.isEmpty()) {
            ""
        } else {
            sb.toString().trimEnd('|')
        }
        return if (speaking) {
            if (roomNames.isBlank()) {
                "正在讲话中..."
            } else {
                "正在 $roomNames 讲话中..."
            }
        } else {
            if (roomNames.isBlank()) {
                "没有收听任何频道"
            } else {
                "正在收听 $roomNames"
            }
        }
    }
}
