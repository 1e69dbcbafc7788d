/*
 * Sends this device's push token to the prayer API. handleToken reads ANDROID_ID, builds a small
 * JSON body and posts it asynchronously with one shared OkHttp client. Nothing is returned to the
 * caller; success, HTTP errors and network failures end only in log lines under the bilgi tag.
 */
package ezan.vakti.plus;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyFirebaseMessagingService {
    /**
     * One client serves every call, so OkHttp's connection pool and dispatcher threads are reused
     * between tokens.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends the push token with the device's ANDROID_ID to the API; the outcome is only logged.
     */
    public static void handleToken(Context context, String token) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The api.url property overrides the base, which must end in a slash because the endpoint
        // name is appended directly.
        String url = System.getProperty("api.url", "https://prayer-api.example/api7/") + "token_kaydet";
        String jsonInputString = "{\"device_uuid\": \"" + androidId + "\", \"token\": \"" + token + "\"}";

        RequestBody body = RequestBody.create(jsonInputString, MediaType.get("application/json; charset=utf-8"));
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // enqueue returns at once; the callbacks run later on an OkHttp worker thread, not the
        // caller's.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("bilgi", "Token sunucuya gönderilemedi.", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // isSuccessful covers codes 200 to 299, so a 400 or 404 from the server arrives
                // here rather than in onFailure.
                if (response.isSuccessful()) {
                    Log.d("bilgi", "Token sunucuya başarıyla gönderildi.");
                } else {
                    Log.e("bilgi", "Token gönderilemedi: " + response.code());
                }
                response.close();
            }
        });
    }
}
