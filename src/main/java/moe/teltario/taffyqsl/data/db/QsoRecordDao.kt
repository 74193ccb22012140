/*
 * Room interface for the QSO rows of each log, picked by fileId. Both per-file reads sort by
 * dateStr, then timeStr, then id, so rows come out in time order with insertion order breaking
 * ties, because yyyyMMdd and HHmm text sorts like the values it holds.
 */
package moe.teltario.taffyqsl.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface QsoRecordDao {
    @Query("SELECT * FROM qso_records WHERE fileId = :fileId ORDER BY dateStr, timeStr, id")
    fun getByFileFlow(fileId: String): Flow<List<QsoRecordEntity>>

    @Query("SELECT * FROM qso_records WHERE fileId = :fileId ORDER BY dateStr, timeStr, id")
    suspend fun getByFile(fileId: String): List<QsoRecordEntity>

    @Query("SELECT * FROM qso_records WHERE id = :id")
    suspend fun getById(id: Long): QsoRecordEntity?

    @Insert
    suspend fun insert(qso: QsoRecordEntity): Long

    /**
     * Returns nothing, unlike insert, which gives back the new row id.
     */
    @Insert
    suspend fun insertAll(qsos: List<QsoRecordEntity>)

    @Update
    suspend fun update(qso: QsoRecordEntity)

    @Query("DELETE FROM qso_records WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("DELETE FROM qso_records WHERE fileId = :fileId")
    suspend fun deleteByFile(fileId: String)

    @Query("SELECT COUNT(*) FROM qso_records WHERE fileId = :fileId")
    suspend fun countByFile(fileId: String): Int
}
