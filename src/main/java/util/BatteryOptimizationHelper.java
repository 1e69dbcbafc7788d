/*
 * Checks and requests the app's exemption from battery optimization. One method asks PowerManager
 * about the app's own package; the other opens the system prompt for that package.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Answers the battery_optimization channel for the app's own package.
 */
public class BatteryOptimizationHelper {
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void requestIgnoreBatteryOptimizations(Context context) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The package: URI names the app the prompt is about, e.g. package:ezan.vakti.plus in the
        // activity test.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
