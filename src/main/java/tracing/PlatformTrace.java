package tracing;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards Trace's sections and counters to android.os.Trace; counters need API 29.
 */
public final class PlatformTrace {
    private static final Map<String, Long> totals = new HashMap<>();

    public static void beginSection(String sectionName) {
        android.os.Trace.beginSection(sectionName);
    }

    public static void endSection() {
        android.os.Trace.endSection();
    }

    public static void setCounter(String counterName, int value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            android.os.Trace.setCounter(counterName, value);
        }
    }

    /**
     * Adds value to the counter's running total and sets the counter to that total.
     */
    public static void addCounter(String counterName, int value) {
        long total;
        synchronized (totals) {
            total = totals.merge(counterName, (long) value, Long::sum);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            android.os.Trace.setCounter(counterName, total);
        }
    }
}
