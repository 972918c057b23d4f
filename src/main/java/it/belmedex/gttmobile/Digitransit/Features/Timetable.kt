package it.belmedex.gttmobile.Digitransit.Features

/**
 * Departures start empty and are replaced as a whole list.
 */
class Timetable(
        val route : Route
) {
    // All departures in a stop for a route
    var departures: List<Departure> = ArrayList()
}
