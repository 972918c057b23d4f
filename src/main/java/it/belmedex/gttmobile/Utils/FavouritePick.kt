/*
 * Room row for a saved favourite. A uid of 0 lets Room generate the key on insert, and the unique
 * location index allows one row per location.
 */
package it.belmedex.gttmobile.Utils

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(indices = [Index(value = ["location"], unique = true)])
data class FavouritePick (
    @PrimaryKey(autoGenerate = true) var uid: Int = 0,
    var id: String? = null,
    var type: FavouritePickType? = null,
    var location: String? = null,
    var label: String? = null
)
