package standin;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the geocoding and time-zone web services TimeZoneLookupThread asks (their host can't
 * be reached from here): GET /maps/api/geocode/json?address=... finds the place in places.txt (a
 * dozen cities with region, country, latitude, longitude and time-zone id) whose city the address
 * names, every other word of the address being its region's or country's, and answers its address
 * components and location, or status ZERO_RESULTS; GET /maps/api/timezone/json?timestamp=<s>&location=
 * <lat>,<lng> takes the zone of the nearest listed place within 1500 km and answers its offsets at
 * that time, worked out by java.util.TimeZone, in seconds, or status ZERO_RESULTS. The key is not checked.
 */
public class MapsServer extends StandInServer {
    private static final double MAX_KM = 1500;

    private final List<String[]> places = readData("places.txt");

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.equals("/maps/api/geocode/json")) {
            reply(exchange, 200, "application/json", geocode(query.get("address")));
        } else if (path.equals("/maps/api/timezone/json")) {
            reply(exchange, 200, "application/json", timeZone(query.get("location"), query.get("timestamp")));
        } else {
            reply(exchange, 404, "text/plain", "Not Found");
        }
    }

    private String geocode(String address) {
        if (address == null || words(address).isEmpty()) {
            return "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
        }
        String asked = " " + words(address) + " ";
        for (String[] place : places) {
            String known = " " + words(place[0]) + " " + words(place[1]) + " " + words(place[2]) + " ";
            boolean covered = asked.contains(" " + words(place[0]) + " ");
            for (String word : asked.trim().split(" ")) {
                covered &= known.contains(" " + word + " ");
            }
            if (covered) {
                return "{\"results\":[{\"address_components\":["
                        + component(place[0], "locality") + "," + component(place[1], "administrative_area_level_1")
                        + "," + component(place[2], "country") + "],\"geometry\":{\"location\":{\"lat\":" + place[3]
                        + ",\"lng\":" + place[4] + "}}}],\"status\":\"OK\"}";
            }
        }
        return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
    }

    private String timeZone(String location, String timestamp) {
        double lat;
        double lng;
        long millis;
        try {
            String[] latLng = location.split(",");
            lat = Double.parseDouble(latLng[0]);
            lng = Double.parseDouble(latLng[1]);
            millis = Long.parseLong(timestamp) * 1000L;
        } catch (RuntimeException e) {
            return "{\"status\":\"INVALID_REQUEST\"}";
        }
        String[] nearest = null;
        double nearestKm = MAX_KM;
        for (String[] place : places) {
            double km = distanceKm(lat, lng, Double.parseDouble(place[3]), Double.parseDouble(place[4]));
            if (km < nearestKm) {
                nearest = place;
                nearestKm = km;
            }
        }
        if (nearest == null) {
            return "{\"status\":\"ZERO_RESULTS\"}";
        }
        TimeZone zone = TimeZone.getTimeZone(nearest[5]);
        boolean summer = zone.inDaylightTime(new Date(millis));
        int dst = summer ? zone.getDSTSavings() : 0;
        int raw = zone.getOffset(millis) - dst;
        return "{\"dstOffset\":" + dst / 1000 + ",\"rawOffset\":" + raw / 1000 + ",\"status\":\"OK\",\"timeZoneId\":"
                + quote(zone.getID()) + ",\"timeZoneName\":" + quote(zone.getDisplayName(summer, TimeZone.LONG, Locale.US)) + "}";
    }

    private static String component(String name, String type) {
        return "{\"long_name\":" + quote(name) + ",\"short_name\":" + quote(name) + ",\"types\":[\"" + type + "\",\"political\"]}";
    }

    /** Lower-case words of a name or address, single spaces between them. */
    private static String words(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }
}
