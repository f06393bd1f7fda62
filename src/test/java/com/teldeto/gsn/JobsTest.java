/*
 * Robolectric tests that launch LocalNotifyActivity with deep links, push extras and broadcasts.
 * They check the reward it keeps, the messages logged under the "UnityPlayer" and "Tapjoy" tags,
 * and the ids DeviceInfoManager reads from secure settings. Helpers build the link, create the
 * activity and collect log text. Background work waits in a PausedExecutorService until runAll,
 * and the main looper is then idled so that callbacks posted back land before the assertions.
 * Example is a manual run driven by system properties.
 */
package com.teldeto.gsn;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.teldeto.gsn.deviceinfo.DeviceInfoManager;
import com.teldeto.gsn.localnotificationreward.LocalNotifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Deep link whose payload query parameter is "gold"; the tests expect that value as the reward
     * and as the onDeeplink message.
     */
    static Intent gold() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("game://x?payload=gold"));
    }

    /**
     * Keeps only the message texts logged under the tag, in logging order, so the assertions
     * compare plain lists of strings.
     */
    static Object logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(toList());
    }

    /**
     * Only create() runs here, so the assertions see what onCreate alone did; Example uses setup()
     * for the full lifecycle.
     */
    static LocalNotifyActivity launch(Intent intent) {
        return Robolectric.buildActivity(LocalNotifyActivity.class, intent).create().get();
    }

    @Test
    public void deepLinkRewardsOnceAndReachesAppRoot() {
        launch(gold());
        assertEquals(asList("AppRoot.onDeeplink(game://x?payload=gold)"), logged("UnityPlayer"));
        assertEquals("gold", LocalNotifyActivity.GetReward());
        // The second read yields "", so reading the reward also clears it and a link rewards only
        // once.
        assertEquals("", LocalNotifyActivity.GetReward());
    }

    @Test
    public void tappedPushWinsOverDeepLink() {
        // The push extra "gems" takes the reward over the link's "gold", and the push message is
        // sent before the deep-link one.
        launch(gold().putExtra("com.tapjoy.PUSH_PAYLOAD", "gems"));
        assertEquals("gems", LocalNotifyActivity.reward);
        assertEquals(asList("NotificationManager.OnAppStartFromPushNotification(gems)",
                "AppRoot.onDeeplink(game://x?payload=gold)"), logged("UnityPlayer"));
    }

    @Test
    public void newIntentReplacesTheOldOne() {
        Intent gold = gold();
        // The intent is delivered to an activity that already exists; assertSame requires
        // getIntent to return that very object afterwards.
        assertSame(gold, Robolectric.buildActivity(LocalNotifyActivity.class).create().newIntent(gold).get().getIntent());
        assertEquals("gold", LocalNotifyActivity.reward);
        assertEquals(asList("AppRoot.onDeeplink(game://x?payload=gold)"), logged("UnityPlayer"));
    }

    @Test
    public void plainLaunchSendsNothingAndLeavesNoReward() {
        // Preset so the test shows that a plain launch resets a leftover reward to "" rather than
        // keeping it.
        LocalNotifyActivity.reward = "old";
        launch(null);
        assertEquals("", LocalNotifyActivity.reward);
        assertEquals(asList(), logged("UnityPlayer"));
    }

    @Test
    public void pushReachesTapjoyWithItsPayloadOrEmpty() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        LocalNotifyActivity activity = launch(null);
        // The first broadcast carries no payload extra, yet the expected log text shows it
        // arriving as an empty payload.
        activity.sendBroadcast(push);
        activity.sendBroadcast(new Intent(push).putExtra("payload", "spin"));
        // Broadcasts are delivered through the main looper, so nothing is logged until it idles,
        // and then in the order sent.
        shadowOf(getMainLooper()).idle();
        assertEquals(asList("push payload: ", "push payload: spin"), logged("Tapjoy"));
    }

    @Test
    public void idsComeFromSecureSettings() {
        LocalNotifyActivity activity = launch(null);
        // The settings are written after launch, so fetchDeviceID must read them at call time.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Settings.Secure.putString(activity.getContentResolver(), "advertising_id", "ad-42");
        Settings.Secure.putInt(activity.getContentResolver(), "limit_ad_tracking", 1);
        DeviceInfoManager.fetchDeviceID(activity);
        assertEquals("a1b2c3", DeviceInfoManager.androidId);
        assertEquals("ad-42", DeviceInfoManager.GetAdvertisingId(activity));
        assertTrue(DeviceInfoManager.limitAdTracking);
    }

    @Test
    public void withoutPlayServicesTheLastIdStaysAndTheCallbackSaysFalse() {
        LocalNotifyActivity activity = launch(null);
        DeviceInfoManager.advertisingId = "last";
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work goes to the paused executor, so none of it runs until runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Queued before fetchAAID, so it runs first when the executor drains.
        background.execute(() -> DeviceInfoManager.GetAdvertisingId(activity)); // off the main thread, as the game calls it
        DeviceInfoManager.fetchAAID(activity, "AdManager", "OnId");
        background.runAll();
        // runAll drains the queued work in order, and idle then delivers whatever it posted back
        // to the main thread.
        shadowOf(getMainLooper()).idle();
        // The old id must survive the failed lookup, and the named callback receives "false".
        assertEquals("last", DeviceInfoManager.advertisingId);
        assertEquals(asList("AdManager.OnId(false)"), logged("UnityPlayer"));
    }

    /** The start (README): Android's and the game's part; not in the plain test run. */
    @RunWith(RobolectricTestRunner.class)
    public static class Example {
        @Test
        public void run() {
            // Sends log output to standard output, so the Tapjoy and UnityPlayer lines appear next
            // to the printed values.
            ShadowLog.stream = System.out;
            // Each property may be absent (null); without a link the intent is ACTION_MAIN, and
            // the push extra is then null.
            String link = System.getProperty("link"), push = System.getProperty("push"), adid = System.getProperty("adid");
            Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            LocalNotifyActivity activity = Robolectric.buildActivity(LocalNotifyActivity.class,
                    intent.putExtra("com.tapjoy.PUSH_PAYLOAD", push)).setup().get();
            activity.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", push));
            shadowOf(getMainLooper()).idle();
            ContentResolver settings = activity.getContentResolver();
            Settings.Secure.putString(settings, Settings.Secure.ANDROID_ID, "0123456789abcdef");
            if (adid != null) {
                Settings.Secure.putString(settings, "advertising_id", adid);
                // The tracking flag is written only alongside a supplied advertising id.
                Settings.Secure.putInt(settings, "limit_ad_tracking", 0);
            }
            // Called twice to show the second call returning "".
            System.out.println("GetReward() = " + LocalNotifyActivity.GetReward() + "\nGetReward() = " + LocalNotifyActivity.GetReward());
            DeviceInfoManager.fetchDeviceID(activity);
            System.out.println("androidId = " + DeviceInfoManager.androidId);
            PausedExecutorService background = new PausedExecutorService();
            ShadowPausedAsyncTask.overrideExecutor(background);
            background.execute(() -> System.out.println("GetAdvertisingId() = " + DeviceInfoManager.GetAdvertisingId(activity)));
            DeviceInfoManager.fetchAAID(activity, "AppRoot", "onAdvertisingId");
            background.runAll();
            shadowOf(getMainLooper()).idle();
        }
    }
}
