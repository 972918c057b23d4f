/*
 * Room type converter that stores FavouritePickType as lowercase text and reads it back. Null maps
 * to null in both directions.
 */
package it.belmedex.gttmobile.Utils

import androidx.room.TypeConverter

class DataConverter {

    @TypeConverter
    fun fromFavouriteType(favouriteType: FavouritePickType?): String? {
        return when (favouriteType) {
            FavouritePickType.STOP -> "stop"
            FavouritePickType.ITINERARY -> "itinerary"
            else -> null
        }
    }

    @TypeConverter
    fun toFavouriteType(favouriteType: String?): FavouritePickType? {
        // Matching is exact, so "Stop" or any other string yields null.
        return if (favouriteType == "stop") {
            FavouritePickType.STOP
        } else if (favouriteType == "itinerary") {
            FavouritePickType.ITINERARY
        } else {
            null
        }
    }

}
