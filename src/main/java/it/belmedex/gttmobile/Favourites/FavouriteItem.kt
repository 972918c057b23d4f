/*
 * Pairs an untyped favourite object with a tag naming its kind.
 */
package it.belmedex.gttmobile.Favourites

class FavouriteItem(
    var item: Any,
    var type: FavouriteItemType
)
