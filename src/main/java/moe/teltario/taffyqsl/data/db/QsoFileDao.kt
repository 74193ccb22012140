/*
 * Room access to qso_files, where every lookup, delete and single-column update picks the row by
 * fileName. getAllLive and getAll give the same newest-first list by createdAt, one observed and
 * one read once, and getByNameFlow emits null while no row has that name.
 */
package moe.teltario.taffyqsl.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface QsoFileDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(file: QsoFileEntity)

    @Update
    suspend fun update(file: QsoFileEntity)

    @Query("SELECT * FROM qso_files ORDER BY createdAt DESC")
    fun getAllLive(): LiveData<List<QsoFileEntity>>

    @Query("SELECT * FROM qso_files ORDER BY createdAt DESC")
    suspend fun getAll(): List<QsoFileEntity>

    @Query("SELECT * FROM qso_files WHERE fileName = :fileName")
    fun getByNameFlow(fileName: String): Flow<QsoFileEntity?>

    @Query("DELETE FROM qso_files WHERE fileName = :fileName")
    suspend fun deleteByName(fileName: String)

    /**
     * These UPDATEs change one column without loading the row, and a fileName with no row changes
     * nothing.
     */
    @Query("UPDATE qso_files SET qsoCount = :count WHERE fileName = :fileName")
    suspend fun updateQsoCount(fileName: String, count: Int)

    @Query("UPDATE qso_files SET displayName = :displayName WHERE fileName = :fileName")
    suspend fun updateDisplayName(fileName: String, displayName: String)
}
