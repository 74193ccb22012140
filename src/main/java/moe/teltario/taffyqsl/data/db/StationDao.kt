/*
 * Room access to saved station locations. Lists come back sorted by name, either observed or read
 * once. getById and getByName give null when nothing matches, while getByCallSign returns every
 * station with that exact call, possibly none.
 */
package moe.teltario.taffyqsl.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface StationDao {
    @Insert
    suspend fun insert(station: StationEntity): Long

    /**
     * Deletes by the entity's primary key, so only its id has to match the stored row.
     */
    @Delete
    suspend fun delete(station: StationEntity)

    @Update
    suspend fun update(station: StationEntity)

    @Query("SELECT * FROM stations ORDER BY name ASC")
    fun getAllLive(): LiveData<List<StationEntity>>

    @Query("SELECT * FROM stations ORDER BY name ASC")
    suspend fun getAll(): List<StationEntity>

    @Query("SELECT * FROM stations WHERE id = :id")
    suspend fun getById(id: Long): StationEntity?

    @Query("SELECT * FROM stations WHERE name = :name LIMIT 1")
    suspend fun getByName(name: String): StationEntity?

    @Query("SELECT * FROM stations WHERE callSign = :callSign")
    suspend fun getByCallSign(callSign: String): List<StationEntity>

    @Query("DELETE FROM stations WHERE id = :id")
    suspend fun deleteById(id: Long)
}
