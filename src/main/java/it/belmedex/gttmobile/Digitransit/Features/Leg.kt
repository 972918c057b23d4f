/*
 * Models one itinerary segment: the constructor decodes its encoded polyline into map points that
 * Itinerary uses for bounds, and derived properties map the transport mode to a colour and, for
 * public transport only, an icon.
 */
package it.belmedex.gttmobile.Digitransit.Features

import com.mapbox.geojson.utils.PolylineUtils
import com.mapbox.mapboxsdk.geometry.LatLng

import it.belmedex.gttmobile.R

import java.util.UUID

import type.Mode

class Leg(
    var mode: Mode,
    var from: Point,
    val to: Point,
    val startTime: Long,
    val endTime: Long,
    val duration: Double,
    val distance: Double,
    val intermediateStops: Int,
    val isRealtime: Boolean,
    val lineName: String?,
    val encodedPoints: Any?
) {

    // ID
    val id = UUID.randomUUID().toString()

    // Leg points
    var latLngs = mutableListOf<LatLng>()

    init {
        // Decode points
        val latLngPoints = PolylineUtils.decode(encodedPoints as String, 5)
        for (point in latLngPoints) {
            val latLng = LatLng(point.latitude(), point.longitude())
            latLngs.add(latLng)
        }
    }

    // Description
    var description : String? = null

    /**
     * BUS, TRAM, SUBWAY and RAIL count here, and they are also the only modes that get an icon.
     */
    val isPublicTransport : Boolean get() {
        return (mode == Mode.BUS || mode == Mode.TRAM || mode == Mode.SUBWAY || mode == Mode.RAIL)
    }

    // Get color
    val color : Int get() {
        // Returns a colour resource id, not a resolved colour; unlisted modes fall back to black.
        return when(mode) {
            Mode.WALK -> R.color.colorGrey
            Mode.BICYCLE -> R.color.colorOrange
            Mode.CAR -> R.color.colorYellow
            Mode.BUS -> R.color.colorBlue
            Mode.TRAM -> R.color.colorGreen
            Mode.SUBWAY -> R.color.colorRed
            Mode.RAIL -> R.color.colorViolet
            else -> R.color.colorBlack
        }
    }

    val icon : Int? get() {
        return when(mode) {
            Mode.BUS -> R.drawable.ic_icon_bus_tram
            Mode.TRAM -> R.drawable.ic_icon_tram
            Mode.SUBWAY -> R.drawable.ic_icon_subway
            Mode.RAIL -> R.drawable.ic_icon_rail
            else -> null
        }
    }

}
