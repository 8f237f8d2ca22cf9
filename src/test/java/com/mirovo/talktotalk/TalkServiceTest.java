/*
 * Tests the talk service's work beyond the voice itself, under Robolectric. It covers friend,
 * channel and temporary-talk invites that the backend pushes over socket.io and that open a dialog
 * whose agreement reloads Home's lists, the headset key and a chosen talk key that start and end
 * talking, and the keep-alive alarm that reconnects a dropped socket. Each test reuses TalkTest's
 * setup through the field t, so Alice (t.me) and Bob are both in Alice's room, and Bob's plain
 * socket.io client records into t.got every frame relayed to him. call plays Bob's app against the
 * REST api, and agree answers the dialog that the resulting push raised.
 */
package com.mirovo.talktotalk;

import static com.mirovo.talktotalk.TalkTest.apis;
import static com.mirovo.talktotalk.TalkTest.home;
import static com.mirovo.talktotalk.TalkTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import backend.Backend;
import com.mirovo.basemvvm.utils.SharedPrefsUtils;
import com.mirovo.talktotalk.dialog.SimpleMessageDialog;
import com.mirovo.talktotalk.module.server.socketio.AudioBinder;
import com.mirovo.talktotalk.module.server.socketio.AudioServiceConnection;
import com.mirovo.talktotalk.module.server.socketio.MyAlarmReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.HttpURLConnection;
import java.net.URL;

