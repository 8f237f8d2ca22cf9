/*
 * Tests the screens reached from the me tab: edit profile, nickname, password, the video guides
 * and the start ad's web page. It uses MeTabTest's static helpers to create members, open the me
 * tab, click with waits and read the next started intent. open starts the activity the previous
 * screen asked for and lets it settle, so each step goes click, open, assert. The results are read
 * straight from the backend Member fields, from saved prefs and from the shadows of the views. The
 * web page test calls the WebView client by hand, using the request and error helpers at the end,
 * to tell a failed sub-resource from a failed main page.
 */
package com.mirovo.talktotalk;

import static com.mirovo.talktotalk.MeTabTest.click;
import static com.mirovo.talktotalk.MeTabTest.idle;
import static com.mirovo.talktotalk.MeTabTest.member;
import static com.mirovo.talktotalk.MeTabTest.meTab;
import static com.mirovo.talktotalk.MeTabTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.mirovo.basemvvm.mvvm.WebViewHelperActivity;
import com.mirovo.basemvvm.utils.SharedPrefsUtils;
import com.mirovo.talktotalk.module.home.HomeActivity;
import com.mirovo.talktotalk.module.login.LoginActivity;
import com.mirovo.talktotalk.module.set_nickname.SetNickNameActivity;
import com.mirovo.talktotalk.module.set_password.SetPasswordActivity;
import com.mirovo.talktotalk.module.update_userinfo.UpdateUserInfoActivity;
import com.mirovo.talktotalk.module.video_help.VideoPlayActivity;
import com.mirovo.talktotalk.module.welcome.StartAdActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import backend.Backend;

