package it.belmedex.gttmobile.Digitransit.Settings

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import type.InputCoordinates
import type.InputPreferred

class RouterSettings(
    from: InputCoordinates? = null,
    fromPlace: String? = null,
    to: InputCoordinates? = null,
    toPlace: String? = null,
    var intermediatePlaces: List<InputCoordinates> = ArrayList(),
    var numItineraries: Int = 5,
    var modes: String = "BUS,RAIL,SUBWAY,TRAM,WALK",
    var date: Date = Date(),
    var walkBoardCost: Int = 600,
    var walkReluctance: Double? = 2.0,
    var minTransferTime: Int = 120,
    var walkSpeed: Double? = 1.2,
    var maxWalkDistance: Double? = 3000.0,
    var wheelchair: Boolean = false,
    var arriveBy: Boolean = false,
    var preferred: InputPreferred = InputPreferred.builder().agencies("gtt").build()
) {
    /**
     * Produces "lat,lon", the form placeToCoordinates parses back.
     */
    private fun coordinatesToPlace(coordinates: InputCoordinates): String {
        return "${coordinates.lat()},${coordinates.lon()}"
    }
    /**
     * Expects "lat,lon" with exactly one comma. Any other count gives null, and a non-numeric part
     * throws NumberFormatException.
     */
    private fun placeToCoordinates(place: String): InputCoordinates? {
        val list = place.split(",")
        if (list.size == 2) {
            return InputCoordinates.builder().lat(list[0].toDouble()).lon(list[1].toDouble()).build()
        }
        return null
    }

    // from or fromPlace
    // if from is not null and fromPlace is null, fromPlace will be initialized from from
    var from : InputCoordinates? = null
        set(value) {
            // The field is stored before deriving, so the nested fromPlace setter sees from as
            // non-null and does not call back.
            field = value
            if (value != null && fromPlace == null) {
                fromPlace = coordinatesToPlace(value)
            }
        }

    var fromPlace : String? = null
        set(value) {
            field = value
            if (value != null && from == null) {
                from = placeToCoordinates(value)
            }
        }

    // to or toPlace
    // if to is not null and toPlace is null, toPlace will be initialized from to
    var to : InputCoordinates? = null
        set(value) {
            // Same order as in from: storing first stops the two setters recursing into each
            // other.
            field = value
            if (value != null && toPlace == null) {
                toPlace = coordinatesToPlace(value)
            }
        }

    var toPlace : String? = null
        set(value) {
            field = value
            if (value != null && to == null) {
                to = placeToCoordinates(value)
            }
        }

    // assigned through the setters so that the linked values are derived; a missing place keeps
    // the one derived from the coordinates
    init {
        this.from = from
        this.fromPlace = fromPlace ?: this.fromPlace
        this.to = to
        this.toPlace = toPlace ?: this.toPlace
    }

    // formatting date/time variables
    // formattedDate and formattedTime are not arguments, they are initialized from date
    var formattedDate: String = SimpleDateFormat("yyyy/MM/dd", Locale.ITALIAN).format(date)
    /**
     * Both strings are fixed at construction. Assigning date later does not refresh them.
     */
    var formattedTime: String = SimpleDateFormat("HH:mm:ss", Locale.ITALIAN).format(date)
}
