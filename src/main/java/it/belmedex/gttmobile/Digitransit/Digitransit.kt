/*
 * Wraps a transit server's GraphQL routing endpoint and its geocoding endpoint, turning replies
 * into the app's Address, Stop, Route, Timetable, Departure, Itinerary and Leg objects. Every
 * request goes through one shared OkHttpClient, which the Apollo client also uses, so all calls
 * share its 120-second connect timeout. Each public function builds a request, enqueues it
 * asynchronously and hands the converted result to a callback instead of returning it. The stop
 * queries share one conversion path: each stop becomes a Stop with Timetables of Departures
 * attached. getRoutes builds Itinerary objects and fills each with Legs whose ends are plain
 * Points or Stops.
 */
package it.belmedex.gttmobile.Digitransit

import com.apollographql.apollo.ApolloCall
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException

import it.belmedex.gttmobile.Digitransit.Features.Departure
import it.belmedex.gttmobile.Digitransit.Features.Itinerary
import it.belmedex.gttmobile.Digitransit.Features.Leg
import it.belmedex.gttmobile.Digitransit.Features.Point
import it.belmedex.gttmobile.Digitransit.Features.Route
import it.belmedex.gttmobile.Digitransit.Features.Stop
import it.belmedex.gttmobile.Digitransit.Features.Timetable
import it.belmedex.gttmobile.Digitransit.Settings.RouterSettings
import it.belmedex.gttmobile.Digitransit.Settings.StopsByRadiusSettings

import java.io.IOException
import java.net.URLEncoder
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONException
import org.json.JSONObject

import queries.RoutesQuery
import queries.StopByIdQuery
import queries.StopsByNameQuery
import queries.StopsByRadiusQuery

import type.OccupancyStatus

/**
 * Has no instance state; every function and client lives in the companion object and is called on
 * the class itself.
 */
class Digitransit {

