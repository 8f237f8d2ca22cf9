/*
 * Drives two speech engines, one for recognition and one for wake-word detection, and passes their
 * events on to registered VoiceCallback listeners. init must run first: it creates both engines
 * and attaches the two event listeners, and every other call uses the lateinit engines. Commands
 * go out as named events with JSON parameters through send. Engine events come back through
 * asrListener and wakeUpListener, which turn them into callback calls. isWakeUpActive is shared
 * state, changed by stopWakeUpEngine and by the wake-up listener.
 */
package app.model

import android.content.Context
import android.util.Log
import app.tts.TtsHelper
import com.baidu.speech.EventListener
import com.baidu.speech.EventManager
import com.baidu.speech.EventManagerFactory
import com.google.gson.Gson
import org.json.JSONObject

/**
 * 语音助手
 */
object VoiceHelper {
    /**
     * 语音识别引擎
     */
    private lateinit var asr: EventManager

    /**
     * 唤醒引擎
     */
    private lateinit var wp: EventManager
    /**
     * addListener rejects duplicates using equals, so each listener is notified once per event.
     */
    private val listeners = ArrayList<VoiceCallback>()
    /**
     * Becomes true only when a wp.data event arrives, and false on stop or wp.exit; starting the
     * engine alone does not set it.
     */
    var isWakeUpActive = false
        private set

    /**
     * 停止唤醒引擎
     */
    private fun stopWakeUpEngine() {
        wp.send(
            "wp.stop",
            null, null, 0, 0
        )
        isWakeUpActive = false
    }

    /**
     * 设置唤醒参数并启动唤醒引擎
     */
    private fun startWakeUpEngine() {
        val params = mapOf("kws-file" to "assets:///WakeUp.bin")
        // "assets:///WakeUp.bin" 表示WakeUp.bin文件定义在assets目录下
        val json = JSONObject(params).toString()
        wp.send("wp.start", json, null, 0, 0)
    }

    /**
     * 开始语音识别
     */
    fun startAsr() {
        val params =
            "{\"accept-audio-data\":false,\"disable-punctuation\":false,\"accept-audio-volume\":true,\"pid\":1536}"
        // The engine's ready, partial and finish events later arrive at asrListener.
        asr.send("asr.start", params, null, 0, 0)
    }

    /**
     * 开启语音唤醒
     */
    fun startWakeUp() {
        startWakeUpEngine()
    }

    /**
     * 停止语音识别和唤醒
     */
    fun stopRecognition() {
        cancelAsr()
        // Recognition is cancelled before wake-up is stopped, and both commands are sent without
        // checking the current state.
        stopWakeUpEngine()
    }

    /**
     * Also called by wakeUpListener after a wp.data event whose errorCode is 0.
     */
    fun notifyWakeUp() {
        listeners.forEach {
            it.onWakeUp()
        }
    }

    /**
     * 取消语音识别
     */
    fun cancelAsr() {
        asr.send("asr.cancel", null, null, 0, 0)
    }

    /**
     * The engines are created under the names asr and wp, which match the event name prefixes
     * handled by the two listeners.
     */
    fun init(context: Context) {
        asr = EventManagerFactory.create(context, "asr")
        wp = EventManagerFactory.create(context, "wp")
        asr.registerListener(asrListener)
        wp.registerListener(wakeUpListener)
    }

    fun addListener(listener: VoiceCallback) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: VoiceCallback) {
        listeners.remove(listener)
    }

    private val gson = Gson()
    private val asrListener = object : EventListener {
        override fun onEvent(name: String?, params: String?, data: ByteArray?, offset: Int, length: Int) {
            Log.i("语音识别监听", "name:$name\nparams:$params\noffset:$offset\nlength:$length")
            // Event names other than the three handled below are only logged.
            when (name) {
                "asr.ready" -> {
                    listeners.forEach {
                        it.onAsrStart()
                    }
                }
                "asr.partial" -> {
                    // params holds the partial-result JSON; Gson maps it onto BestResult, and the
                    // same object goes to every listener.
                    val result = gson.fromJson(params, BestResult::class.java)
                    listeners.forEach {
                        it.onPartialResult(result)
                    }
                }
                "asr.finish" -> {
                    listeners.forEach {
                        it.onAsrFinish()
                    }
                }
            }
        }
    }
    private val wakeUpListener = object : EventListener {
        override fun onEvent(name: String?, params: String?, data: ByteArray?, offset: Int, length: Int) {
            Log.i("VoiceHelper", "name:$name\nparams:$params\noffset:$offset\nlength:$length")
            val logTxt = String.format("event: name=%s, params=%s", name, params)
            Log.d("唤醒时间监听", logTxt)
            // Only wp.exit and wp.data change state or notify listeners; other names are just
            // logged.
            when (name) {
                "wp.exit" -> {
                    isWakeUpActive = false
                    listeners.forEach {
                        it.onWakeUpExit()
                    }
                }
                "wp.error" -> {
                }
                "wp.data" -> {
                    isWakeUpActive = true
                    // optInt returns 0 when errorCode is absent, so a wp.data event without that
                    // key counts as a successful wake-up. For example, errorCode 0 notifies
                    // onWakeUp, while errorCode 3 speaks a failure message and calls
                    // onWakeUpError.
                    if (JSONObject(params).optInt("errorCode") == 0) {
                        notifyWakeUp()
                    } else {
                        // The failure is spoken through TtsHelper, so TtsHelper.init must already
                        // have run.
                        TtsHelper.speak("小安唤醒失败")
                        listeners.forEach {
                            it.onWakeUpError()
                        }
                    }
                }
            }
        }
    }
}
