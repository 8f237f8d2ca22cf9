// Stand-in for the Baidu speech SDK: an engine that listens to its setting instead of the microphone.
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class SpeechEngine implements EventManager {
    private static final long POLL_MS = 300;
    /** Recognition ends with no result after this much silence. */
    private static final long ASR_TIMEOUT_MS = 10000;

    private final String engine;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean listening;
    private long asrDeadline;

    private final Runnable listen = new Runnable() {
        @Override
        public void run() {
            if (!listening) return;
            if ("wp".equals(engine)) {
                String word = take(EventManagerFactory.WAKE_UP_PROPERTY);
                if (word != null) emit("wp.data", json("errorCode", 0, "word", word));
            } else {
                String text = take(EventManagerFactory.TEXT_PROPERTY);
                if (text != null) {
                    listening = false;
                    // Only asr.partial and asr.finish follow a recognised text here; the real
                    // engine also sends asr.begin, asr.end and asr.exit.
                    emit("asr.partial", json("best_result", text, "result_type", "final_result",
                            "results_recognition", new JSONArray().put(text)));
                    emit("asr.finish", json("error", 0, "desc", "Speech Recognize success."));
                    return;
                }
                if (SystemClock.uptimeMillis() >= asrDeadline) {
                    listening = false;
                    emit("asr.finish", json("error", 7, "desc", "No recognition result match"));
                    return;
                }
            }
            handler.postDelayed(this, POLL_MS);
        }
    };

    SpeechEngine(String engine) {
        this.engine = engine;
    }

    @Override
    public void registerListener(EventListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        // This stub ignores the params JSON, while the real engine reads its settings from it.
        switch (name) {
            case "wp.start":
            case "asr.start":
                handler.removeCallbacks(listen);
                listening = true;
                asrDeadline = SystemClock.uptimeMillis() + ASR_TIMEOUT_MS;
                if ("asr.start".equals(name)) emit("asr.ready", "{}");
                handler.postDelayed(listen, POLL_MS);
                break;
            case "wp.stop":
                if (listening) emit("wp.exit", "{}");
                listening = false;
                handler.removeCallbacks(listen);
                break;
            case "asr.cancel":
            case "asr.stop":
                listening = false;
                handler.removeCallbacks(listen);
                break;
            default:
                break;
        }
    }

    /** Events reach the listeners on the main thread, after the current call returns. */
    private void emit(final String name, final String params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : new ArrayList<>(listeners)) {
                    l.onEvent(name, params, null, 0, 0);
                }
            }
        });
    }

    private static String take(String property) {
        String value = System.getProperty(property);
        if (value == null || value.isEmpty()) return null;
        System.clearProperty(property);
        return value;
    }

    private static String json(Object... keysAndValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return object.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
