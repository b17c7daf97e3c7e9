/*
 * The run alternates 200 ms of real time, which lets background work finish, with one second of
 * main-looper time, for up to 30 rounds. Each started intent is built and set up as the new
 * screen, and the loop ends once the screen is no longer a SplashActivity. print() then walks the
 * visible view tree, and the decor view is drawn into a bitmap.
 */
package com.drararia.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start command (README): the host's part only. It starts the stand-in server, boots the
 * application and its launcher (SplashActivity), runs the clock until the splash starts the next
 * screen and starts that one, then prints the screen it reaches and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only the first screen after the splash is followed; once the screen is not a
        // SplashActivity the loop stops, even if that screen starts another.
        for (int second = 0; second < 30 && screen instanceof SplashActivity; second++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                System.out.println("started: " + next.getComponent().getClassName());
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getName());
        print(root);
        // The qualifiers give a 360 by 640 dp screen at xhdpi (2 px per dp), so the window is
        // about 720 by 1280 px; native graphics mode makes draw paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream needs the target
        // folder to exist already.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + png.getAbsolutePath());
    }

    /**
     * Walks shown views depth first. A WebView prints its last loaded URL and is not walked into,
     * even though it is a ViewGroup. Any TextView with text, buttons included, prints that text,
     * and other groups recurse into their children in order.
     */
    static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("url: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
