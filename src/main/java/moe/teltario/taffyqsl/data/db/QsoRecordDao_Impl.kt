/*
 * Carries out QsoRecordDao with Room's statement API. Every read prepares its SQL, binds the
 * parameter, walks the rows and closes the statement in a finally block, so a failing read still
 * frees it. Writes run in a write transaction through performSuspending, using the insert adapter,
 * the update adapter or __execute. getByFileFlow uses createFlow on the qso_records table, so its
 * list is queried again after each write to that table. Insert and update share
 * __bindQsoRecordEntity, so its index order must match the column order of both SQL strings.
 */
package moe.teltario.taffyqsl.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
class QsoRecordDao_Impl(
  __db: RoomDatabase,
) : QsoRecordDao {
  private val __db: RoomDatabase

  /**
   * The id slot is written as nullif(?, 0), so an entity with the default id 0 binds NULL and
   * SQLite assigns the next rowid, while an entity with id 12 is inserted as row 12.
   */
  private val __insertAdapterOfQsoRecordEntity: EntityInsertAdapter<QsoRecordEntity>

  /**
   * Finds the row by entity.id; a QSO whose id matches no row leaves the table unchanged.
   */
  private val __updateAdapterOfQsoRecordEntity: EntityDeleteOrUpdateAdapter<QsoRecordEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfQsoRecordEntity = object : EntityInsertAdapter<QsoRecordEntity>() {
      // With INSERT OR ABORT, a constraint conflict such as an id already in the table aborts the
      // statement and raises an error instead of replacing the row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `qso_records` (`id`,`fileId`,`callsign`,`bandName`,`modeName`,`submode`,`dateStr`,`timeStr`,`freq`,`rxFreq`,`rxBandName`,`propMode`,`satName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: QsoRecordEntity) {
        __bindQsoRecordEntity(statement, entity)
      }
    }
    this.__updateAdapterOfQsoRecordEntity = object : EntityDeleteOrUpdateAdapter<QsoRecordEntity>() {
      protected override fun createQuery(): String = "UPDATE OR ABORT `qso_records` SET `id` = ?,`fileId` = ?,`callsign` = ?,`bandName` = ?,`modeName` = ?,`submode` = ?,`dateStr` = ?,`timeStr` = ?,`freq` = ?,`rxFreq` = ?,`rxBandName` = ?,`propMode` = ?,`satName` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: QsoRecordEntity) {
        __bindQsoRecordEntity(statement, entity)
        // Index 14 is the WHERE id that follows the 13 SET values, and binding the same id there
        // keeps the row's id unchanged.
        statement.bindLong(14, entity.id)
      }
    }
  }

  // Bind indexes 1 to 13 follow the column order of both statements above.
  private fun __bindQsoRecordEntity(statement: SQLiteStatement, entity: QsoRecordEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.fileId)
    statement.bindText(3, entity.callsign)
    statement.bindText(4, entity.bandName)
    statement.bindText(5, entity.modeName)
    statement.bindText(6, entity.submode)
    statement.bindText(7, entity.dateStr)
    statement.bindText(8, entity.timeStr)
    statement.bindText(9, entity.freq)
    statement.bindText(10, entity.rxFreq)
    statement.bindText(11, entity.rxBandName)
    statement.bindText(12, entity.propMode)
    statement.bindText(13, entity.satName)
  }

  // Reads every remaining row of a SELECT * on qso_records; columns are found by name.
  private fun __readQsoRecordEntities(_stmt: SQLiteStatement): MutableList<QsoRecordEntity> {
    // Column positions are looked up by name once, before the loop, and getColumnIndexOrThrow
    // throws if any column is missing before any row is read.
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfFileId: Int = getColumnIndexOrThrow(_stmt, "fileId")
    val _columnIndexOfCallsign: Int = getColumnIndexOrThrow(_stmt, "callsign")
    val _columnIndexOfBandName: Int = getColumnIndexOrThrow(_stmt, "bandName")
    val _columnIndexOfModeName: Int = getColumnIndexOrThrow(_stmt, "modeName")
    val _columnIndexOfSubmode: Int = getColumnIndexOrThrow(_stmt, "submode")
    val _columnIndexOfDateStr: Int = getColumnIndexOrThrow(_stmt, "dateStr")
    val _columnIndexOfTimeStr: Int = getColumnIndexOrThrow(_stmt, "timeStr")
    val _columnIndexOfFreq: Int = getColumnIndexOrThrow(_stmt, "freq")
    val _columnIndexOfRxFreq: Int = getColumnIndexOrThrow(_stmt, "rxFreq")
    val _columnIndexOfRxBandName: Int = getColumnIndexOrThrow(_stmt, "rxBandName")
    val _columnIndexOfPropMode: Int = getColumnIndexOrThrow(_stmt, "propMode")
    val _columnIndexOfSatName: Int = getColumnIndexOrThrow(_stmt, "satName")
    val _result: MutableList<QsoRecordEntity> = mutableListOf()
    // step() is true for each further row, so a query with no match returns an empty list.
    while (_stmt.step()) {
      // The arguments are positional in QsoRecordEntity's declaration order, so reordering the
      // entity's fields requires the same order here.
      _result.add(QsoRecordEntity(_stmt.getLong(_columnIndexOfId),_stmt.getText(_columnIndexOfFileId),_stmt.getText(_columnIndexOfCallsign),_stmt.getText(_columnIndexOfBandName),_stmt.getText(_columnIndexOfModeName),_stmt.getText(_columnIndexOfSubmode),_stmt.getText(_columnIndexOfDateStr),_stmt.getText(_columnIndexOfTimeStr),_stmt.getText(_columnIndexOfFreq),_stmt.getText(_columnIndexOfRxFreq),_stmt.getText(_columnIndexOfRxBandName),_stmt.getText(_columnIndexOfPropMode),_stmt.getText(_columnIndexOfSatName)))
    }
    return _result
  }

  public override fun getByFileFlow(fileId: String): Flow<List<QsoRecordEntity>> {
    val _sql: String = "SELECT * FROM qso_records WHERE fileId = ? ORDER BY dateStr, timeStr, id"
    // This runs outside a transaction, and the flow runs this block again each time qso_records is
    // written and emits the new list.
    return createFlow(__db, false, arrayOf("qso_records")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, fileId)
        __readQsoRecordEntities(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getByFile(fileId: String): List<QsoRecordEntity> {
    val _sql: String = "SELECT * FROM qso_records WHERE fileId = ? ORDER BY dateStr, timeStr, id"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, fileId)
        __readQsoRecordEntities(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getById(id: Long): QsoRecordEntity? {
    val _sql: String = "SELECT * FROM qso_records WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id)
        // id is the primary key, so at most one row matches; firstOrNull gives null when none
        // does.
        __readQsoRecordEntities(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * insertAndReturnId gives the rowid SQLite assigned, or the id that was set.
   */
  public override suspend fun insert(qso: QsoRecordEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfQsoRecordEntity.insertAndReturnId(_connection, qso)
  }

  /**
   * All rows go in under one transaction, so an error on any row rolls the whole list back.
   */
  public override suspend fun insertAll(qsos: List<QsoRecordEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfQsoRecordEntity.insert(_connection, qsos)
  }

  public override suspend fun update(qso: QsoRecordEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfQsoRecordEntity.handle(_connection, qso)
  }

  public override suspend fun deleteById(id: Long): Unit = __execute("DELETE FROM qso_records WHERE id = ?") { it.bindLong(1, id) }

  /**
   * Removes every QSO of one log; a fileId with no rows changes nothing.
   */
  public override suspend fun deleteByFile(fileId: String): Unit = __execute("DELETE FROM qso_records WHERE fileId = ?") { it.bindText(1, fileId) }

  public override suspend fun countByFile(fileId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM qso_records WHERE fileId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, fileId)
        // COUNT(*) always yields one row, so the else branch only guards a step that finds none;
        // toInt narrows the long count.
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      } finally {
        _stmt.close()
      }
    }
  }

  // Runs one write statement in a transaction after binding its parameters.
  private suspend fun __execute(_sql: String, bind: (SQLiteStatement) -> Unit): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      bind(_stmt)
      // A DELETE yields no rows, so the result of step is ignored; one call runs the whole
      // statement.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Empty because every column maps straight to Long or String, with no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
