// Stand-in for the app's transit server, used for tests and local runs. This class answers the
// Routes query with a small journey planner: walk, one trip of one pattern, walk; or a walk, bike
// or car leg from origin to destination.
package transitserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.utils.PolylineUtils;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import transitserver.TransitData.Pattern;
import transitserver.TransitData.Stop;
import transitserver.TransitData.Trip;

import static transitserver.TransitServer.array;
import static transitserver.TransitServer.bool;
import static transitserver.TransitServer.isNull;
import static transitserver.TransitServer.obj;
import static transitserver.TransitServer.string;
import static transitserver.TransitServer.value;

final class Planner {

    static final double BIKE_SPEED = 4.5, CAR_SPEED = 9.0, DETOUR = 1.3;
    static final Set<String> TRANSIT_MODES = Set.of("BUS", "TRAM", "SUBWAY", "RAIL", "TRANSIT");

    /** One end of the journey. */
    private record Place(double lat, double lon, String name) {}

    /** A candidate itinerary: its times in epoch seconds, its generalized cost and its legs. */
    private record Option(long start, long end, double cost, double walkDistance, List<JsonObject> legs) {}

    private final TransitData data;
    private final Place from, to;
    private final int numItineraries, walkBoardCost;
    private final Set<String> modes;
    private final long time;
    private final double walkReluctance, walkSpeed, maxWalkDistance;
    private final boolean arriveBy, wheelchair;

    Planner(TransitData data, JsonObject vars) {
        this.data = data;
        from = place(text(vars, "fromPlace", null), "Origin");
        to = place(text(vars, "toPlace", null), "Destination");
        numItineraries = isNull(vars, "numItineraries") ? 3 : value(vars, "numItineraries").getAsInt();
        modes = Set.copyOf(List.of(text(vars, "modes", "TRANSIT,WALK").toUpperCase().split("\\s*,\\s*")));
        String date = text(vars, "date", null), clock = text(vars, "time", null);
        LocalDate day = date == null ? LocalDate.now() : LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        LocalTime at = clock == null ? LocalTime.now() : LocalTime.parse(clock);
        time = day.atTime(at).atZone(ZoneId.systemDefault()).toEpochSecond();
        walkBoardCost = isNull(vars, "walkBoardCost") ? 600 : value(vars, "walkBoardCost").getAsInt();
        walkReluctance = isNull(vars, "walkReluctance") ? 2.0 : value(vars, "walkReluctance").getAsDouble();
        walkSpeed = isNull(vars, "walkSpeed") ? 1.2 : value(vars, "walkSpeed").getAsDouble();
        maxWalkDistance = isNull(vars, "maxWalkDistance") ? 3000 : value(vars, "maxWalkDistance").getAsDouble();
        arriveBy = !isNull(vars, "arriveBy") && bool(vars, "arriveBy");
        wheelchair = !isNull(vars, "wheelchair") && bool(vars, "wheelchair");
        if (!(walkSpeed > 0)) throw new IllegalArgumentException("walkSpeed must be positive");
    }

    private static String text(JsonObject vars, String name, String fallback) {
        return isNull(vars, name) ? fallback : string(vars, name);
    }

