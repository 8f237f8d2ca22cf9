/*
 * Drives the home screen through friend flows against the shared test backend: searching a user
 * and sending a friend request, deleting a friend from the friend dialog, opening a chat from it,
 * and inviting an online friend to a channel. The backend is started once for the class and handed
 * to HomeChannelsFriendsTest. That class supplies the static helpers this one imports: member,
 * home, idle, clickRow, dialog, in, get, menu and online. Each test creates its own members, so
 * friend lists never carry over between tests.
 */
package com.mirovo.talktotalk;

import static com.mirovo.talktotalk.HomeChannelsFriendsTest.clickRow;
import static com.mirovo.talktotalk.HomeChannelsFriendsTest.dialog;
import static com.mirovo.talktotalk.HomeChannelsFriendsTest.get;
import static com.mirovo.talktotalk.HomeChannelsFriendsTest.home;
import static com.mirovo.talktotalk.HomeChannelsFriendsTest.idle;
import static com.mirovo.talktotalk.HomeChannelsFriendsTest.in;
import static com.mirovo.talktotalk.HomeChannelsFriendsTest.member;
import static com.mirovo.talktotalk.HomeChannelsFriendsTest.menu;
import static com.mirovo.talktotalk.HomeChannelsFriendsTest.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;
import com.mirovo.talktotalk.dialog.FriendManageDialog;
import com.mirovo.talktotalk.dialog.SelectFriendOrGroupDialog;
import com.mirovo.talktotalk.dialog.SimpleMessageDialog;
import com.mirovo.talktotalk.module.chat.ChartActivity;
import com.mirovo.talktotalk.module.home.HomeActivity;
import com.mirovo.talktotalk.module.search_friend.SearchFriendActivity;

import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 5: searching a user and asking for friendship; the friend dialog (delete, talk and message, invite). */
@RunWith(RobolectricTestRunner.class)
public class HomeFriendsTest {
    /**
     * Shared with HomeChannelsFriendsTest at class setup, so its static helpers and these tests
     * reach the same backend.
     */
    static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppRunner.backend();
        // Must be set before any test runs, because the imported helpers read
        // HomeChannelsFriendsTest.backend rather than this field.
        HomeChannelsFriendsTest.backend = backend;
    }

    @Before
    public void noStartAdNorBoundService() {
        // Clears any start ad before each test, so launching the app goes on to Home instead of
        // stopping at the ad screen.
        backend.setStartAd(null, null);
        HomeActivity.Companion.setServiceIntent(null); // left by an earlier test's Home in this class loader
    }

    /** Opens the friends tab and taps the friend's row. */
    static FriendManageDialog friendDialog(HomeActivity home, String friend) throws Exception {
        // Switching to the friends tab first fills friendRcv; each idle lets the main looper run
        // the click, and later the dialog's creation, before the next lookup.
        home.findViewById(R.id.homeFriend).performClick();
        idle(home);
        clickRow(home.findViewById(R.id.friendRcv), friend);
        idle(home);
        return dialog(home, FriendManageDialog.class);
    }

    @Test
    public void searchFriendFindsAUserAndSendsARequest() throws Exception {
        Backend.Member me = member("Seeker");
        Backend.Member gus = member("Gustav");
        HomeActivity home = home(me);
        menu(home, R.id.searchFriendMenu);
        // idle hands back the activity now in front, which here should be the search screen the
        // menu item started.
        Activity search = idle(home);
        assertTrue(search.getClass().getName(), search instanceof SearchFriendActivity);
        ((EditText) search.findViewById(ViewIds.searchChannelEt)).setText("Gustav");
        search.findViewById(ViewIds.searchIv).performClick();
        idle(search);
        clickRow(search.findViewById(ViewIds.searchChannelResultRcv), "Gustav");
        idle(search);
        // Confirming the message dialog is what sends the request; the toast below is only checked
        // after the looper has run.
        in(dialog((FragmentActivity) search, SimpleMessageDialog.class), ViewIds.dialogOkBt).performClick();
        idle(search);
        assertEquals(search.getString(R.string.add_friend_send_success), ShadowToast.getTextOfLatestToast());
        // The request is checked from Gustav's side: accepting it through the API succeeds only if
        // it reached the backend, and afterwards Seeker appears in Gustav's list.
        assertTrue(get(gus, "api/friend/deal_invite?agreeIs=true&friendUid=" + me.uid).contains("\"success\":true"));
        assertTrue(get(gus, "api/friend/list").contains("Seeker"));
    }

    @Test
    public void friendDialogDeletesTheFriend() throws Exception {
        Backend.Member me = member("Unfriender");
        Backend.Member hal = member("Hal");
        // makeFriends seeds the friendship directly on the backend, so Hal is listed as soon as
        // Home opens.
        backend.makeFriends(me, hal);
        HomeActivity home = home(me);
        FriendManageDialog manage = friendDialog(home, "Hal");
        // The test creates no room for this member, and the dialog is expected to hide the invite
        // row in that case.
        assertEquals(View.GONE, in(manage, ViewIds.joinGroupTv).getVisibility());
        in(manage, ViewIds.deleteFriendTv).performClick();
        idle(home);
        in(dialog(home, SimpleMessageDialog.class), ViewIds.dialogOkBt).performClick();
        idle(home);
        // Deletion is checked on both sides: Hal's list on the backend, and Home now showing the
        // empty-list hint with no Hal row.
        assertFalse(get(hal, "api/friend/list").contains("Unfriender"));
        List<String> seen = AppRunner.visibleTexts(home);
        assertTrue(seen.toString(), seen.contains(home.getString(R.string.no_friend)) && !seen.toString().contains("Hal"));
    }

    @Test
    public void friendDialogTalkOpensTheChatWithTheFriend() throws Exception {
        Backend.Member me = member("Talker");
        Backend.Member ida = member("Ida");
        backend.makeFriends(me, ida);
        HomeActivity home = home(me);
        in(friendDialog(home, "Ida"), ViewIds.tempGroupTv).performClick();
        // No idle is needed here, because the started chat intent is already recorded by the time
        // the click returns.
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChartActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void friendDialogInvitesAnOnlineFriendToAChannel() throws Exception {
        Backend.Member me = member("Host");
        Backend.Member jo = member("Jo");
        backend.makeFriends(me, jo);
        Backend.Room room = backend.addRoom(me, "Garden", null);
        // Socket callbacks add messages from another thread while the test reads the list, hence a
        // copy-on-write list.
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        // Connects a socket as Jo, so Jo counts as online and every message he receives is
        // collected in got.
        Socket jos = online(jo, got);
        try {
            HomeActivity home = home(me);
            FriendManageDialog manage = friendDialog(home, "Jo");
            in(manage, ViewIds.joinGroupTv).performClick();
            idle(home);
            SelectFriendOrGroupDialog select = dialog(home, SelectFriendOrGroupDialog.class);
            clickRow((RecyclerView) in(select, ViewIds.dialogRcv), "Garden");
            // Gives the invite up to 1500 ms to go through the backend and arrive on Jo's socket.
            AppRunner.follow(home, 1500);
            assertEquals(home.getString(R.string.send_invite_request_success), ShadowToast.getTextOfLatestToast());
            // The invite must carry the inviteRoom api name and Garden's room id as roomCode.
            assertTrue(got.toString(), got.toString().contains("\"api\":\"inviteRoom\"") && got.toString().contains("\"roomCode\":\"" + room.id + "\""));
        } finally {
            // Closed in finally, so Jo's socket never stays connected into later tests.
            jos.close();
        }
    }
}
