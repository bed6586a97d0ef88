/*
 * Launches the app under Robolectric and follows the chain of activities it starts, with helpers
 * that other tests reuse. start and follow return the activity left showing, texts gathers visible
 * text, and screenshot renders a window to a PNG. follow polls in rounds instead of waiting on one
 * event, because starts can come from the main looper or from background work. It keeps going
 * until a full second passes with no new start. The tests check that a fresh start ends on the
 * number screen with its button disabled, and that leaving and returning to the splash starts the
 * next activity once.
 */
package com.cyredex.wifi.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.cyredex.wifi.radar.activity.intro.NextelIntroActivity;
import com.cyredex.wifi.radar.activity.splash.SplashActivity;
import com.cyredex.wifi.radar.application.RadarWifiApplication;
import com.google.android.material.textfield.TextInputLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import carrierapi.CarrierApiServer;

/**
 * The app's start, with Robolectric as the phone: starts the carrier API stand-in and points the app at it
 * (carrier.api.url), boots the application from the manifest, launches the
 * launcher activity, follows the activities it starts while the main looper and background work run, prints
 * the activity that shows and its visible texts, and saves the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** Launches the launcher activity and follows what it starts until nothing new starts for a second. */
    public static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher activity, so the run begins
        // where tapping the app icon would.
        return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Launches the activity the intent names and follows what it starts, as {@link #start()} does. */
    public static Activity follow(Intent intent) throws Exception {
        Activity current = launch(intent);
        // quietSince is reset on every new activity, so a chain of three quick starts keeps the
        // loop alive until one second after the third.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1000) {
            // Runs queued main-looper tasks, then sleeps so work on other threads can post its
            // results.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            // Only the activity currently shown is asked for its next started intent.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                current = launch(next);
                quietSince = System.currentTimeMillis();
            }
        }
        // A last idle delivers anything posted during the final sleep.
        ShadowLooper.idleMainLooper();
        return current;
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // Requires the intent to name its component; the class is loaded by that name and must be
        // an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, postCreate, resume and visible, so the returned activity is
        // on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void texts(View view, List<String> out) {
        // A hidden view is skipped together with everything under it.
        if (!view.isShown()) return;
        // TextInputLayout hints are listed in square brackets, apart from the text of the field
        // itself.
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            out.add("[" + ((TextInputLayout) view).getHint() + "]");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Disabled text views get a ' (disabled)' mark, so a disabled button stands out in the
            // printed list.
            out.add(((TextView) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the window at a fixed 1080 by 1920 pixels so every run draws a
        // picture of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target directory if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void startReachesTheNumberScreenWithItsButtonDisabled() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RadarWifiApplication);
        // The app's own BuildConfig credentials make the local carrier API accept its requests;
        // the URL property is set before the launch so the app reads this server's port.
        HttpServer carrierApi = CarrierApiServer.start(0, BuildConfig.API_AUTH_USERNAME, BuildConfig.API_AUTH_PASSWORD,
                CarrierApiServer.PRINT_SMS);
        System.setProperty("carrier.api.url", "http://127.0.0.1:" + carrierApi.getAddress().getPort());
        System.out.println("Carrier API: " + System.getProperty("carrier.api.url"));
        Activity shown = start();

        List<String> visible = new ArrayList<>();
        texts(shown.getWindow().getDecorView(), visible);
        File png = new File("target/start-screen.png");
        screenshot(shown, png);
        System.out.println("Showing: " + shown.getClass().getName());
        for (String text : visible) System.out.println("  " + text);
        System.out.println("Screen: " + png.getAbsolutePath());

        // The launch chain must end on NextelIntroActivity with the number field shown and the
        // action button disabled, since no number has been typed.
        assertEquals(NextelIntroActivity.class, shown.getClass());
        View button = shown.findViewById(R.id.intro__action_button);
        assertTrue(button.isShown());
        assertFalse(button.isEnabled());
        assertTrue(shown.findViewById(R.id.intro__number_input).isShown());
    }

    @Test
    public void leavingAndReturningToTheSplashOpensTheNextScreenOnce() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Takes the splash through a full stop and restart, which runs its start and resume
        // callbacks a second time.
        splash.pause().stop().restart().start().resume();

        int started = 0;
        // Polls for about three seconds, 60 rounds of 50 ms, and drains every started intent each
        // round, so any second start after the restart is counted.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            while (shadowOf(splash.get()).getNextStartedActivity() != null) started++;
        }
        // Exactly one start, although the splash was started and resumed twice.
        assertEquals(1, started);
    }
}
