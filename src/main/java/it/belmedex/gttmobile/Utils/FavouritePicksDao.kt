/*
 * Room DAO for FavouritePick rows. getAll emits the whole list again whenever the table changes.
 * Lookups return a Maybe that completes empty when no row matches. Insert throws on a duplicate
 * location.
 */
package it.belmedex.gttmobile.Utils

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Flowable
import io.reactivex.Maybe

@Dao
interface FavouritePicksDao {
    @Query("SELECT * FROM FavouritePick")
    fun getAll(): Flowable<List<FavouritePick>>

    @Query("SELECT * FROM FavouritePick WHERE id = :id")
    fun findById(id: String): Maybe<FavouritePick>

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(favouritePick: FavouritePick)

    @Query("DELETE FROM FavouritePick WHERE id = :id")
    fun deleteById(id: String)

    @Query("SELECT * FROM FavouritePick WHERE location = :location")
    fun findByLocation(location: String): Maybe<FavouritePick>

    @Query("DELETE FROM FavouritePick WHERE location = :location")
    fun deleteByLocation(location: String)

    /**
     * If no row has this location, nothing changes.
     */
    @Query("UPDATE FavouritePick SET label = :label WHERE location = :location")
    fun updateLocationLabel(location: String, label: String)
}
