/*
 * Turns a departure given as seconds after midnight into an absolute Date and a display string,
 * using the realtime time when the realtime flag is set; both are computed once in init and never
 * refreshed.
 */
package it.belmedex.gttmobile.Digitransit.Features

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

import type.OccupancyStatus
import type.RealtimeState

class Departure(
        scheduledArrival : Int,
        realtimeArrival : Int,
        val realtime : Boolean,
        val realtimeState : RealtimeState,
        var occupancyStatus: OccupancyStatus
) {
    // Calculated arrival
    var formattedArrival = ""
    // Arrival
    val arrival : Date
    var isArriving : Boolean

    init {
        // Calculate arrival
        val now = Date()
        // Today's local midnight; adding 3600 seconds to it gives 01:00 today.
        val dateCal = GregorianCalendar()
        dateCal.set(Calendar.HOUR_OF_DAY, 0)
        dateCal.set(Calendar.MINUTE, 0)
        dateCal.set(Calendar.SECOND, 0)
        dateCal.set(Calendar.MILLISECOND, 0)

        val time = if (realtime) realtimeArrival else scheduledArrival
        val milliseconds = dateCal.timeInMillis + time*1000

        arrival = Date(milliseconds)
        val minutesToArrival = ((arrival.time - now.time)/60000).toInt()

        isArriving = minutesToArrival < 1

        // More than 10 minutes away shows clock time, 1 to 10 shows "N min", and under 1 (59
        // seconds truncates to 0, and past times go negative) shows the arriving text.
        if (minutesToArrival > 10) {
            formattedArrival = (SimpleDateFormat("HH:mm", Locale.ITALIAN)).format(arrival)
        } else {
            formattedArrival = if (isArriving) "In arrivo" else "$minutesToArrival min"
        }
    }

    // Get realtime icon
    fun getRealtimeIcon() : String {
        return if (realtime) "realtime" else "blank"
    }

}
