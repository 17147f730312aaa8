/*
 * A single test: it starts StubServers, runs the splash until it starts a screen, then builds that
 * screen and draws it. Native graphics mode makes Robolectric render real pixels, so the PNG shows
 * the laid-out screen. The qualifiers fix the screen at 360×640 dp at xhdpi, and the bitmap size
 * follows from them.
 */
package com.cyrelia.users;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cyrelia.users.ui.SplaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServers;

/**
 * The app's start under Robolectric, its host (README: "Start"): the stand-in servers, then the
 * launcher followed to the first screen, whose activity is printed and whose picture is left in
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServers.start();
        SplaceActivity splash = Robolectric.buildActivity(SplaceActivity.class).setup().get();
        // Advances the paused main looper by two seconds so that work the splash posted within
        // that time runs. If nothing has started an activity by then, getNextStartedActivity
        // returns null and the next line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // asSubclass throws ClassCastException if the started class is not an Activity.
        Class<? extends Activity> first = Class.forName(shadowOf(splash).getNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(first).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening the stream fails if target
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen: " + first.getName());
    }
}
