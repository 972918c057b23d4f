package it.belmedex.gttmobile.Digitransit.Features

open class Point(
        var lat: Double?,
        var lon: Double?,
        desc: String?
) {
    var description : String? = null

    /**
     * Only exact matches are replaced, and with a single space rather than an empty string.
     */
    init {
        // Generic origin/destination labels are shown as blank
        description = if (desc == "Origin" || desc == "Destination") " " else desc
    }
}
