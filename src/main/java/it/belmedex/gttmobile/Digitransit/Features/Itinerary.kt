/*
 * Accumulates the legs of a trip plan: each added leg extends the map bounds, adds to the active
 * duration and counts as motorized unless its mode is WALK; the bounds then yield a camera update
 * framing the route.
 */
package it.belmedex.gttmobile.Digitransit.Features

import com.mapbox.mapboxsdk.camera.CameraUpdate
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLngBounds

import type.InputCoordinates

class Itinerary(
        val from: InputCoordinates,
        val to: InputCoordinates,
        val startTime: Long,
        val endTime: Long,
        val duration: Long,
        val walkDistance: Double
) {
    // Legs of itinerary
    val legs = mutableListOf<Leg>()
    // LatLng bounds
    val boundsBuilder = LatLngBounds.Builder()

    // Custom markers
    var label : String? = null

    // Active duration is the sum of all leg durations
    var activeDuration : Int = 0

    // Number of non-walking legs
    var motorizedLegs : Int = 0


    fun addLeg(leg: Leg) {
        legs.add(leg)
        boundsBuilder.includes(leg.latLngs)
        // Each leg's Double duration is truncated before summing, so legs of 90.7 and 30.5 seconds
        // add up to 120.
        activeDuration += leg.duration.toInt()

        if (leg.mode.rawValue() != "WALK") motorizedLegs++
    }

    fun fromPlace() : String {
        return "${from.lat()},${from.lon()}"
    }

    fun toPlace() : String {
        return "${to.lat()},${to.lon()}"
    }


    val cameraUpdate : CameraUpdate get() {
        // Frames every leg point added so far, with 30 pixels of padding.
        return CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 30);
    }


}
