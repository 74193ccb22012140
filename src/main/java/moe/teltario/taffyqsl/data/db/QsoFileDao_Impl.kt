/*
 * Implements QsoFileDao over a RoomDatabase by mapping QsoFileEntity objects to and from rows of
 * the qso_files table. Two adapters, built once in init, hold the insert and full-row update
 * statements. Each of the other writes prepares one statement, binds it by position, steps it once
 * and closes it in a finally block. Writes run through performSuspending on a writable connection
 * inside a transaction. getAllLive and getByNameFlow register qso_files with the invalidation
 * tracker, so they re-run their query after any write to that table through this database.
 */
package moe.teltario.taffyqsl.data.db

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming", "ClassName")
public class QsoFileDao_Impl(
  __db: RoomDatabase,
) : QsoFileDao {
  private val db: RoomDatabase

  private val __insertAdapterOfQsoFileEntity: EntityInsertAdapter<QsoFileEntity>

  private val __updateAdapterOfQsoFileEntity: EntityDeleteOrUpdateAdapter<QsoFileEntity>
  init {
    this.db = __db
    this.__insertAdapterOfQsoFileEntity = object : EntityInsertAdapter<QsoFileEntity>() {
      // On a clash with the primary key fileName, REPLACE deletes the old row and writes the new
      // one, so insert also acts as an upsert by name.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `qso_files` (`fileName`,`displayName`,`createdAt`,`qsoCount`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: QsoFileEntity) {
        statement.bindText(1, entity.fileName)
        statement.bindText(2, entity.displayName)
        statement.bindLong(3, entity.createdAt)
        // These positions must follow the column list above; qsoCount is widened to a 64-bit
        // integer for SQLite.
        statement.bindLong(4, entity.qsoCount.toLong())
      }
    }
    this.__updateAdapterOfQsoFileEntity = object : EntityDeleteOrUpdateAdapter<QsoFileEntity>() {
      // Every column is rewritten from the entity, and a constraint failure aborts the statement.
      protected override fun createQuery(): String = "UPDATE OR ABORT `qso_files` SET `fileName` = ?,`displayName` = ?,`createdAt` = ?,`qsoCount` = ? WHERE `fileName` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: QsoFileEntity) {
        statement.bindText(1, entity.fileName)
        statement.bindText(2, entity.displayName)
        statement.bindLong(3, entity.createdAt)
        statement.bindLong(4, entity.qsoCount.toLong())
        // Position 5 fills the WHERE clause with the same fileName as position 1, so this update
        // never moves the key to another value.
        statement.bindText(5, entity.fileName)
      }
    }
  }

  public override suspend fun insert(file: QsoFileEntity): Unit = performSuspending(db, false, true) { _connection ->
    __insertAdapterOfQsoFileEntity.insert(_connection, file)
  }

  /**
   * If no row has the entity's fileName, handle leaves the table unchanged.
   */
  public override suspend fun update(file: QsoFileEntity): Unit = performSuspending(db, false, true) { _connection ->
    __updateAdapterOfQsoFileEntity.handle(_connection, file)
  }

  public override fun getAllLive(): LiveData<List<QsoFileEntity>> {
    // Newest first: a row with createdAt 2000 comes before one with 1000, and rows with equal
    // createdAt have no fixed order.
    val _sql: String = "SELECT * FROM qso_files ORDER BY createdAt DESC"
    // The block re-runs and emits a fresh list after each write to qso_files, including every
    // write method here.
    return db.invalidationTracker.createLiveData(arrayOf("qso_files"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name because SELECT * fixes no position; if a column is missing,
        // this throws instead of reading the wrong one.
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfQsoCount: Int = getColumnIndexOrThrow(_stmt, "qsoCount")
        val _result: MutableList<QsoFileEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: QsoFileEntity
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpQsoCount: Int
          // qsoCount is read back as a 64-bit value and narrowed to Int, matching the widening on
          // write.
          _tmpQsoCount = _stmt.getLong(_columnIndexOfQsoCount).toInt()
          _item = QsoFileEntity(_tmpFileName,_tmpDisplayName,_tmpCreatedAt,_tmpQsoCount)
          _result.add(_item)
        }
        // An empty table yields an empty list, not null.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<QsoFileEntity> {
    val _sql: String = "SELECT * FROM qso_files ORDER BY createdAt DESC"
    // Reads once on a read-only connection outside a transaction. Unlike getAllLive, it returns a
    // snapshot that does not refresh.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfQsoCount: Int = getColumnIndexOrThrow(_stmt, "qsoCount")
        val _result: MutableList<QsoFileEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: QsoFileEntity
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpQsoCount: Int
          _tmpQsoCount = _stmt.getLong(_columnIndexOfQsoCount).toInt()
          _item = QsoFileEntity(_tmpFileName,_tmpDisplayName,_tmpCreatedAt,_tmpQsoCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getByNameFlow(fileName: String): Flow<QsoFileEntity?> {
    val _sql: String = "SELECT * FROM qso_files WHERE fileName = ?"
    // Emits once on collection and again on any change to qso_files, even a change to another
    // fileName, so collectors can see the same value again.
    return createFlow(db, false, arrayOf("qso_files")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, fileName)
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfQsoCount: Int = getColumnIndexOrThrow(_stmt, "qsoCount")
        val _result: QsoFileEntity?
        if (_stmt.step()) {
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpQsoCount: Int
          _tmpQsoCount = _stmt.getLong(_columnIndexOfQsoCount).toInt()
          _result = QsoFileEntity(_tmpFileName,_tmpDisplayName,_tmpCreatedAt,_tmpQsoCount)
        } else {
          // A name with no row, including one removed by deleteByName, emits null instead of
          // throwing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteByName(fileName: String): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String = "DELETE FROM qso_files WHERE fileName = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, fileName)
      // One step runs the DELETE; an unknown fileName deletes nothing and raises no error.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Stores the count the caller passes without computing it from any table; a missing fileName
   * updates no row.
   */
  public override suspend fun updateQsoCount(fileName: String, count: Int): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String = "UPDATE qso_files SET qsoCount = ? WHERE fileName = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, count.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, fileName)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Changes only the label and leaves the key fileName as it is, so getByNameFlow collectors for
   * that name receive the new displayName.
   */
  public override suspend fun updateDisplayName(fileName: String, displayName: String): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String = "UPDATE qso_files SET displayName = ? WHERE fileName = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, displayName)
      _argIndex = 2
      _stmt.bindText(_argIndex, fileName)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * No column here needs a type converter, so the list is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
