/*
 * Hosts the Flutter UI and adds native glue around it. On create it builds the HTTP client, asks
 * Firebase for the messaging token and passes it to MyFirebaseMessagingService, then handles any
 * launch extras. Both launch intents and later intents go through handleIntent, where a some_key
 * extra triggers an asynchronous POST to the API. A battery_optimization method channel forwards
 * two calls to BatteryOptimizationHelper.
 */
package ezan.vakti.plus;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import util.BatteryOptimizationHelper;

import com.google.firebase.messaging.FirebaseMessaging;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MainActivity  extends FlutterActivity {
   private OkHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is created before handleIntent runs because sendClickLog uses this client and would
        // otherwise meet a null field.
        client = new OkHttpClient();
        fetchFcmToken();
        // This handles extras on the launch intent. Intents that arrive while the activity is
        // already running come through onNewIntent instead.
        if (getIntent().getExtras() != null) {
            handleIntent(getIntent());
        }
    }

    private void fetchFcmToken() {
        FirebaseMessaging.getInstance()
                .getToken().addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w("bilgi", "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    String token = task.getResult();

                    Log.d("bilgi","Current token: " + token);

                    MyFirebaseMessagingService.handleToken(this,token);

                });
    }



    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        // The channel name and the method names below must match the strings the Dart side sends.
        // Any other method is answered with notImplemented.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "battery_optimization")
                .setMethodCallHandler((call, result) -> {
                    if (call.method.equals("requestIgnoreBatteryOptimizations")) {
                        BatteryOptimizationHelper.requestIgnoreBatteryOptimizations(this);
                        result.success(null); // İşlem tamamlandı
                    } else if (call.method.equals("isIgnoringBatteryOptimizations")) {
                        boolean isIgnoring = BatteryOptimizationHelper.isIgnoringBatteryOptimizations(this);
                        result.success(isIgnoring); // Sonucu döndür
                    } else {
                        result.notImplemented(); // Geçersiz method çağrısı
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This runs when the running activity receives a new intent. As in onCreate, intents
        // without extras are skipped.
        if (intent != null && intent.getExtras() != null) {
            // Intent'ten gelen veriyi işleyebilirsiniz
            handleIntent(intent);
        }
    }

    private void handleIntent(Intent intent) {
        // Gelen intent'ten veriyi işleyin
        if (intent.getExtras() != null) {
            String value = intent.getStringExtra("some_key");

            // Only a non-null some_key value triggers the network call. A missing key is just
            // logged.
            if (value != null) {
                // Gelen veriyi işleyin
                sendClickLog(value);
                Log.d("bilgi","Received some_key in MainActivity: " + value);
            } else {
                Log.e("bilgi","some_key is null in MainActivity");
            }
        }
    }

    private void sendClickLog(String id) {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The base URL comes from the api.url system property when it is set, otherwise from the
        // built-in default. The endpoint name is appended to it.
        String url = System.getProperty("api.url", "https://prayer-api.example/api7/") + "bildirim_id_log_guncelle";
        String jsonInputString = "{\"device_uuid\": \"" + androidId + "\", \"islem\": \"tiklandi\"}";

        RequestBody body = RequestBody.create(jsonInputString, MediaType.get("application/json; charset=utf-8"));
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // enqueue returns immediately, and the callbacks run on OkHttp's background threads, so
        // they only log.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("bilgi","Bildirim tıklaması bilgisi gönderilemedi.", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    Log.d("bilgi","Bildirim tıklama bilgisi sunucuya başarıyla gönderildi.");
                } else {
                    Log.e("bilgi","Bildirim tıklama bilgisi gönderilemedi: " + response.code());
                }
                // Closing the response releases its body and connection. It is closed whether or
                // not the status was successful.
                response.close();
            }
        });
    }

}
