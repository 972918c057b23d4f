/*
 * Room database with one table of FavouritePick rows, read and written through FavouritePicksDao,
 * with DataConverter handling field types. getInstance builds a single shared instance on the
 * application context, and destroyInstance drops it so the next call builds a new one.
 */
package it.belmedex.gttmobile.Utils

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(

    entities = [
        FavouritePick::class],

    version = 1, exportSchema = false
)
@TypeConverters(DataConverter::class)

abstract class MatoDatabase: RoomDatabase() {

    abstract fun favouritePicks(): FavouritePicksDao

    companion object {

        /**
         * Volatile makes a newly built instance visible to other threads before they take the
         * lock.
         */
        @Volatile
        private var instance: MatoDatabase? = null
        fun getInstance(context: Context): MatoDatabase? {

            if (instance == null) {
                synchronized(MatoDatabase::class) {
                    // Another thread may have built it while this one waited
                    instance = instance ?: Room.databaseBuilder(context.applicationContext,
                        MatoDatabase::class.java, "matoapp.db")
                        .build()
                }
            }

            return instance
        }

        fun destroyInstance() {
            instance = null
        }
    }
}
