// Stand-in for the app's transit server, used for tests and local runs. This class holds the
// made-up network read from transit-data.json and applies the timetable rules stated there.
package transitserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mapbox.geojson.Point;
import com.mapbox.turf.TurfConstants;
import com.mapbox.turf.TurfMeasurement;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TransitData {

    static final class Stop {
        String gtfsId, code, name, desc, wheelchairBoarding;
        double lat, lon;
        final List<Pattern> patterns = new ArrayList<>();
        final List<Route> routes = new ArrayList<>();
    }

    static final class Route {
        String gtfsId, shortName, mode;
    }

    static final class Pattern {
        String id;
        int directionId;
        Route route;
        final List<Stop> stops = new ArrayList<>();
        int[] offsets;
        int first, last, headway, realtimeEvery, delaySeconds, fullEvery;
        String[] wheelchairCycle;

        String headsign() {
            return stops.get(stops.size() - 1).name;
        }
    }

    /** Trip number n of a pattern on one service day; start is its scheduled start in epoch seconds. */
    static final class Trip {
        final Pattern pattern;
        final int n;
        final long start;

        Trip(Pattern pattern, int n, long start) {
            this.pattern = pattern;
            this.n = n;
            this.start = start;
        }

        boolean realtime() {
            return pattern.realtimeEvery > 0 && n % pattern.realtimeEvery == 0;
        }

        boolean full() {
            return pattern.fullEvery > 0 && n % pattern.fullEvery == pattern.fullEvery - 1;
        }

        String occupancyStatus() {
            return full() ? "FULL" : "MANY_SEATS_AVAILABLE";
        }

        String wheelchairAccessible() {
            return pattern.wheelchairCycle[n % pattern.wheelchairCycle.length];
        }

        /** Scheduled time at stop k of the pattern, epoch seconds. */
        long scheduled(int k) {
            return start + pattern.offsets[k];
        }

        /** Time at stop k with the realtime delay applied, epoch seconds. */
        long actual(int k) {
            return scheduled(k) + (realtime() ? pattern.delaySeconds : 0);
        }
    }

    static final class BikeStation {
        String id, name;
        double lat, lon;
        int bikesAvailable, spacesAvailable;
    }

    static final class Place {
        String name, locality;
        double lat, lon;
    }

    String city;
    final Map<String, Stop> stops = new LinkedHashMap<>();
    final List<Pattern> patterns = new ArrayList<>();
    final List<BikeStation> bikeStations = new ArrayList<>();
    final List<Place> places = new ArrayList<>();

    static TransitData load() throws IOException {
        try (InputStream in = TransitData.class.getResourceAsStream("/transit-data.json")) {
            if (in == null) throw new IOException("transit-data.json not on the classpath");
            return parse(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    private static TransitData parse(JsonObject json) {
        TransitData data = new TransitData();
        data.city = json.get("city").getAsString();
        for (JsonElement e : json.getAsJsonArray("stops")) {
            JsonObject s = e.getAsJsonObject();
            Stop stop = new Stop();
            stop.gtfsId = s.get("gtfsId").getAsString();
            stop.code = TransitServer.isNull(s, "code") ? null : s.get("code").getAsString();
            stop.name = s.get("name").getAsString();
            stop.desc = s.get("desc").getAsString();
            stop.lat = s.get("lat").getAsDouble();
            stop.lon = s.get("lon").getAsDouble();
            stop.wheelchairBoarding = s.get("wheelchairBoarding").getAsString();
            data.stops.put(stop.gtfsId, stop);
        }
        for (JsonElement e : json.getAsJsonArray("routes")) {
            JsonObject r = e.getAsJsonObject();
            Route route = new Route();
            route.gtfsId = r.get("gtfsId").getAsString();
            route.shortName = r.get("shortName").getAsString();
            route.mode = r.get("mode").getAsString();
            for (JsonElement pe : r.getAsJsonArray("patterns")) {
                JsonObject p = pe.getAsJsonObject();
                Pattern pattern = new Pattern();
                pattern.id = p.get("id").getAsString();
                pattern.directionId = p.get("directionId").getAsInt();
                pattern.route = route;
                JsonArray stopIds = p.getAsJsonArray("stops");
                JsonArray offsets = p.getAsJsonArray("offsets");
                pattern.offsets = new int[offsets.size()];
                for (int k = 0; k < stopIds.size(); k++) {
                    Stop stop = data.stops.get(stopIds.get(k).getAsString());
                    pattern.stops.add(stop);
                    pattern.offsets[k] = offsets.get(k).getAsInt();
                    if (!stop.patterns.contains(pattern)) stop.patterns.add(pattern);
                    if (!stop.routes.contains(route)) stop.routes.add(route);
                }
                pattern.first = p.get("first").getAsInt();
                pattern.last = p.get("last").getAsInt();
                pattern.headway = p.get("headway").getAsInt();
                pattern.realtimeEvery = p.get("realtimeEvery").getAsInt();
                pattern.delaySeconds = p.get("delaySeconds").getAsInt();
                pattern.fullEvery = p.get("fullEvery").getAsInt();
                JsonArray cycle = p.getAsJsonArray("wheelchairCycle");
                pattern.wheelchairCycle = new String[cycle.size()];
                for (int k = 0; k < cycle.size(); k++) pattern.wheelchairCycle[k] = cycle.get(k).getAsString();
                data.patterns.add(pattern);
            }
        }
        for (JsonElement e : json.getAsJsonArray("bikeStations")) {
            JsonObject b = e.getAsJsonObject();
            BikeStation station = new BikeStation();
            station.id = b.get("id").getAsString();
            station.name = b.get("name").getAsString();
            station.lat = b.get("lat").getAsDouble();
            station.lon = b.get("lon").getAsDouble();
            station.bikesAvailable = b.get("bikesAvailable").getAsInt();
            station.spacesAvailable = b.get("spacesAvailable").getAsInt();
            data.bikeStations.add(station);
        }
        for (JsonElement e : json.getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            Place place = new Place();
            place.name = p.get("name").getAsString();
            place.locality = p.get("locality").getAsString();
            place.lat = p.get("lat").getAsDouble();
            place.lon = p.get("lon").getAsDouble();
            data.places.add(place);
        }
        return data;
    }

    /** Local date (JVM default time zone) of an epoch second. */
    static LocalDate localDate(long epochSecond) {
        return Instant.ofEpochSecond(epochSecond).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Epoch second of local midnight starting the given day. */
    static long midnight(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * The trips of pattern p whose (delayed) time at its stop k lies in [from, to], ordered by that
     * time. Service days from the day before `from` are looked at, as trips run past midnight.
     */
    static List<Trip> departures(Pattern p, int k, long from, long to) {
        List<Trip> result = new ArrayList<>();
        for (LocalDate day = localDate(from).minusDays(1); !day.isAfter(localDate(to)); day = day.plusDays(1)) {
            long midnight = midnight(day);
            for (int n = 0; p.first + (long) n * p.headway < p.last; n++) {
                Trip trip = new Trip(p, n, midnight + p.first + (long) n * p.headway);
                long t = trip.actual(k);
                if (t >= from && t <= to) result.add(trip);
            }
        }
        result.sort(Comparator.comparingLong(trip -> trip.actual(k)));
        return result;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        return TurfMeasurement.distance(Point.fromLngLat(lon1, lat1), Point.fromLngLat(lon2, lat2),
                TurfConstants.UNIT_METRES);
    }
}
