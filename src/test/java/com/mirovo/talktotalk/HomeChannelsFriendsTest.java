/*
 * Drives the whole app under Robolectric against the backend that AppRunner starts once for the
 * class: each test adds fresh members and rooms directly on the backend, signs one in, launches to
 * HomeActivity, then taps menu items, rows and dialog buttons and checks both the screen and what
 * the backend's REST API answers. Helpers find fragments, rows and ancestors in the view tree,
 * idle the main looper so answers and newly started activities arrive, and open extra socket.io
 * clients for other members. Since the backend keeps state across tests, each member gets a new
 * phone number from one counter.
 */
package com.mirovo.talktotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import backend.Backend;
import com.mirovo.talktotalk.dialog.ChannelNameDialog;
import com.mirovo.talktotalk.dialog.CreateChannelDialog;
import com.mirovo.talktotalk.dialog.GroupManageDialog;
import com.mirovo.talktotalk.dialog.SelectFriendOrGroupDialog;
import com.mirovo.talktotalk.dialog.SimpleMessageDialog;
import com.mirovo.talktotalk.module.group_detail.GroupDetailActivity;
import com.mirovo.talktotalk.module.home.HomeActivity;
import com.mirovo.talktotalk.module.search_channel.SearchChannelActivity;
import com.mirovo.talktotalk.module.server.socketio.AudioServiceConnection;
import com.mirovo.talktotalk.view.SpeakView;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** Jobs 3 and 4: the home tabs, toolbar and exit dialog; creating, searching, joining and managing channels. */
@RunWith(RobolectricTestRunner.class)
public class HomeChannelsFriendsTest {
    /**
     * Each member() call takes the next value, so members made in one run get distinct phone
     * numbers, e.g. 13900000001, then 13900000002.
     */
    private static final AtomicLong PHONES = new AtomicLong(13900000000L);
    static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // AppRunner starts the backend only on its first call and points the app's server
        // properties at it, so every test here shares one instance and its data.
        backend = AppRunner.backend();
    }

    @Before
    public void noStartAdNorBoundService() {
        // Resets the start ad on the backend before each test, so a value left by another test
        // cannot change how the launch proceeds.
        backend.setStartAd(null, null);
        HomeActivity.Companion.setServiceIntent(null); // left by an earlier test's Home in this class loader
    }

    /** A new member with a password and a nickname of its own, so sign-in goes straight to Home. */
    static Backend.Member member(String nickname) {
        return backend.addMember(String.valueOf(PHONES.incrementAndGet()), "pw", nickname);
    }

    /** Signs in and starts the app up to the home screen, which binds the talk service. */
    static HomeActivity home(Backend.Member me) throws Exception {
        AppRunner.signedIn(me);
        return AppRunner.launchHome();
    }

    static void menu(HomeActivity home, int id) {
        // Calls the activity's handler directly with the toolbar menu item, with no click on the
        // overflow view; findItem yields null when the id is not in the menu.
        home.onOptionsItemSelected(home.getToolbar().getMenu().findItem(id));
    }

    static Activity idle(Activity screen) throws Exception {
        // Idles 1200 ms in 100 ms steps via AppRunner.follow and returns the activity on top,
        // which is a newly started screen when the app navigated.
        return AppRunner.follow(screen, 1200);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T dialog(FragmentActivity screen, Class<T> type) {
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        // Walks from the newest fragment back, so when a dialog type was shown more than once the
        // latest instance is returned.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i))) return (T) fragments.get(i);
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + fragments);
    }

    static View in(DialogFragment dialog, int id) {
        // requireView throws when the dialog has no view yet, so callers idle after the tap that
        // opens a dialog before looking inside it.
        return dialog.requireView().findViewById(id);
    }

    /** Clicks the row of a list whose text contains the given words. */
    static void clickRow(RecyclerView list, String words) {
        // Only rows currently laid out as children of the RecyclerView are searched, so an item
        // scrolled out of view is not found and the call fails with an AssertionError.
        row(list, words).performClick();
    }

    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        // Each TextView adds its text followed by '|', depth first, so assertions can match
        // neighbouring texts in one row, such as a name followed by its status marker.
        if (view instanceof TextView) b.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }

    /** What the backend answers another client of the member (the REST contract), as text. */
    static String get(Backend.Member as, String pathAndQuery) throws IOException {
        // The path is appended to backend.url() unchanged, so callers write it without a leading
        // slash.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + pathAndQuery).openConnection();
        // Friend endpoints other than api/friend/list go out as POST, all others as GET; e.g.
        // api/friend/deal_invite?agreeIs=true&friendUid=... is a POST with only its query string.
        c.setRequestMethod(pathAndQuery.startsWith("api/friend/") && !pathAndQuery.startsWith("api/friend/list") ? "POST" : "GET");
        // Signs in afresh for each request, so the token always belongs to the member passed in,
        // apart from whatever sign-in the app saved.
        c.setRequestProperty("Authorization", "Bearer " + backend.signIn(as));
        // HttpURLConnection throws IOException on an error status when the body is read, which
        // fails the test rather than returning text.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void tabsShowRoomsFriendsAndMeAndPullToRefreshReloads() throws Exception {
        // Alice ends up with two friends, one room she has entered, and a locked room with
        // password "9" owned by Bob that she stores through the API, so both kinds of rows appear.
        Backend.Member me = member("Alice");
        Backend.Member bob = member("Bob");
        Backend.Member cid = member("Cid");
        backend.makeFriends(me, bob);
        backend.makeFriends(me, cid);
        backend.enterRoom(me, backend.addRoom(me, "Hikers", null));
        Backend.Room locked = backend.addRoom(bob, "Secret", "9");
        get(me, "api/room/store_room?roomId=" + locked.id + "&password=9");
        // Bob connects through a separate socket so the friends tab can show him online and Cid
        // offline; it is closed in finally so the connection does not outlive the test.
        Socket bobs = online(bob, new CopyOnWriteArrayList<>());
        try {
            HomeActivity home = home(me);
            RecyclerView rooms = home.findViewById(R.id.groupRcv);
            String list = texts(rooms);
            // The entered room's row shows the bracketed marker before the room code and counts 1
            // of 1.
            assertTrue(list, list.contains("Hikers|[当前所在]" + home.getString(R.string.room_code)) && list.contains("(1/1)"));
            // The locked room's row shows its id after the room code and counts 0 of 2, the owner
            // plus Alice who stored it.
            assertTrue(list, list.contains("Secret|" + home.getString(R.string.room_code) + locked.id + "  (0/2)"));
            // Index 0 of getCompoundDrawables is the left drawable; only the locked room's
            // description carries one.
            assertNull(((TextView) row(rooms, "Hikers").findViewById(R.id.groupDesTv)).getCompoundDrawables()[0]);
            assertNotNull(((TextView) row(rooms, "Secret").findViewById(R.id.groupDesTv)).getCompoundDrawables()[0]);

            backend.addRoom(me, "Runners", null);
            // SwipeRefreshLayout has no public getter for its listener, so refreshListener reads
            // it by reflection and the test calls onRefresh as a pull gesture would.
            refreshListener(ancestor(rooms, SwipeRefreshLayout.class)).onRefresh();
            idle(home);
            // The third room lands at position 2 and may sit outside the laid-out rows, so the
            // list is scrolled there and idled before its texts are read.
            rooms.scrollToPosition(2);
            idle(home);
            assertTrue(texts(rooms), texts(rooms).contains("Runners"));

            home.findViewById(R.id.homeFriend).performClick();
            idle(home);
            // Tapping the friends tab moves the ViewPager to page 1.
            assertEquals(1, ((ViewPager) home.findViewById(R.id.homeVp)).getCurrentItem());
            String friends = texts(home.findViewById(R.id.friendRcv));
            assertTrue(friends, friends.contains("Bob|[在线]") && friends.contains("Cid|[离线]"));

            home.findViewById(R.id.homeMy).performClick();
            idle(home);
            List<String> seen = AppRunner.visibleTexts(home);
            // The Me tab shows the nickname and the user_id label directly followed by the
            // member's code.
            assertTrue(seen.toString(), seen.contains("Alice") && seen.contains(home.getString(R.string.user_id) + me.code));
        } finally {
            bobs.close();
        }
    }

    static View row(RecyclerView list, String words) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(words)) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + words + " in " + texts(list));
    }

    @SuppressWarnings("unchecked")
    static <T> T ancestor(View view, Class<T> type) {
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (type.isInstance(p)) return (T) p;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) throws Exception {
        // NoSuchFieldException fails the test if SwipeRefreshLayout holds no field named
        // mListener.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) f.get(swipe);
    }

    @Test
    public void powerIconAsksThenExitsFullScreenMenuShowsTheTalkButtonAndTheKeyboardHidesTheBottomMenu() throws Exception {
        HomeActivity home = home(member("Exiter"));
        View talk = home.findViewById(R.id.fullSpeakView);
        // The full-screen menu item toggles the talk view: the first press shows it, the second
        // hides it again.
        menu(home, R.id.fullScreenMenu);
        assertEquals(View.VISIBLE, talk.getVisibility());
        menu(home, R.id.fullScreenMenu);
        assertEquals(View.GONE, talk.getVisibility());

        // An opening keyboard shrinks the visible frame by more than 80 dp; closing it gives the room back.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int height = ShadowDisplay.getDefaultDisplay().getHeight();
        display.setHeight(height - 200);
        // requestLayout makes the decor view lay out again so the app sees the changed display
        // height.
        home.getWindow().getDecorView().requestLayout();
        idle(home);
        assertEquals(View.GONE, home.findViewById(R.id.homeBottomMenuLl).getVisibility());
        display.setHeight(height);
        home.getWindow().getDecorView().requestLayout();
        idle(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.homeBottomMenuLl).getVisibility());

        idle(home);
        // The power icon is found by type, as any ImageButton among the toolbar's children, and
        // each one found is clicked.
        for (int i = 0; i < home.getToolbar().getChildCount(); i++) {
            if (home.getToolbar().getChildAt(i) instanceof android.widget.ImageButton) home.getToolbar().getChildAt(i).performClick();
        }
        idle(home);
        SimpleMessageDialog exit = dialog(home, SimpleMessageDialog.class);
        // The exit dialog alone does not finish Home; only its OK button does.
        assertFalse(home.isFinishing());
        in(exit, ViewIds.dialogOkBt).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void createChannelAsksForThePasswordWhenNeededAndListsTheNewRoom() throws Exception {
        Backend.Member me = member("Creator");
        HomeActivity home = home(me);
        // With the password box ticked and no password typed, OK raises the
        // please_input_channel_password toast and the backend gets no new room.
        menu(home, R.id.createChannelMenu);
        idle(home);
        CreateChannelDialog create = dialog(home, CreateChannelDialog.class);
        ((EditText) in(create, ViewIds.channelNameEt)).setText("Climbers");
        ((CheckBox) in(create, ViewIds.isNeedPswCb)).setChecked(true);
        in(create, ViewIds.dialogOkBt).performClick();
        idle(home);
        assertEquals(home.getString(R.string.please_input_channel_password), ShadowToast.getTextOfLatestToast());
        assertFalse(get(me, "api/room/room_list").contains("Climbers"));

        ((EditText) in(create, ViewIds.channelPswEt)).setText("4321");
        in(create, ViewIds.dialogOkBt).performClick();
        idle(home);
        // isAdded false shows the dialog dismissed itself after the room was created.
        assertFalse(create.isAdded());
        String rooms = get(me, "api/room/room_list");
        // Matched as exact JSON text, so the backend must write name, password and publicIs true
        // next to each other in that order.
        assertTrue(rooms, rooms.contains("\"name\":\"Climbers\",\"password\":\"4321\",\"publicIs\":true"));
        assertTrue(texts(home.findViewById(R.id.groupRcv)).contains("Climbers"));
    }

    @Test
    public void searchChannelJoinsAPublicRoomAndChecksALockedRoomsPassword() throws Exception {
        Backend.Member me = member("Searcher");
        Backend.Member owner = member("Owner");
        // Both rooms contain "Sailing", so one search returns a public room and a locked one with
        // password "pass".
        backend.addRoom(owner, "Sailing club", null);
        backend.addRoom(owner, "Sailing crew", "pass");
        HomeActivity home = home(me);

        menu(home, R.id.searchGroupMenu);
        Activity search = idle(home);
        // The search menu starts SearchChannelActivity, which idle() follows and returns as the
        // top screen.
        assertTrue(search instanceof SearchChannelActivity);
        ((EditText) search.findViewById(ViewIds.searchChannelEt)).setText("Sailing");
        search.findViewById(ViewIds.searchIv).performClick();
        idle(search);
        RecyclerView results = search.findViewById(ViewIds.searchChannelResultRcv);
        // A wrong password first: the server refuses it, the search screen stays open and the
        // locked room stays off the member's list.
        joinLocked(search, "wrong");
        // The typed password goes to the server, which refuses it.
        assertEquals("频道密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        assertFalse(get(me, "api/room/room_list").contains("Sailing crew"));

        clickRow(results, "Sailing club");
        idle(search);
        // Joining the public room asks only for a confirmation; after it the search screen
        // finishes and Home's list picks up the room.
        in(dialog((FragmentActivity) search, SimpleMessageDialog.class), ViewIds.dialogOkBt).performClick();
        idle(search);
        assertTrue(search.isFinishing());
        idle(home);
        String rooms = get(me, "api/room/room_list");
        assertTrue(rooms, rooms.contains("\"name\":\"Sailing club\"") && rooms.contains("\"onlineIs\":true"));
        assertTrue(texts(home.findViewById(R.id.groupRcv)).contains("Sailing club"));

        menu(home, R.id.searchGroupMenu);
        // A second search narrowed to the locked room, joined with the right password this time.
        search = idle(home);
        ((EditText) search.findViewById(ViewIds.searchChannelEt)).setText("Sailing crew");
        search.findViewById(ViewIds.searchIv).performClick();
        idle(search);
        joinLocked(search, "pass");
        assertTrue(get(me, "api/room/room_list").contains("\"name\":\"Sailing crew\""));
    }

    /** Taps the locked room "Sailing crew" among the search results, types the password and confirms the join. */
    static void joinLocked(Activity search, String password) throws Exception {
        // ChannelNameDialog doubles as the password prompt, so the password goes into its name
        // field; a confirmation dialog must then be accepted as well.
        clickRow(search.findViewById(ViewIds.searchChannelResultRcv), "Sailing crew");
        idle(search);
        ChannelNameDialog psw = dialog((FragmentActivity) search, ChannelNameDialog.class);
        ((EditText) in(psw, ViewIds.channelNameEt)).setText(password);
        in(psw, ViewIds.dialogOkBt).performClick();
        idle(search);
        in(dialog((FragmentActivity) search, SimpleMessageDialog.class), ViewIds.dialogOkBt).performClick();
        idle(search);
    }

    /** Taps the room's row on the channels tab and returns the channel dialog it opens. */
    static GroupManageDialog roomDialog(HomeActivity home, String room) throws Exception {
        // The row click opens GroupManageDialog only after idling, so the dialog is looked up
        // afterwards.
        clickRow(home.findViewById(R.id.groupRcv), room);
        idle(home);
        return dialog(home, GroupManageDialog.class);
    }

    @Test
    public void channelDialogListensAndStopsListening() throws Exception {
        Backend.Member me = member("Listener");
        backend.addRoom(me, "Radio", null);
        HomeActivity home = home(me);
        GroupManageDialog manage = roomDialog(home, "Radio");
        // The toggle reads listen_group before listening; the click makes the backend report
        // onlineIs true and the row count go from 0/1 to 1/1.
        assertEquals(home.getString(R.string.listen_group), ((TextView) in(manage, ViewIds.listenGroupTv)).getText().toString());
        in(manage, ViewIds.listenGroupTv).performClick();
        idle(home);
        assertTrue(get(me, "api/room/room_list").contains("\"onlineIs\":true"));
        assertTrue(texts(home.findViewById(R.id.groupRcv)).contains("(1/1)"));

        // A fresh dialog is opened for the second click; dialog() picks the newest
        // GroupManageDialog.
        manage = roomDialog(home, "Radio");
        assertEquals(home.getString(R.string.listen_group_cancel), ((TextView) in(manage, ViewIds.listenGroupTv)).getText().toString());
        in(manage, ViewIds.listenGroupTv).performClick();
        idle(home);
        assertTrue(get(me, "api/room/room_list").contains("\"onlineIs\":false"));
        assertTrue(texts(home.findViewById(R.id.groupRcv)).contains("(0/1)"));
    }

    /** With the talk service bound and connected: another member's change reaches my list, and entering opens the detail. */
    @Test
    public void enterOpensTheDetailWithItsMembersAndAMemberCanBeAskedToBeAFriend() throws Exception {
        Backend.Member me = member("Enterer");
        Backend.Member dan = member("Dan");
        Backend.Room room = backend.addRoom(me, "Lobby", null);
        get(dan, "api/room/store_room?roomId=" + room.id);
        HomeActivity home = home(me);
        // AudioServiceConnection holds the service that AppRunner.bindTalkService handed to Home's
        // bind during launchHome.
        assertTrue(AudioServiceConnection.INSTANCE.getService().isConnected());
        get(dan, "api/room/join_room_multiply?roomId=" + room.id);
        idle(home);
        assertTrue(texts(home.findViewById(R.id.groupRcv)), texts(home.findViewById(R.id.groupRcv)).contains("(1/2)"));
        // OK in the channel dialog enters the room, which starts GroupDetailActivity titled with
        // the room name and makes the backend report enterIs true.
        in(roomDialog(home, "Lobby"), ViewIds.dialogOkBt).performClick();
        Activity detail = idle(home);
        assertTrue(detail.getClass().getName(), detail instanceof GroupDetailActivity);
        assertEquals("Lobby", detail.getTitle().toString());
        assertTrue(get(me, "api/room/room_list").contains("\"enterIs\":true"));
        RecyclerView members = detail.findViewById(ViewIds.memberRcv);
        assertTrue(texts(members), texts(members).contains("Enterer") && texts(members).contains("Dan"));

        // Tapping Dan asks for confirmation and then sends a friend request; Dan accepting it over
        // REST with success true shows the request reached the backend.
        clickRow(members, "Dan");
        idle(detail);
        in(dialog((FragmentActivity) detail, SimpleMessageDialog.class), ViewIds.dialogOkBt).performClick();
        idle(detail);
        assertEquals(detail.getString(R.string.add_friend_send_success), ShadowToast.getTextOfLatestToast());
        assertTrue(get(dan, "api/friend/deal_invite?agreeIs=true&friendUid=" + me.uid).contains("\"success\":true"));
    }

    @Test
    public void ownerBreaksHisChannelAndAMemberDeletesAnother() throws Exception {
        Backend.Member me = member("Breaker");
        Backend.Member eve = member("Eve");
        backend.addRoom(me, "Mine", null);
        Backend.Room theirs = backend.addRoom(eve, "Theirs", null);
        get(me, "api/room/store_room?roomId=" + theirs.id);
        get(me, "api/room/join_room_multiply?roomId=" + theirs.id);
        HomeActivity home = home(me);

        GroupManageDialog manage = roomDialog(home, "Mine");
        assertEquals(home.getString(R.string.delete_group), ((TextView) in(manage, ViewIds.manageGroupTv)).getText().toString());
        in(manage, ViewIds.manageGroupTv).performClick();
        idle(home);
        in(dialog(home, SimpleMessageDialog.class), ViewIds.dialogOkBt).performClick();
        idle(home);
        // Breaking the owned room removes it from the backend list and from Home's list.
        assertFalse(get(me, "api/room/room_list").contains("Mine"));
        assertFalse(texts(home.findViewById(R.id.groupRcv)).contains("Mine"));

        manage = roomDialog(home, "Theirs");
        assertEquals(home.getString(R.string.delete_group_1), ((TextView) in(manage, ViewIds.manageGroupTv)).getText().toString());
        in(manage, ViewIds.manageGroupTv).performClick();
        idle(home);
        in(dialog(home, SimpleMessageDialog.class), ViewIds.dialogOkBt).performClick();
        idle(home);
        assertFalse(get(me, "api/room/room_list").contains("Theirs"));
        // Deleting someone else's room removes it only from this member's list; Eve still has it.
        assertTrue(get(eve, "api/room/room_list").contains("Theirs"));
        // The last room gone: no row stays, and talk goes to no room.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.groupRcv)).getAdapter().getItemCount());
        assertTrue(SpeakView.SpeakStateHolder.getRooms().isEmpty());
    }

    @Test
    public void channelDialogInvitesAnOnlineFriendAndShares() throws Exception {
        Backend.Member me = member("Inviter");
        Backend.Member fay = member("Fay");
        backend.makeFriends(me, fay);
        Backend.Room party = backend.addRoom(me, "Party", null);
        // A CopyOnWriteArrayList, because the socket.io callback adds on its own thread while the
        // test reads the list.
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        Socket fays = online(fay, got);
        try {
            HomeActivity home = home(me);
            in(roomDialog(home, "Party"), ViewIds.inviteFriendTv).performClick();
            idle(home);
            SelectFriendOrGroupDialog select = dialog(home, SelectFriendOrGroupDialog.class);
            clickRow((RecyclerView) in(select, ViewIds.dialogRcv), "Fay");
            // Follows for 1500 ms so the invite has time to travel over the socket to Fay's client
            // before the toast and messages are checked.
            AppRunner.follow(home, 1500);
            assertEquals(home.getString(R.string.send_invite_request_success), ShadowToast.getTextOfLatestToast());
            // Fay's plain client must have received an inviteRoom message whose roomCode is the
            // room id.
            assertTrue(got.toString(), got.toString().contains("\"api\":\"inviteRoom\"") && got.toString().contains("\"roomCode\":\"" + party.id + "\""));

            in(roomDialog(home, "Party"), ViewIds.shareGroupTv).performClick();
            // Share starts a chooser; the ACTION_SEND intent rides inside it as EXTRA_INTENT, and
            // its text starts with the name and the id in parentheses, e.g. Party(12).
            Intent chooser = shadowOf(home).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Party(" + party.id + ")"));
        } finally {
            fays.close();
        }
    }

    /** Another user, online through a plain socket.io client that keeps every message it gets. */
    static Socket online(Backend.Member m, List<JSONObject> got) throws Exception {
        IO.Options options = new IO.Options();
        // forceNew gives this client its own connection instead of sharing a manager with another
        // socket to the same URL.
        options.forceNew = true;
        // The member's token travels in the query string of the socket URL.
        Socket s = IO.socket(backend.socketUrl() + "?token=" + backend.signIn(m), options);
        // Each message event is kept; args[0] is cast to JSONObject, so a payload of another type
        // throws inside the callback and is not added.
        s.on("message", args -> got.add((JSONObject) args[0]));
        s.connect();
        // Waits up to about 2 s (100 checks of 20 ms) for the connection, returns even when it has
        // not connected, and pauses a further 200 ms before handing the socket back.
        for (int i = 0; i < 100 && !s.connected(); i++) Thread.sleep(20);
        Thread.sleep(200);
        return s;
    }
}
