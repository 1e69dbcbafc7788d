/*
 * Runs MyAppWidget on one Robolectric-created widget against a local PrayerApiServer, sending the
 * broadcasts a launcher or the widget's button would send. The ProviderUpdates shadow makes
 * provider-wide and partial updates reach the widget's views, so the tests can read the displayed
 * text and colors. Tests check the six times and the highlight after a refresh, that tap actions
 * survive a rebuilt view, the placeholders after a server error, the parser's errors, and the
 * minute-aligned alarm that an update sets and disabling cancels.
 */
package ezan.vakti.plus;

import static ezan.vakti.plus.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import apiserver.PrayerApiServer;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import util.PrayerTimesParser;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyAppWidgetTest.ProviderUpdates.class)
public class MyAppWidgetTest {
    /**
     * Same order as the server's names; each name maps to the view ids txt_<name> and
     * txt_baslik_<name>.
     */
    private static final String[] NAMES = {"imsak", "gunes", "ogle", "ikindi", "aksam", "yatsi"};
    private final Context context = RuntimeEnvironment.getApplication();
    private PrayerApiServer server;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    /**
     * A launcher shows a provider's update on each of its widgets, and merges a partial update into
     * what the widget shows; Robolectric's shadow skips both.
     */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Fans a provider-wide update out to every widget id of that provider, so the tracked
            // widget sees it.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int appWidgetId : appWidgetIds) {
                // reapply applies only the partial update's actions to the existing view, keeping
                // what it already shows instead of replacing it.
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        server = PrayerApiServer.start(0);
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Each test starts with one fresh widget built from the real layout, so its texts begin as
        // placeholders.
        widgetId = widgets.createWidget(MyAppWidget.class, R.layout.widget_layout);
    }

    @After
    public void tearDown() {
        server.stop();
        // Each test sets its own base URL, or none, so it is cleared after every test.
        System.clearProperty("api.url");
    }

    private void send(String action) {
        // An explicit component intent, so only MyAppWidget receives the action.
        context.sendBroadcast(new Intent(context, MyAppWidget.class).setAction(action));
    }

    private View widget() {
        return widgets.getViewFor(widgetId);
    }

    private TextView text(String name) {
        // Resolves the view by its resource name, e.g. txt_imsak, so ids can be built from NAMES
        // in a loop.
        return widget().findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }

    @Test
    public void updateButtonShowsTheDaysTimes() throws Exception {
        System.setProperty("api.url", server.url());
        send("UPDATE_BUTTON_CLICKED");
        // The --:-- placeholder stays until the fetched times have been applied.
        waitFor(() -> !text("txt_imsak").getText().toString().equals("--:--"));
        assertEquals(View.VISIBLE, widget().findViewById(R.id.btn_update).getVisibility());

        // Asks the same server directly for the day's answer; this endpoint accepts any
        // device_uuid.
        JSONObject expected = new JSONObject(HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(server.url() + "imsakiye_getir_widget")).POST(HttpRequest.BodyPublishers.ofString(
                "{\"device_uuid\": \"test\"}")).build(), HttpResponse.BodyHandlers.ofString()).body());
        // Fully opaque orange for the active prayer; every other row is expected in opaque white.
        int orange = 0xFFFFA500;
        for (String name : NAMES) {
            assertEquals(expected.getString(name), text("txt_" + name).getText().toString());
            // E.g. if aktif_vakit is ogle, both ogle's time and its title must be orange and the
            // other five white.
            int color = name.equals(expected.getString("aktif_vakit")) ? orange : 0xFFFFFFFF;
            assertEquals(name, color, text("txt_" + name).getCurrentTextColor());
            assertEquals(name, color, text("txt_baslik_" + name).getCurrentTextColor());
        }
        // kalan is shown as the server's hh:mm text, e.g. 03:15.
        assertTrue(text("txt_kalan").getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void shownTimesKeepTheTapActions() throws Exception {
        System.setProperty("api.url", server.url());
        // A full update rebuilds the widget from its own views alone, as a launcher does on restart.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        send(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Moves the main looper clock three seconds ahead, so work posted by the update with a
        // delay of up to three seconds runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> !text("txt_gunes").getText().toString().equals("--:--"));
        String gunes = text("txt_gunes").getText().toString();
        // Both tap targets must still have click handlers after the views were rebuilt from
        // scratch.
        assertTrue(widget().findViewById(R.id.widget_butun).hasOnClickListeners());
        assertTrue(widget().findViewById(R.id.btn_update).hasOnClickListeners());

        send("UPDATE_BUTTON_CLICKED");
        shadowOf(Looper.getMainLooper()).idle();
        // Right after a second refresh, with only one idle, the shown time must stay as it was
        // rather than fall back to the placeholder.
        assertEquals(gunes, text("txt_gunes").getText().toString());
        assertTrue(widget().findViewById(R.id.widget_butun).hasOnClickListeners());
        assertTrue(widget().findViewById(R.id.btn_update).hasOnClickListeners());
    }

    @Test
    public void serverErrorShowsNoTimes() throws Exception {
        // With the extra path segment, every endpoint answers 404 from the server.
        System.setProperty("api.url", server.url() + "yok/");
        send("UPDATE_BUTTON_CLICKED");
        // The widget logs this message under bilgi when it got no usable answer.
        waitFor(() -> ShadowLog.getLogsForTag("bilgi").stream().anyMatch(log -> log.msg.equals("Response was empty")));

        assertEquals("--:--", text("txt_imsak").getText().toString());
        // On failure the update button is hidden, unlike the VISIBLE state after a successful
        // refresh.
        assertEquals(View.GONE, widget().findViewById(R.id.btn_update).getVisibility());
    }

    @Test
    public void parserRejectsABodyOutsideTheContract() {
        // An HTML page is not JSON at all, and a valid object without kalan fails at getString.
        assertThrows(JSONException.class, () -> PrayerTimesParser.parseImsak("<html>hata</html>"));
        assertThrows(JSONException.class, () -> PrayerTimesParser.parseRemaining("{\"imsak\":\"05:52\"}"));
    }

    @Test
    public void updateSchedulesTheMinuteAlarmAndDisablingCancelsIt() {
        // Allows exact alarms in the shadow before the update schedules one.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        send(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        long untilAlarm = alarm.triggerAtTime - System.currentTimeMillis();
        // The trigger falls on a whole minute in epoch milliseconds: at 125000 ms it is 180000,
        // 55000 ms ahead.
        assertEquals(0, alarm.triggerAtTime % 60000);
        // Strictly in the future and at most one minute away, so the next tick is always the
        // coming minute boundary.
        assertTrue(untilAlarm > 0 && untilAlarm <= 60000);
        // The alarm fires the widget's own update action, so each tick runs the same update path.
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, shadowOf(alarm.operation).getSavedIntent().getAction());

        // Disabling the widget provider must cancel the pending minute alarm.
        send(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
