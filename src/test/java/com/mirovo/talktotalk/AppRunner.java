package com.mirovo.talktotalk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import com.mirovo.basemvvm.utils.SharedPrefsUtils;
import com.mirovo.talktotalk.module.home.HomeActivity;
import com.mirovo.talktotalk.module.server.socketio.SocketIoService;

/** Runs the app as a user does under Robolectric: the stand-in backend, the launcher activity, the screens it opens. */
public final class AppRunner {
    private static Backend backend;

    private AppRunner() {
    }

    /** Starts the stand-in backend once and points the app's server settings at it; call before the app starts. */
    public static synchronized Backend backend() throws IOException {
        if (backend == null) {
            backend = Backend.start();
            System.setProperty("talktotalk.server", backend.url());
            System.setProperty("talktotalk.socket", backend.socketUrl());
        }
        return backend;
    }

    /** Saves a sign-in of the member, as a past login does, so that the next start goes to Home. */
    public static void signedIn(Backend.Member member) throws IOException {
        SharedPrefsUtils.INSTANCE.spPut(RuntimeEnvironment.getApplication(), "SP_SAVE_TOKEN_KEY", backend().signIn(member));
    }

    /**
     * Lets a bind of the talk service hand over the binder of a real SocketIoService, as the system does; Robolectric
     * otherwise connects it with no component name.
     */
    public static void bindTalkService() {
        Application app = RuntimeEnvironment.getApplication();
        SocketIoService service = Robolectric.buildService(SocketIoService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SocketIoService.class),
                service.onBind(new Intent(app, SocketIoService.class)));
    }

    /** Launches the activity the manifest declares as MAIN/LAUNCHER. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    /**
     * Launches the app with a saved sign-in, lets Home's bind of the talk service hand over a real SocketIoService
     * once the launch has read the token, and follows the app to Home.
     */
    public static HomeActivity launchHome() throws ClassNotFoundException, InterruptedException {
        Activity welcome = launch();
        bindTalkService();
        Activity screen = follow(welcome, 3000);
        if (!(screen instanceof HomeActivity)) throw new AssertionError(screen.getClass().getName());
        return (HomeActivity) screen;
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Idles the main looper for a while, letting network answers arrive, and follows each activity that gets
     * started. Returns the activity on top at the end.
     */
    public static Activity follow(Activity current, long millis) throws ClassNotFoundException, InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = start(next);
                continue;
            }
            Thread.sleep(20);
        }
        return current;
    }

    /** The texts of the visible text views, hints included where a field is empty. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG (needs Robolectric's native graphics). */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
