/*
 * Holds the parameters of a stop search around a point, with startTime counted in epoch seconds.
 */
package it.belmedex.gttmobile.Digitransit.Settings

import android.location.Location

class StopsByRadiusSettings(
    coordinates: Location,
    val radius: Int = 500,
    val startTime: Long = System.currentTimeMillis() / 1000,
    val timeRange: Int = 14400,
    val numberOfDepartures: Int = 2
) {
    /**
     * Read once from the Location when the settings are built.
     */
    val lat = coordinates.latitude
    val lon = coordinates.longitude
}
