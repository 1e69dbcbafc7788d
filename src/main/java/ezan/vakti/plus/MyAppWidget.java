package ezan.vakti.plus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import util.PrayerTimesParser;
import util.WidgetState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Ezan Vakitleri Widget Sınıfı
 * Bu sınıf, Android ana ekranında görünecek olan widget'ın davranışını ve görünümünü yönetir.
 */
public class MyAppWidget extends AppWidgetProvider {
    // Ağ isteklerini arka planda yürütmek için kullanılacak olan iş parçacığı havuzu; shared by
    // every provider instance, as each broadcast makes a new one
    private static final Executor executor = Executors.newSingleThreadExecutor();
    // Sonuçları ana iş parçacığına (UI Thread) göndermek için kullanılacak olan handler
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * refreshWidget metodu, widget'ın verilerini sunucudan çekip görselleştirmek için kullanılır.
     *
     * @param context Uygulamanın bağlamı (Context)
     */
    public void refreshWidget(Context context) {
        // Starts the fetch on the worker thread and returns at once; updateViews draws the result
        // later on the main thread.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, MyAppWidget.class);
        // The update button is hidden here and shown again only by updateViews, so it stays hidden
        // when the fetch or parsing fails.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        views.setViewVisibility(R.id.btn_update, View.GONE); // Güncelleme butonu başlangıçta gizlenir
        // "0" marks an unset id; the ANDROID_ID is then read and kept in WidgetState for later
        // requests.
        if("0".equals(WidgetState.deviceId)){
            WidgetState.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        Log.e("bilgi","guncelle_Widget başladı AndroidId: "+ WidgetState.deviceId);
        // Ağ isteğini arka planda gerçekleştirmek için bir görev yürütülür
        executor.execute(() -> fetchPrayerTimes(context)); // Ezan vakitlerini sunucudan çekme işlemi

        // Widget güncellenir; only the button changes, so the shown times and tap actions stay

        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), views);
    }

    /**
     * Runs on the single worker thread, so refreshes queue one after another; results go back to
     * the main thread through handler.
     */
    private void fetchPrayerTimes(Context context) {
        String urlString = System.getProperty("api.url", "https://prayer-api.example/api7/") + "imsakiye_getir_widget";
        String jsonInputString = "{\"device_uuid\": \"" + WidgetState.deviceId + "\"}";
        StringBuilder response = new StringBuilder();

        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // Must be set before getOutputStream, which otherwise throws.
            conn.setDoOutput(true);

            // Kaynakların otomatik olarak kapanmasını sağlamak için try-with-resources kullanalım
            try (OutputStream os = conn.getOutputStream()) {
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                byte[] input = jsonInputString.getBytes();
                os.write(input, 0, input.length);
                os.flush();
            }

            // Başarılı yanıt kodu olup olmadığını kontrol et
            int responseCode = conn.getResponseCode();
            // Only 200 is read; any other status leaves response empty, which the posted block
            // treats as no data.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    String responseLine;
                    // readLine drops line breaks, so a multi-line body is joined into one string
                    // before parsing.
                    while ((responseLine = br.readLine()) != null) {
                        response.append(responseLine);
                    }
                }
            } else {
                Log.e("bilgi", "HTTP error code: " + responseCode);
            }
        } catch (Exception e) {
            Log.e("bilgi", "Error", e);
        } finally {
            conn.disconnect();
        }

        // Ana iş parçacığından UI güncellemeleri yap
        handler.post(() -> {
            Log.e("bilgi","HttpPostTask: " + response.toString());
            if (response.length() > 0) {
                try {
                    // A parse exception skips updateViews; fields already assigned in this block
                    // keep their new values.
                    WidgetState.activePrayer = PrayerTimesParser.parseActivePrayer(response.toString());
                    WidgetState.imsak = PrayerTimesParser.parseImsak(response.toString());
                    WidgetState.gunes = PrayerTimesParser.parseGunes(response.toString());
                    WidgetState.ogle = PrayerTimesParser.parseOgle(response.toString());
                    WidgetState.ikindi = PrayerTimesParser.parseIkindi(response.toString());
                    WidgetState.aksam = PrayerTimesParser.parseAksam(response.toString());
                    WidgetState.yatsi = PrayerTimesParser.parseYatsi(response.toString());
                    WidgetState.remaining = PrayerTimesParser.parseRemaining(response.toString());
                    WidgetState.extraText = "";

                    updateViews(context);
                } catch (Exception e) {
                    Log.e("bilgi", "JSON parsing error", e);
                }
            } else {
                Log.e("bilgi","Response was empty");
            }
        });
    }
    /**
     * widget etkin hale geldiğinde çalışan metot
     * @param context
     */
    @Override
    public void onEnabled(Context context) {
        // Both tasks wait 3000 ms (3 s) on the main looper and run in the order posted.
        super.onEnabled(context);
        // Handler kullanarak 3 saniye bekledikten sonra kodun çalışmasını sağlar
        handler.postDelayed(() -> refreshWidgetOnEnable(context), 3000);
        handler.postDelayed(() -> scheduleAlarmOnEnable(context), 3000);
    }

    private void refreshWidgetOnEnable(Context context) {
        refreshWidget(context);
    }

    private void scheduleAlarmOnEnable(Context context) {
        scheduleAlarm(context);
    }

    /**
     * widget etkisizleştirildiğinde çalışan metot
     * @param context
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Alarmı iptal et
        cancelAlarm(context);
    }

    /**
     * onReceive metodu, widget için bir intent alındığında çağrılır ve gerekli işlemleri gerçekleştirir.
     *
     * @param context Uygulamanın bağlamı (Context)
     * @param intent  Gelen intent (örneğin, güncelle butonu tıklandığında)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget callbacks such as onUpdate, onEnabled and
        // onDisabled before the checks below.
        super.onReceive(context, intent);

        // Widget güncellemesi yapılıyor
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), MyAppWidget.class.getName()));

            // Handler kullanarak 3 saniye bekledikten sonra kodun çalışmasını sağlar
            handler.postDelayed(() -> performScheduledUpdate(context, appWidgetManager, appWidgetIds), 3000);

        } else if ("UPDATE_BUTTON_CLICKED".equals(intent.getAction())) {
            // Güncelle butonuna tıklanıldığında widget güncelleniyor
            refreshWidget(context);
        } else {
            return;
        }

        // Alarmı her iki durumda da yeniden planla
        scheduleAlarm(context);
    }

    /**
     * Rebinds click handlers, which also starts a fetch through refreshWidget, then runs onUpdate
     * to reschedule the alarm.
     */
    private void performScheduledUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        bindWidgetViews(context);
        onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * onUpdate metodu, widget güncellendiğinde çağrılır.
     *
     * @param context        Uygulamanın bağlamı (Context)
     * @param appWidgetManager AppWidgetManager, widget'ı yönetmek için kullanılır
     * @param appWidgetIds   Widget'ın id'leri
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        scheduleAlarm(context);
    }

    /**
     * scheduleAlarm metodu, widget'ın periyodik olarak güncellenmesini sağlar.
     * Her dakikada bir alarm tetiklenir.
     *
     * @param context Uygulamanın bağlamı (Context)
     */
    private void scheduleAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, MyAppWidget.class);
        // The alarm reuses the system update action, so it lands in the first branch of onReceive.
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Request code 0 and the same intent give one shared PendingIntent, so rescheduling
        // replaces the pending alarm rather than adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Rounds up to the next whole minute: at 10:41:37.250 the fields become 10:41:00.000 and
        // adding a minute gives 10:42:00.000.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MINUTE, 1);
        long triggerTime = calendar.getTimeInMillis();

        try {
            // From Android 12 exact alarms need the user's permission; without it this call sets
            // no alarm at all.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Tam alarm planlamak için izin kontrolü
                if (alarmManager.canScheduleExactAlarms()) {
                    // The alarm is one-shot and may fire during Doze; the chain continues only
                    // because each firing reaches scheduleAlarm again from onReceive.
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                }
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
            }
        } catch (SecurityException e) {
            // Failure only logs; no alarm exists until scheduleAlarm runs again.
            Log.e("bilgi","Exact alarm scheduling permission not granted!", e);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String formattedTime = sdf.format(triggerTime);
        Log.d("bilgi","Next update scheduled at: " + formattedTime);
    }



    /**
     * cancelAlarm metodu, mevcut alarmı iptal eder.
     *
     * @param context Uygulamanın bağlamı (Context)
     */
    private void cancelAlarm(Context context) {
        // AlarmManager sistemden alınıyor
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Mevcut alarmı iptal etmek için intent ve PendingIntent oluşturuluyor
        Intent intent = new Intent(context, MyAppWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Must match scheduleAlarm's PendingIntent in component, action and request code 0, or
        // cancel finds nothing to remove.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Alarmı iptal et
        alarmManager.cancel(pendingIntent);

        Log.d("bilgi","Alarm cancelled");
    }

    /**
     * bindWidgetViews metodu, widget'ın görünümünü ayarlamak için kullanılır.
     * Güncelle butonu için bir PendingIntent oluşturur.
     *
     * @param context Uygulamanın bağlamı (Context)
     */
    private void bindWidgetViews(Context context) {
        // AppWidgetManager widget'ı yönetmek için kullanılıyor
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, MyAppWidget.class);

        // Widget görünümleri için RemoteViews oluşturuluyor
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        // TextView'i başlangıçta güncelle
        views.setTextViewText(R.id.txt_imsak, new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis()));
        // refreshWidget hides the update button and starts the fetch before the click handlers
        // below are set; this full update then shows the button again.
        refreshWidget(context);

        // Ana aktiviteyi açacak bir PendingIntent oluşturuluyor
        Intent intentMain = new Intent(context, MainActivity.class);
        // Request code 0 does not collide with the alarm: activity and broadcast PendingIntents
        // are kept apart, and the update intent differs by action.
        PendingIntent pendingIntentMain = PendingIntent.getActivity(context, 0, intentMain, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_butun, pendingIntentMain);

        // Güncelle butonu için bir PendingIntent oluşturuluyor
        intentMain = new Intent(context, MyAppWidget.class);
        // Must equal the action string checked in onReceive.
        intentMain.setAction("UPDATE_BUTTON_CLICKED");
        pendingIntentMain = PendingIntent.getBroadcast(context, 0, intentMain, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.btn_update, pendingIntentMain);

        // Widget güncelleniyor
        appWidgetManager.updateAppWidget(thisWidget, views);
    }

    /**
     * updateViews metodu, widget'ın ezan vakitlerini güncellemek için kullanılır.
     * Veriler WidgetState'ten alınır ve widget'a uygulanır.
     *
     * @param context Uygulamanın bağlamı (Context)
     */
    public void updateViews(Context context) {
        // Sets the times, colours and button from WidgetState; called on the main thread after a
        // successful parse.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, MyAppWidget.class);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        // TextView'i başlangıçta güncelle
        views.setTextViewText(R.id.txt_imsak, new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis()));

        // Times are written only once activePrayer is set; until then txt_imsak shows the clock
        // time set just above.
        if (WidgetState.activePrayer != null) {
            views.setTextViewText(R.id.txt_imsak, WidgetState.imsak);
            views.setTextViewText(R.id.txt_gunes, WidgetState.gunes);
            views.setTextViewText(R.id.txt_ogle, WidgetState.ogle);
            views.setTextViewText(R.id.txt_ikindi, WidgetState.ikindi);
            views.setTextViewText(R.id.txt_aksam, WidgetState.aksam);
            views.setTextViewText(R.id.txt_yatsi, WidgetState.yatsi);
            views.setTextViewText(R.id.txt_kalan, WidgetState.remaining);


        }

        // Etkin vaktin rengini turuncu, diğerlerini beyaz yapın
        views.setTextColor(R.id.txt_baslik, Color.WHITE);
        views.setTextColor(R.id.txt_kalan, Color.WHITE);
        // 255, 165, 0 with full alpha, that is 0xFFFFA500.
        int orange = Color.rgb(255, 165, 0);

        // Exactly one label and value pair turns orange when activePrayer equals one of the six
        // keys; any other value, or null, leaves all white.
        views.setTextColor(R.id.txt_imsak, "imsak".equals(WidgetState.activePrayer) ? orange : Color.WHITE);
        views.setTextColor(R.id.txt_baslik_imsak, "imsak".equals(WidgetState.activePrayer) ? orange : Color.WHITE);

        views.setTextColor(R.id.txt_gunes, "gunes".equals(WidgetState.activePrayer) ? orange : Color.WHITE);
        views.setTextColor(R.id.txt_baslik_gunes, "gunes".equals(WidgetState.activePrayer) ? orange : Color.WHITE);

        views.setTextColor(R.id.txt_ogle, "ogle".equals(WidgetState.activePrayer) ? orange : Color.WHITE);
        views.setTextColor(R.id.txt_baslik_ogle, "ogle".equals(WidgetState.activePrayer) ? orange : Color.WHITE);

        views.setTextColor(R.id.txt_ikindi, "ikindi".equals(WidgetState.activePrayer) ? orange : Color.WHITE);
        views.setTextColor(R.id.txt_baslik_ikindi, "ikindi".equals(WidgetState.activePrayer) ? orange : Color.WHITE);

        views.setTextColor(R.id.txt_aksam, "aksam".equals(WidgetState.activePrayer) ? orange : Color.WHITE);
        views.setTextColor(R.id.txt_baslik_aksam, "aksam".equals(WidgetState.activePrayer) ? orange : Color.WHITE);

        views.setTextColor(R.id.txt_yatsi, "yatsi".equals(WidgetState.activePrayer) ? orange : Color.WHITE);
        views.setTextColor(R.id.txt_baslik_yatsi, "yatsi".equals(WidgetState.activePrayer) ? orange : Color.WHITE);

        // Güncelle butonunu görünür yap
        views.setViewVisibility(R.id.btn_update, View.VISIBLE);

        // Widget güncelleniyor; a partial update keeps the tap actions set by bindWidgetViews
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), views);
    }



}
