package com.mirovo.talktotalk;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: the stand-in backend, then the launcher activity under Robolectric. Leaves a PNG of the screen it
 * ends on (target/start.png) and prints that screen's visible texts. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @BeforeClass
    public static void startBackend() throws Exception {
        AppRunner.backend();
    }

    @Test
    public void start() throws Exception {
        Activity screen = AppRunner.follow(AppRunner.launch(), Long.getLong("start.millis", 4000));
        File png = new File("target/start.png").getAbsoluteFile();
        AppRunner.screenshot(screen, png);
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("png: " + png);
        for (String text : AppRunner.visibleTexts(screen)) {
            System.out.println("text: " + text);
        }
    }
}
