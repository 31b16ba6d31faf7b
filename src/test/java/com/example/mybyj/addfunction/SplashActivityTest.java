/*
 * Robolectric tests of the splash screen against the API server from ApiServer.start(), started
 * afresh for each test. They cover the first-launch guide and, on later launches, the five-second
 * ad countdown, the skip control, the back key, a tap on the ad with its click report, an ad
 * without a link, and no ad at all. The server's runStatus and linkStatus, set before launch,
 * choose what its reply offers, and server.clicks collects the reported clicks. Time moves only
 * when advance moves the main looper's clock, so each countdown second can be checked.
 */
package com.example.mybyj.addfunction;

import static com.example.mybyj.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.mybyj.MainActivity;
import com.example.mybyj.R;
import com.example.mybyj.util.config.SystemParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Map;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private ApiServer server;
    /**
     * Static so that the static launch helpers can keep it; backDuringTheCountdownOpensNothing
     * uses it to destroy the splash.
     */
    private static ActivityController<SplashActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static SplashActivity launch() {
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    /** A later launch: the guide was seen, and the ad settings have come from the server. */
    private static SplashActivity launchLater() throws InterruptedException {
        // Storing isSplash false in the "splash" preferences skips the guide, as after a first
        // launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("splash", Context.MODE_PRIVATE)
                .edit().putBoolean("isSplash", false).commit();
        SplashActivity splash = launch();
        // Until the first tick no frame may move the clock on, or the countdown starts short of 5 s.
        ShadowChoreographer.setPaused(true);
        TextView countdown = splash.findViewById(R.id.miao);
        // Returns once the countdown shows its first value, or once the splash has already started
        // the next screen, as it does with no ad or no reply.
        until(() -> countdown.getText().length() > 0 || shadowOf(splash).peekNextStartedActivity() != null);
        // Unpaused again so that later frames run while advance moves the clock.
        ShadowChoreographer.setPaused(false);
        return splash;
    }

    private static void advance(long millis) {
        // Runs every main-looper task due within the given time, moving the looper's clock forward
        // by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String startedActivity(SplashActivity splash) {
        // getNextStartedActivity removes the intent it returns, so each call sees only the
        // activities started since the previous call; null means none.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTheGuideUntilItsButton() {
        SplashActivity splash = launch();
        ViewPager pager = splash.findViewById(R.id.viewpager);
        View enter = splash.findViewById(R.id.ljty);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.relat).getVisibility());
        // The guide has three pages, and the enter button shows only on the last one.
        assertEquals(3, pager.getAdapter().getCount());
        // The first launch stores startData; the second launch below must leave it unchanged.
        String firstLaunch = SystemParams.getInstance().getString("startData");
        assertTrue(firstLaunch.length() > 0);

        pager.setCurrentItem(1);
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(MainActivity.class.getName(), startedActivity(splash));
        assertTrue(splash.isFinishing());

        // A second launch in the same test finds the stored flag and shows the ad area (relat)
        // instead of the guide.
        SplashActivity again = launch();
        assertEquals(View.GONE, again.findViewById(R.id.viewpager).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.relat).getVisibility());
        assertEquals(firstLaunch, SystemParams.getInstance().getString("startData"));
    }

    @Test
    public void laterLaunchCountsTheAdDownToTheMainScreen() throws Exception {
        SplashActivity splash = launchLater();
        TextView countdown = splash.findViewById(R.id.miao);
        // Each second the label counts down from 5s to 1s with nothing started yet; only after the
        // fifth second does the main screen open.
        for (String shown : new String[] {"5s", "4s", "3s", "2s", "1s"}) {
            assertEquals(shown, countdown.getText().toString());
            assertNull(startedActivity(splash));
            advance(1000);
        }
        assertEquals(MainActivity.class.getName(), startedActivity(splash));
        assertTrue(splash.isFinishing());
        // Five more seconds start nothing, so the countdown opens the main screen only once.
        advance(5000);
        assertNull(startedActivity(splash));
    }

    @Test
    public void skipOpensTheMainScreenOnce() throws Exception {
        SplashActivity splash = launchLater();
        // relats is the skip control: it opens the main screen at once, and the countdown must not
        // open it again in the next six seconds.
        splash.findViewById(R.id.relats).performClick();
        assertEquals(MainActivity.class.getName(), startedActivity(splash));
        advance(6000);
        assertNull(startedActivity(splash));
    }

    @Test
    public void backDuringTheCountdownOpensNothing() throws Exception {
        SplashActivity splash = launchLater();
        splash.onBackPressed();
        // Back and destroy must end the countdown, so advancing past five seconds starts nothing.
        controller.pause().stop().destroy();
        advance(6000);
        assertNull(startedActivity(splash));
    }

    @Test
    public void tappingTheAdOpensItsPageAndReportsTheClick() throws Exception {
        SplashActivity splash = launchLater();
        // The tap opens WebViewActivity2 and stops the countdown, so no main screen follows it.
        splash.findViewById(R.id.image).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity2.class.getName(), page.getComponent().getClassName());
        advance(6000);
        assertNull(startedActivity(splash));

        // The page is built from the very intent the splash sent, so its extras are tested exactly
        // as the splash set them.
        WebViewActivity2 web = Robolectric.buildActivity(WebViewActivity2.class, page).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        assertEquals(page.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        assertTrue(page.getStringExtra("url").endsWith("/page/ad"));
        // The report starts in WebViewActivity2.initView through MyApplication.sendStatistics and
        // reaches the server asynchronously, so the test waits for it.
        until(() -> server.clicks.size() == 1);
        Map<String, String> click = server.clicks.get(0);
        assertEquals("21", click.get("id"));
        assertEquals("start", click.get("state"));
        assertEquals("876", click.get("product_id"));
        assertEquals("8", click.get("channel_id"));
        // member_id is "0" here; clickSignCoversTheStoredMember shows that it follows the stored
        // userID.
        assertEquals("0", click.get("member_id"));

        // the splash has closed itself: leaving the page goes on to the main screen
        web.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clickSignCoversTheStoredMember() throws Exception {
        SplashActivity splash = launchLater();
        // Set after launch but before the tap, so the report must read it at the time it is sent.
        SystemParams.getInstance().setString("userID", "1024");
        splash.findViewById(R.id.image).performClick();
        Robolectric.buildActivity(WebViewActivity2.class, shadowOf(splash).getNextStartedActivity()).setup();
        until(() -> server.clicks.size() == 1);
        assertEquals("1024", server.clicks.get(0).get("member_id"));
    }

    @Test
    public void adWithoutLinkWaitsForTheCountdown() throws Exception {
        // With linkStatus 0, neither the skip control nor the ad starts anything; only the end of
        // the countdown opens the main screen.
        server.linkStatus = 0;
        SplashActivity splash = launchLater();
        splash.findViewById(R.id.relats).performClick();
        splash.findViewById(R.id.image).performClick();
        assertNull(startedActivity(splash));
        advance(5000);
        assertEquals(MainActivity.class.getName(), startedActivity(splash));
    }

    @Test
    public void laterLaunchWithoutAdOpensTheMainScreenAtOnce() throws Exception {
        // With runStatus 0, the splash goes straight to the main screen and the countdown label
        // stays empty.
        server.runStatus = 0;
        SplashActivity splash = launchLater();
        assertEquals(MainActivity.class.getName(), startedActivity(splash));
        assertTrue(splash.isFinishing());
        assertEquals(0, ((TextView) splash.findViewById(R.id.miao)).getText().length());

        server.stop();   // no reply: the app goes on as without an ad
        SplashActivity offline = launchLater();
        assertEquals(MainActivity.class.getName(), startedActivity(offline));
        assertTrue(offline.isFinishing());
    }
}
