// Stand-in for the forecast server (api.openweathermap.org, 5-day/3-hour forecast API), which
// cannot be reached here; for development and tests. It computes each answer from the request's
// lat/lon and the current time: 40 entries (or cnt) every 3 hours from the next 3-hour UTC
// boundary, temperature in Kelvin from latitude and a daily sine over local solar time, and a
// city name made from the coordinates ("Lat 48.1 Lon 11.6").
// Run: java stubs/weather/ForecastServer.java [port]   (default 8089; 0 = any free port)
// The app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so requests
// arrive in absolute form (GET http://api.openweathermap.org/data/2.5/forecast?lat=..); plain
// relative requests (GET /data/2.5/forecast?lat=..) are answered the same way.
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ForecastServer {

    private static final long STEP = 3 * 3600;
    private static final DateTimeFormatter DT_TXT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    /** Starts the server on 127.0.0.1:port (0 = ephemeral); the port is getAddress().getPort(). Stop with stop(0). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ForecastServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Forecast stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    private static void handle(HttpExchange ex) throws IOException {
        // For an absolute-form request line getRequestURI() is the absolute URI; its path and
        // query are the same as for the relative form.
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int status;
        String body;
        Double lat = number(q.get("lat")), lon = number(q.get("lon"));
        if (path == null || !path.endsWith("/forecast")) {
            status = 404;
            body = "{\"cod\":\"404\",\"message\":\"Internal error\"}";
        } else if (lat == null || lat < -90 || lat > 90) {
            status = 400;
            body = "{\"cod\":\"400\",\"message\":\"wrong latitude\"}";
        } else if (lon == null || lon < -180 || lon > 180) {
            status = 400;
            body = "{\"cod\":\"400\",\"message\":\"wrong longitude\"}";
        } else {
            Double cnt = number(q.get("cnt"));
            int count = cnt == null ? 40 : (int) Math.max(1, Math.min(40, cnt));
            status = 200;
            body = forecast(lat, lon, count, Instant.now().getEpochSecond());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The forecast JSON for the coordinates, starting at the first 3-hour UTC boundary after now. */
    static String forecast(double lat, double lon, int count, long now) {
        StringBuilder list = new StringBuilder();
        long first = (now / STEP + 1) * STEP;
        for (int i = 0; i < count; i++) {
            long dt = first + i * STEP;
            double t = kelvin(lat, lon, dt);
            list.append(i == 0 ? "" : ",").append(String.format(Locale.ROOT,
                    "{\"dt\":%d,\"main\":{\"temp\":%.2f,\"feels_like\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f,"
                            + "\"pressure\":1013,\"humidity\":70},\"weather\":[{\"id\":800,\"main\":\"Clear\","
                            + "\"description\":\"clear sky\",\"icon\":\"01d\"}],\"dt_txt\":\"%s\"}",
                    dt, t, t - 1.5, t - 0.5, t + 0.5, DT_TXT.format(Instant.ofEpochSecond(dt))));
        }
        String name = String.format(Locale.ROOT, "Lat %.1f Lon %.1f", lat, lon);
        return String.format(Locale.ROOT,
                "{\"cod\":\"200\",\"message\":0,\"cnt\":%d,\"list\":[%s],\"city\":{\"id\":0,\"name\":\"%s\","
                        + "\"coord\":{\"lat\":%.4f,\"lon\":%.4f},\"country\":\"\",\"timezone\":%d}}",
                count, list, name, lat, lon, Math.round(lon / 15) * 3600);
    }

    /** 27 °C at the equator, 0.4 K colder per degree of latitude, ±5 K daily sine peaking at 15:00 solar time. */
    static double kelvin(double lat, double lon, long epochSeconds) {
        double solarHour = ((epochSeconds % 86400) / 3600.0 + lon / 15 + 48) % 24;
        return 300.15 - 0.4 * Math.abs(lat) + 5 * Math.sin(2 * Math.PI * (solarHour - 9) / 24);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static Double number(String s) {
        if (s == null) return null;
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isFinite(d) ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
