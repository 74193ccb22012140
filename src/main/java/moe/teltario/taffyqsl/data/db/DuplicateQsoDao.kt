/*
 * Reads and writes the duplicate_qsos table through suspend functions that must be called from a
 * coroutine. Inserts overwrite rows with the same key, and the queries return counts or delete
 * rows by key.
 */
package moe.teltario.taffyqsl.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Suppress(names = ["REDUNDANT_PROJECTION", "UNCHECKED_CAST", "DEPRECATION", "LocalVariableName", "RemoveRedundantQualifierName", "UNNECESSARY_NOT_NULL_ASSERTION", "CAST_NEVER_SUCCEEDS", "IMPLICIT_CAST_TO_ANY", "SUPERTYPE_IS_EXTENSION_FUNCTION_TYPE"])
@Dao
public interface DuplicateQsoDao {
  /**
   * With REPLACE, a row whose key already exists overwrites the stored row instead of failing.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public suspend fun insertAll(qsos: List<DuplicateQsoEntity>): Unit

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public suspend fun insert(qso: DuplicateQsoEntity): Unit

  /**
   * Because key is the primary key, this count can only be 0 or 1.
   */
  @Query(value = "SELECT COUNT(*) FROM duplicate_qsos WHERE `key` = :key")
  public suspend fun exists(key: String): Int

  @Query(value = "SELECT COUNT(*) FROM duplicate_qsos")
  public suspend fun count(): Int

  /**
   * Every key in the list becomes one bound value inside IN; keys with no stored row are skipped.
   */
  @Query(value = "DELETE FROM duplicate_qsos WHERE `key` IN (:keys)")
  public suspend fun deleteByKeys(keys: List<String>): Unit
}
