/*
 * Tests the voice assistant under Robolectric. A wake word and then a command are handed over
 * through the system properties that EventManagerFactory names, and the app must speak its prompts
 * through SpeechSynthesizer and, for a call command, start a call to a contact served by the
 * Contacts provider. setUp detaches screens of earlier tests from VoiceHelper, grants the
 * permissions, installs Contacts and records how much had been spoken, so spoken() counts only
 * this test's texts. Each test then signs in a new account and launches Home, except the one that
 * checks the system voice command with the app not running. Further tests cover the help page and
 * the voice key, talk key and Bluetooth mode chosen in the Me tab.
 */
package com.mirovo.talktotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;

import com.baidu.speech.EventManagerFactory;
import com.baidu.tts.client.SpeechSynthesizer;
import com.mirovo.basemvvm.mvvm.g.MessageBus;
import com.mirovo.basemvvm.mvvm.g.MessageReceiver;
import com.mirovo.talktotalk.helper.SpeechSoundPlayer;
import com.mirovo.talktotalk.module.help.VoiceHelperActivity;
import com.mirovo.talktotalk.module.welcome.WelcomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.VoiceCallback;
import app.model.VoiceHelper;
import backend.Backend;

/** Job 10, the voice assistant: wake word, spoken prompt, recognition, dialling a contact. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {
    private Application app;
    /**
     * The size of SpeechSynthesizer's spoken list when setUp ran; spoken() drops everything before
     * it.
     */
    private int spokenBefore;
    /**
     * Makes the phone numbers distinct across this class's tests: 13900091000, then 13900091001,
     * and so on.
     */
    private static int members;

    /** The phone's address book: two contacts, served as the contacts provider answers ContactUtil. */
    public static class Contacts extends ContentProvider {
        /**
         * Row i is the contact with id i + 1, holding a name and then a number.
         */
        private static final String[][] PEOPLE = {{"张三", "13800001234"}, {"李四", "13900005678"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A path with one segment asks for the list of contact ids; any other path is read as
            // a single contact, with its id in the second segment.
            List<String> path = uri.getPathSegments();
            if (path.size() == 1) {
                MatrixCursor ids = new MatrixCursor(new String[]{"_id"});
                for (int i = 0; i < PEOPLE.length; i++) ids.addRow(new Object[]{i + 1});
                return ids;
            }
            // An id outside 1..2 throws ArrayIndexOutOfBoundsException, and a segment that is not
            // a number throws NumberFormatException.
            String[] who = PEOPLE[Integer.parseInt(path.get(1)) - 1];
            MatrixCursor data = new MatrixCursor(new String[]{"data1", "mimetype"});
            // Each contact has two data rows, told apart by mimetype, with the value in data1.
            data.addRow(new Object[]{who[0], "vnd.android.cursor.item/name"});
            data.addRow(new Object[]{who[1], "vnd.android.cursor.item/phone_v2"});
            return data;
        }

        /**
         * onCreate reports success; insert, delete and update change nothing and report nothing
         * done.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        AppRunner.backend();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        spokenBefore = SpeechSynthesizer.getInstance().getSpokenTexts().size();
        // Screens of earlier tests in this JVM stay open and registered; let only this test's screens listen.
        for (Activity a : App.activities) if (a instanceof VoiceCallback) VoiceHelper.INSTANCE.removeListener((VoiceCallback) a);
        App.activities.clear();
        // Every permission the flows ask for is granted up front; the interrupted-request test
        // takes CALL_PHONE back.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers Contacts under the contacts authority, so queries on ContactsContract URIs
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Robolectric's media player knows no sound until told; the app loaded its beeps at start, so load them again.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        SpeechSoundPlayer.INSTANCE.initSounds(app);
    }

    private Activity home() throws Exception {
        Backend b = AppRunner.backend();
        AppRunner.signedIn(b.addMember("1390009" + (1000 + members++), "pw", "Voice"));
        return AppRunner.launchHome();
    }

    /** Says the wake word, then the command; returns what the app spoke and the call it placed, if any. */
    private Intent sayAfterWakeWord(String command) {
        System.setProperty(EventManagerFactory.WAKE_UP_PROPERTY, "小安");
        System.setProperty(EventManagerFactory.TEXT_PROPERTY, command);
        Intent call = null;
        // Polls up to 40 times, each round advancing the looper 100 ms, so at most 4 s of looper
        // time. It stops at the first started activity and returns null if none started.
        for (int i = 0; i < 40 && call == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            call = shadowOf(app).getNextStartedActivity();
            // The real 20 ms pause lets background threads deliver their results between looper
            // steps.
            if (call == null) try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return call;
    }

    /** What the app spoke in this test. */
    private List<String> spoken() {
        List<String> all = SpeechSynthesizer.getInstance().getSpokenTexts();
        // For example, with 3 texts at setUp and 5 now, this returns the last 2.
        return all.subList(spokenBefore, all.size());
    }

    /** Clicks a row of the Me tab and returns the screen it opens. */
    private static Activity openFromMe(Activity home, String row) throws Exception {
        home.findViewById(home.getResources().getIdentifier(row, "id", home.getPackageName())).performClick();
        return AppRunner.follow(home, 600);
    }

    private static void press(Activity screen, int keyCode) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // A full press, down then up, then half a second of looper time for the app to react.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void wakeWordThenCallByNameDialsTheContact() throws Exception {
        home();
        Intent call = sayAfterWakeWord("给张三打电话");
        // The prompt on waking first, then the announcement naming the contact that was found.
        assertEquals(Arrays.asList("我在，请讲", "准备打电话给张三"), spoken());
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800001234", call.getDataString());
    }

    @Test
    public void aCallPermissionRequestThatIsInterruptedPlacesNoCall() throws Exception {
        Activity home = home();
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        // Without CALL_PHONE, the activity started is the permission request, not the call.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", sayAfterWakeWord("给张三打电话").getAction());
        assertEquals(Arrays.asList("我在，请讲", "准备打电话给张三"), spoken());
        // The system ends an interrupted request with no results.
        home.onRequestPermissionsResult(1452, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // After the empty result, no activity may start, a call or any other.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callByLastDigitsDialsTheContactWhoseNumberEndsSo() throws Exception {
        home();
        // Only the last four digits are given; 5678 ends just the second contact's number,
        // 13900005678.
        Intent call = sayAfterWakeWord("打电话给尾号5678");
        assertEquals(Arrays.asList("我在，请讲", "准备打电话给李四"), spoken());
        assertEquals("tel:13900005678", call.getDataString());
    }

    @Test
    public void otherCommandGetsTheNotSupportedPrompt() throws Exception {
        home();
        // Nothing is started, so the poll runs all 40 rounds before returning null.
        assertNull(sayAfterWakeWord("明天天气怎么样"));
        assertEquals(Arrays.asList("我在，请讲", "小安还不支持这条指令"), spoken());
    }

    @Test
    public void systemVoiceCommandStartsTheAppWhenItIsNotRunning() throws Exception {
        // No home() here, and setUp emptied App.activities, so no screen of the app is up when the
        // command arrives.
        Activity voice = AppRunner.start(voiceCommand());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("需要运行" + app.getString(R.string.app_name) + "，才可以使用语音助手"), spoken());
        assertTrue(voice.isFinishing());
    }

    @Test
    public void systemVoiceCommandWakesTheAssistantWhenTheAppRuns() throws Exception {
        home();
        // With Home up, the same intent only wakes the assistant, and the voice screen closes
        // itself.
        Activity voice = AppRunner.start(voiceCommand());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(voice.isFinishing());
        assertEquals(Arrays.asList("我在，请讲"), spoken());
    }

    private Intent voiceCommand() {
        Intent intent = new Intent(Intent.ACTION_VOICE_COMMAND);
        // Resolves from the manifest which activity handles ACTION_VOICE_COMMAND, so the test
        // starts whichever one is declared.
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        return intent.setClassName(info.packageName, info.name);
    }

    @Test
    public void voiceHelpPageOpensFromMe() throws Exception {
        Activity help = openFromMe(home(), "voiceTv");
        assertTrue(help.getClass().getName(), help instanceof VoiceHelperActivity);
        assertTrue(AppRunner.visibleTexts(help).toString().contains("打电话给尾号"));
    }

    @Test
    public void chosenVoiceKeyWakesTheAssistant() throws Exception {
        Activity home = home();
        Activity keys = openFromMe(home, "voiceSetTv");
        // F1 pressed on the voice-key screen becomes the wake key, shown as KEYCODE_F1.
        press(keys, KeyEvent.KEYCODE_F1);
        assertTrue(AppRunner.visibleTexts(keys).contains("当前按键：" + KeyEvent.keyCodeToString(KeyEvent.KEYCODE_F1)));
        // Any key other than the chosen one must wake nothing.
        press(home, KeyEvent.KEYCODE_F2);
        assertEquals(Arrays.asList(), spoken());
        press(home, KeyEvent.KEYCODE_F1);
        assertEquals(Arrays.asList("我在，请讲"), spoken());
    }

    @Test
    public void chosenTalkKeyTogglesTalking() throws Exception {
        Activity home = home();
        Activity ppt = openFromMe(home, "pptTv");
        // F2 becomes the chosen talk key, and the shortClickRb option is then selected.
        press(ppt, KeyEvent.KEYCODE_F2);
        ppt.findViewById(R.id.shortClickRb).performClick();
        assertTrue(AppRunner.visibleTexts(ppt).contains("当前按键：" + KeyEvent.keyCodeToString(KeyEvent.KEYCODE_F2)));
        // Event 8 is the app's "toggle talking" (SendMessageFragment's talk button answers it).
        List<Integer> toggles = new ArrayList<>();
        MessageReceiver receiver = (event, code) -> { if (code == 8) toggles.add(code); };
        MessageBus.INSTANCE.register(receiver);
        press(home, KeyEvent.KEYCODE_F1);
        // F1 is not the chosen talk key, so nothing toggles.
        assertEquals(0, toggles.size());
        press(home, KeyEvent.KEYCODE_F2);
        // Unregistering before the assert means a failing check leaves no receiver on the bus for
        // later tests.
        MessageBus.INSTANCE.unregister(receiver);
        assertEquals(1, toggles.size());
    }

    @Test
    public void bluetoothKeyInVoiceModeWakesTheAssistant() throws Exception {
        Activity home = home();
        Activity blue = openFromMe(home, "blueTv");
        blue.findViewById(R.id.blueKeyVoiceRb).performClick();
        // Down and up both go out before any idling, and exactly one prompt must be spoken for the
        // pair.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("我在，请讲"), spoken());
    }
}
