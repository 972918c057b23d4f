package it.belmedex.gttmobile.Digitransit.Features

/**
 * Departures start empty and are added one by one.
 */
class Timetable(
        val route : Route
) {
    // All departures in a stop for a route
    var departures: MutableList<Departure> = ArrayList()
}
