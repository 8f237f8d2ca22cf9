/*
 * Tests the sign-in screens, first-login setup, the start with a saved or unknown token, the start
 * ad, and ApiCallback against the shared backend. reset clears static state that would otherwise
 * carry over between tests: MessageBus receivers, the start ad, the current member and the
 * activity list. Tests act on views through type and click, then wait with idle or
 * AppRunner.follow until the next screen starts. home waits for a screen to start its successor,
 * binds the talk service and follows on to Home.
 */
package com.mirovo.talktotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.mirovo.basemvvm.mvvm.WebViewHelperActivity;
import com.mirovo.basemvvm.mvvm.g.LiveBeanData;
import com.mirovo.basemvvm.mvvm.g.LiveBeanUtils;
import com.mirovo.basemvvm.mvvm.g.LiveStatus;
import com.mirovo.basemvvm.mvvm.g.MessageBus;
import com.mirovo.basemvvm.mvvm.g.SafeClickListener;
import com.mirovo.basemvvm.utils.SharedPrefsUtils;
import com.mirovo.talktotalk.base.StoreRegistry;
import com.mirovo.talktotalk.module.home.HomeActivity;
import com.mirovo.talktotalk.module.login.LoginActivity;
import com.mirovo.talktotalk.module.set_nickname.SetNickNameActivity;
import com.mirovo.talktotalk.module.set_password.SetPasswordActivity;
import com.mirovo.talktotalk.module.welcome.StartAdActivity;
import com.mirovo.talktotalk.network.ApiCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import api.client.OAuthManager;
import backend.Backend;
import com.google.gson.Gson;
import retrofit2.Call;
import retrofit2.Response;
import vc.thinker.swagger.bo.*;

