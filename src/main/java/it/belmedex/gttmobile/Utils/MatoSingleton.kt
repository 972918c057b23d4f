package it.belmedex.gttmobile.Utils

import android.location.Location

import it.belmedex.gttmobile.Digitransit.Features.Itinerary

class MatoSingleton {
    // Singleton instance
    companion object {
        /**
         * Created eagerly with the companion, giving one shared instance per process for state
         * passed between activities.
         */
        private val instance = MatoSingleton()

        fun getInstance(): MatoSingleton {
            return instance
        }
    }
    // User location, wanted from different activities
    var originLocation : Location? = null

    // Itinerary in activities
    var itinerary: Itinerary? = null
}
