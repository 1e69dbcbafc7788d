/*
 * Pulls single string fields out of the JSON that imsakiye_getir_widget returns: six prayer times,
 * the active prayer's name and the time left. Each method parses the whole body again, so reading
 * all eight fields parses it eight times.
 */
package util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one field of the imsakiye_getir_widget answer; a body that is not that JSON throws.
 */
public class PrayerTimesParser {
    /**
     * The value is one of the six time keys, e.g. ogle once noon has passed and ikindi has not.
     */
    public static String parseActivePrayer(String json) throws JSONException {
        return new JSONObject(json).getString("aktif_vakit");
    }

    public static String parseImsak(String json) throws JSONException {
        return new JSONObject(json).getString("imsak");
    }

    public static String parseGunes(String json) throws JSONException {
        return new JSONObject(json).getString("gunes");
    }

    public static String parseOgle(String json) throws JSONException {
        return new JSONObject(json).getString("ogle");
    }

    public static String parseIkindi(String json) throws JSONException {
        return new JSONObject(json).getString("ikindi");
    }

    public static String parseAksam(String json) throws JSONException {
        return new JSONObject(json).getString("aksam");
    }

    public static String parseYatsi(String json) throws JSONException {
        return new JSONObject(json).getString("yatsi");
    }

    /**
     * kalan is an hh:mm string such as 01:07; a body without it throws JSONException, as the
     * widget test checks.
     */
    public static String parseRemaining(String json) throws JSONException {
        return new JSONObject(json).getString("kalan");
    }
}
