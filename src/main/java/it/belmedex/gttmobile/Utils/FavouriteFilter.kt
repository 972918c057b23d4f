/*
 * Two values, STOPS and ITINERARIES, naming kinds of favourites.
 */
package it.belmedex.gttmobile.Utils

enum class FavouriteFilter {
    STOPS, ITINERARIES
}