    /** "lat,lon", optionally prefixed by "name::" as OpenTripPlanner allows. */
    private static Place place(String text, String name) {
        if (text == null) throw new IllegalArgumentException("fromPlace and toPlace are required");
        // The label before "::" only marks where the coordinates begin and is then dropped, so the
        // place always takes the name passed in; OpenTripPlanner names the place after that label.
        int named = text.lastIndexOf("::");
        String[] parts = (named < 0 ? text : text.substring(named + 2)).split(",");
        if (parts.length != 2) throw new IllegalArgumentException("not a lat,lon place: " + text);
        return new Place(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), name);
    }

    /** The plan: the cheapest numItineraries options, in order of start time. */
    JsonObject plan() {
        List<Option> options = new ArrayList<>(transitOptions());
        double direct = TransitData.distance(from.lat, from.lon, to.lat, to.lon);
        if (direct >= 1) {
            boolean transit = modes.stream().anyMatch(TRANSIT_MODES::contains);
            if ((modes.contains("WALK") || transit) && direct <= maxWalkDistance) {
                options.add(direct("WALK", direct, walkSpeed, walkReluctance));
            }
            if (modes.contains("BICYCLE")) options.add(direct("BICYCLE", direct * DETOUR, BIKE_SPEED, 1));
            if (modes.contains("CAR")) options.add(direct("CAR", direct * DETOUR, CAR_SPEED, 1));
        }
        options.sort(Comparator.comparingDouble(Option::cost));
        List<Option> chosen = new ArrayList<>(options.subList(0, Math.max(0, Math.min(numItineraries, options.size()))));
        chosen.sort(Comparator.comparingLong(Option::start).thenComparingLong(Option::end));
        JsonArray itineraries = new JsonArray();
        for (Option o : chosen) {
            itineraries.add(obj("__typename", "Itinerary",
                    "startTime", o.start * 1000,
                    "endTime", o.end * 1000,
                    "duration", o.end - o.start,
                    "walkDistance", round(o.walkDistance),
                    "legs", array(o.legs)));
        }
        return obj("__typename", "Plan", "itineraries", itineraries);
    }

    /** A single walk, bike or car leg from origin to destination; cost is duration times reluctance. */
    private Option direct(String mode, double distance, double speed, double reluctance) {
        long duration = Math.round(distance / speed);
        long start = arriveBy ? time - duration : time;
        JsonObject leg = leg(mode, placeJson(from, null), placeJson(to, null), start, start + duration, distance,
                false, List.of(), List.of(point(from.lat, from.lon), point(to.lat, to.lon)), null);
        return new Option(start, start + duration, duration * reluctance, mode.equals("WALK") ? distance : 0, List.of(leg));
    }

    /**
     * Every way to walk to a stop, ride one pattern to a later stop and walk on, within
     * maxWalkDistance in total; per (pattern, board stop, alight stop) the numItineraries trips
     * nearest the requested time, and per trip only the cheapest way to use it.
     */
    private List<Option> transitOptions() {
        Map<String, Option> best = new HashMap<>();
        for (Pattern p : data.patterns) {
            if (!modes.contains(p.route.mode) && !modes.contains("TRANSIT")) continue;
            for (int i = 0; i < p.stops.size() - 1; i++) {
                Stop board = p.stops.get(i);
                double walk1 = TransitData.distance(from.lat, from.lon, board.lat, board.lon);
                if (walk1 > maxWalkDistance || (wheelchair && board.wheelchairBoarding.equals("NOT_POSSIBLE"))) continue;
                long walk1Time = Math.round(walk1 / walkSpeed);
                for (int j = i + 1; j < p.stops.size(); j++) {
                    Stop alight = p.stops.get(j);
                    double walk2 = TransitData.distance(alight.lat, alight.lon, to.lat, to.lon);
                    if (walk1 + walk2 > maxWalkDistance || (wheelchair && alight.wheelchairBoarding.equals("NOT_POSSIBLE"))) continue;
                    long walk2Time = Math.round(walk2 / walkSpeed);
                    List<Trip> trips;
                    if (arriveBy) {
                        trips = TransitData.departures(p, j, time - walk2Time - 86400, time - walk2Time);
                        trips = trips.subList(Math.max(0, trips.size() - numItineraries), trips.size());
                    } else {
                        trips = TransitData.departures(p, i, time + walk1Time, time + walk1Time + 86400);
                        trips = trips.subList(0, Math.min(numItineraries, trips.size()));
                    }
                    for (Trip trip : trips) {
                        if (wheelchair && trip.wheelchairAccessible().equals("NOT_POSSIBLE")) continue;
                        Option option = transitOption(trip, i, j, walk1, walk2, walk1Time, walk2Time);
                        String key = p.id + "@" + trip.start;
                        if (!best.containsKey(key) || best.get(key).cost > option.cost) best.put(key, option);
                    }
                }
            }
        }
        return new ArrayList<>(best.values());
    }

    private Option transitOption(Trip trip, int i, int j, double walk1, double walk2, long walk1Time, long walk2Time) {
        Pattern p = trip.pattern;
        Stop board = p.stops.get(i), alight = p.stops.get(j);
        long boardTime = trip.actual(i), alightTime = trip.actual(j);
        long start = boardTime - walk1Time, end = alightTime + walk2Time;
        List<JsonObject> legs = new ArrayList<>();
        double walked = 0;
        if (walk1 >= 1) {
            legs.add(leg("WALK", placeJson(from, null), stopPlace(board), start, boardTime, walk1, false, List.of(),
                    List.of(point(from.lat, from.lon), point(board.lat, board.lon)), null));
            walked += walk1;
        }
        double ridden = 0;
        List<Point> line = new ArrayList<>();
        line.add(point(board.lat, board.lon));
        for (int k = i + 1; k <= j; k++) {
            Stop a = p.stops.get(k - 1), b = p.stops.get(k);
            ridden += TransitData.distance(a.lat, a.lon, b.lat, b.lon);
            line.add(point(b.lat, b.lon));
        }
        legs.add(leg(p.route.mode, stopPlace(board), stopPlace(alight), boardTime, alightTime, ridden, trip.realtime(),
                p.stops.subList(i + 1, j), line, p.route));
        if (walk2 >= 1) {
            legs.add(leg("WALK", stopPlace(alight), placeJson(to, null), alightTime, end, walk2, false, List.of(),
                    List.of(point(alight.lat, alight.lon), point(to.lat, to.lon)), null));
            walked += walk2;
        }
        long waited = arriveBy ? time - start : end - time;
        double cost = waited + (walkReluctance - 1) * (walk1Time + walk2Time) + walkBoardCost;
        return new Option(start, end, cost, walked, legs);
    }

    /** Metres to one decimal. */
    private static double round(double metres) {
        return Math.round(metres * 10) / 10.0;
    }

    private static Point point(double lat, double lon) {
        return Point.fromLngLat(lon, lat);
    }

    private static JsonObject placeJson(Place place, Stop stop) {
        return obj("__typename", "Place",
                "lat", place.lat,
                "lon", place.lon,
                "name", place.name,
                "vertexType", stop == null ? "NORMAL" : "TRANSIT",
                "stop", stop == null ? null : TransitServer.stopJson(stop));
    }

    private static JsonObject stopPlace(Stop stop) {
        return placeJson(new Place(stop.lat, stop.lon, stop.name), stop);
    }

    /** One leg; start and end in epoch seconds, written as milliseconds. */
    private static JsonObject leg(String mode, JsonObject from, JsonObject to, long start, long end, double distance,
                                  boolean realTime, List<Stop> intermediate, List<Point> geometry, TransitData.Route route) {
        JsonArray stops = new JsonArray();
        for (Stop stop : intermediate) stops.add(TransitServer.stopJson(stop));
        return obj("__typename", "Leg",
                "startTime", start * 1000,
                "endTime", end * 1000,
                "duration", (double) (end - start),
                "distance", round(distance),
                "mode", mode,
                "realTime", realTime,
                "rentedBike", false,
                "transitLeg", route != null,
                "intermediateStops", stops,
                "from", from,
                "to", to,
                "legGeometry", obj("__typename", "LegGeometry", "points", PolylineUtils.encode(geometry, 5)),
                "route", route == null ? null : obj("__typename", "Route",
                        "gtfsId", route.gtfsId,
                        "shortName", route.shortName,
                        "mode", route.mode));
    }
}
