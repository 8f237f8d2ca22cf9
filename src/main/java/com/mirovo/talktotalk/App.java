package com.mirovo.talktotalk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.mirovo.basemvvm.utils.AppConfig;
import com.mirovo.basemvvm.utils.AppHelperKt;
import com.mirovo.greenDao.db.ChatRepository;
import com.mirovo.talktotalk.helper.SpeechSoundPlayer;
import com.mirovo.talktotalk.module.home.HomeActivity;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

import java.util.ArrayList;
import java.util.List;

import api.client.OAuthManager;
import app.map.baidu.BaiduMapFragment;
import app.model.VoiceHelper;
import app.tts.TtsHelper;
import vc.thinker.swagger.bo.ApiMemberBriefBO;

/**
 * The application: start-up initialisation, the signed-in member, the open activities and the
 * save-battery flag.
 */
public class App extends Application {

    /** Server address when neither the system property nor the string resource names one. */
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

    private static final String SP_SAVE_BATTERY = "SP_SAVE_BATTERY_KEY";

    /** The signed-in member; null until getMyInfo succeeds. */
    public static ApiMemberBriefBO currentMember;

    /** Every BaseLoadingActivity adds itself on setup and removes itself on destroy. */
    public static final List<Activity> activities = new ArrayList<>();

    /** The save-battery mode: while true the talk service is not kept bound. */
    public static boolean saveBatteryMode;

    private static App instance;

    public static ApiMemberBriefBO getCurrentMember() {
        return currentMember;
    }

    public static ApiMemberBriefBO current() {
        return currentMember;
    }

    public static List<Activity> getActivities() {
        return activities;
    }

    public static boolean isSaveBatteryMode() {
        return saveBatteryMode;
    }

    /**
     * Stores the save-battery switch and applies it: on drops the talk service, off binds it again.
     */
    public static void onSaveBatteryChanged(boolean saveBattery) {
        saveBatteryMode = saveBattery;
        if (instance != null) {
            instance.getSharedPreferences(instance.getPackageName(), MODE_PRIVATE).edit()
                    .putBoolean(SP_SAVE_BATTERY, saveBattery).apply();
        }
        if (saveBattery) {
            HomeActivity.Companion.disconnectIfConnected();
        } else {
            HomeActivity.Companion.connectSocketService();
        }
    }

    /** The server address: system property "talktotalk.server", else the string resource. */
    public String serverUrl() {
        String url = System.getProperty("talktotalk.server");
        if (url == null || url.trim().isEmpty()) {
            url = getString(R.string.server_url);
        }
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_SERVER;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        saveBatteryMode = getSharedPreferences(getPackageName(), MODE_PRIVATE)
                .getBoolean(SP_SAVE_BATTERY, false);
        AppConfig.INSTANCE.setDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        AppHelperKt.init(this, null);

        String server = serverUrl();
        OAuthManager.INSTANCE.setBaseUrl(server);
        OAuthManager.INSTANCE.setServerUrl(server + "oauth/token");
        OAuthManager.INSTANCE.setClientId(getString(R.string.oauth_client_id));
        OAuthManager.INSTANCE.setClientSecret(getString(R.string.oauth_client_secret));

        EmojiManager.install(new GoogleEmojiProvider());
        ChatRepository.INSTANCE.init(this);
        BaiduMapFragment.Companion.initSdk(this);
        VoiceHelper.INSTANCE.init(this);
        TtsHelper.INSTANCE.init(this);
        SpeechSoundPlayer.INSTANCE.initSounds(this);
    }
}
