/*
 * Wraps the shared speech synthesizer instance for online text-to-speech. init sets the context
 * and the credentials read from string resources, then the speaker, encoding and bitrate. It then
 * authenticates, installs a listener and initialises the engine. speak queues text and remembers
 * one completion callback, which the listener runs when speech finishes. That callback slot is the
 * only state shared between speak and the listener.
 */
package app.tts

import android.content.Context
import android.util.Log
import app.model.R
import com.baidu.tts.client.SpeechError
import com.baidu.tts.client.SpeechSynthesizer
import com.baidu.tts.client.SpeechSynthesizerListener
import com.baidu.tts.client.TtsMode

/**
 * 文字转语音助理
 */
object TtsHelper {
    /**
     * Obtained once, when the object is first used; init configures this same instance.
     */
    private val synthesizer = SpeechSynthesizer.getInstance()
    /**
     * Holds at most one pending callback, so a later speak replaces it and the earlier callback is
     * never run.
     */
    private var speakCallback: (() -> Unit)? = null
    /**
     * Must run before speak. Online mode needs the appId and key pair set before auth and init.
     */
    fun init(context: Context) {
        //设置发声环境
        synthesizer.setContext(context)
        //设置在线语音合成模式下的appId
        synthesizer.setAppId(context.getString(R.string.baidu_voice_app_id))
        //设置在线语音合成模式下的apiKey，和secretKey
        synthesizer.setApiKey(
            context.getString(R.string.baidu_voice_api_key),
            context.getString(R.string.baidu_voice_secret_key)
        )
        //设置鉴权
        synthesizer.auth(TtsMode.ONLINE)
        //设置发声人
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0")
        synthesizer.setParam(
            SpeechSynthesizer.PARAM_AUDIO_ENCODE,
            SpeechSynthesizer.AUDIO_ENCODE_PCM
        )
        // 设置合成的音频比特率
        synthesizer.setParam(
            SpeechSynthesizer.PARAM_AUDIO_RATE,
            SpeechSynthesizer.AUDIO_BITRATE_PCM
        )
        // Declared inside init, so only this call installs it; every method except onSpeechFinish
        // just logs.
        class Listener : SpeechSynthesizerListener {
            override fun onError(id: String?, error: SpeechError?) {
                Log.i("TtsHelper", "onError:$id,$error")
            }

            override fun onSpeechFinish(id: String?) {
                // The callback is invoked before it is cleared, so each stored callback runs at
                // most once.
                speakCallback?.invoke()
                speakCallback = null
                Log.i("TtsHelper", "onSpeechFinish:$id")
            }

            override fun onSpeechProgressChanged(id: String?, progress: Int) {
                Log.i("TtsHelper", "onSpeechProgressChanged:$id,$progress")
            }

            override fun onSpeechStart(id: String?) {
                Log.i("TtsHelper", "onSpeechStart:$id")
            }

            override fun onSynthesizeDataArrived(id: String?, data: ByteArray?, progress: Int) {
                Log.i("TtsHelper", "onSynthesizeDataArrived:$id,$data")
            }

            override fun onSynthesizeFinish(id: String?) {
                Log.i("TtsHelper", "onSynthesizeFinish:$id")
            }

            override fun onSynthesizeStart(id: String?) {
                Log.i("TtsHelper", "onSynthesizeStart:$id")
            }

        }
        //设置 语音播放状态监听
        synthesizer.setSpeechSynthesizerListener(Listener())
        // Initialised last, once the context, app id, keys, parameters and listener are set.
        //设置语音合成模式为在线语音合成
        synthesizer.initTts(TtsMode.ONLINE)
    }


    /**
     * 播放文字语音，播放结束后回调callback
     */
    fun speak(text: String?, callback: (() -> Unit)? = null) {
        // With null text nothing is sent, and any earlier callback stays in place.
        if (text != null) {
            speakCallback = callback
            // The returned request code is logged before the audio plays; completion is reported
            // later through onSpeechFinish.
            val requestResult = synthesizer.speak(text)
            Log.i("文字转语音", "speak返回码：$requestResult,$text")
        }
    }
}
