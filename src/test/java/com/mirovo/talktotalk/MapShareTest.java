/*
 * Tests location sharing end to end. Alice's app, signed in and in a room with Bob, opens the map
 * from the send panel, and a raw socket acting as Bob's app both receives her fixes and sends his
 * own. Alice's device fix comes from the system property baidu.location, so the test moves her by
 * changing that property, while bobAt moves Bob. Checks poll with until, which advances the app in
 * 100 ms steps. click looks a view up in the window and then in open dialog fragments. Bob's
 * socket and the property are cleared by closeBob after each test.
 */
package com.mirovo.talktotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.mirovo.talktotalk.module.home.HomeActivity;
import com.mirovo.talktotalk.view.SpeakView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.Backend;
import io.socket.client.IO;
import io.socket.client.Socket;

/** Job 8, location sharing: the map in the send panel sends my fixes to the room and shows another user's. */
@RunWith(RobolectricTestRunner.class)
public class MapShareTest {
    /**
     * Kept in a field so closeBob can close it even when an assertion fails halfway through.
     */
    private Socket bob;

    @BeforeClass
    public static void startBackend() throws Exception {
        AppRunner.backend();
    }

    @After
    public void closeBob() {
        if (bob != null) bob.close();
        // Clears the property so that later tests don't read this test's fix.
        System.clearProperty("baidu.location");
    }

