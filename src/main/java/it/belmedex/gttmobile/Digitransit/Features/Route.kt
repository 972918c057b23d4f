/*
 * Describes a transit route and maps its mode string to an icon resource.
 */
package it.belmedex.gttmobile.Digitransit.Features

import it.belmedex.gttmobile.R

import type.WheelchairBoarding

class Route(
        val id : String,
        val headsign: String?,
        val name: String?,
        val mode: String?,
        val wheelchairAccessible: WheelchairBoarding? = null
) {

    // Get transport mode icons
    val icon : Int? get() {
        // Matches the raw string exactly, so a null or lowercase mode gives no icon; SUBWAY, BUS,
        // CAR, RAIL and BICYCLE all share the bus-tram icon.
        return when (mode) {
            "SUBWAY" -> R.drawable.ic_icon_bus_tram
            "BUS" -> R.drawable.ic_icon_bus_tram
            "CAR" -> R.drawable.ic_icon_bus_tram
            "RAIL" -> R.drawable.ic_icon_bus_tram
            "TRAM" -> R.drawable.ic_icon_tram
            "WALK" -> R.drawable.ic_icon_walk
            "BICYCLE" -> R.drawable.ic_icon_bus_tram
            else -> null
        }
    }

}
