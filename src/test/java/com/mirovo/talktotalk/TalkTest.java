/*
 * Drives Home's push-to-talk under Robolectric against the in-process backend: Alice's app talks
 * and listens in her room, while Bob, a plain socket.io client, records every frame relayed to him
 * and sends his own. setUp clears static state left by earlier tests, makes new accounts and a
 * room, connects Bob and feeds the shadow microphone a known two-tone signal; home then brings
 * Alice's app up to Home with the talk service bound. Sent audio is checked by decoding Bob's Opus
 * frames and correlating them with that signal in likeness. Received audio is checked by capturing
 * what the shadow AudioTrack plays. TalkServiceTest reuses these static helpers.
 */
package com.mirovo.talktotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.opus.VoiceChannel;
import backend.Backend;
import com.mirovo.basemvvm.mvvm.g.MessageBus;
import com.mirovo.basemvvm.utils.SharedPrefsUtils;
import com.mirovo.talktotalk.helper.SpeechSoundPlayer;
import com.mirovo.talktotalk.module.home.HomeActivity;
import com.mirovo.talktotalk.module.server.socketio.AudioServiceConnection;
import com.mirovo.talktotalk.module.server.socketio.SocketIoService;
import com.mirovo.talktotalk.view.SpeakView;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 6, push-to-talk: talking in a room, listening to a room, the talk limits. */
@RunWith(RobolectricTestRunner.class)
public class TalkTest {
    /**
     * The sample rate in Hz of the microphone signal and of the test's Opus encoder and decoder; a
     * 20 ms frame is RATE / 50 = 320 samples.
     */
    static final int RATE = 16000;
    /**
     * Grows by two on each setUp so every test's phone numbers differ from earlier ones: the first
     * setUp makes 13950001000 and 13950001001, the next 13950001002 and 13950001003.
     */
    private static int members;
    Backend b;
    Backend.Member me;
    Backend.Member bob;
    Backend.Room room;
    /**
     * Filled from the socket.io listener while the test thread reads it; iterating a
     * CopyOnWriteArrayList walks a snapshot, so a frame that arrives mid-loop does not throw.
     */
    final List<JSONObject> got = new CopyOnWriteArrayList<>();
    /**
     * Bob's connection; forceNew gives it its own manager instead of sharing a cached one for the
     * same URL.
     */
    Socket other;

    @BeforeClass
    public static void startBackend() throws Exception {
        AppRunner.backend();
    }

    /** Alice and Bob listen in Alice's room; Bob is a plain socket.io client; the microphone hears two tones. */
    @Before
    public void setUp() throws Exception {
        // Robolectric keeps the app's static state from test to test: forget the screens and the bind of earlier ones.
        Field receivers = MessageBus.class.getDeclaredField("receivers");
        receivers.setAccessible(true);
        ((List<?>) receivers.get(null)).clear();
        App.activities.clear();
        // Clears the service intent, the shared speaking flag and any recording left running, so
        // every test starts idle.
        HomeActivity.Companion.setServiceIntent(null);
        SpeakView.SpeakStateHolder.updateSpeaking(false);
        VoiceChannel.INSTANCE.stopRecording();
        b = AppRunner.backend();
        me = b.addMember("1395000" + (1000 + members++), "pw", "Alice");
        bob = b.addMember("1395000" + (1000 + members++), "pw", "Bob");
        // addRoom makes Alice the owner (role 3). enterRoom adds Bob with role 1 and marks both as
        // listening, so the backend relays each room frame from either of them to the other.
        room = b.addRoom(me, "Hikers", null);
        b.enterRoom(me, room);
        b.enterRoom(bob, room);
        IO.Options options = new IO.Options();
        options.forceNew = true;
        // The token query parameter is how the backend's onConnect finds Bob's uid; it disconnects
        // a socket whose token it does not know.
        other = IO.socket(b.socketUrl() + "?token=" + b.signIn(bob), options);
        other.on("message", args -> got.add((JSONObject) args[0]));
        other.connect();
        // A one-element array lets the anonymous source advance position. It runs on across reads,
        // so the recorded stream is pcm(0), pcm(1), ... with no restart per buffer.
        long[] position = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[offset + i] = pcm(position[0]++);
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        other.close();
    }

    /** The microphone's signal: two tones, sample n of the stream. */
    static short pcm(long n) {
        // 440 Hz at amplitude 5000 plus 1250 Hz at 3000; the sum never exceeds 8000, well inside a
        // short's range, so the cast never wraps. For example, n = 0 gives 0.
        return (short) (5000 * Math.sin(2 * Math.PI * 440 * n / RATE) + 3000 * Math.sin(2 * Math.PI * 1250 * n / RATE));
    }