/** Job 9, the screens the me tab opens: edit profile, nickname, password, video guides, web pages. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        AppRunner.backend();
    }

    /**
     * Takes the intent the previous screen recorded, launches it and follows it for 800 ms, then
     * returns the screen in front.
     */
    static Activity open(Activity from) throws Exception {
        return AppRunner.follow(AppRunner.start(next(from)), 800);
    }

    @Test
    public void editProfileChangesAvatarAndNickname() throws Exception {
        Backend.Member me = member("Edit");
        HomeActivity home = meTab(me);
        click(home, R.id.editMyInfoCl);
        Activity edit = open(home);
        assertTrue(edit instanceof UpdateUserInfoActivity);
        // The edit screen is expected to show the member's mobile number.
        assertTrue(AppRunner.visibleTexts(edit).contains(me.mobile));

        click(edit, R.id.changeHeadPicLl);
        Intent picker = next(edit);
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", picker.getComponent().getClassName());
        // The picker can't run here, so the test supplies its result itself: a temp .png file
        // wrapped in LocalMedia and returned through receiveResult in PictureSelector's own
        // format.
        File png = File.createTempFile("head", ".png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        idle(2000);
        // The upload is judged on the backend: headImgPath must now be set and point under
        // /files/.
        assertTrue(String.valueOf(me.headImgPath), me.headImgPath != null && me.headImgPath.contains("/files/"));

        click(edit, R.id.changeNameLl);
        Activity nick = open(edit);
        assertTrue(nick instanceof SetNickNameActivity);
        ((EditText) nick.findViewById(R.id.nicknameEt)).setText("Renamed");
        click(nick, R.id.setNicknameBt);
        idle(1500);
        assertEquals("Renamed", me.nickname);
        // A successful rename finishes the nickname screen.
        assertTrue(nick.isFinishing());
    }

    @Test
    public void setPasswordChangesItAndSignsOut() throws Exception {
        Backend.Member me = member("Pass");
        HomeActivity home = meTab(me);
        click(home, R.id.editMyInfoCl);
        Activity edit = open(home);
        click(edit, R.id.changePasswordLl);
        Activity pass = open(edit);
        assertTrue(pass instanceof SetPasswordActivity);
        ((EditText) pass.findViewById(R.id.passwordEt)).setText("newpass1");
        ((EditText) pass.findViewById(R.id.passwordAgainEt)).setText("newpass2");
        click(pass, R.id.setPasswordBt);
        idle(800);
        // The rejected attempt leaves the password at secret1, the one MeTabTest.member gives
        // every member.
        assertEquals("secret1", me.password);
        ((EditText) pass.findViewById(R.id.passwordAgainEt)).setText("newpass1");
        click(pass, R.id.setPasswordBt);
        idle(1500);
        assertEquals("newpass1", me.password);
        // After the change the app opens login and blanks the saved token.
        assertEquals(LoginActivity.class.getName(), next(pass).getComponent().getClassName());
        assertEquals("", SharedPrefsUtils.INSTANCE.spGet(pass, "SP_SAVE_TOKEN_KEY", ""));
    }

    @Test
    public void videoGuidesListAndPlay() throws Exception {
        // The test only checks the path set on the VideoView and its playing flag.
        AppRunner.backend().addVideoGuide("How to talk", "http://127.0.0.1/talk.mp4");
        HomeActivity home = meTab(member("Video"));
        click(home, R.id.videoTv);
        Activity list = open(home);
        assertTrue(AppRunner.visibleTexts(list).toString(), AppRunner.visibleTexts(list).contains("How to talk"));
        RecyclerView rcv = list.findViewById(R.id.videoListRcv);
        // Taps the first row, the only guide this test added.
        rcv.getChildAt(0).performClick();
        Activity play = open(list);
        assertTrue(play instanceof VideoPlayActivity);
        VideoView video = play.findViewById(R.id.videoView);
        assertEquals("http://127.0.0.1/talk.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void startAdLinkOpensWebPageWithErrorViewOnlyForThePage() throws Exception {
        // The link points to a file served by the test backend.
        String link = AppRunner.backend().url() + "files/ad.html";
        AppRunner.backend().setStartAd(AppRunner.backend().putFile("ad.png", new byte[]{1}), link);
        Activity ad;
        try {
            meTab(member("Web"));
            ad = AppRunner.launch();
            // in small steps: the ad counts down 4 s of looper time and then moves on by itself
            for (int i = 0; i < 50 && !(ad instanceof StartAdActivity); i++) ad = AppRunner.follow(ad, 100);
        } finally {
            // Reset in finally, so later tests are not stopped at the ad screen.
            AppRunner.backend().setStartAd(null, null);
        }
        assertTrue(ad.getClass().getName(), ad instanceof StartAdActivity);
        click(ad, R.id.adIv);
        Intent web = null;
        // Drains every recorded intent and keeps the last one for WebViewHelperActivity; any other
        // intents are skipped.
        for (Intent i; (i = next(ad)) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(WebViewHelperActivity.class.getName())) web = i;
        }
        Activity page = AppRunner.follow(AppRunner.start(web), 500);
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(R.id.helperWebView);
        // The platform WebView inside the wrapper is what the shadow tracks, giving the last
        // loaded URL and the client the page set.
        android.webkit.WebView inner = (android.webkit.WebView) x5.getView();
        assertEquals(link, shadowOf(inner).getLastLoadedUrl());
        android.webkit.WebViewClient client = shadowOf(inner).getWebViewClient();
        // A failed sub-resource of the page must leave the web view showing.
        client.onReceivedError(inner, request(link + "/missing.png", false), error());
        idle(200);
        assertTrue(x5.isShown());
        // A main-frame failure must hide the web view and show errorHintTv instead.
        client.onReceivedError(inner, request(link, true), error());
        idle(200);
        assertTrue(!x5.isShown() && page.findViewById(R.id.errorHintTv).isShown());
    }

    /**
     * Only the URL and the main-frame flag vary; the rest is fixed as a redirect-free GET with no
     * gesture and no headers.
     */
    static android.webkit.WebResourceRequest request(String url, boolean mainFrame) {
        return new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * A host lookup failure with a fixed description, the same for both calls in the web page
     * test.
     */
    static android.webkit.WebResourceError error() {
        return new android.webkit.WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "not found"; }
        };
    }
}
