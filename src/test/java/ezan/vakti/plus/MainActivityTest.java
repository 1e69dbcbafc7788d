/*
 * Drives MainActivity under Robolectric against a local PrayerApiServer on a free port, reached
 * through the api.url property, with ANDROID_ID set to a fixed device id. Tests play the Dart side
 * of the battery_optimization channel, wait for the push token to reach the server, and check that
 * launches and new intents carrying some_key each post exactly one click. waitFor polls by idling
 * the main looper, so both posted main-thread work and network callbacks get time to finish.
 */
package ezan.vakti.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import apiserver.PrayerApiServer;
import com.google.firebase.messaging.FirebaseMessaging;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Written as ANDROID_ID in setUp, so the server keys tokens and clicks by this string.
     */
    private static final String DEVICE = "cihaz-42";
    private PrayerApiServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; url() then reports the port actually bound.
        server = PrayerApiServer.start(0);
        // Set before any activity is built, because the API base is read from this property each
        // time a request is made.
        System.setProperty("api.url", server.url());
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a later test never posts to this stopped server.
        System.clearProperty("api.url");
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of about 50 ms give the ten seconds; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // Idling runs tasks waiting on the main thread, such as results handed back from
            // network threads.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Plays the Dart side: one call on the battery_optimization channel, and what it answered. */
    private static List<Object> call(MainActivity activity, String method) {
        List<Object> answers = new ArrayList<>();
        // BinaryMessenger.send calls the handler on this thread, so answers is already filled when
        // the list is returned.
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("battery_optimization",
                new MethodCall(method), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answers.add("success");
                        answers.add(result);
                    }

                    @Override
                    public void notImplemented() {
                        answers.add("notImplemented");
                    }
                });
        return answers;
    }

    @Test
    public void batteryOptimizationChannel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The shadow PowerManager starts with the package not exempt, so the first answer is
        // false.
        assertEquals(List.of("success", false), call(activity, "isIgnoringBatteryOptimizations"));
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        assertEquals(List.of("success", true), call(activity, "isIgnoringBatteryOptimizations"));

        List<Object> answers = call(activity, "requestIgnoreBatteryOptimizations");
        assertEquals("success", answers.get(0));
        // Requesting the exemption answers success with a null result after starting the settings
        // screen.
        assertNull(answers.get(1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started.getAction());
        assertEquals("package:ezan.vakti.plus", started.getDataString());

        // The channel has a handler, as the calls above show, so notImplemented here comes from
        // the handler rejecting an unknown method name.
        assertEquals(List.of("notImplemented"), call(activity, "openSettings"));
    }

    @Test
    public void pushTokenReachesTheApi() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // getToken here gives an already completed task, so getResult can be read at once.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The post is asynchronous, so poll until the server has stored this token under the
        // device id.
        waitFor(() -> token.equals(server.token(DEVICE)));
    }

    @Test
    public void notificationClicksAreLogged() throws Exception {
        // some_key is the extra that should trigger a click report; the server records only the
        // islem field, not this value.
        Intent launch = new Intent().putExtra("some_key", "17");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        waitFor(() -> server.clicks(DEVICE).equals(List.of("tiklandi")));
        waitFor(() -> ShadowLog.getLogsForTag("bilgi").stream()
                .anyMatch(log -> log.msg.equals("Bildirim tıklama bilgisi sunucuya başarıyla gönderildi.")));

        // The intent without some_key must post nothing and the one with it must post once, giving
        // two clicks in total.
        controller.newIntent(new Intent().putExtra("other_key", "18"));
        controller.newIntent(new Intent().putExtra("some_key", "19"));
        waitFor(() -> server.clicks(DEVICE).size() == 2);
        // Waits a little longer so a late, extra click would be caught before the exact list is
        // checked.
        Thread.sleep(300);
        assertEquals(List.of("tiklandi", "tiklandi"), server.clicks(DEVICE));
    }
}
