// Stand-in for the fleet server, which can't be had here: a loopback HTTP server answering the seven .ashx
// handlers of backend.md from its data file (stubs/server/fleet.json), computing each answer from that data
// and the request. Password, phone and e-mail changes are kept in memory.
package stub.fleet;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data file: "users" (user objects with the app's keys); "devices" (device objects with the app's keys plus
 * "owner" (a user name), "expireDays" and "warrantyDays" (day offsets from today), "gpsDay" (day offset of the
 * latest fix), "gpsTime" and "uploadTime" (HH:mm:ss)); "points" and "stats": per SDeviceID, a list of objects
 * with "day" (offset from today), for points also "time" (HH:mm:ss), and the app's keys for that record.
 * All dates are computed from the server's today, so the data works on any day.
 */
public class FleetServer {
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] DEVICE_DATA = {"owner", "expireDays", "warrantyDays", "gpsDay", "gpsTime", "uploadTime"};
    private static final String[] POINT_KEYS = {"SInputValues", "IInternalBattery", "IConnected", "SImei", "FNorms",
            "SDateExpiration", "SDateWarranty"};
    private static final String[] SUM_KEYS = {"IAccOnTime", "IAirOnTime", "IRunTime", "IStopTime", "IOverSpeedCount",
            "IDoorCount", "IAcquyOffCount", "IAlarmCount"};

    private final File data;
    private final int port;
    private HttpServer server;
    private JsonObject root;

    public FleetServer(File data, int port) {
        this.data = data;
        this.port = port;
    }

    /** The server named by the system properties fleet.data (its data file) and fleet.port (0: any free port). */
    public static FleetServer fromSettings() {
        return new FleetServer(new File(System.getProperty("fleet.data", "stubs/server/fleet.json")),
                Integer.getInteger("fleet.port", 0));
    }

    /** Loads the data file and serves on 127.0.0.1; returns the bound port. */
    public int start() {
        try (Reader reader = Files.newBufferedReader(data.toPath(), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().toLowerCase();
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        LocalDate today = LocalDate.now();
        JsonElement answer;
        if (path.equals("/handler/user/handler_login_mobile.ashx")) {
            JsonObject user = user(q.get("sUsern"), q.get("sPwd"));
            answer = user != null ? user : code("SUsername", "0");
        } else if (path.equals("/handler/device/handler_tracking_mobile.ashx")
                || path.equals("/handler/device/handler_device_info_mobile.ashx")) {
            answer = devices(user(q.get("Username"), q.get("Password")), today);
        } else if (path.equals("/handler/playback/handler_playback_mobile.ashx")) {
            answer = playback(user(q.get("Username"), q.get("Password")), q.get("deviceID"),
                    dateTime(q.get("sDate")), dateTime(q.get("eDate")), today);
        } else if (path.equals("/handler/reports/handler_dailystatistics_mobile.ashx")) {
            answer = statistics(q.get("deviceID"), LocalDate.parse(q.get("sDate")), LocalDate.parse(q.get("eDate")), today);
        } else if (path.equals("/handler/user/handler_change_password_mobile.ashx")) {
            JsonObject user = user(q.get("Username"), null);
            String error = user == null ? "0" : !user.get("SPassword").getAsString().equals(q.get("PasswordOld")) ? "-1" : "200";
            if (error.equals("200")) user.addProperty("SPassword", q.get("PasswordNew"));
            answer = code("IErrorCode", error);
        } else if (path.equals("/handler/user/handler_userinfo_mobile.ashx")) {
            JsonObject user = user(q.get("Username"), null);
            if (user != null) {
                user.addProperty("STel", q.get("tel"));
                user.addProperty("SUserEmail", q.get("email"));
            }
            answer = code("IErrorCode", user == null ? "0" : "200");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The user of that name, and that password unless it is null; null when none. */
    private JsonObject user(String name, String password) {
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("SUsername").getAsString().equals(name)
                    && (password == null || user.get("SPassword").getAsString().equals(password))) return user;
        }
        return null;
    }

    private static JsonObject code(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    /** The user's devices as the app reads them, dates computed from today. */
    private JsonArray devices(JsonObject user, LocalDate today) {
        JsonArray devices = new JsonArray();
        for (JsonElement e : root.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (user == null || !d.get("owner").getAsString().equals(user.get("SUsername").getAsString())) continue;
            JsonObject device = d.deepCopy();
            for (String key : DEVICE_DATA) device.remove(key);
            int expire = d.get("expireDays").getAsInt();
            LocalDate day = today.plusDays(d.get("gpsDay").getAsInt());
            device.addProperty("IExpireDays", expire);
            device.addProperty("SDateExpiration", today.plusDays(expire).toString());
            device.addProperty("SDateWarranty", today.plusDays(d.get("warrantyDays").getAsInt()).toString());
            device.addProperty("SDateGps", day + " " + d.get("gpsTime").getAsString());
            device.addProperty("SDateUpload", day + " " + d.get("uploadTime").getAsString());
            devices.add(device);
        }
        return devices;
    }

    /** Accepts yyyy-MM-dd HH:mm and the playback screen's yyyy-MM-dd-HH:mm. */
    private static LocalDateTime dateTime(String value) {
        return LocalDateTime.parse(value.substring(0, 10) + " " + value.substring(11), MINUTES);
    }

    /** The device's points from start to end (whole minutes, inclusive) in time order; FDistance in km from the first. */
    private JsonArray playback(JsonObject user, String deviceID, LocalDateTime start, LocalDateTime end, LocalDate today) {
        JsonArray answer = new JsonArray();
        JsonObject device = null;
        for (JsonElement e : devices(user, today)) {
            if (e.getAsJsonObject().get("SDeviceID").getAsString().equals(deviceID)) device = e.getAsJsonObject();
        }
        if (device == null || !root.getAsJsonObject("points").has(deviceID)) return answer;
        List<JsonObject> points = new ArrayList<>();
        for (JsonElement e : root.getAsJsonObject("points").getAsJsonArray(deviceID)) {
            LocalDateTime at = at(e.getAsJsonObject(), today).withSecond(0);
            if (!at.isBefore(start) && !at.isAfter(end)) points.add(e.getAsJsonObject());
        }
        points.sort(Comparator.comparing(p -> at(p, today)));
        double km = 0;
        JsonObject previous = null;
        for (JsonObject p : points) {
            if (previous != null) km += haversine(previous, p);
            previous = p;
            JsonObject point = p.deepCopy();
            point.remove("day");
            point.remove("time");
            for (String key : POINT_KEYS) if (!point.has(key) && device.has(key)) point.add(key, device.get(key));
            String at = at(p, today).format(SECONDS);
            point.addProperty("SDateGps", at);
            point.addProperty("SDateUpload", at);
            point.addProperty("FDistance", Math.round(km * 100) / 100.0);
            answer.add(point);
        }
        return answer;
    }

    private static LocalDateTime at(JsonObject p, LocalDate today) {
        return LocalDateTime.of(today.plusDays(p.get("day").getAsInt()), LocalTime.parse(p.get("time").getAsString()));
    }

    private static double haversine(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("FLatitude").getAsDouble()), lat2 = Math.toRadians(b.get("FLatitude").getAsDouble());
        double dLon = Math.toRadians(b.get("FLongitude").getAsDouble() - a.get("FLongitude").getAsDouble());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** One object: the device name, the sums over the days from start to end and ArrStatistics, a day each in date order. */
    private JsonArray statistics(String deviceID, LocalDate start, LocalDate end, LocalDate today) {
        JsonObject sum = new JsonObject();
        for (JsonElement e : root.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("SDeviceID").getAsString().equals(deviceID)) sum.add("SDeviceName", d.get("SDeviceName"));
        }
        List<JsonObject> days = new ArrayList<>();
        JsonArray stats = root.getAsJsonObject("stats").getAsJsonArray(deviceID);
        for (JsonElement e : stats == null ? new JsonArray() : stats) {
            JsonObject day = e.getAsJsonObject().deepCopy();
            LocalDate date = today.plusDays(day.remove("day").getAsInt());
            day.addProperty("SDateGPS", date.toString());
            if (!date.isBefore(start) && !date.isAfter(end)) days.add(day);
        }
        days.sort(Comparator.comparing(d -> d.get("SDateGPS").getAsString()));
        long speedMax = 0;
        double distance = 0, fuel = 0;
        JsonArray rows = new JsonArray();
        for (String key : SUM_KEYS) sum.addProperty(key + "SUM", 0);
        for (JsonObject day : days) {
            for (String key : SUM_KEYS) sum.addProperty(key + "SUM", sum.get(key + "SUM").getAsLong() + day.get(key).getAsLong());
            speedMax = Math.max(speedMax, day.get("ISpeedMax").getAsLong());
            distance += day.get("DSumDistance").getAsDouble();
            fuel += day.get("DFuel").getAsDouble();
            rows.add(day);
        }
        sum.addProperty("ISpeedMaxSUM", speedMax);
        sum.addProperty("DSumDistanceMonth", Math.round(distance * 100) / 100.0);
        sum.addProperty("DFuelSUM", Math.round(fuel * 100) / 100.0);
        sum.add("ArrStatistics", rows);
        JsonArray answer = new JsonArray();
        answer.add(sum);
        return answer;
    }
}
