/*
 * The two kinds of favourite, which DataConverter stores as "stop" and "itinerary".
 */
package it.belmedex.gttmobile.Utils

enum class FavouritePickType {
    STOP,
    ITINERARY
}