    /**
     * Starts the app signed in and muted up to Home, lets a bind of the talk service hand over the binder of a real
     * SocketIoService (as the system does), and unmutes in the menu: that binds it.
     */
    static Activity home(Backend.Member me) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRunner.signedIn(me);
        // Stored as muted, Home opens without binding the talk service, which the assert below
        // checks before unmuting.
        SharedPrefsUtils.INSTANCE.spPut(app, "SP_SAVE_IS_MUTE_KEY", true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric's media player knows no sound until told; the app loaded its beeps at start, so load them again.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        SpeechSoundPlayer.INSTANCE.initSounds(app);
        Activity home = AppRunner.launchHome();
        assertFalse(shadowOf(app).getBoundServiceConnections().contains(AudioServiceConnection.INSTANCE));
        shadowOf(home).clickMenuItem(R.id.volumeMenu);
        // The bind and the socket connection complete within this wait.
        idle(1500);
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(AudioServiceConnection.INSTANCE));
        assertTrue(AudioServiceConnection.INSTANCE.getService().isConnected());
        return home;
    }

    /** Idles the main looper at about the pace of the clock. */
    static void idle(long millis) throws InterruptedException {
        // Advances the looper's clock in 20 ms steps and sleeps 20 ms after each, so threads
        // running on real time, such as socket.io's, keep pace with the fake clock; idle(1000)
        // makes 50 steps.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // One pointer at (1, 1), with down time and event time both now and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** The first press enlarges the send panel's talk button, the next one talks. */
    static View pressTalk(Activity home) throws InterruptedException {
        View button = home.findViewById(R.id.speakBt);
        touch(button, MotionEvent.ACTION_DOWN);
        // The half-second lets the enlargement settle before the second press starts talking. The
        // button is left down, so the caller must send ACTION_UP.
        idle(500);
        touch(button, MotionEvent.ACTION_DOWN);
        return button;
    }

    static List<String> apis(List<JSONObject> got) {
        List<String> list = new ArrayList<>();
        // optString gives an empty string for a message without api, so each message adds exactly
        // one entry and the indexes match got.
        for (JSONObject o : got) list.add(o.optString("api"));
        return list;
    }

    /** The best normalised correlation of the heard samples with the microphone's, over the codec's delay. */
    static double likeness(short[] heard, int count) {
        double best = 0;
        // Tries every lag from 0 to 799 samples, which is 0 to 50 ms at 16 kHz.
        for (int lag = 0; lag < 800; lag++) {
            double xy = 0, xx = 0, yy = 0;
            // Starts at sample 1600 (100 ms in) to skip the codec's start-up, pairing pcm(i) with
            // heard[i + lag] up to count.
            for (int i = 1600; i + lag < count; i++) {
                double x = pcm(i), y = heard[i + lag];
                xy += x * y;
                xx += x * x;
                yy += y * y;
            }
            // A scaled copy gives 1 and unrelated signals give near 0. If nothing was heard, or
            // count is 1600 or less, the quotient is 0/0 = NaN; Math.max passes NaN on, and the
            // callers' > 0.9 checks then fail.
            best = Math.max(best, xy / Math.sqrt(xx * yy));
        }
        return best;
    }

    /** The text of each visible "who is speaking" label of the room rows. */
    static List<String> speakers(View view, List<String> out) {
        // An invisible view hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view.getId() == R.id.groupSpeakTv && view instanceof TextView) out.add(((TextView) view).getText().toString());
        // The condition re-checks instanceof on every round, so a plain view simply runs no
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            speakers(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Bob's talk frame, as his app sends it. */
    void send(String api, byte[] data) throws Exception {
        // userName joins nickname and code with a comma: nickname Bob and code 100002 would give
        // "Bob,100002".
        JSONObject o = new JSONObject().put("api", api).put("roomCode", String.valueOf(room.id))
                .put("userName", bob.nickname + "," + bob.code).put("timestamp", System.currentTimeMillis());
        // begin and end carry no data and go out without the byte key; only audio frames carry an
        // Opus packet.
        other.emit("message", data == null ? o : o.put("byte", data));
    }

    @Test
    public void holdingTheButtonTalksToTheRoomAndMutingUnbinds() throws Exception {
        Activity home = home(me);
        View button = pressTalk(home);
        idle(2000);
        touch(button, MotionEvent.ACTION_UP);
        idle(500);

        List<String> apis = apis(got);
        assertEquals("begin", apis.get(0));
        assertEquals("end", apis.get(apis.size() - 1));
        // Shows the list of api values if too few frames arrived.
        assertTrue(apis.toString(), apis.size() > 20);
        // One decoder decodes the frames in order, since Opus decoding depends on the state left
        // by earlier frames.
        OpusDecoder decoder = new OpusDecoder(RATE, 1);
        short[] heard = new short[RATE * 10];
        int count = 0;
        // subList(1, size - 1) skips the leading begin and the trailing end.
        for (JSONObject o : got.subList(1, got.size() - 1)) {
            assertEquals("message", o.getString("api"));
            assertEquals(String.valueOf(room.id), o.getString("roomCode"));
            byte[] packet = (byte[]) o.get("byte");
            // decode writes at offset count and returns samples per channel, so count becomes the
            // total heard; heard holds up to 10 s.
            count += decoder.decode(packet, 0, packet.length, heard, count, heard.length - count, false);
        }
        // Requires that what Bob got is the microphone's two tones, delayed by under 50 ms.
        assertTrue(likeness(heard, count) > 0.9);

        // Choosing the same menu item again mutes, which must unbind the service.
        shadowOf(home).clickMenuItem(R.id.volumeMenu);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections()
                .contains(AudioServiceConnection.INSTANCE));
    }

    @Test
    public void aSpeakerInTheRoomIsShownAndPlayedUntilMuted() throws Exception {
        short[] played = new short[RATE * 10];
        int[] count = {0};
        // Captures every buffer the app writes to any AudioTrack as 16-bit samples in native
        // order; count[0] is the running total.
        ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> {
            ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder()).asShortBuffer().get(played, count[0], bytes.length / 2);
            count[0] += bytes.length / 2;
        });
        Activity home = home(me);

        send("begin", null);
        idle(500);
        // After begin, exactly one speaking label shows, and it shows Bob.
        assertEquals(List.of("Bob"), speakers(home.getWindow().getDecorView(), new ArrayList<>()));
        pressTalk(home);
        // While Bob speaks, Alice's press only gets a toast naming him.
        assertEquals("Bob " + home.getString(R.string.speaking_you_no_speak), ShadowToast.getTextOfLatestToast());
        OpusEncoder encoder = new OpusEncoder(RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP);
        // 20 ms frames of 320 samples; 1275 bytes is the largest Opus packet.
        short[] frame = new short[RATE / 50];
        byte[] packet = new byte[1275];
        for (int f = 0; f < 50; f++) {
            // Frame f holds samples f*320 to f*320+319, so the 50 frames form one continuous
            // second of the signal that likeness compares against.
            for (int i = 0; i < frame.length; i++) frame[i] = pcm(f * frame.length + i);
            // encode returns the packet's length, and copyOf trims the buffer to it.
            send("message", Arrays.copyOf(packet, encoder.encode(frame, 0, frame.length, packet, 0, packet.length)));
            idle(20);
        }
        send("end", null);
        idle(1000);
        // Every frame must be played, no more and no fewer: 50 * 320 = 16000 samples.
        assertEquals(50 * frame.length, count[0]);
        assertTrue(likeness(played, count[0]) > 0.9);
        assertEquals(List.of(), speakers(home.getWindow().getDecorView(), new ArrayList<>()));

        // Muted, the begin, the 40-byte frame and the end that follow must play nothing, so the
        // count stays at 16000.
        shadowOf(home).clickMenuItem(R.id.volumeMenu);
        send("begin", null);
        send("message", Arrays.copyOf(packet, 40));
        send("end", null);
        idle(1000);
        assertEquals(50 * frame.length, count[0]);
    }

    @Test
    public void aSpeakerWhoseNicknameHasACommaIsShownByAllOfIt() throws Exception {
        // Set on the backend's Member before home(), so send then writes "Li, Lei,<code>" as
        // userName.
        bob.nickname = "Li, Lei";
        Activity home = home(me);
        send("begin", null);
        idle(500);
        assertEquals(List.of("Li, Lei"), speakers(home.getWindow().getDecorView(), new ArrayList<>()));
    }

    @Test
    public void aSilentSpeakerIsReleasedAfter35sAndTalkStopsAfter30s() throws Exception {
        Activity home = home(me);
        send("begin", null);
        idle(500);
        assertEquals(List.of("Bob"), speakers(home.getWindow().getDecorView(), new ArrayList<>()));
        // Jumps the looper 35 s without sleeping. No end was sent, so only a timeout in the app
        // can clear the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertEquals(List.of(), speakers(home.getWindow().getDecorView(), new ArrayList<>()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        pressTalk(home);
        long start = SystemClock.uptimeMillis();
        idle(1000);
        assertEquals("begin", apis(got).get(0));
        // Advances 500 ms of looper time per round, sleeping 50 ms so real-time threads keep up,
        // until end arrives or 40 s of looper time have passed.
        while (!apis(got).contains("end") && SystemClock.uptimeMillis() - start < 40_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        long talked = SystemClock.uptimeMillis() - start;
        idle(1000);
        // talked is looper time from the press until end was seen. It includes the idle(1000) and
        // can overshoot by up to one 500 ms step, hence the window from 29.5 s to 31.5 s.
        assertTrue("talked " + talked + " ms", talked >= 29_500 && talked <= 31_500);
    }
}
