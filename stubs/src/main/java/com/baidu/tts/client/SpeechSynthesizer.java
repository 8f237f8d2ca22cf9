// Stand-in for the Baidu TTS SDK: "speaks" by recording the text and telling its listener that speech
// started and finished (on the main thread); no audio is produced. As the SDK, it initialises only
// once the context, app id and keys are set, and speaks nothing before that.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "speaker";
    public static final String PARAM_AUDIO_ENCODE = "audio_encode";
    public static final String AUDIO_ENCODE_PCM = "pcm";
    public static final String PARAM_AUDIO_RATE = "audio_rate";
    public static final String AUDIO_BITRATE_PCM = "pcm_16k";

    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final List<String> spoken = Collections.synchronizedList(new ArrayList<String>());
    private SpeechSynthesizerListener listener;
    private int nextUtterance;

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    private Context context;
    private String appId;
    private String apiKey;
    private boolean initialised;

    public int initTts(TtsMode mode) {
        initialised = context != null && appId != null && apiKey != null;
        return initialised ? 0 : -1;
    }

    public int setContext(Context context) {
        this.context = context;
        return 0;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        return 0;
    }

    public int auth(TtsMode mode) { return 0; }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
        return 0;
    }

    /** Texts spoken so far, oldest first. */
    public List<String> getSpokenTexts() {
        return new ArrayList<>(spoken);
    }

    public int speak(String text) {
        if (text == null || !initialised) return -1;
        spoken.add(text);
        final String id = String.valueOf(nextUtterance++);
        handler.post(new Runnable() {
            @Override
            public void run() {
                SpeechSynthesizerListener l = listener;
                if (l == null) return;
                l.onSpeechStart(id);
                l.onSpeechFinish(id);
            }
        });
        return 0;
    }
}