/** Job 2, sign-in (password, SMS code, first-login password and nickname), and the start with a saved token or ad. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Set once for the class and shared by every test, so each test uses its own phone number.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppRunner.backend();
    }

    @Before
    public void reset() throws Exception {
        // receivers is a private static list, reached by reflection and cleared so receivers
        // registered by screens of earlier tests get no messages.
        Field receivers = MessageBus.class.getDeclaredField("receivers");
        receivers.setAccessible(true);
        ((List<?>) receivers.get(null)).clear();
        // Clears the start ad before each test so only the ad test sees one at launch.
        backend.setStartAd(null, null);
        App.currentMember = null;
        // Clears the app's static activity list left over from earlier tests.
        App.activities.clear();
    }

    @After
    public void dropStartAd() {
        // Cleared again after each test, so an ad set by a failing test cannot carry over into
        // later ones.
        backend.setStartAd(null, null);
    }

    @Test
    public void passwordSignInRefusesWrongPasswordThenReachesHome() throws Exception {
        backend.addMember("13800000001", "secret1", "Ann");
        // The launcher moves on by itself; after 2 s the top screen is the login screen.
        Activity login = AppRunner.follow(AppRunner.launch(), 2000);
        type(login, R.id.phoneEt, "13800000001");
        type(login, R.id.passwordEt, "wrong11");
        click(login, R.id.loginBt);
        // A refused sign-in starts no new screen, so follow returns the same login activity.
        assertSame(login, AppRunner.follow(login, 1500));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("用户名或密码错误"));

        type(login, R.id.passwordEt, "secret1");
        click(login, R.id.loginBt);
        assertTrue(home(login) instanceof HomeActivity);
        // A successful sign-in stores a token in shared preferences.
        assertFalse(savedToken().isEmpty());
        assertEquals("Ann", App.currentMember.getNickname());
    }

    @Test
    public void smsCodeSignInCountsDownAndRefusesWrongCode() throws Exception {
        backend.addMember("13800000002", "secret2", "Bob");
        Activity login = AppRunner.follow(AppRunner.launch(), 2000);
        String code = sendCode(login, "13800000002");
        TextView codeTv = login.findViewById(R.id.codeTv);
        assertFalse(codeTv.isEnabled());
        // Right after the code is sent the button is disabled and shows a countdown such as 59s,
        // matched by 5\ds.
        assertTrue(codeTv.getText().toString(), codeTv.getText().toString().matches("5\\ds"));

        // The wrong code is picked so it can never equal the real one: "111111" when the real code
        // is "000000", else "000000".
        type(login, R.id.codeEt, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.loginBt);
        assertSame(login, AppRunner.follow(login, 1500));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("验证码错误"));

        type(login, R.id.codeEt, code);
        click(login, R.id.loginBt);
        assertTrue(home(login) instanceof HomeActivity);
        assertEquals("Bob", App.currentMember.getNickname());
    }

    @Test
    public void firstSignInSetsPasswordAndNickname() throws Exception {
        // This phone number has no member, so signing in with its code is a first sign-in.
        Activity login = AppRunner.follow(AppRunner.launch(), 2000);
        type(login, R.id.codeEt, sendCode(login, "13800000003"));
        click(login, R.id.loginBt);
        // Waits up to 50 × 100 ms for the login screen to finish after starting its next screens.
        for (int i = 0; i < 50 && !login.isFinishing(); i++) {
            idle(100);
        }
        // Started intents come out in start order, so the password screen is started before the
        // nickname screen.
        Intent password = Shadows.shadowOf(login).getNextStartedActivity();
        Intent nickname = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(SetNickNameActivity.class.getName(), nickname.getComponent().getClassName());
        assertEquals(SetPasswordActivity.class.getName(), password.getComponent().getClassName());

        Activity setPassword = AppRunner.start(password);
        type(setPassword, R.id.passwordEt, "newpass1");
        type(setPassword, R.id.passwordAgainEt, "newpass1");
        click(setPassword, R.id.setPasswordBt);
        idle(1000);
        // The backend holds the new password once the set-password screen has sent it and
        // finished.
        assertEquals("newpass1", backend.member("13800000003").password);
        assertTrue(setPassword.isFinishing());

        Activity setNickname = AppRunner.start(nickname);
        type(setNickname, R.id.nicknameEt, "Carol");
        click(setNickname, R.id.setNicknameBt);
        // Saving the nickname leads on to Home, and the new name is stored on the backend and in
        // App.currentMember.
        assertTrue(home(setNickname) instanceof HomeActivity);
        assertEquals("Carol", backend.member("13800000003").nickname);
        assertEquals("Carol", App.currentMember.getNickname());
    }

    @Test
    public void savedTokenSkipsLoginAndUnknownTokenSignsOut() throws Exception {
        AppRunner.signedIn(backend.addMember("13800000004", "secret4", "Dan"));
        // With a saved token, launch goes to Home without the login screen.
        assertTrue(home(AppRunner.launch()) instanceof HomeActivity);
        assertEquals("Dan", App.currentMember.getNickname());

        App.currentMember = null;
        // The saved token is overwritten with one the backend does not know.
        SharedPrefsUtils.INSTANCE.spPut(RuntimeEnvironment.getApplication(), "SP_SAVE_TOKEN_KEY", "no-such-token");
        assertTrue(AppRunner.follow(AppRunner.launch(), 2500) instanceof LoginActivity);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.user_being_off_line),
                ShadowToast.getTextOfLatestToast());
        // Besides returning to login, an unknown token leaves an empty saved token.
        assertEquals("", savedToken());
    }

    @Test
    public void startAdIsCachedThenCountsDownSkipsAndOpensItsLink() throws Exception {
        // Port 1 is never fetched here; the web view shadow only records the URL it was asked to
        // load.
        backend.setStartAd(backend.putFile("ad.png", new byte[]{1}), "http://127.0.0.1:1/ad-page");
        AppRunner.signedIn(backend.addMember("13800000005", "secret5", "Eve"));
        assertTrue(home(AppRunner.launch()) instanceof HomeActivity);
        // The first launch with an ad stores the ad, including its link, in preferences for the
        // launches that follow.
        String cached = SharedPrefsUtils.INSTANCE.spGet(RuntimeEnvironment.getApplication(), "SP_START_AD", "");
        assertTrue(cached, cached.contains("ad-page"));

        // The countdown runs down on the skip button and then goes on to Home.
        Activity ad = untilAd();
        TextView skip = ad.findViewById(ViewIds.skipBt);
        idle(1100);
        // After 1.1 s the skip button shows 2 s or 1 s left in the form the pattern matches.
        assertTrue(skip.getText().toString(), skip.getText().toString().matches("跳过\\([12]s\\)"));
        // Another 3.5 s lets the countdown run out, after which the ad finishes and starts Home.
        idle(3500);
        assertTrue(ad.isFinishing());
        assertEquals(HomeActivity.class.getName(), Shadows.shadowOf(ad).getNextStartedActivity().getComponent().getClassName());

        ad = untilAd();
        // Skipping ends the ad at once and starts Home.
        click(ad, ViewIds.skipBt);
        assertTrue(ad.isFinishing());
        assertEquals(HomeActivity.class.getName(), Shadows.shadowOf(ad).getNextStartedActivity().getComponent().getClassName());

        ad = untilAd();
        click(ad, ViewIds.adIv);
        Intent web = Shadows.shadowOf(ad).getNextStartedActivity();
        assertEquals(WebViewHelperActivity.class.getName(), web.getComponent().getClassName());
        // Clicking the ad image starts the web screen first and then Home, in that order.
        assertEquals(HomeActivity.class.getName(), Shadows.shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        // The page's web view may wrap the platform WebView, so the platform one is searched for
        // inside it.
        WebView page = systemWebView(AppRunner.start(web).findViewById(com.mirovo.basemvvm.R.id.helperWebView));
        assertEquals("http://127.0.0.1:1/ad-page", Shadows.shadowOf(page).getLastLoadedUrl());

        // Left during the countdown, the ad opens nothing afterwards.
        ActivityController<StartAdActivity> left = Robolectric.buildActivity(StartAdActivity.class).setup();
        // The screen is left 1.1 s into the countdown, before it has finished.
        idle(1100);
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // 4 s is longer than the rest of the countdown, so a timer still running would have
        // started its next screen by now.
        idle(4000);
        for (Intent next; (next = Shadows.shadowOf(left.get()).getNextStartedActivity()) != null; ) {
            // Any screen started after leaving must have no component, so no explicit activity
            // such as Home is opened.
            assertNull(next.toString(), next.getComponent());
        }
    }

    /** ApiCallback: success, and a refusal with its error_description (the signed-out path is the unknown-token start). */
    @Test
    public void apiCallbackSuccessAndRefusal() throws Exception {
        // ApiCallback reads both fields from the response class itself (getDeclaredField).
        for (Class<?> type : new Class<?>[]{SimpleResponse.class, SingleResponseOfApiMemberBriefBO.class,
                SingleResponseOfApiImgBO.class, SingleResponseOfApiImageBO.class, SingleResponseOfboolean.class,
                ListResponseOfApiRoomBO.class, ListResponseOfApiUserBO.class, ListResponseOfApiVideoGuideBO.class,
                ListResponseOfHistoryAudio.class}) {
            // getDeclaredField throws NoSuchFieldException if a response class lacks the field
            // itself, which fails the test.
            type.getDeclaredField("success");
            type.getDeclaredField("errorDescription");
        }
        // The token is set on the shared OAuth manager so the API calls that follow are made as
        // Fay.
        OAuthManager.INSTANCE.setAccessToken(backend.signIn(backend.addMember("13800000006", "secret6", "Fay")));
        assertEquals(LiveStatus.SUCCESS, await(StoreRegistry.Companion.getMemberControllerApi().updatePasswordByPassword("other66")).getStatus());
        LiveBeanData<SimpleResponse> refused = await(StoreRegistry.Companion.getMemberControllerApi().updatePasswordByPassword(""));
        // An empty new password is refused with success false; its error_description becomes the
        // error message.
        assertEquals(LiveStatus.FAIL, refused.getStatus());
        assertEquals("密码不能为空", refused.getErrorMsg());

        // A refusal with no error_description still ends the loading.
        LiveBeanData<SimpleResponse> silent = LiveBeanUtils.INSTANCE.newLiveBean();
        // onResponse is called directly with a built response, so no network is involved; only the
        // error text is missing.
        new ApiCallback<SimpleResponse>(silent) {
        }.onResponse(StoreRegistry.Companion.getMemberControllerApi().updatePasswordByPassword("x"),
                Response.success(new Gson().fromJson("{\"success\":false}", SimpleResponse.class)));
        assertEquals(LiveStatus.FAIL, silent.getStatus());
    }

    /**
     * Enqueues the call with an ApiCallback and waits up to 50 × 100 ms while the status is still
     * START; the data comes back even if it never changes.
     */
    private static LiveBeanData<SimpleResponse> await(Call<SimpleResponse> call) throws InterruptedException {
        LiveBeanData<SimpleResponse> data = LiveBeanUtils.INSTANCE.newLiveBean();
        call.enqueue(new ApiCallback<SimpleResponse>(data) {
        });
        for (int i = 0; i < 50 && data.getStatus() == LiveStatus.START; i++) {
            idle(100);
        }
        return data;
    }

    /**
     * Follows a screen on to Home once it has the token and starts the next screen, letting Home's bind of the talk
     * service hand over a real SocketIoService created then, as the system creates it at the bind.
     */
    private static Activity home(Activity screen) throws Exception {
        // Waits up to 5 s for the screen to start its next activity before binding, so the service
        // is bound only once Home is on its way.
        for (int i = 0; i < 50 && Shadows.shadowOf(screen).peekNextStartedActivity() == null; i++) {
            idle(100);
        }
        AppRunner.bindTalkService();
        return AppRunner.follow(screen, 2500);
    }

    /** Launches the app and follows it until the start ad shows. */
    private static Activity untilAd() throws Exception {
        Activity top = AppRunner.launch();
        // Follows the top screen in 50 ms steps, at most 60 times, stopping at the first
        // StartAdActivity.
        for (int i = 0; i < 60 && !(top instanceof StartAdActivity); i++) {
            top = AppRunner.follow(top, 50);
        }
        assertTrue(top.getClass().getName(), top instanceof StartAdActivity);
        return top;
    }

    /** The platform web view inside the page's (X5) web view. */
    private static WebView systemWebView(View view) {
        // Depth-first search over child views; returns null when none is a platform WebView.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = systemWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String sendCode(Activity login, String phone) throws Exception {
        type(login, R.id.phoneEt, phone);
        // switchTv switches the login screen to code mode before the get-code button is pressed.
        click(login, R.id.switchTv);
        click(login, R.id.codeTv);
        AppRunner.follow(login, 1500);
        // The backend's answer shows up as a success toast; the code itself is read from the
        // backend.
        assertEquals(login.getString(R.string.get_auth_code_success), ShadowToast.getTextOfLatestToast());
        String code = backend.lastCode(phone);
        assertNotNull(code);
        return code;
    }

    private static String savedToken() {
        return SharedPrefsUtils.INSTANCE.spGet(RuntimeEnvironment.getApplication(), "SP_SAVE_TOKEN_KEY", "");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // Resets SafeClickListener's last-click time before each click, so one click right after
        // another is not held back by its check on time since the last click.
        SafeClickListener.Companion.setLastClickTime(0);
        activity.findViewById(id).performClick();
        // Runs the main looper tasks that are due, so work posted by the click runs before the
        // caller checks state.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long millis) throws InterruptedException {
        // Each step advances 100 ms of looper time but sleeps only 20 ms, so looper time runs five
        // times faster than real time.
        for (long t = 0; t < millis; t += 100) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
