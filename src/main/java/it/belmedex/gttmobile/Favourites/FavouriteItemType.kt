/*
 * Tags a favourite as either a stop or an itinerary.
 */
package it.belmedex.gttmobile.Favourites

enum class FavouriteItemType {
    STOP,
    ITINERARY
}
