/*
 * Implements DuplicateQsoDao over the duplicate_qsos table with Room's suspending helpers. Both
 * inserts share one adapter holding the INSERT statement and its binding. Each method runs its SQL
 * on a connection from performSuspending, whose flags mark it read-only or run it in a
 * transaction, and closes its statement in finally.
 */
package moe.teltario.taffyqsl.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
class DuplicateQsoDao_Impl(
  __db: RoomDatabase,
) : DuplicateQsoDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfDuplicateQsoEntity: EntityInsertAdapter<DuplicateQsoEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfDuplicateQsoEntity = object : EntityInsertAdapter<DuplicateQsoEntity>() {
      // A row that clashes with an existing one on a primary or unique key replaces it rather than
      // failing.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `duplicate_qsos` (`key`,`callsign`,`band`,`mode`,`date`,`time`,`certAlias`,`stationName`,`signedAt`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DuplicateQsoEntity) {
        // Placeholders are 1-based, in the column order of the INSERT above.
        statement.bindText(1, entity.key)
        statement.bindText(2, entity.callsign)
        statement.bindText(3, entity.band)
        statement.bindText(4, entity.mode)
        statement.bindText(5, entity.date)
        statement.bindText(6, entity.time)
        statement.bindText(7, entity.certAlias)
        statement.bindText(8, entity.stationName)
        statement.bindLong(9, entity.signedAt)
      }
    }
  }

  /**
   * The whole list goes in within one transaction.
   */
  public override suspend fun insertAll(qsos: List<DuplicateQsoEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDuplicateQsoEntity.insert(_connection, qsos)
  }

  public override suspend fun insert(qso: DuplicateQsoEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDuplicateQsoEntity.insert(_connection, qso)
  }

  /**
   * Returns the number of rows with this key, 0 or more, rather than a boolean.
   */
  public override suspend fun exists(key: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM duplicate_qsos WHERE `key` = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, key)
        // A COUNT query yields one row; if step found none the result would be 0.
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM duplicate_qsos"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One ? per key, bound below in list order; the SQL is built on each call because its length
   * depends on keys.size.
   */
  public override suspend fun deleteByKeys(keys: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM duplicate_qsos WHERE `key` IN (")
    val _inputSize: Int = keys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in keys) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // One step runs the DELETE.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * This DAO needs no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
