package db;

import android.util.Log;

/**
 * The app's log facade: each method writes one android.util.Log level.
 */
public final class b_2 {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void c(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void h(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
