// Stand-in for the Baidu speech SDK (wake-up "wp" and recognition "asr"): nothing is heard from a microphone;
// the wake word and the recognised text come from settings (System properties) that the start or a test sets.
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {
    /** Setting: the wake word heard next while "wp" listens; consumed when heard. */
    public static final String WAKE_UP_PROPERTY = "baidu.speech.wakeup";
    /** Setting: the text recognised next while "asr" listens; consumed when recognised. */
    public static final String TEXT_PROPERTY = "baidu.speech.text";

    public static EventManager create(Context context, String name) {
        return new SpeechEngine(name);
    }
}
