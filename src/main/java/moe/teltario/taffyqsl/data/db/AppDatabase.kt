/*
 * Declares the Room database of stations, duplicate QSOs, QSO files and QSO records, with one DAO
 * for each, and hands out one instance per application context.
 */
package moe.teltario.taffyqsl.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [StationEntity::class, DuplicateQsoEntity::class, QsoFileEntity::class, QsoRecordEntity::class], version = 1)
abstract class AppDatabase : RoomDatabase() {
    abstract fun stationDao(): StationDao
    abstract fun duplicateQsoDao(): DuplicateQsoDao
    abstract fun qsoFileDao(): QsoFileDao
    abstract fun qsoRecordDao(): QsoRecordDao

    companion object {
        private var instance: AppDatabase? = null
        private var owner: Context? = null

        /** The app's one database (file taffyqsl.db), built once per application context. */
        @Synchronized
        fun get(context: Context): AppDatabase {
            val app = context.applicationContext
            // Compared by identity: a different application context builds a fresh database,
            // otherwise the same one is returned.
            if (owner !== app) {
                instance = Room.databaseBuilder(app, AppDatabase::class.java, "taffyqsl.db").build()
                owner = app
            }
            return instance!!
        }
    }
}
