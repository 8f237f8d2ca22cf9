/*
 * Checks that with no saved sign-in the launcher ends on the login screen in password mode: the
 * phone field, password field and login button are visible and the code-login row is invisible.
 */
package com.mirovo.talktotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mirovo.talktotalk.module.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1, the start: with no saved sign-in the launcher ends on the login screen, password mode. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        AppRunner.backend();
    }

    @Test
    public void startWithoutTokenEndsOnLoginWithPhoneAndPassword() throws Exception {
        Activity screen = AppRunner.follow(AppRunner.launch(), 2000);
        assertTrue(screen.getClass().getName(), screen instanceof LoginActivity);
        for (String id : new String[]{"phoneEt", "passwordEt", "loginBt"}) {
            // Views are looked up by id name through getIdentifier; a missing name gives id 0, a
            // null view and a failure.
            View view = screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
            assertEquals(id, View.VISIBLE, view.getVisibility());
        }
        // The code-login row is INVISIBLE, not GONE, so it still takes up its space in the layout.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.codeLoginLl).getVisibility());
    }
}
