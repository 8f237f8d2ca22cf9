/*
 * Tests the me tab of Home and supplies static helpers that MeScreensTest reuses. member creates a
 * fresh account, meTab signs it in and opens Home on the me tab, and idle runs the main looper
 * against wall-clock time. click waits before and after a tap, dialog finds the open dialog
 * fragment's view, and next reads the next started intent. The tests check results on the backend
 * member, in saved prefs, in started intents and in the service bindings of the application
 * shadow.
 */
package com.mirovo.talktotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.mirovo.basemvvm.utils.SharedPrefsUtils;
import com.mirovo.talktotalk.module.big_photo.BigPhotoActivity;
import com.mirovo.talktotalk.module.home.HomeActivity;
import com.mirovo.talktotalk.module.home.fragemnt.ShopActivity;
import com.mirovo.talktotalk.module.login.LoginActivity;
import com.mirovo.talktotalk.module.server.socketio.AudioServiceConnection;
import com.mirovo.talktotalk.setting.AboutAppActivity;
import com.mirovo.talktotalk.setting.HelpActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import backend.Backend;

/** Job 9, the me tab: avatar, logout, share, about, help, privacy, save battery, shop. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * Incremented for each new member, so every member in the run gets a distinct mobile number.
     */
    private static int count;

    @BeforeClass
    public static void startBackend() throws Exception {
        AppRunner.backend();
    }

    /** Signs a new member in, starts the app, follows it to Home and taps the me tab. */
    static HomeActivity meTab(Backend.Member member) throws Exception {
        // The member is signed in before launch, so the app starts straight into Home rather than
        // login.
        AppRunner.signedIn(member);
        HomeActivity screen = AppRunner.launchHome();
        screen.findViewById(R.id.homeMy).performClick();
        idle(300);
        return screen;
    }

    static Backend.Member member(String nickname) throws Exception {
        // The count is padded to four digits, so the first member gets suffix 0001; every member's
        // password is secret1.
        return AppRunner.backend().addMember("1398888" + String.format("%04d", ++count), "secret1", nickname);
    }

    /**
     * Each round moves looper time on by 100 ms, then sleeps 20 ms so background threads can post
     * their results. With little work per round, idle(2000) runs about 100 rounds, which is about
     * 10 s of looper time.
     */
    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static void click(Activity screen, int id) throws InterruptedException {
        // Waits 350 ms before the tap, so that earlier work has settled, and 100 ms after it.
        idle(350);
        screen.findViewById(id).performClick();
        idle(100);
    }

    static View dialog(FragmentActivity screen) {
        // Returns the view of the first DialogFragment that has one; if there is none, an
        // AssertionError fails the test.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no dialog");
    }

    static Intent next(Activity screen) {
        // Takes the next recorded intent off the queue and returns null once none are left;
        // MeScreensTest's drain loop relies on that null.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void avatarWithoutPictureIsPickedUploadedAndSaved() throws Exception {
        Backend.Member me = member("Avatar");
        HomeActivity home = meTab(me);
        click(home, R.id.myIconIv);
        Intent picker = next(home);
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", picker.getComponent().getClassName());

        File png = File.createTempFile("avatar", ".png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        idle(2000);
        assertTrue(String.valueOf(me.headImgPath), me.headImgPath != null && me.headImgPath.contains("/files/"));
        // The app's in-memory current member must also show the new avatar path.
        assertEquals(me.headImgPath, App.currentMember.getHeadImgPath());
    }

    @Test
    public void avatarWithPictureOpensBigPhoto() throws Exception {
        Backend.Member me = member("Photo");
        // A head picture set on the backend before sign-in makes the tap open the big photo
        // instead of the picker.
        me.headImgPath = AppRunner.backend().putFile("head.png", new byte[]{1});
        HomeActivity home = meTab(me);
        click(home, R.id.myIconIv);
        Intent big = next(home);
        assertEquals(BigPhotoActivity.class.getName(), big.getComponent().getClassName());
        Activity photo = AppRunner.follow(AppRunner.start(big), 300);
        assertTrue(photo.findViewById(R.id.photoView).isShown());
    }

    @Test
    public void logoutConfirmedDropsTokenAndOpensLogin() throws Exception {
        HomeActivity home = meTab(member("Logout"));
        click(home, R.id.logoutBt);
        View dialog = dialog(home);
        assertEquals(home.getString(R.string.logout_account), ((TextView) dialog.findViewById(R.id.dialogMessageTv)).getText().toString());
        // The same 350 ms wait click uses, so the OK tap comes after the dialog has settled.
        idle(350);
        dialog.findViewById(R.id.dialogOkBt).performClick();
        idle(1500);
        Intent login = next(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout blanks the saved token.
        assertEquals("", SharedPrefsUtils.INSTANCE.spGet(home, "SP_SAVE_TOKEN_KEY", ""));
    }

    @Test
    public void rowsOpenShareAboutHelpPrivacyAndShop() throws Exception {
        HomeActivity home = meTab(member("Rows"));
        click(home, R.id.shareTv);
        Intent chooser = next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a chooser that wraps an ACTION_SEND intent carrying the download
        // link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(home.getString(R.string.app_down_url)));

        click(home, R.id.aboutTv);
        Activity about = AppRunner.follow(AppRunner.start(next(home)), 300);
        assertTrue(about instanceof AboutAppActivity);
        // The about screen must show the expected version text.
        assertTrue(AppRunner.visibleTexts(about).toString(), AppRunner.visibleTexts(about).toString().contains("0.0.31"));

        click(home, R.id.helpTv);
        Activity help = AppRunner.follow(AppRunner.start(next(home)), 300);
        assertTrue(help instanceof HelpActivity);
        click(help, R.id.joinAppToWhiteListTv);
        Intent battery = next(help);
        // The battery whitelist request must target this app's package.
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + home.getPackageName(), battery.getDataString());

        click(home, R.id.privacyPolicyTv);
        // The privacy policy opens as an ACTION_VIEW intent for an http link rather than an in-app
        // screen.
        Intent web = next(home);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("http"));

        click(home, R.id.shopTv);
        Activity shop = AppRunner.follow(AppRunner.start(next(home)), 300);
        assertTrue(shop instanceof ShopActivity);
        assertTrue(AppRunner.visibleTexts(shop).contains(shop.getString(R.string.shop)));
    }

    @Test
    public void saveBatterySwitchUnbindsAndRebindsTalkService() throws Exception {
        HomeActivity home = meTab(member("Battery"));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        CompoundButton sw = home.findViewById(R.id.saveBatterySw);
        // The switch starts off. Turning it on unbinds AudioServiceConnection, and turning it off
        // binds it again.
        assertFalse(sw.isChecked());
        sw.performClick();
        idle(200);
        assertTrue(App.isSaveBatteryMode());
        assertTrue(app.getUnboundServiceConnections().contains(AudioServiceConnection.INSTANCE));
        assertFalse(app.getBoundServiceConnections().contains(AudioServiceConnection.INSTANCE));
        sw.performClick();
        idle(200);
        assertFalse(App.isSaveBatteryMode());
        assertTrue(app.getBoundServiceConnections().contains(AudioServiceConnection.INSTANCE));
    }
}
