/*
 * Stand-in for the two outside services that the app calls and that can't be reached here: the
 * daily forecast service (GET /data/2.5/forecast/daily) and the geocoder
 * (GET /maps/api/geocode/json). It listens on 127.0.0.1 on a free port and computes each answer
 * from the request: the geocoder looks names up in places.txt beside this file, and the forecast
 * is worked out from the coordinates and the date, named after the nearest of those places.
 */
package weatherserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

public class WeatherServer {
    /** Every weather type that the app has an icon for, the commoner ones first. */
    private static final String[] TYPES = {"Clear", "Clouds", "Rain", "Drizzle", "Thunderstorm", "Snow",
            "Mist", "Fog", "Haze", "Smoke", "Dust", "Sand", "Squall", "Ash", "Tornado"};
    private static final String[] INTENSITIES = {"light", "moderate", "heavy"};

    private final Map<String, Place> places = new LinkedHashMap<>();
    private final HttpServer server;

    private static class Place {
        final String name;
        final double lat;
        final double lng;

        Place(String line) {
            String[] fields = line.split(",");
            name = fields[0];
            lat = Double.parseDouble(fields[1]);
            lng = Double.parseDouble(fields[2]);
        }
    }

    public WeatherServer() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                WeatherServer.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                Place place = new Place(line);
                places.put(place.name.toLowerCase(), place);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        serve("/data/2.5/forecast/daily", this::forecast);
        serve("/maps/api/geocode/json", this::geocode);
        server.start();
    }

    /** The base URL that the app's clients are pointed at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void serve(String path, Function<Map<String, String>, Object> answer) {
        server.createContext(path, exchange -> {
            byte[] body;
            int status = 200;
            try {
                body = new Gson().toJson(answer.apply(query(exchange))).getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                status = 400;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return query;
    }

    private Object geocode(Map<String, String> query) {
        // Only an exact listed name matches, ignoring case and outer spaces; an unknown name gives
        // an empty results list with status 200, and a missing address throws, which becomes a
        // 400.
        Place place = places.get(query.get("address").trim().toLowerCase());
        List<Object> results = new ArrayList<>();
        if (place != null) {
            Map<String, Object> location = new HashMap<>();
            location.put("lat", place.lat);
            location.put("lng", place.lng);
            Map<String, Object> result = new HashMap<>();
            result.put("address_components", Collections.singletonList(
                    Collections.singletonMap("long_name", place.name)));
            result.put("geometry", Collections.singletonMap("location", location));
            results.add(result);
        }
        return Collections.singletonMap("results", results);
    }

    private Object forecast(Map<String, String> query) {
        double lat = Double.parseDouble(query.get("lat"));
        double lon = Double.parseDouble(query.get("lon"));
        int count = Integer.parseInt(query.get("cnt"));
        long today = LocalDate.now(ZoneOffset.UTC).toEpochDay();
        List<Object> days = new ArrayList<>();
        for (long day = today; day < today + count; day++) {
            // Seeded by rounded coordinates and the day, so a place gets the same computed
            // forecast for a given day on every run, not observed weather.
            Random random = new Random(Math.round(lat * 100) * 31 + Math.round(lon * 100) * 17 + day);
            // Colder away from the equator, warmest in each hemisphere's midsummer, in Kelvin.
            double season = Math.cos(2 * Math.PI * (LocalDate.ofEpochDay(day).getDayOfYear() - 196) / 365.25);
            double dayTemp = 301 - 0.4 * Math.abs(lat) + Math.signum(lat) * season * Math.abs(lat) / 6
                    + random.nextDouble() * 6 - 3;
            double spread = 3 + random.nextDouble() * 5;
            Map<String, Object> temp = new HashMap<>();
            temp.put("day", dayTemp);
            temp.put("min", dayTemp - spread);
            temp.put("max", dayTemp + spread / 2);
            String type = TYPES[random.nextInt(random.nextInt(TYPES.length) + 1)];
            if (type.equals("Snow") && dayTemp > 276) {
                type = "Rain";
            }
            Map<String, Object> weather = new HashMap<>();
            weather.put("main", type);
            weather.put("description", INTENSITIES[random.nextInt(INTENSITIES.length)] + " " + type.toLowerCase());
            Map<String, Object> item = new HashMap<>();
            item.put("dt", day * 86400 + 12 * 3600);
            item.put("temp", temp);
            item.put("weather", Collections.singletonList(weather));
            days.add(item);
        }
        Map<String, Object> forecast = new HashMap<>();
        // The city is the nearest listed place however far away it is, not the actual locality of
        // the coordinates.
        forecast.put("city", Collections.singletonMap("name", nearest(lat, lon).name));
        forecast.put("list", days);
        return forecast;
    }

    private Place nearest(double lat, double lon) {
        Place nearest = null;
        double best = Double.MAX_VALUE;
        for (Place place : places.values()) {
            double dLat = place.lat - lat;
            double dLon = (place.lng - lon) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = place;
            }
        }
        return nearest;
    }
}
