package com.norritra.decibel.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;

import com.norritra.decibel.meter.activity.LauncherActivity;
import com.norritra.decibel.meter.activity.StartActivity;
import com.norritra.decibel.meter.support.AppConfig;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Static config outlives each test's activities, so the fields asserted below start from known
     * values.
     */
    @Before
    public void resetConfig() {
        AppConfig.adClosed = false;
        AppConfig.meizuId = 0;
        AppConfig.baiduId = 0;
    }

    /** Runs the launcher against a config server answering the app's key with the given JSON. */
    private Intent launchWith(String answer) throws Exception {
        // The answer is keyed by the app's package name.
        Properties answers = new Properties();
        answers.setProperty("com.norritra.decibel.meter", answer);
        HttpServer server = ConfigServer.start(18080, answers);
        try {
            // setup drives the launcher through create, start and resume, and the result of
            // awaitStarted is treated as the next started intent.
            return StartTest.awaitStarted(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        } finally {
            // stop(0) closes at once, freeing the port for the next launch.
            server.stop(0);
        }
    }

    private boolean adClosedAfter(String answer) throws Exception {
        // Reset before each launch, so the result reflects this answer alone and not the previous
        // call.
        AppConfig.adClosed = false;
        // Every answer, whether it closes ads or not, must still lead to MainActivity.
        assertEquals(MainActivity.class.getName(), launchWith(answer).getComponent().getClassName());
        return AppConfig.adClosed;
    }

    @Test
    public void declineClosesTheAppAndAnAgreedStartSkipsTheDialog() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        // Declining must finish the start screen and start nothing else.
        StartTest.inLatestDialog("不同意").performClick();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());

        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("privacy", 0);
        // commit writes synchronously, so the flag is on disk before the second start reads it.
        preferences.edit().putBoolean("agreed", true).commit();
        // Clears the dialog from the first start, so getLatestDialog below reflects only the
        // second one.
        ShadowDialog.reset();
        StartActivity later = Robolectric.setupActivity(StartActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        // With consent recorded, the start screen must go straight to the launcher.
        assertEquals(LauncherActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configRulesDecideTheAds() throws Exception {
        // The channel is huawei: closeAd decides unless it is -1, then the channel entry does.
        assertTrue(adClosedAfter("{\"code\":200,\"closeAd\":1,\"obj\":{\"huawei\":\"1.0\"}}"));
        assertFalse(adClosedAfter("{\"code\":200,\"closeAd\":0,\"obj\":{\"huawei\":\"1.1\"}}"));
        // The same closeAd -1 with huawei "1.1" closes ads, while "1.0" on the next line leaves
        // them on.
        assertTrue(adClosedAfter("{\"code\":200,\"closeAd\":-1,\"obj\":{\"huawei\":\"1.1\"}}"));
        assertFalse(adClosedAfter("{\"code\":200,\"closeAd\":-1,\"obj\":{\"huawei\":\"1.0\"}}"));
        // A non-200 code or a missing obj takes closeAd alone.
        assertFalse(adClosedAfter("{\"code\":500,\"closeAd\":-1,\"obj\":{\"huawei\":\"1.1\"}}"));
        assertTrue(adClosedAfter("{\"code\":200,\"closeAd\":1}"));
        // The ids are parsed; a bad number keeps the old one.
        adClosedAfter("{\"code\":200,\"closeAd\":0,\"obj\":{\"meizu\":\"7\",\"baidu\":\"9\"}}");
        assertEquals(7, AppConfig.meizuId);
        assertEquals(9, AppConfig.baiduId);
        // Neither value is a number, so the ids from the previous answer must survive.
        adClosedAfter("{\"code\":200,\"closeAd\":0,\"obj\":{\"meizu\":\"x7\",\"baidu\":\"\"}}");
        assertEquals(7, AppConfig.meizuId);
        assertEquals(9, AppConfig.baiduId);
        // Without a splash code id no splash can be asked for, so ads close.
        AppConfig.splashCodeId = "";
        // This answer left ads on earlier; here the emptied splashCodeId alone makes the
        // difference.
        assertTrue(adClosedAfter("{\"code\":200,\"closeAd\":0,\"obj\":{\"huawei\":\"1.0\"}}"));
    }

    @Test
    public void aFailingServerIsTriedThreeTimesThenMainOpens() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", exchange -> {
            attempts.incrementAndGet();
            // Every request gets a 500 with no body, since -1 means no response body, and is
            // counted above.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            Intent next = StartTest.awaitStarted(Robolectric.buildActivity(LauncherActivity.class).setup().get());
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // The test requires exactly three requests before MainActivity opens.
            assertEquals(3, attempts.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void mainScreenShowsFourTabsAndItsAdsOnlyWhileAdsAreOn() {
        // The asserts below expect this start's banner and dialog to be in place once setup
        // returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QMUITabSegment tabs = main.findViewById(R.id.tabSegment);
        QMUIViewPager pager = main.findViewById(R.id.pager);
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, pager.getAdapter().getCount());
        tabs.selectTab(2);
        // Idling runs any work queued by the tab switch before the pager's position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        // While ads are on, one banner view must be in the frame and one dialog shown.
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.adFrame)).getChildCount());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        ShadowDialog.reset();
        // Set before the second activity is built, because BaseAdActivity reads adClosed at each
        // request.
        AppConfig.adClosed = true;
        MainActivity noAds = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((FrameLayout) noAds.findViewById(R.id.adFrame)).getChildCount());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void everyThirdUserActionShowsAnInterstitial() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reset after setup, so the loop's three clicks are the only counted actions, and clears
        // dialogs shown during start-up.
        AppConfig.launchCountA = 0;
        ShadowDialog.reset();
        for (int action = 1; action <= 3; action++) {
            // Each click is expected to count as one user action: clicks 1 and 2 show no dialog,
            // and click 3 shows one.
            main.findViewById(R.id.tv_ruler).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(action == 3 ? 1 : 0, ShadowDialog.getShownDialogs().size());
        }
    }
}
