package app.audio.opus

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.mirovo.basemvvm.utils.app
import com.mirovo.basemvvm.utils.spGet
import com.mirovo.basemvvm.utils.spSet
import io.github.jaredmdobson.concentus.OpusApplication
import io.github.jaredmdobson.concentus.OpusDecoder
import io.github.jaredmdobson.concentus.OpusEncoder
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 对讲音频通道：麦克风 → Opus 编码（每 20 ms 一包）→ 分片回调；收到的 Opus 包 → 解码 → 播放。
 * 16 kHz 单声道 16 位 PCM。输出方式（音频流类型）和是否用蓝牙耳机麦克风保存在 SharedPreferences。
 */
object VoiceChannel {
    val instance: VoiceChannel
        get() = this

    private const val TAG = "VoiceChannel"
    private const val SAMPLE_RATE = 16000
    private const val FRAME_SAMPLES = SAMPLE_RATE / 50
    private const val MAX_PACKET_BYTES = 1275
    /** Room for the longest Opus packet (120 ms). */
    private const val MAX_DECODED_SAMPLES = SAMPLE_RATE * 120 / 1000
    private const val SP_OUTPUT_MODE = "SP_AUDIO_OUTPUT_MODE"
    private const val SP_BLUE_MIC = "SP_IS_USE_BLUE_MIC"

    private val mainHandler = Handler(Looper.getMainLooper())
    private val playLock = Any()
    private var track: AudioTrack? = null
    private var decoder: OpusDecoder? = null

    @Volatile
    private var captureThread: Thread? = null

    @Volatile
    private var chunkHandler: ((ByteArray) -> Unit)? = null

    private val audioManager: AudioManager
        get() = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * The output stream type: 3 = AudioManager.STREAM_MUSIC (media / loudspeaker, the default),
     * 0 = AudioManager.STREAM_VOICE_CALL (call route: earpiece or Bluetooth SCO).
     */
    val audioMode: Int
        get() = app.spGet(SP_OUTPUT_MODE, AudioManager.STREAM_MUSIC)

    /** Record through the Bluetooth headset microphone (SCO) when a headset is connected. */
    val blueMicEnabled: Boolean
        get() = app.spGet(SP_BLUE_MIC, true)

    fun getOutputMode(): Int = audioMode

    fun setOutputMode(mode: Int) {
        app.spSet(SP_OUTPUT_MODE, mode)
        reapplyOutputMode()
    }

    fun setBlueMicEnabled(enabled: Boolean) {
        app.spSet(SP_BLUE_MIC, enabled)
    }

    /**
     * Puts the audio system in the saved route. An open output track of another stream type is
     * closed, so the next packet reopens it on the saved stream.
     */
    fun reapplyOutputMode() {
        val mode = audioMode
        if (!audioManager.isBluetoothScoOn) {
            audioManager.mode =
                if (mode == AudioManager.STREAM_VOICE_CALL) AudioManager.MODE_IN_COMMUNICATION else AudioManager.MODE_NORMAL
        }
        audioManager.isSpeakerphoneOn = false
        synchronized(playLock) {
            if (track != null && track?.streamType != mode) {
                releaseTrack()
            }
        }
    }

    /**
     * Opens the output track (and a fresh decoder) if none is open. [live] is true for the talk
     * stream of the rooms, which follows the saved route; a local replay passes false.
     */
    fun startPlayback(live: Boolean = true) {
        if (live) {
            reapplyOutputMode()
        }
        synchronized(playLock) {
            if (track == null) {
                val stream = audioMode
                val minBuffer = AudioTrack.getMinBufferSize(
                    SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT
                )
                @Suppress("DEPRECATION")
                val newTrack = AudioTrack(
                    stream, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    maxOf(minBuffer, FRAME_SAMPLES * 2 * 10), AudioTrack.MODE_STREAM
                )
                if (newTrack.state != AudioTrack.STATE_INITIALIZED) {
                    newTrack.release()
                    Log.e(TAG, "output track not initialised")
                    return
                }
                newTrack.play()
                track = newTrack
            }
            if (decoder == null) {
                decoder = OpusDecoder(SAMPLE_RATE, 1)
            }
        }
    }

    /**
     * Closes the output track and drops the decoder state, so the next stream starts clean. [live]
     * matches the flag given to [startPlayback].
     */
    fun stopPlayback(live: Boolean = true) {
        synchronized(playLock) {
            releaseTrack()
            decoder = null
        }
    }

    private fun releaseTrack() {
        track?.let {
            try {
                it.stop()
            } catch (e: IllegalStateException) {
                Log.w(TAG, "stop output: $e")
            }
            it.release()
        }
        track = null
    }

