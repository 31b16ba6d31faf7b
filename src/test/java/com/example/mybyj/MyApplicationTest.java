/*
 * Robolectric tests of MyApplication's static state: the values its start takes from the manifest,
 * the mapping of channel names to numbers, metadata and version lookups, the set of live
 * activities, and the JSON form of pubLists. All tests share one application object and its static
 * fields, which is why pubListsBecomeJson clears pubLists both before and after.
 */
package com.example.mybyj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.example.mybyj.util.config.SystemParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /**
     * Rewrites UMENG_CHANNEL in Robolectric's package info and runs onCreate again, so the channel
     * is derived as on a fresh start with that value.
     */
    private void startWithChannel(String channel) {
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        metaData.putString("UMENG_CHANNEL", channel);
        app.onCreate();
    }

    @Test
    public void appStartSetsStateFromTheManifest() {
        // The manifest's channel is "anzhi" (see the lookup test below), which the app start maps
        // to "8".
        assertEquals("8", MyApplication.getChannelID());
        assertEquals(app.getApplicationContext(), MyApplication.getContext());
        assertEquals(Thread.currentThread(), MyApplication.getMainThread());
        assertNotNull(SystemParams.getInstance());
        // no push server here: registration fails and no device token is kept
        assertEquals("", MyApplication.getDeviceToken());
    }

    @Test
    public void channelNamesMapToTheirNumbers() {
        startWithChannel("huawei");
        assertEquals("7", MyApplication.getChannelID());
        startWithChannel("_360");
        assertEquals("1", MyApplication.getChannelID());
        // An unknown name keeps the channel ID as it was: setting "2" first shows the earlier
        // value is kept rather than reset.
        MyApplication.setChannelID("2");
        startWithChannel("unknown");
        assertEquals("2", MyApplication.getChannelID());
    }

    @Test
    public void metaDataAndVersionLookups() {
        assertEquals("anzhi", MyApplication.getAppMetaData(app, "UMENG_CHANNEL"));
        // An absent key, an empty key and a null context all give null rather than throw.
        assertNull(MyApplication.getAppMetaData(app, "NO_SUCH_KEY"));
        assertNull(MyApplication.getAppMetaData(app, ""));
        assertNull(MyApplication.getAppMetaData(null, "UMENG_CHANNEL"));
        assertEquals("1.0.1", MyApplication.getVersionName(app));
        assertEquals(1, MyApplication.getVersionCodes(app));
        assertEquals("1", MyApplication.getVersionCode());
        assertEquals("mybyj", MyApplication.getApplicationName(app));
    }

    @Test
    public void screensStayInTheActivitySetWhileTheyLive() {
        // setup() runs onCreate, where BaseActivity adds the activity to the set; destroy() runs
        // onDestroy, which removes it.
        Activity kept = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity destroyed = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
        assertTrue(MyApplication.activitySet.contains(kept));
        assertFalse(MyApplication.activitySet.contains(destroyed));

        // Clearing finishes every activity in the set and then empties it.
        MyApplication.clearActivitySet();
        assertTrue(kept.isFinishing());
        assertTrue(MyApplication.activitySet.isEmpty());
    }

    @Test
    public void pubListsBecomeJson() {
        MyApplication.pubLists.clear();
        MyApplication.pubLists.add(new MyApplication.Data("3", "http://a/b"));
        // Each Data becomes an object holding its id and url, in list order.
        assertEquals("[{\"id\":\"3\",\"url\":\"http://a/b\"}]", MyApplication.getItemDetailsToJson());
        MyApplication.pubLists.clear();
    }
}
