/*
 * Drives the app's message flows under Robolectric against the backend from AppRunner, with a
 * second member connected as a plain socket.io client. Each test creates its members and rooms,
 * starts Home signed in as the first member through home(), then either uses the app's views and
 * checks what the second socket received, or sends a customMessage bean from that socket and
 * checks the app's screens. A bean carries its payload as a JSON string in "message", which
 * detailOf and lastWith parse. idle advances the main looper and real time together, so socket and
 * network threads can deliver while the UI runs.
 */
package com.mirovo.talktotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.mirovo.talktotalk.dialog.FriendManageDialog;
import com.mirovo.talktotalk.helper.SpeechSoundPlayer;
import com.mirovo.talktotalk.module.chat.ChartActivity;
import com.mirovo.talktotalk.module.chat.ChatFragment;
import com.mirovo.talktotalk.module.server.socketio.SocketIoService;
import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 7, messages: text, emoji and image messages to rooms, the room chat card, the 1:1 chat with its stored history. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Runs once before any test in the class, so the backend is up before the first member is
     * added.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        AppRunner.backend();
    }

    /** Signs the member in, starts the app and lets the talk service bind to a real SocketIoService; returns Home. */
    private static Activity home(Backend.Member me) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRunner.signedIn(me);
        // Granting RECORD_AUDIO up front lets the voice-recording steps in the friend chat run
        // without a permission refusal.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every media source the shadow player loads reports a 200 ms duration and no preparation
        // delay, so sounds finish quickly in looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The sound player is set up against the application only after the media info provider
        // exists, so the sounds it loads get that info.
        SpeechSoundPlayer.INSTANCE.initSounds(app);
        return AppRunner.launchHome();
    }

    /** A second user: a plain socket.io client that keeps every message it gets. */
    private static Socket user(Backend b, Backend.Member m, List<JSONObject> got) throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives this socket its own connection instead of sharing a manager with another
        // socket to the same URL.
        options.forceNew = true;
        // The member's sign-in token from the backend goes in the query string, which is how the
        // server identifies this client.
        Socket s = IO.socket(b.socketUrl() + "?token=" + b.signIn(m), options);
        // The listener is attached before connect so no early message is missed. It runs on the
        // socket's thread, which is why callers pass a CopyOnWriteArrayList that the test thread
        // can read at the same time.
        s.on("message", args -> got.add((JSONObject) args[0]));
        s.connect();
        return s;
    }

    /** What the second user sends: a customMessage ChatBean as the app builds it. */
    private static JSONObject chat(Backend.Member from, Backend.Room room, Backend.Member to, JSONObject detail)
            throws Exception {
        // The detail object is changed in place to gain userName and is then stored as a string,
        // not a nested object. Example: chat(bob, room, null, {"textMessage":"hi"}) gives message
        // = "{\"textMessage\":\"hi\",\"userName\":\"Bob\"}" with uid set to Bob's uid as a string.
        JSONObject bean = new JSONObject().put("api", "customMessage").put("uid", String.valueOf(from.uid))
                .put("userName", from.nickname).put("message", detail.put("userName", from.nickname).toString());
        // A room sends to everyone in it through roomCode; with a null room the bean goes to one
        // member through toUserId, so callers pass exactly one of room or to.
        return room != null ? bean.put("roomCode", String.valueOf(room.id)) : bean.put("toUserId", String.valueOf(to.uid));
    }

    private static void idle(long millis) throws InterruptedException {
        // Steps of 20 ms round up: idle(50) runs three steps, 60 ms of looper time.
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives socket and HTTP threads time to deliver results that the next
            // looper step can then process.
            Thread.sleep(20);
        }
    }

    private static JSONObject detailOf(JSONObject bean) throws Exception {
        return new JSONObject(bean.getString("message"));
    }

    /**
     * Searches newest first and matches on the parsed detail, not the outer bean, so it returns
     * the latest message whose payload has the field.
     */
    private static JSONObject lastWith(List<JSONObject> got, String field) throws Exception {
        for (int i = got.size() - 1; i >= 0; i--) {
            if (detailOf(got.get(i)).has(field)) return got.get(i);
        }
        // The whole list goes into the failure text so a missing message can be told apart from
        // one with a different payload.
        throw new AssertionError("no message with " + field + " in " + got);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Builds a single-pointer event at (x, 1) with no meta state; down time and event time are
        // equal, so a gesture's length comes only from the idle calls between touches.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 1, 0));
    }

    private static List<Fragment> fragments(Activity activity, Class<?> type) {
        List<Fragment> list = new ArrayList<>();
        // Only the activity's top-level support fragments are searched, and the cast means the
        // activity has to be an AppCompatActivity.
        for (Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) list.add(f);
        }
        return list;
    }

    /** Friends tab, the first friend's dialog, its send-message entry: the 1:1 chat. */
    private static Activity openChatWithFirstFriend(Activity home) throws Exception {
        home.findViewById(R.id.homeFriend).performClick();
        // The friend list loads over the network, so the wait comes before its first row is read;
        // an empty list would fail at getChildAt(0).
        idle(800);
        ((RecyclerView) home.findViewById(R.id.friendRcv)).getChildAt(0).performClick();
        idle(800);
        ((FriendManageDialog) fragments(home, FriendManageDialog.class).get(0)).requireView()
                .findViewById(R.id.tempGroupTv).performClick();
        // The dialog's entry starts a new activity; follow waits up to 1.5 s for it and returns
        // whatever is on top.
        Activity talk = AppRunner.follow(home, 1500);
        assertTrue(talk.getClass().getName(), talk instanceof ChartActivity);
        return talk;
    }

    @Test
    public void textAndEmojiMessageGoesToTheEnteredRoom() throws Exception {
        Backend b = AppRunner.backend();
        Backend.Member me = b.addMember("13910000001", "pw", "Alice");
        Backend.Member bob = b.addMember("13910000002", "pw", "Bob");
        Backend.Room room = b.addRoom(me, "Hikers", null);
        b.enterRoom(me, room);
        b.enterRoom(bob, room);
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        Socket bobSocket = user(b, bob, got);
        Activity home = home(me);

        TextView input = home.findViewById(R.id.speakEt);
        View send = home.findViewById(R.id.sendMessageBt);
        // The send button stays hidden while the input is empty.
        assertEquals(View.GONE, send.getVisibility());
        home.findViewById(R.id.emojiBt).performClick();
        idle(800);
        // Setting the text after the emoji panel opens has the emoji shown as one image span,
        // which the next assertion counts.
        input.setText("hi \uD83D\uDE00");
        Spanned typed = (Spanned) input.getText();
        assertEquals(1, typed.getSpans(0, typed.length(), DynamicDrawableSpan.class).length);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        idle(1500);
        // Disconnecting after the wait keeps later traffic out of the list; everything received so
        // far stays in it.
        bobSocket.disconnect();

        // An empty input after the click shows the text was consumed by the send.
        assertEquals("", input.getText().toString());
        JSONObject message = lastWith(got, "textMessage");
        assertEquals(String.valueOf(room.id), message.getString("roomCode"));
        assertEquals(String.valueOf(me.uid), message.getString("uid"));
        assertEquals("hi \uD83D\uDE00", detailOf(message).getString("textMessage"));
        // The room name in the payload is the one given at addRoom, so the message is tagged with
        // the room the member entered.
        assertEquals("Hikers", detailOf(message).getString("roomName"));
    }

    @Test
    public void pickedImageIsUploadedAndItsUrlSentToTheRoom() throws Exception {
        Backend b = AppRunner.backend();
        Backend.Member me = b.addMember("13920000001", "pw", "Alice");
        Backend.Member bob = b.addMember("13920000002", "pw", "Bob");
        Backend.Room room = b.addRoom(me, "Hikers", null);
        b.enterRoom(me, room);
        b.enterRoom(bob, room);
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        Socket bobSocket = user(b, bob, got);
        Activity home = home(me);
        // These bytes are not decoded as an image anywhere in the test; only their round trip
        // through upload and download is checked.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4, 5};
        File file = new File(home.getCacheDir(), "pick.png");
        Files.write(file.toPath(), picture);

        home.findViewById(R.id.photoBt).performClick();
        // Clicking the photo button starts the picker for a result; its intent is needed so
        // receiveResult can answer that same request.
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", picker.getComponent().getClassName());
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        List<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // The picked file comes back in the form PictureSelector's own result intent carries, so
        // the app handles it as a real pick.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // Upload and the socket send both happen off the main thread, hence the longer wait.
        idle(2500);
        bobSocket.disconnect();

        String url = detailOf(lastWith(got, "imageMessage")).getString("imageMessage");
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps each byte to one char, so the string comparison is a byte-for-byte
            // comparison of what was picked and what the URL serves.
            assertEquals(new String(picture, "ISO-8859-1"), new String(in.readAllBytes(), "ISO-8859-1"));
        }
    }

    @Test
    public void incomingRoomMessageShowsInTheRoomCardUntilDismissed() throws Exception {
        Backend b = AppRunner.backend();
        Backend.Member me = b.addMember("13930000001", "pw", "Alice");
        Backend.Member bob = b.addMember("13930000002", "pw", "Bob");
        Backend.Room room = b.addRoom(me, "Hikers", null);
        b.enterRoom(me, room);
        b.enterRoom(bob, room);
        // Bob only sends here, so his received list is never read.
        Socket bobSocket = user(b, bob, new CopyOnWriteArrayList<>());
        Activity home = home(me);

        bobSocket.send(chat(bob, room, null, new JSONObject().put("textMessage", "hello room").put("roomName", "Hikers")));
        idle(1500);
        // An incoming room message adds exactly one ChatFragment, the room card with text, room
        // name and sender.
        assertEquals(1, fragments(home, ChatFragment.class).size());
        List<String> texts = AppRunner.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("hello room") && texts.contains("Hikers") && texts.contains("Bob"));

        // The delete icon on the card removes the fragment, and its text leaves the screen.
        home.findViewById(R.id.swipeDeleteIv).performClick();
        idle(1500);
        assertTrue(fragments(home, ChatFragment.class).isEmpty());
        assertFalse(AppRunner.visibleTexts(home).contains("hello room"));

        // A new message after dismissal brings the card back.
        bobSocket.send(chat(bob, room, null, new JSONObject().put("textMessage", "again").put("roomName", "Hikers")));
        idle(1500);
        View card = home.findViewById(R.id.swipeDeleteView);
        assertTrue(AppRunner.visibleTexts(home).contains("again"));
        // A drag from x = 10 to x = 300 is a horizontal swipe across the card; after it, the
        // card's fragment has to be gone as well.
        touch(card, MotionEvent.ACTION_DOWN, 10);
        touch(card, MotionEvent.ACTION_MOVE, 300);
        touch(card, MotionEvent.ACTION_UP, 300);
        idle(1500);
        bobSocket.disconnect();
        assertTrue(fragments(home, ChatFragment.class).isEmpty());
    }

    @Test
    public void friendChatShowsHistorySendsTextAndVoiceAndPlaysTheClip() throws Exception {
        Backend b = AppRunner.backend();
        Backend.Member me = b.addMember("13940000001", "pw", "Alice");
        Backend.Member bob = b.addMember("13940000002", "pw", "Bob");
        Backend.Room room = b.addRoom(me, "Hikers", null);
        b.enterRoom(me, room);
        // Friendship without a shared room: the 1:1 chat rests only on makeFriends.
        b.makeFriends(me, bob);
        long[] n = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Produces a sine wave of amplitude 6000 so the recording is not silent; n lives
                // outside the call, so the wave continues across reads instead of restarting at
                // each buffer.
                for (int i = 0; i < size; i++) data[offset + i] = (short) (6000 * Math.sin(n[0]++ * 0.17));
                return size;
            }
        });
        AtomicInteger played = new AtomicInteger();
        // Adds up the bytes written to any AudioTrack, which measures how much decoded audio
        // playback produced.
        ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> played.addAndGet(bytes.length));
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        Socket bobSocket = user(b, bob, got);
        Activity home = home(me);
        // Sent before the chat screen exists, so finding "earlier news" there later shows the
        // screen loads stored history.
        bobSocket.send(chat(bob, null, me, new JSONObject().put("textMessage", "earlier news")));
        idle(1000);

        Activity talk = openChatWithFirstFriend(home);
        // The chat screen's title is the friend's nickname.
        assertEquals("Bob", talk.getTitle().toString());
        assertTrue(AppRunner.visibleTexts(talk).contains("earlier news"));

        // A clip whose chunks are empty, as an empty recording writes them, plays through with no crash.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is replaced so an exception on any thread, not only the test thread,
        // is collected instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        bobSocket.send(chat(bob, null, me, new JSONObject().put("voiceList", new JSONArray().put("").put("")).put("voiceTime", 1000)));
        idle(1000);
        lastVoiceClip(talk).performClick();
        idle(1000);
        // The earlier handler is restored before the assertion, so a failure here leaves other
        // tests unaffected.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals("[]", crashes.toString());
        // Bytes played by the empty clip are dropped so the final count covers only the recorded
        // clip.
        played.set(0);

        // Bob's incoming text and Alice's own send must both appear in the same chat list.
        bobSocket.send(chat(bob, null, me, new JSONObject().put("textMessage", "are you there")));
        ((TextView) talk.findViewById(R.id.speakEt)).setText("on my way");
        idle(800);
        talk.findViewById(R.id.sendMessageBt).performClick();
        idle(1500);
        List<String> texts = AppRunner.visibleTexts(talk);
        assertTrue(texts.toString(), texts.contains("are you there") && texts.contains("on my way"));
        JSONObject sent = lastWith(got, "textMessage");
        // A 1:1 message is addressed by toUserId with the friend's uid instead of a roomCode.
        assertEquals(String.valueOf(bob.uid), sent.getString("toUserId"));
        assertEquals("on my way", detailOf(sent).getString("textMessage"));

        View speak = talk.findViewById(R.id.speakBt);
        touch(speak, MotionEvent.ACTION_DOWN, 1);
        idle(500);
        touch(speak, MotionEvent.ACTION_DOWN, 1);
        // The speak button is held for about 2.5 s so the recording spans enough chunks to pass
        // the chunks > 5 check.
        idle(2500);
        touch(speak, MotionEvent.ACTION_UP, 1);
        idle(1500);
        List<String> states = new ArrayList<>();
        // Only payloads with voiceStatus are gathered, in arrival order, so the first and last
        // entries show how the recording began and ended.
        for (JSONObject o : got) {
            if (detailOf(o).has("voiceStatus")) states.add(detailOf(o).getString("voiceStatus"));
        }
        assertEquals("VOICE_STATUS_START", states.get(0));
        assertEquals("VOICE_STATUS_END", states.get(states.size() - 1));
        assertTrue(states.toString(), states.contains("VOICE_STATUS_SENDING"));
        // The voice list of the latest voice message holds one entry per recorded chunk.
        int chunks = detailOf(lastWith(got, "voiceList")).getJSONArray("voiceList").length();
        assertTrue("chunks " + chunks, chunks > 5);

        // Playing the clip back decodes each chunk; with 8 chunks the listener should see 8 × 640
        // = 5120 bytes.
        lastVoiceClip(talk).performClick();
        idle(1500);
        bobSocket.disconnect();
        // each 20 ms Opus packet decodes to 320 samples of 16 bit
        assertEquals(chunks * 640, played.get());
    }

    /**
     * Returns the last row on screen whose voice view is visible; every row layout must contain
     * chatVoiceTv, since a missing one would fail on getVisibility.
     */
    private static View lastVoiceClip(Activity talk) {
        View clip = null;
        RecyclerView list = talk.findViewById(R.id.autoRcv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(R.id.chatVoiceTv);
            if (v.getVisibility() == View.VISIBLE) clip = v;
        }
        // Fails with a readable message when no visible voice row is attached to the list.
        assertTrue("no voice clip shown", clip != null);
        return clip;
    }

    @Test
    public void chatWithAnOfflineFriendHidesTheSendPanel() throws Exception {
        Backend b = AppRunner.backend();
        Backend.Member me = b.addMember("13960000001", "pw", "Alice");
        Backend.Member carol = b.addMember("13960000003", "pw", "Carol");
        // Carol never connects a socket, so she is offline when the chat opens.
        b.makeFriends(me, carol);
        Activity home = home(me);
        Activity talk = openChatWithFirstFriend(home);
        // The input's parent is the send panel; isShown is false if it or any ancestor is not
        // visible.
        assertFalse(((ViewGroup) talk.findViewById(R.id.speakEt).getParent()).isShown());
    }
}
