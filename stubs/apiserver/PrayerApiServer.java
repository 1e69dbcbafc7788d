/*
 * Stand-in for the app's prayer-times API server, which can't be had here. It serves the three
 * POST endpoints under /api7/ on this machine: today's times computed from the sun's position for
 * its location (by default Ankara, UTC+3), and the push tokens and notification clicks it is told of.
 * Run: java -cp target/classes apiserver.PrayerApiServer PORT [LATITUDE LONGITUDE UTC_OFFSET_HOURS]
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrayerApiServer {
    private static final String[] NAMES = {"imsak", "gunes", "ogle", "ikindi", "aksam", "yatsi"};
    private static final String PAIR = "\\s*\"([^\"\\\\]*)\"\\s*:\\s*\"([^\"\\\\]*)\"\\s*";
    private static final Pattern OBJECT = Pattern.compile("\\s*\\{(?:" + PAIR + "(?:," + PAIR + ")*|\\s*)}\\s*");
    private static final Pattern FIELD = Pattern.compile(PAIR);

    private final HttpServer server;
    private final double latitude;
    private final double longitude;
    private final ZoneOffset zone;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, List<String>> clicks = new ConcurrentHashMap<>();

    private PrayerApiServer(int port, double latitude, double longitude, int utcOffsetHours) throws IOException {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zone = ZoneOffset.ofHours(utcOffsetHours);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server for Ankara; port 0 takes a free one. */
    public static PrayerApiServer start(int port) throws IOException {
        return new PrayerApiServer(port, 39.93, 32.86, 3);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        PrayerApiServer api = args.length < 4 ? start(port) : new PrayerApiServer(port,
                Double.parseDouble(args[1]), Double.parseDouble(args[2]), Integer.parseInt(args[3]));
        System.out.println("Serving " + api.url());
    }

    /** The base URL that api.url takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api7/";
    }

    public void stop() {
        server.stop(0);
    }

    public String token(String deviceId) {
        return tokens.get(deviceId);
    }

    /** The "islem" of each click recorded for the device, in order. */
    public List<String> clicks(String deviceId) {
        return clicks.getOrDefault(deviceId, List.of());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = parse(body);
        String device = fields == null ? null : fields.get("device_uuid");
        int status = HttpURLConnection.HTTP_OK;
        String answer = "{\"durum\":\"tamam\"}";
        if (!List.of("/api7/imsakiye_getir_widget", "/api7/bildirim_id_log_guncelle", "/api7/token_kaydet").contains(path)) {
            status = HttpURLConnection.HTTP_NOT_FOUND;
            answer = "{\"hata\":\"bulunamadi\"}";
        } else if (device == null || path.endsWith("log_guncelle") && !fields.containsKey("islem")
                || path.endsWith("token_kaydet") && !fields.containsKey("token")) {
            status = HttpURLConnection.HTTP_BAD_REQUEST;
            answer = "{\"hata\":\"okunamadi\"}";
        } else if (path.endsWith("imsakiye_getir_widget")) {
            answer = today(ZonedDateTime.now(zone));
        } else if (path.endsWith("log_guncelle")) {
            clicks.computeIfAbsent(device, key -> new CopyOnWriteArrayList<>()).add(fields.get("islem"));
        } else {
            tokens.put(device, fields.get("token"));
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " " + body + " -> " + status + " " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The string fields of a flat JSON object, or null when the body is not one. */
    private static Map<String, String> parse(String body) {
        if (!OBJECT.matcher(body).matches()) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        Matcher pair = FIELD.matcher(body);
        while (pair.find()) {
            fields.put(pair.group(1), pair.group(2));
        }
        return fields;
    }

    /** Today's six times, the latest one passed (before imsak: yatsi) and the time left until the next. */
    private String today(ZonedDateTime now) {
        int[] times = minutes(now.toLocalDate());
        int current = now.getHour() * 60 + now.getMinute();
        int active = NAMES.length - 1;
        int next = times[0];
        for (int i = 0; i < NAMES.length; i++) {
            if (times[i] <= current) {
                active = i;
                next = i + 1 < NAMES.length ? times[i + 1] : minutes(now.toLocalDate().plusDays(1))[0] + 24 * 60;
            }
        }
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            parts.add("\"" + NAMES[i] + "\":\"" + clock(times[i]) + "\"");
        }
        parts.add("\"aktif_vakit\":\"" + NAMES[active] + "\"");
        parts.add("\"kalan\":\"" + clock(next - current) + "\"");
        return "{" + String.join(",", parts) + "}";
    }

    private static String clock(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * The six times of the date in minutes after local midnight: imsak and yatsi with the sun 18
     * and 17 degrees below the horizon, sunrise and sunset at 0.833, noon when it crosses the
     * meridian, ikindi when a shadow is its object's length plus the noon shadow.
     */
    private int[] minutes(LocalDate date) {
        double days = date.toEpochDay() - 10957 - longitude / 360;
        double anomaly = Math.toRadians(357.529 + 0.98560028 * days);
        double meanLongitude = 280.459 + 0.98564736 * days;
        double eclipticLongitude = Math.toRadians(meanLongitude + 1.915 * Math.sin(anomaly) + 0.020 * Math.sin(2 * anomaly));
        double obliquity = Math.toRadians(23.439 - 0.00000036 * days);
        double declination = Math.asin(Math.sin(obliquity) * Math.sin(eclipticLongitude));
        double rightAscension = Math.toDegrees(Math.atan2(Math.cos(obliquity) * Math.sin(eclipticLongitude), Math.cos(eclipticLongitude))) / 15;
        double equationOfTime = meanLongitude / 15 - rightAscension;
        equationOfTime -= 24 * Math.round(equationOfTime / 24);
        double noon = 12 + zone.getTotalSeconds() / 3600.0 - longitude / 15 - equationOfTime;
        double lat = Math.toRadians(latitude);
        double asr = Math.atan(1 / (1 + Math.tan(Math.abs(lat - declination))));
        double[] hours = {
                noon - hourAngle(Math.toRadians(-18), lat, declination),
                noon - hourAngle(Math.toRadians(-0.833), lat, declination),
                noon,
                noon + hourAngle(asr, lat, declination),
                noon + hourAngle(Math.toRadians(-0.833), lat, declination),
                noon + hourAngle(Math.toRadians(-17), lat, declination)};
        int[] minutes = new int[hours.length];
        for (int i = 0; i < hours.length; i++) {
            minutes[i] = (int) Math.round(hours[i] * 60);
        }
        return minutes;
    }

    /** Hours between noon and the sun's reaching the altitude. */
    private static double hourAngle(double altitude, double lat, double declination) {
        return Math.toDegrees(Math.acos((Math.sin(altitude) - Math.sin(declination) * Math.sin(lat))
                / (Math.cos(declination) * Math.cos(lat)))) / 15;
    }
}
