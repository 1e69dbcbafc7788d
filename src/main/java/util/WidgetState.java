package util;

/**
 * The widget's state, shared between its refreshes; deviceId "0" means not read yet.
 */
public class WidgetState {
    public static String deviceId = "0";
    public static String activePrayer;
    public static String imsak;
    public static String gunes;
    public static String ogle;
    public static String ikindi;
    public static String aksam;
    public static String yatsi;
    public static String remaining;
    public static String extraText;
}
