/*
 * Walks the app from the start screen to the main activity while a local config HTTP server runs
 * for each test. Also holds view-search helpers that the other test classes share. findByText
 * searches a view tree for an exact text, inLatestDialog applies it to the newest dialog, and
 * awaitStarted pumps the looper until an activity start is recorded.
 */
package com.norritra.decibel.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norritra.decibel.meter.activity.LauncherActivity;
import com.norritra.decibel.meter.activity.StartActivity;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Bound on fixed port 18080 with properties loaded from the config file, so it has to be
        // stopped after each test before the next one binds again.
        server = ConfigServer.start(18080, ConfigServer.load("stubs/configserver/config.properties"));
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, freeing the port.
        server.stop(0);
    }

    static View findByText(View view, String text) {
        // The whole text must match exactly, and a view is checked before its children, so the
        // first match in depth-first child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view showing this text in the latest dialog, or null. */
    static View inLatestDialog(String text) {
        return findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Runs the main looper, in virtual time and real time, until an activity is started. */
    static Intent awaitStarted(Activity from) throws InterruptedException {
        // Up to 200 rounds, each a 20 ms real sleep for background work followed by 100 ms of
        // virtual time for posted delays: about 4 s real and 20 s virtual in all.
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    @Test
    public void startReachesMainActivity() throws Exception {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        // Agreeing in the first dialog hands over to the launcher.
        inLatestDialog("同意").performClick();
        Intent toLauncher = shadowOf(start).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), toLauncher.getComponent().getClassName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, toLauncher).setup().get();
        Intent toMain = awaitStarted(launcher);
        assertNotNull(toMain);
        String reached = toMain.getComponent().getShortClassName();
        // Prints only the last segment of the class name, e.g. MainActivity.
        System.out.println("reached " + reached.substring(reached.lastIndexOf('.') + 1));
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The launcher finishes itself after starting the main activity.
        assertTrue(launcher.isFinishing());
    }
}