    /**
     * These values are created once, when the companion object is first used, and are then shared
     * by every call.
     */
    companion object {

        /**
         * The transit server's addresses; the system properties transit.api.url and
         * transit.map.url point them elsewhere.
         */
        val apiUrl: String = System.getProperty("transit.api.url", "https://api.transit.example")
        /**
         * Like apiUrl, this is read once at initialisation, so setting the system property
         * afterwards has no effect.
         */
        val mapUrl: String = System.getProperty("transit.map.url", "https://transit.example")

        val logging = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
        /**
         * Only the connect timeout is raised, to 120 seconds; read and write timeouts keep
         * OkHttp's defaults.
         */
        val okHttpClient = OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .build()
        /**
         * GraphQL queries are sent to the router named mat under apiUrl, over okHttpClient, so
         * they get the same connect timeout as the geocoding call.
         */
        val apolloClient = ApolloClient.builder()
                .serverUrl("$apiUrl/routing/v1/routers/mat/index/graphql")
                .okHttpClient(okHttpClient)
                .build()

        /**
         * Looks up address suggestions for free text in Italian and passes back one Address per
         * returned feature. A response that fails to parse, or a failed request, passes back an
         * empty list.
         */
        fun getGeocoding(search: String, callback: (List<Address>) -> Unit) {
            // Encoding keeps spaces and reserved characters from breaking the query string; for
            // example "via Roma" is sent as "via+Roma".
            val query = URLEncoder.encode(search, "utf-8")
            val request = Request.Builder()
                    .url("$apiUrl/geocoding/v1/suggest?text=$query&lang=it")
                    .build()

            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, res: okhttp3.Response) {
                    // An OkHttp body can be consumed only once, so it is read fully into a string
                    // here before parsing.
                    val json = res.body()?.string()
                    try {
                        val root = JSONObject(json!!)
                        val list = ArrayList<Address>()
                        // The reply is a GeoJSON-style collection; each entry of its features
                        // array yields one Address, in reply order.
                        with(root.getJSONArray("features")) {
                            for (i in 0 until this.length()) {
                                val node = this.getJSONObject(i)
                                val address = node.getJSONObject("properties")
                                // GeoJSON coordinates are ordered longitude first, so index 1 is
                                // the latitude and index 0 the longitude; [7.68, 45.07] gives lat
                                // 45.07 and long 7.68.
                                val coordinates = node.getJSONObject("geometry").getJSONArray("coordinates")
                                // The null fallback leaves name or locality null when the feature
                                // lacks that property, instead of substituting an empty string.
                                list.add(Address(name = address.optString("name", null), locality = address.optString("locality", null),
                                        lat = coordinates[1] as Double, long = coordinates[0] as Double))
                            }
                            // The callback fires once, after every feature has been converted; if
                            // parsing fails partway, the partial list is dropped and the catch
                            // block sends an empty one.
                            callback(list)
                        }
                    } catch (e: JSONException) {
                        // malformed responses give no suggestions
                        callback(ArrayList())
                    }
                }

                // Network failures give no suggestions either
                override fun onFailure(call: Call, e: IOException) {
                    callback(ArrayList())
                }
            })
        }

        /**
         * Finds stops within settings.radius of settings.lat and settings.lon, passing the start
         * time, time range and departure count straight to the query. Each stop with departure
         * patterns becomes a Stop carrying one Timetable per pattern, and the callback gets the
         * whole list once the reply is processed.
         */
        fun getStopsByRadius(settings: StopsByRadiusSettings, callback: (List<Stop>) -> Unit) {
            // The list is created outside the callback object so that onFailure can pass back the
            // same, still empty, list.
            val stops = ArrayList<Stop>()
            apolloClient.query(StopsByRadiusQuery.builder()
                    .lat(settings.lat)
                    .lon(settings.lon)
                    .radius(settings.radius)
                    .startTime(settings.startTime)
                    .timeRange(settings.timeRange)
                    .numberOfDepartures(settings.numberOfDepartures).build())
                    .enqueue(object : ApolloCall.Callback<StopsByRadiusQuery.Data>() {
                        override fun onResponse(response: Response<StopsByRadiusQuery.Data>) {
                            val data = response.data()
                            val byRadius = data?.stopsByRadius()
                            val edges = byRadius?.edges()
                            // A reply with no data gives no stops
                            for (node in edges ?: listOf()) {
                                // An edge with no node or stop is skipped
                                val stop = node?.node()?.stop() ?: continue
                                // Stops with no departure patterns are left out, so every returned
                                // stop has at least one timetable entry to show.
                                if (stop.stoptimesForPatterns()!!.isEmpty())
                                    continue
                                // Coordinates and wheelchair boarding must be present in the
                                // reply; the other fields are passed through as given.
                                val thisStop = Stop(stop.lat()!!, stop.lon()!!, stop.gtfsId(), stop.code(), stop.name(),
                                        stop.desc(), stop.wheelchairBoarding()!!)
                                for (patternNode in stop.stoptimesForPatterns()!!) {
                                    val stopPattern = patternNode.pattern() ?: continue
                                    val stopTimes = patternNode.stoptimes() ?: continue
                                    // A Route is identified by its pattern id, so two headsigns of
                                    // the same line become two different Routes.
                                    val route = Route(
                                            stopPattern.id(),
                                            stopPattern.headsign(),
                                            stopPattern.route().shortName(),
                                            stopPattern.route().mode()!!.rawValue())
                                    val timetable = Timetable(route)
                                    // Every stoptime of the pattern becomes a Departure, and
                                    // occupancy is always set to OccupancyStatus.EMPTY here rather
                                    // than read from the reply.
                                    stopTimes.forEach {
                                        timetable.departures.add(Departure(scheduledArrival = it.scheduledArrival()!!,
                                                realtimeArrival = it.realtimeArrival()!!,
                                                realtime = it.realtime()!!,
                                                realtimeState = it.realtimeState()!!,
                                                occupancyStatus = OccupancyStatus.EMPTY))
                                    }
                                    // One timetable is added per pattern, in the order the reply
                                    // lists the patterns.
                                    thisStop.timetables.add(timetable)
                                }
                                stops.add(thisStop)
                            }
                            // The callback runs once with every converted stop; a reply with no
                            // data yields an empty list.
                            callback(stops)
                        }

                        // A failed request gives no stops
                        override fun onFailure(e: ApolloException) {
                            callback(stops)
                        }
                    })
        }

        /**
         * Searches stops by name and converts them exactly as getStopsByRadius does, but with a
         * fixed window: departures from now over the next four hours, five per query.
         */
        fun getStopsByName(name: String, callback: (List<Stop>) -> Unit) {
            val stops = ArrayList<Stop>()
            apolloClient.query(StopsByNameQuery.builder()
                    .name(name)
                    .startTime(Date().time / 1000)
                    .timeRange(14400)
                    .numberOfDepartures(5).build())
                    .enqueue(object : ApolloCall.Callback<StopsByNameQuery.Data>() {
                        override fun onResponse(response: Response<StopsByNameQuery.Data>) {
                            val data = response.data()
                            // A reply with no data gives no stops
                            for (node in data?.stops() ?: listOf()) {
                                // As in the radius search, stops with no departure patterns are
                                // dropped from the result.
                                if (node.stoptimesForPatterns()!!.isEmpty())
                                    continue
                                val thisStop = Stop(node.lat()!!, node.lon()!!, node.gtfsId(), node.code(), node.name(),
                                        node.desc(), node.wheelchairBoarding()!!)
                                for (patternNode in node.stoptimesForPatterns()!!) {
                                    val stopPattern = patternNode.pattern() ?: continue
                                    val stopTimes = patternNode.stoptimes() ?: continue
                                    val route = Route(
                                            stopPattern.id(),
                                            stopPattern.headsign(),
                                            stopPattern.route().shortName(),
                                            stopPattern.route().mode()!!.rawValue())
                                    val timetable = Timetable(route)
                                    stopTimes.forEach {
                                        timetable.departures.add(Departure(scheduledArrival = it.scheduledArrival()!!,
                                                realtimeArrival = it.realtimeArrival()!!,
                                                realtime = it.realtime()!!,
                                                realtimeState = it.realtimeState()!!,
                                                occupancyStatus = OccupancyStatus.EMPTY))
                                    }
                                    thisStop.timetables.add(timetable)
                                }
                                stops.add(thisStop)
                            }
                            callback(stops)
                        }

                        // A failed request gives no stops
                        override fun onFailure(e: ApolloException) {
                            callback(stops)
                        }
                    })
        }

        /**
         * Fetches one stop by id with departures from now over the next 57600 seconds (16 hours),
         * up to five. A stop the server does not return is reported as null, which lets callers
         * tell an unknown id from a stop with no departures.
         */
        fun getStopById(id: String, callback: (Stop?) -> Unit) {
            apolloClient.query(StopByIdQuery.builder()
                    .id(id)
                    .startTime(Date().time / 1000)
                    .timeRange(57600)
                    .numberOfDepartures(5).build())
                    .enqueue(object : ApolloCall.Callback<StopByIdQuery.Data>() {
                        override fun onResponse(response: Response<StopByIdQuery.Data>) {
                            val data = response.data()
                            // No data and no stop are handled alike; both lead to callback(null).
                            val node = data?.stop()
                            if (node != null) {
                                val stop = Stop(node.lat()!!, node.lon()!!, node.gtfsId(), node.code(), node.name(),
                                        node.desc(), node.wheelchairBoarding()!!)
                                // Unlike the list queries, stoptimes come ungrouped here, and each
                                // carries its own trip.
                                for (patternNode in node.stoptimesWithoutPatterns()!!) {
                                    // Stoptimes whose trip or pattern is missing are skipped, not
                                    // reported.
                                    val trip = patternNode.trip() ?: continue
                                    val stopPattern = trip.pattern() ?: continue
                                    // This Route also takes the trip's wheelchair accessibility,
                                    // and a missing mode passes through as null instead of
                                    // failing.
                                    val route = Route(
                                            stopPattern.id(),
                                            stopPattern.headsign(),
                                            stopPattern.route().shortName(),
                                            stopPattern.route().mode()?.rawValue(),
                                            patternNode.trip()?.wheelchairAccessible())
                                    // Each stoptime gets its own Timetable, so two departures of
                                    // one route appear as two timetables holding one departure
                                    // each.
                                    val timetable = Timetable(route)
                                    timetable.departures.add(Departure(scheduledArrival = patternNode.scheduledArrival()!!,
                                            realtimeArrival = patternNode.realtimeArrival()!!,
                                            realtime = patternNode.realtime()!!,
                                            realtimeState = patternNode.realtimeState()!!,
                                            occupancyStatus = patternNode.trip()!!.occupancyStatus()!!))
                                    stop.timetables.add(timetable)
                                }
                                callback(stop)
                            } else {
                                callback(null)
                            }
                        }

                        override fun onFailure(e: ApolloException) {
                        }
                    })
        }

        /**
         * Plans journeys by passing every relevant field of settings into the routing query. Each
         * returned itinerary becomes an Itinerary whose legs are added in reply order. Its from
         * and to come from settings, not from the reply.
         */
        fun getRoutes(settings: RouterSettings, callback: (List<Itinerary>) -> Unit) {
            // This list is shared with onFailure, which therefore passes back an empty list.
            val itineraries = ArrayList<Itinerary>()
            apolloClient.query(RoutesQuery.builder()
                    .fromPlace(settings.fromPlace)
                    .toPlace(settings.toPlace)
                    .intermediatePlaces(settings.intermediatePlaces)
                    .numItineraries(settings.numItineraries)
                    .modes(settings.modes)
                    .date(settings.formattedDate)
                    .time(settings.formattedTime)
                    .walkBoardCost(settings.walkBoardCost)
                    .walkReluctance(settings.walkReluctance)
                    .minTransferTime(settings.minTransferTime)
                    .walkSpeed(settings.walkSpeed)
                    .maxWalkDistance(settings.maxWalkDistance)
                    .wheelchair(settings.wheelchair)
                    .arriveBy(settings.arriveBy)
                    .preferred(settings.preferred).build())
                    .enqueue(object : ApolloCall.Callback<RoutesQuery.Data>() {
                        override fun onResponse(response: Response<RoutesQuery.Data>) {
                            val data = response.data()
                            if (data != null) {
                                // Itineraries are read from the viewer, then routes, then the
                                // itineraries list of the reply.
                                val itineraryList = data.viewer()?.routes()?.itineraries()!!
                                for (itinerary in itineraryList) {
                                    // create itinerary object
                                    val itiObj = Itinerary(
                                            from = settings.from!!,
                                            to = settings.to!!,

                                            startTime = itinerary.startTime()!!.toLong(),
                                            endTime = itinerary.endTime()!!,
                                            duration = itinerary.duration()!!,
                                            walkDistance = itinerary.walkDistance()!!)

                                    // fill itinerary object with legs
                                    for (leg in itinerary.legs()!!) {

                                        val from: Point
                                        // A TRANSIT vertex marks a leg end at a stop, so it
                                        // becomes a Stop with the stop's id, code, name,
                                        // description and wheelchair boarding. Any other vertex
                                        // becomes a plain Point holding only coordinates and a
                                        // name.
                                        if (leg?.from()?.vertexType()?.rawValue() == "TRANSIT") {
                                            from = Stop(leg.from().lat(), leg.from().lon(), leg.from().stop()?.gtfsId().toString(),
                                                    leg.from().stop()?.code(), leg.from().stop()?.name().toString(), leg.from().stop()?.desc(),
                                                    leg.from().stop()?.wheelchairBoarding())
                                        } else {
                                            from = Point(leg.from().lat(), leg.from().lon(), leg.from().name())
                                        }

                                        val to: Point
                                        // The leg's end is resolved with the same TRANSIT test as
                                        // its start, so a leg can run from a plain Point to a
                                        // Stop.
                                        if (leg?.to()?.vertexType()?.rawValue() == "TRANSIT") {
                                            to = Stop(leg.to().lat(), leg.to().lon(), leg.to().stop()?.gtfsId().toString(),
                                                    leg.to().stop()?.code(), leg.to().stop()?.name().toString(), leg.to().stop()?.desc(),
                                                    leg.to().stop()?.wheelchairBoarding())
                                        } else {
                                            to = Point(leg.to().lat(), leg.to().lon(), leg.to().name())
                                        }

                                        // Only the count of intermediate stops is kept, not the
                                        // stops themselves. lineName is null when the leg has no
                                        // route, and the leg's geometry stays in its encoded form.
                                        itiObj.addLeg(Leg(mode = leg?.mode()!!,
                                                from = from,
                                                to = to,
                                                startTime = leg.startTime()!!.toLong(),
                                                endTime = leg.endTime()!!.toLong(),
                                                duration = leg.duration()!!,
                                                distance = leg.distance()!!,
                                                intermediateStops = leg.intermediateStops()!!.size,
                                                isRealtime = leg.realTime()!!,
                                                lineName = leg.route()?.shortName(),
                                                encodedPoints = leg.legGeometry()?.points()))
                                    }
                                    // Itineraries keep the order in which the reply lists them.
                                    itineraries.add(itiObj)
                                }
                            }
                            // This runs even when the reply has no data, in which case the list is
                            // empty.
                            callback(itineraries)
                        }

                        // A failed request gives no itineraries, as a reply with no data does
                        override fun onFailure(e: ApolloException) {
                            callback(itineraries)
                        }
                    })
        }
    }
}
