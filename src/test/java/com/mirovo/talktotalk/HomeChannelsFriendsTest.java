package com.mirovo.talktotalk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.Backend;
import com.mirovo.talktotalk.module.home.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeChannelsFriendsTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        AppRunner.backend();
    }

    @Test
    public void probe() throws Exception {
        Backend b = AppRunner.backend();
        Backend.Member me = b.addMember("13900000001", "pw", "Alice");
        Backend.Member bob = b.addMember("13900000002", "pw", "Bob");
        b.makeFriends(me, bob);
        b.addRoom(me, "Hikers", null);
        AppRunner.signedIn(me);
        Activity screen = AppRunner.follow(AppRunner.launch(), 3000);
        System.out.println("SCREEN " + screen.getClass() + " " + AppRunner.visibleTexts(screen));
        assertTrue(screen instanceof HomeActivity);
    }
}
