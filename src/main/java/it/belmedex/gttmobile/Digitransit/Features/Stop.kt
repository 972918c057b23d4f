/*
 * A Point extended with a stop's GTFS id, code, name, wheelchair data, per-route timetables and a
 * marker colour.
 */
package it.belmedex.gttmobile.Digitransit.Features

import android.graphics.Color

import type.WheelchairBoarding

class Stop(
        lat: Double?,
        lon: Double?,
        gtfsId: String,
        val code: String?,
        val name: String,
        desc: String?,
        val wheelchairBoarding: WheelchairBoarding?
) : Point(lat, lon, desc) {

    val id = gtfsId

    var timetables: MutableList<Timetable> = ArrayList()

    fun getColor() : Int {
        // Checks run in order, so a name containing METRO wins over the id tests, which are
        // case-sensitive substring matches.
        return when {
            (name.indexOf("METRO") != -1) -> Color.rgb(245, 39, 0)
            (id.indexOf("gtt") != -1) -> Color.rgb(133, 133, 133)
            (id.indexOf("fs") != -1) -> Color.rgb(140, 71, 153)
            else -> Color.rgb(196, 196, 196)
        }
    }

}