    @Test
    public void mapSendsMyFixesShowsOthersAndStopsOnClose() throws Exception {
        Backend b = AppRunner.backend();
        Backend.Member me = b.addMember("13900000071", "pw", "Alice");
        Backend.Member other = b.addMember("13900000072", "pw", "Bob");
        Backend.Room room = b.addRoom(me, "Hikers", null);
        b.enterRoom(me, room);
        b.enterRoom(other, room);
        AppRunner.signedIn(me);
        // Set before launch, so the first fix the map reads is latitude 30.5, longitude 114.3.
        System.setProperty("baidu.location", "30.5,114.3");
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted up front, so no runtime permission prompt stands in
        // front of the map.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS");

        Activity welcome = AppRunner.launch();
        AppRunner.bindTalkService();
        List<JSONObject> toBob = new CopyOnWriteArrayList<>();
        // Bob's socket signs in with his own token, so the backend delivers room messages to it.
        bob = IO.socket(b.socketUrl() + "?token=" + b.signIn(other));
        bob.on("message", args -> toBob.add((JSONObject) args[0]));
        bob.connect();
        Activity home = AppRunner.follow(welcome, 3000);
        // The welcome flow can pass through several screens, so it is followed for up to 10 more
        // steps of 1000 ms until Home is in front.
        for (int i = 0; i < 10 && !(home instanceof HomeActivity); i++) home = AppRunner.follow(home, 1000);
        assertTrue(home.getClass().getName(), home instanceof HomeActivity);
        // The map sends to a room, so the test waits until the speak state lists the entered room.
        until(home, "the entered room is listed", () -> !SpeakView.SpeakStateHolder.getRooms().isEmpty());

        // Opening the map takes three taps: the mode toggle, the map button, then the dialog's
        // confirm.
        click(home, R.id.moreSpeakModeIv);
        click(home, R.id.mapBt);
        click(home, R.id.dialogOkBt);
        assertEquals(View.VISIBLE, home.findViewById(R.id.mapFlParent).getVisibility());
        // Each fix arrives with a "message" field holding a JSON string of latitude and longitude;
        // lastLatitude parses it.
        until(home, "my fix reaches Bob", () -> lastLatitude(toBob) == 30.5);
        assertEquals(114.3, new JSONObject(toBob.get(toBob.size() - 1).getString("message")).getDouble("longitude"), 1e-9);
        BaiduMap map = ((TextureMapView) ((ViewGroup) home.findViewById(R.id.mapFl)).getChildAt(0)).getMap();
        assertEquals(30.5, map.getMapStatus().target.latitude, 1e-9);
        // On its first fix the map centres on it at zoom 15.
        assertEquals(15f, map.getMapStatus().zoom, 0);

        // Bob moves three times, once to negative coordinates; markerLatitude also asserts there
        // is at most one marker, so the old one is replaced rather than added to.
        bobAt(other, room, 31.2, 121.4);
        until(home, "Bob's marker", () -> markerLatitude(map) == 31.2);
        bobAt(other, room, 31.3, 121.5);
        until(home, "Bob's marker moves", () -> markerLatitude(map) == 31.3);
        bobAt(other, room, -33.9, -70.6);
        until(home, "Bob's marker south and west", () -> markerLatitude(map) == -33.9);
        // A 0/0 fix from Bob must remove his marker altogether.
        bobAt(other, room, 0, 0);
        until(home, "Bob's marker goes", () -> map.getOverlays().isEmpty());

        System.setProperty("baidu.location", "30.6,114.4");
        // Advancing the main looper by 6 s lets the app pick up the changed property and send the
        // next fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        until(home, "my next fix reaches Bob", () -> lastLatitude(toBob) == 30.6);
        // A new fix leaves the camera where it was; only toMyLocationBt recentres the map on it.
        assertEquals(30.5, map.getMapStatus().target.latitude, 1e-9);
        click(home, R.id.toMyLocationBt);
        assertEquals(30.6, map.getMapStatus().target.latitude, 1e-9);

        // Closing the map hides the panel, removes the map view and sends Bob a 0/0 fix.
        click(home, R.id.mapBt);
        click(home, R.id.dialogOkBt);
        assertEquals(View.GONE, home.findViewById(R.id.mapFlParent).getVisibility());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.mapFl)).getChildCount());
        until(home, "0/0 reaches Bob", () -> lastLatitude(toBob) == 0);
        // Another 6 s of looper time plus a 1000 ms follow must add no messages, which shows the
        // fixes stop.
        int sent = toBob.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AppRunner.follow(home, 1000);
        assertEquals("no fixes once closed", sent, toBob.size());
    }

    /**
     * Returns -1 for an empty list, so a check like == 0 does not pass before any message arrives;
     * a parse failure becomes an AssertionError instead of leaving until to loop.
     */
    private static double lastLatitude(List<JSONObject> messages) {
        if (messages.isEmpty()) return -1;
        try {
            return new JSONObject(messages.get(messages.size() - 1).getString("message")).getDouble("latitude");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns -1 when no overlay is shown, which no check in the test expects; otherwise the first
     * overlay is taken as Bob's marker.
     */
    private static double markerLatitude(BaiduMap map) {
        List<Overlay> overlays = map.getOverlays();
        assertTrue("one marker at most", overlays.size() <= 1);
        return overlays.isEmpty() ? -1 : ((Marker) overlays.get(0)).getPosition().latitude;
    }

    private static void until(Activity home, String what, BooleanSupplier done) throws Exception {
        // At most 100 rounds of 100 ms each, about 10 s of app time, before the final assertion
        // fails with the given message.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppRunner.follow(home, 100);
        assertTrue(what, done.getAsBoolean());
    }

    /** Bob's app sends his fix to the room as a customMessage, the way the send panel does. */
    private void bobAt(Backend.Member other, Backend.Room room, double lat, double lon) throws Exception {
        // uid and roomCode are sent as strings, and the fix as a nested JSON string, the same
        // shape lastLatitude parses from Alice's messages.
        bob.emit("message", new JSONObject().put("api", "customMessage").put("uid", String.valueOf(other.uid))
                .put("userName", other.nickname).put("roomCode", String.valueOf(room.id))
                .put("message", new JSONObject().put("latitude", lat).put("longitude", lon).toString()));
    }

    private static void click(Activity home, int id) throws Exception {
        // Dialog content is not found in the activity window, hence the fallback to the dialog
        // fragments.
        View view = home.getWindow().getDecorView().getRootView().findViewById(id);
        if (view == null) view = findInDialogs(home, id);
        assertNotNull("view " + id, view);
        view.performClick();
        // The 1000 ms follow after each tap lets its effects, such as a dialog appearing, take
        // place before the next lookup.
        AppRunner.follow(home, 1000);
    }

    /**
     * Only views inside a DialogFragment count, and the first match is returned; null makes
     * click's assertNotNull report the missing id.
     */
    private static View findInDialogs(Activity home, int id) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            View v = f.getView() == null ? null : f.getView().findViewById(id);
            if (v != null && f instanceof DialogFragment) return v;
        }
        return null;
    }
}