/** Job 6, the talk service's other work: pushed invites and their dialogs, talk keys, the keep-alive alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class TalkServiceTest {
    /** Alice and Bob listening in Alice's room, Bob a plain socket.io client. */
    private final TalkTest t = new TalkTest();

    @BeforeClass
    public static void startBackend() throws Exception {
        AppRunner.backend();
    }

    @Before
    public void setUp() throws Exception {
        // TalkTest's setup runs again for every test, so each test gets new accounts for Alice and
        // Bob, a new room and a new socket for Bob.
        t.setUp();
    }

    @After
    public void tearDown() {
        t.tearDown();
    }

    /** What Bob's app asks of the backend. */
    private void call(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(t.b.url() + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        // Signs Bob in again for each call; the backend maps the new token to his uid, so the
        // request acts as Bob.
        c.setRequestProperty("Authorization", "Bearer " + t.b.signIn(t.bob));
        c.setDoOutput(true);
        // Sends an empty POST body: every parameter travels in the query string, and closing the
        // output stream sends the request.
        c.getOutputStream().close();
        String answer = new String(c.getInputStream().readAllBytes(), "UTF-8");
        // The answer is the failure message, so a fail answer from the backend, such as an unknown
        // user, shows its error_description here.
        assertTrue(answer, answer.contains("\"success\":true"));
        // The backend emits its push to Alice before it answers; a second of looper time lets the
        // app receive the push and act on it before the test looks.
        idle(1000);
    }

    /** Checks the newest message dialog's text and agrees. */
    private static void agree(Activity home, String text) throws Exception {
        SimpleMessageDialog dialog = null;
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            // Keeps the last SimpleMessageDialog in the fragment manager's list, so when several
            // dialogs are open the one listed last is answered.
            if (f instanceof SimpleMessageDialog) dialog = (SimpleMessageDialog) f;
        }
        assertTrue("no dialog", dialog != null);
        assertEquals(text, ((TextView) dialog.requireView().findViewById(R.id.dialogMessageTv)).getText().toString());
        dialog.requireView().findViewById(R.id.dialogOkBt).performClick();
        // After OK is clicked, the 1.5 s wait gives the list reload that the caller checks next
        // time to show.
        idle(1500);
    }

    @Test
    public void pushedInvitesOpenDialogsWhoseAnswersReloadTheLists() throws Exception {
        Backend.Room trail = t.b.addRoom(t.me, "Trail", null);
        Backend.Room bobs = t.b.addRoom(t.bob, "Climbers", null);
        Activity home = home(t.me);
        // Bob is not yet Alice's friend, so no visible text names him; the check after agreeing
        // shows that the agreement added him.
        assertFalse(AppRunner.visibleTexts(home).contains("Bob"));

        // The backend builds the push text from Bob's nickname, and the dialog must show exactly
        // that text.
        call("api/friend/invite?friendUid=" + t.me.uid);
        agree(home, "Bob请求添加你为好友");
        assertTrue(AppRunner.visibleTexts(home).contains("Bob"));

        // bobs is Bob's own room, which Alice does not belong to until she accepts.
        call("api/friend/invite_room?friendUid=" + t.me.uid + "&roomCode=" + bobs.id);
        agree(home, "Bob邀请你加入频道Climbers");
        assertTrue(AppRunner.visibleTexts(home).contains("Climbers"));

        // A temporary-talk invite has no REST call here, because the backend pushes it directly,
        // so the test does its own wait.
        t.b.inviteTempTalk(t.bob, t.me);
        idle(1000);
        agree(home, "Bob邀请你临时对讲");
        assertTrue(AppRunner.visibleTexts(home).contains("临时对讲"));

        // Bob joining my channel changes its member count: the pushed change reloads the list.
        String row = home.getString(R.string.room_code) + trail.id + "  (0/";
        // row is Trail's list text up to the slash. The 0 is the backend's onlineNum, the size of
        // Trail's listening map, which stays empty because nobody entered Trail. The number after
        // the slash is totalNum, the size of its roles: 1 with only Alice as owner, and 2 once
        // Bob's store_room adds him.
        assertTrue(AppRunner.visibleTexts(home).stream().anyMatch(s -> s.endsWith(row + "1)")));
        // store_room adds Bob with role 1 and pushes refresh to every other member of the room,
        // here Alice; no dialog opens for this.
        call("api/room/store_room?roomId=" + trail.id);
        assertTrue(AppRunner.visibleTexts(home).stream().anyMatch(s -> s.endsWith(row + "2)")));
    }

    @Test
    public void aHeadsetKeyOrTheChosenTalkKeyTogglesTalking() throws Exception {
        Activity home = home(t.me);
        Application app = RuntimeEnvironment.getApplication();

        // No talk key chosen: the headset key talks while held (the Bluetooth default).
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // A media-button broadcast, first down and then up. After the down only begin may have
            // reached Bob; after the up, end must have arrived as well.
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
            idle(1000);
            assertEquals(action == KeyEvent.ACTION_UP, apis(t.got).contains("end"));
        }
        // Whatever else arrived, begin must come first in what Bob received.
        assertEquals("begin", apis(t.got).get(0));

        // Clears Bob's record so that the second round is judged on its own.
        t.got.clear();
        // Stores F1 as the chosen talk key, in the form keyCodeToString gives ("KEYCODE_F1").
        SharedPrefsUtils.INSTANCE.spPut(app, "SP_CURRENT_PPT", KeyEvent.keyCodeToString(KeyEvent.KEYCODE_F1));
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // The chosen key reaches the app through the activity's key dispatch, not through a
            // broadcast.
            home.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_F1));
            idle(1000);
            assertEquals(action == KeyEvent.ACTION_UP, apis(t.got).contains("end"));
        }
        assertEquals("begin", apis(t.got).get(0));
    }

    @Test
    public void theKeepAliveAlarmReArmsAndReconnectsADroppedSocket() throws Exception {
        home(t.me);
        // Holds on to the binder that home() bound, to read the socket state before and after the
        // drop.
        AudioBinder binder = AudioServiceConnection.INSTANCE.getService();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        // This is the alarm armed while home() set the service up; its PendingIntent must target
        // MyAlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(MyAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The backend disconnects Alice's socket from its side. isConnected must be false before
        // the alarm fires, or the test would prove no reconnect.
        t.b.dropSocket(t.me);
        idle(1000);
        assertFalse(binder.isConnected());
        // Fires the saved alarm at once instead of waiting for its trigger time.
        alarms.fireAlarm(alarm);
        idle(2000);
        assertTrue(binder.isConnected());
        // A later trigger time shows that the receiver armed a following alarm.
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > alarm.triggerAtTime);
    }
}