    /**
     * Decodes one Opus packet and writes its PCM to the output, opening the output first if
     * needed. Returns false when the packet can't be decoded or written. May block until the
     * output has room.
     */
    fun playDecoded(data: ByteArray): Boolean {
        if (track == null || decoder == null) {
            startPlayback()
        }
        synchronized(playLock) {
            val out = track ?: return false
            val dec = decoder ?: return false
            return try {
                val pcm = ShortArray(MAX_DECODED_SAMPLES)
                val samples = dec.decode(data, 0, data.size, pcm, 0, MAX_DECODED_SAMPLES, false)
                val buffer = ByteBuffer.allocateDirect(samples * 2).order(ByteOrder.nativeOrder())
                buffer.asShortBuffer().put(pcm, 0, samples)
                out.write(buffer, samples * 2, AudioTrack.WRITE_BLOCKING) >= 0
            } catch (e: Exception) {
                Log.w(TAG, "play packet: $e")
                false
            }
        }
    }

    /**
     * Starts capture (if not running) and hands each encoded 20 ms packet to [handler] on the main
     * thread. Capture runs until [stopRecording].
     */
    fun setAudioChunkHandler(handler: (ByteArray) -> Unit) {
        chunkHandler = handler
        if (captureThread != null) return
        val thread = Thread({ capture() }, "VoiceChannel-capture")
        captureThread = thread
        thread.start()
    }

    /**
     * Stops capture and drops the handler. It does not wait for the capture thread, so it may be
     * called from inside the handler.
     */
    fun stopRecording() {
        chunkHandler = null
        captureThread = null
    }

    private fun capture() {
        val self = Thread.currentThread()
        val source = if (audioManager.isBluetoothScoOn) {
            MediaRecorder.AudioSource.VOICE_COMMUNICATION
        } else {
            MediaRecorder.AudioSource.MIC
        }
        val minBuffer = AudioRecord.getMinBufferSize(
            SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT
        )
        val record = try {
            AudioRecord(
                source, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                maxOf(minBuffer, FRAME_SAMPLES * 2 * 10)
            )
        } catch (e: Exception) {
            Log.e(TAG, "open microphone: $e")
            if (captureThread === self) captureThread = null
            return
        }
        try {
            if (record.state != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "microphone not initialised")
                return
            }
            val encoder = OpusEncoder(SAMPLE_RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP)
            encoder.bitrate = 16000
            val pcm = ShortArray(FRAME_SAMPLES)
            val packet = ByteArray(MAX_PACKET_BYTES)
            record.startRecording()
            val start = System.nanoTime()
            var frames = 0L
            while (captureThread === self) {
                var filled = 0
                while (filled < FRAME_SAMPLES && captureThread === self) {
                    val read = record.read(pcm, filled, FRAME_SAMPLES - filled)
                    if (read < 0) {
                        Log.e(TAG, "microphone read: $read")
                        return
                    }
                    filled += read
                }
                if (filled < FRAME_SAMPLES) break
                val size = encoder.encode(pcm, 0, FRAME_SAMPLES, packet, 0, packet.size)
                val chunk = packet.copyOf(size)
                mainHandler.post {
                    if (captureThread === self) chunkHandler?.invoke(chunk)
                }
                // A real microphone paces reads in real time; keep that pace when reads return at once.
                frames++
                val ahead = frames * 20_000_000L - (System.nanoTime() - start)
                if (ahead > 0) Thread.sleep(ahead / 1_000_000L, (ahead % 1_000_000L).toInt())
            }
        } catch (e: Exception) {
            Log.e(TAG, "capture: $e")
        } finally {
            if (captureThread === self) captureThread = null
            try {
                record.stop()
            } catch (e: IllegalStateException) {
                Log.w(TAG, "stop microphone: $e")
            }
            record.release()
        }
    }

    private fun bluetoothHeadsetConnected(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        return audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)
            .any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
    }

    /** Routes audio over the Bluetooth headset (SCO) when one is connected and SCO is off. */
    fun startScoIfNeeded() {
        val manager = audioManager
        if (manager.isBluetoothScoOn || !bluetoothHeadsetConnected()) return
        manager.mode = AudioManager.MODE_IN_COMMUNICATION
        try {
            manager.startBluetoothSco()
        } catch (e: Exception) {
            Log.w(TAG, "start SCO: $e")
        }
        manager.isBluetoothScoOn = true
    }

    fun stopScoIfOn() {
        val manager = audioManager
        if (!manager.isBluetoothScoOn) return
        manager.isBluetoothScoOn = false
        try {
            manager.stopBluetoothSco()
        } catch (e: Exception) {
            Log.w(TAG, "stop SCO: $e")
        }
        reapplyOutputMode()
    }

    /** Stops capture and output, turns SCO off and gives the audio system back its normal mode. */
    fun resetAudio() {
        stopRecording()
        stopPlayback()
        stopScoIfOn()
        audioManager.mode = AudioManager.MODE_NORMAL
    }
}
