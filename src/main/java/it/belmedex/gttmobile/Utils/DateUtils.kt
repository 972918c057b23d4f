package it.belmedex.gttmobile.Utils

import java.util.Calendar

object DateUtils {

    /**
     * True when the date falls on the current local day, whatever its time.
     */
    fun isToday(date: Calendar): Boolean {
        val today = Calendar.getInstance()
        return date.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
    }
}
