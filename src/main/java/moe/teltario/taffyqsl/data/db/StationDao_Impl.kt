/*
 * Maps StationEntity objects to and from rows of the stations table through SQL run on a
 * RoomDatabase connection. The constructor builds three statement adapters once, for insert,
 * delete by id and full-row update, and the suspend write methods pass an entity to one of them
 * inside performSuspending with a write transaction. Each read method prepares its own SELECT,
 * finds the fifteen columns by name, steps through the rows and builds entities in the
 * constructor's argument order, then closes the statement in a finally block. getAllLive wraps the
 * same sorted query in LiveData that reruns when the stations table is invalidated.
 */
package moe.teltario.taffyqsl.data.db

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Silences compiler warnings for the underscore-prefixed local names and similar constructs used
 * throughout the class; it changes nothing at runtime.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
class StationDao_Impl(
  __db: RoomDatabase,
) : StationDao {
  /**
   * Every statement in this class runs against this database, through performSuspending or through
   * its invalidation tracker.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by insert, so the INSERT text and its bind order are defined in
   * a single place.
   */
  private val __insertAdapterOfStationEntity: EntityInsertAdapter<StationEntity>

  /**
   * Used only by delete(entity); deleteById prepares its own equivalent statement instead of going
   * through this adapter.
   */
  private val __deleteAdapterOfStationEntity: EntityDeleteOrUpdateAdapter<StationEntity>

  /**
   * Used only by update, which rewrites every column of the row whose id matches the entity's id.
   */
  private val __updateAdapterOfStationEntity: EntityDeleteOrUpdateAdapter<StationEntity>
  /**
   * The adapters are anonymous subclasses that hold only the SQL text and a bind function, so
   * building them here runs no SQL.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfStationEntity = object : EntityInsertAdapter<StationEntity>() {
      // nullif(?, 0) turns a bound id of 0 into NULL, so an entity with id 0 is inserted with a
      // NULL id, while id 7 is inserted as 7. OR ABORT means a constraint violation aborts this
      // statement and throws instead of replacing the existing row.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `stations` (`id`,`name`,`callSign`,`dxcc`,`dxccName`,`grid`,`state`,`stateFieldName`,`county`,`countyFieldName`,`park`,`parkFieldName`,`cqZone`,`ituZone`,`iota`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Bind positions are 1-based and must follow the column list in createQuery exactly: id at
      // 1, name at 2 and so on up to iota at 15. Reordering either side silently stores values in
      // the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: StationEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.callSign)
        // dxcc is an Int in the entity but is bound as a 64-bit integer, so the value is widened
        // without loss.
        statement.bindLong(4, entity.dxcc.toLong())
        statement.bindText(5, entity.dxccName)
        statement.bindText(6, entity.grid)
        statement.bindText(7, entity.state)
        statement.bindText(8, entity.stateFieldName)
        statement.bindText(9, entity.county)
        statement.bindText(10, entity.countyFieldName)
        statement.bindText(11, entity.park)
        statement.bindText(12, entity.parkFieldName)
        statement.bindText(13, entity.cqZone)
        statement.bindText(14, entity.ituZone)
        statement.bindText(15, entity.iota)
      }
    }
    this.__deleteAdapterOfStationEntity = object : EntityDeleteOrUpdateAdapter<StationEntity>() {
      // The only parameter is the id, so an entity whose other fields differ from the stored row
      // still deletes that row.
      protected override fun createQuery(): String = "DELETE FROM `stations` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StationEntity) {
        // The entity's id fills the single WHERE parameter; if no row has that id, nothing is
        // deleted and no error is raised.
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfStationEntity = object : EntityDeleteOrUpdateAdapter<StationEntity>() {
      // Sixteen parameters: the first fifteen set every column, id included, and the sixteenth
      // picks the row in the WHERE clause.
      protected override fun createQuery(): String = "UPDATE `stations` SET `id` = ?,`name` = ?,`callSign` = ?,`dxcc` = ?,`dxccName` = ?,`grid` = ?,`state` = ?,`stateFieldName` = ?,`county` = ?,`countyFieldName` = ?,`park` = ?,`parkFieldName` = ?,`cqZone` = ?,`ituZone` = ?,`iota` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: StationEntity) {
        // Position 1 sets the id column itself; because it receives the same value as position 16,
        // the row keeps its id.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.callSign)
        statement.bindLong(4, entity.dxcc.toLong())
        statement.bindText(5, entity.dxccName)
        statement.bindText(6, entity.grid)
        statement.bindText(7, entity.state)
        statement.bindText(8, entity.stateFieldName)
        statement.bindText(9, entity.county)
        statement.bindText(10, entity.countyFieldName)
        statement.bindText(11, entity.park)
        statement.bindText(12, entity.parkFieldName)
        statement.bindText(13, entity.cqZone)
        statement.bindText(14, entity.ituZone)
        statement.bindText(15, entity.iota)
        // The WHERE id comes from the same entity.id as position 1, so an entity whose id matches
        // no row updates nothing and does not throw.
        statement.bindLong(16, entity.id)
      }
    }
  }

  /**
   * Runs in a write transaction (read-only false, transaction true). The returned Long is the new
   * row id SQLite reports, so an entity passed with id 0 gets back the id the table assigned.
   */
  public override suspend fun insert(station: StationEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfStationEntity.insertAndReturnId(_connection, station)
    _result
  }

  /**
   * handle counts the affected rows, but that count is dropped here because the method returns
   * Unit.
   */
  public override suspend fun delete(station: StationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfStationEntity.handle(_connection, station)
  }

  /**
   * As with delete, the affected-row count from handle is ignored, so the caller cannot tell from
   * this method whether any row matched.
   */
  public override suspend fun update(station: StationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfStationEntity.handle(_connection, station)
  }

  /**
   * Returns LiveData rather than suspending; the query runs on Room's query executor when the
   * LiveData is active, not when this method is called.
   */
  public override fun getAllLive(): LiveData<List<StationEntity>> {
    // The same text as getAll, so both return stations in the same name order.
    val _sql: String = "SELECT * FROM stations ORDER BY name ASC"
    // Observes the stations table only; any write that invalidates it, including insert, update
    // and delete here, makes the LiveData run the query again and emit a fresh list. The false
    // means the query is not wrapped in a transaction.
    return __db.invalidationTracker.createLiveData(arrayOf("stations"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally ensures the prepared statement is closed even if a column lookup or a row
      // read throws.
      try {
        // Columns are looked up by name, so the table's physical column order does not matter, but
        // a missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCallSign: Int = getColumnIndexOrThrow(_stmt, "callSign")
        val _columnIndexOfDxcc: Int = getColumnIndexOrThrow(_stmt, "dxcc")
        val _columnIndexOfDxccName: Int = getColumnIndexOrThrow(_stmt, "dxccName")
        val _columnIndexOfGrid: Int = getColumnIndexOrThrow(_stmt, "grid")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfStateFieldName: Int = getColumnIndexOrThrow(_stmt, "stateFieldName")
        val _columnIndexOfCounty: Int = getColumnIndexOrThrow(_stmt, "county")
        val _columnIndexOfCountyFieldName: Int = getColumnIndexOrThrow(_stmt, "countyFieldName")
        val _columnIndexOfPark: Int = getColumnIndexOrThrow(_stmt, "park")
        val _columnIndexOfParkFieldName: Int = getColumnIndexOrThrow(_stmt, "parkFieldName")
        val _columnIndexOfCqZone: Int = getColumnIndexOrThrow(_stmt, "cqZone")
        val _columnIndexOfItuZone: Int = getColumnIndexOrThrow(_stmt, "ituZone")
        val _columnIndexOfIota: Int = getColumnIndexOrThrow(_stmt, "iota")
        // Starts empty, so a table with no rows yields an empty list, never null.
        val _result: MutableList<StationEntity> = mutableListOf()
        // step advances to the next result row and returns false when none remain, so each pass of
        // the loop reads exactly one row.
        while (_stmt.step()) {
          val _item: StationEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCallSign: String
          _tmpCallSign = _stmt.getText(_columnIndexOfCallSign)
          val _tmpDxcc: Int
          // Read as a 64-bit integer and narrowed to Int to match the entity field; a stored value
          // outside the Int range would wrap.
          _tmpDxcc = _stmt.getLong(_columnIndexOfDxcc).toInt()
          val _tmpDxccName: String
          _tmpDxccName = _stmt.getText(_columnIndexOfDxccName)
          val _tmpGrid: String
          _tmpGrid = _stmt.getText(_columnIndexOfGrid)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpStateFieldName: String
          _tmpStateFieldName = _stmt.getText(_columnIndexOfStateFieldName)
          val _tmpCounty: String
          _tmpCounty = _stmt.getText(_columnIndexOfCounty)
          val _tmpCountyFieldName: String
          _tmpCountyFieldName = _stmt.getText(_columnIndexOfCountyFieldName)
          val _tmpPark: String
          _tmpPark = _stmt.getText(_columnIndexOfPark)
          val _tmpParkFieldName: String
          _tmpParkFieldName = _stmt.getText(_columnIndexOfParkFieldName)
          val _tmpCqZone: String
          _tmpCqZone = _stmt.getText(_columnIndexOfCqZone)
          val _tmpItuZone: String
          _tmpItuZone = _stmt.getText(_columnIndexOfItuZone)
          val _tmpIota: String
          _tmpIota = _stmt.getText(_columnIndexOfIota)
          // The arguments must stay in StationEntity's constructor order, since they are passed
          // positionally: id, name, callSign, dxcc and so on to iota.
          _item =
              StationEntity(_tmpId,_tmpName,_tmpCallSign,_tmpDxcc,_tmpDxccName,_tmpGrid,_tmpState,_tmpStateFieldName,_tmpCounty,_tmpCountyFieldName,_tmpPark,_tmpParkFieldName,_tmpCqZone,_tmpItuZone,_tmpIota)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement on both the normal path and the
        // failure path.
        _stmt.close()
      }
    }
  }

  /**
   * A one-shot version of getAllLive: it runs the same query once and returns the current snapshot
   * without observing later changes.
   */
  public override suspend fun getAll(): List<StationEntity> {
    val _sql: String = "SELECT * FROM stations ORDER BY name ASC"
    // true, false means read-only and no transaction, matching a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCallSign: Int = getColumnIndexOrThrow(_stmt, "callSign")
        val _columnIndexOfDxcc: Int = getColumnIndexOrThrow(_stmt, "dxcc")
        val _columnIndexOfDxccName: Int = getColumnIndexOrThrow(_stmt, "dxccName")
        val _columnIndexOfGrid: Int = getColumnIndexOrThrow(_stmt, "grid")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfStateFieldName: Int = getColumnIndexOrThrow(_stmt, "stateFieldName")
        val _columnIndexOfCounty: Int = getColumnIndexOrThrow(_stmt, "county")
        val _columnIndexOfCountyFieldName: Int = getColumnIndexOrThrow(_stmt, "countyFieldName")
        val _columnIndexOfPark: Int = getColumnIndexOrThrow(_stmt, "park")
        val _columnIndexOfParkFieldName: Int = getColumnIndexOrThrow(_stmt, "parkFieldName")
        val _columnIndexOfCqZone: Int = getColumnIndexOrThrow(_stmt, "cqZone")
        val _columnIndexOfItuZone: Int = getColumnIndexOrThrow(_stmt, "ituZone")
        val _columnIndexOfIota: Int = getColumnIndexOrThrow(_stmt, "iota")
        val _result: MutableList<StationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StationEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCallSign: String
          _tmpCallSign = _stmt.getText(_columnIndexOfCallSign)
          val _tmpDxcc: Int
          _tmpDxcc = _stmt.getLong(_columnIndexOfDxcc).toInt()
          val _tmpDxccName: String
          _tmpDxccName = _stmt.getText(_columnIndexOfDxccName)
          val _tmpGrid: String
          _tmpGrid = _stmt.getText(_columnIndexOfGrid)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpStateFieldName: String
          _tmpStateFieldName = _stmt.getText(_columnIndexOfStateFieldName)
          val _tmpCounty: String
          _tmpCounty = _stmt.getText(_columnIndexOfCounty)
          val _tmpCountyFieldName: String
          _tmpCountyFieldName = _stmt.getText(_columnIndexOfCountyFieldName)
          val _tmpPark: String
          _tmpPark = _stmt.getText(_columnIndexOfPark)
          val _tmpParkFieldName: String
          _tmpParkFieldName = _stmt.getText(_columnIndexOfParkFieldName)
          val _tmpCqZone: String
          _tmpCqZone = _stmt.getText(_columnIndexOfCqZone)
          val _tmpItuZone: String
          _tmpItuZone = _stmt.getText(_columnIndexOfItuZone)
          val _tmpIota: String
          _tmpIota = _stmt.getText(_columnIndexOfIota)
          _item =
              StationEntity(_tmpId,_tmpName,_tmpCallSign,_tmpDxcc,_tmpDxccName,_tmpGrid,_tmpState,_tmpStateFieldName,_tmpCounty,_tmpCountyFieldName,_tmpPark,_tmpParkFieldName,_tmpCqZone,_tmpItuZone,_tmpIota)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the station with the given id, or null when no row matches.
   */
  public override suspend fun getById(id: Long): StationEntity? {
    val _sql: String = "SELECT * FROM stations WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id fills the single ? in the WHERE clause at position 1.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCallSign: Int = getColumnIndexOrThrow(_stmt, "callSign")
        val _columnIndexOfDxcc: Int = getColumnIndexOrThrow(_stmt, "dxcc")
        val _columnIndexOfDxccName: Int = getColumnIndexOrThrow(_stmt, "dxccName")
        val _columnIndexOfGrid: Int = getColumnIndexOrThrow(_stmt, "grid")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfStateFieldName: Int = getColumnIndexOrThrow(_stmt, "stateFieldName")
        val _columnIndexOfCounty: Int = getColumnIndexOrThrow(_stmt, "county")
        val _columnIndexOfCountyFieldName: Int = getColumnIndexOrThrow(_stmt, "countyFieldName")
        val _columnIndexOfPark: Int = getColumnIndexOrThrow(_stmt, "park")
        val _columnIndexOfParkFieldName: Int = getColumnIndexOrThrow(_stmt, "parkFieldName")
        val _columnIndexOfCqZone: Int = getColumnIndexOrThrow(_stmt, "cqZone")
        val _columnIndexOfItuZone: Int = getColumnIndexOrThrow(_stmt, "ituZone")
        val _columnIndexOfIota: Int = getColumnIndexOrThrow(_stmt, "iota")
        // Only one step is taken, so only the first matching row is read; null is returned when
        // the first step finds no row.
        val _result: StationEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCallSign: String
          _tmpCallSign = _stmt.getText(_columnIndexOfCallSign)
          val _tmpDxcc: Int
          _tmpDxcc = _stmt.getLong(_columnIndexOfDxcc).toInt()
          val _tmpDxccName: String
          _tmpDxccName = _stmt.getText(_columnIndexOfDxccName)
          val _tmpGrid: String
          _tmpGrid = _stmt.getText(_columnIndexOfGrid)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpStateFieldName: String
          _tmpStateFieldName = _stmt.getText(_columnIndexOfStateFieldName)
          val _tmpCounty: String
          _tmpCounty = _stmt.getText(_columnIndexOfCounty)
          val _tmpCountyFieldName: String
          _tmpCountyFieldName = _stmt.getText(_columnIndexOfCountyFieldName)
          val _tmpPark: String
          _tmpPark = _stmt.getText(_columnIndexOfPark)
          val _tmpParkFieldName: String
          _tmpParkFieldName = _stmt.getText(_columnIndexOfParkFieldName)
          val _tmpCqZone: String
          _tmpCqZone = _stmt.getText(_columnIndexOfCqZone)
          val _tmpItuZone: String
          _tmpItuZone = _stmt.getText(_columnIndexOfItuZone)
          val _tmpIota: String
          _tmpIota = _stmt.getText(_columnIndexOfIota)
          _result =
              StationEntity(_tmpId,_tmpName,_tmpCallSign,_tmpDxcc,_tmpDxccName,_tmpGrid,_tmpState,_tmpStateFieldName,_tmpCounty,_tmpCountyFieldName,_tmpPark,_tmpParkFieldName,_tmpCqZone,_tmpItuZone,_tmpIota)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up a station by exact name; the comparison is an SQL equality, so case and whitespace
   * must match what was stored.
   */
  public override suspend fun getByName(name: String): StationEntity? {
    // LIMIT 1 keeps only one row; if several stations share the name, which one comes back is not
    // fixed because there is no ORDER BY.
    val _sql: String = "SELECT * FROM stations WHERE name = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The name is bound as text rather than spliced into the SQL, so quotes in it need no
        // escaping.
        _stmt.bindText(_argIndex, name)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCallSign: Int = getColumnIndexOrThrow(_stmt, "callSign")
        val _columnIndexOfDxcc: Int = getColumnIndexOrThrow(_stmt, "dxcc")
        val _columnIndexOfDxccName: Int = getColumnIndexOrThrow(_stmt, "dxccName")
        val _columnIndexOfGrid: Int = getColumnIndexOrThrow(_stmt, "grid")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfStateFieldName: Int = getColumnIndexOrThrow(_stmt, "stateFieldName")
        val _columnIndexOfCounty: Int = getColumnIndexOrThrow(_stmt, "county")
        val _columnIndexOfCountyFieldName: Int = getColumnIndexOrThrow(_stmt, "countyFieldName")
        val _columnIndexOfPark: Int = getColumnIndexOrThrow(_stmt, "park")
        val _columnIndexOfParkFieldName: Int = getColumnIndexOrThrow(_stmt, "parkFieldName")
        val _columnIndexOfCqZone: Int = getColumnIndexOrThrow(_stmt, "cqZone")
        val _columnIndexOfItuZone: Int = getColumnIndexOrThrow(_stmt, "ituZone")
        val _columnIndexOfIota: Int = getColumnIndexOrThrow(_stmt, "iota")
        val _result: StationEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCallSign: String
          _tmpCallSign = _stmt.getText(_columnIndexOfCallSign)
          val _tmpDxcc: Int
          _tmpDxcc = _stmt.getLong(_columnIndexOfDxcc).toInt()
          val _tmpDxccName: String
          _tmpDxccName = _stmt.getText(_columnIndexOfDxccName)
          val _tmpGrid: String
          _tmpGrid = _stmt.getText(_columnIndexOfGrid)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpStateFieldName: String
          _tmpStateFieldName = _stmt.getText(_columnIndexOfStateFieldName)
          val _tmpCounty: String
          _tmpCounty = _stmt.getText(_columnIndexOfCounty)
          val _tmpCountyFieldName: String
          _tmpCountyFieldName = _stmt.getText(_columnIndexOfCountyFieldName)
          val _tmpPark: String
          _tmpPark = _stmt.getText(_columnIndexOfPark)
          val _tmpParkFieldName: String
          _tmpParkFieldName = _stmt.getText(_columnIndexOfParkFieldName)
          val _tmpCqZone: String
          _tmpCqZone = _stmt.getText(_columnIndexOfCqZone)
          val _tmpItuZone: String
          _tmpItuZone = _stmt.getText(_columnIndexOfItuZone)
          val _tmpIota: String
          _tmpIota = _stmt.getText(_columnIndexOfIota)
          _result =
              StationEntity(_tmpId,_tmpName,_tmpCallSign,_tmpDxcc,_tmpDxccName,_tmpGrid,_tmpState,_tmpStateFieldName,_tmpCounty,_tmpCountyFieldName,_tmpPark,_tmpParkFieldName,_tmpCqZone,_tmpItuZone,_tmpIota)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike getByName, this returns every station with the given call sign, and an empty list when
   * there are none.
   */
  public override suspend fun getByCallSign(callSign: String): List<StationEntity> {
    // No ORDER BY, so the order of the returned stations is whatever SQLite yields.
    val _sql: String = "SELECT * FROM stations WHERE callSign = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, callSign)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCallSign: Int = getColumnIndexOrThrow(_stmt, "callSign")
        val _columnIndexOfDxcc: Int = getColumnIndexOrThrow(_stmt, "dxcc")
        val _columnIndexOfDxccName: Int = getColumnIndexOrThrow(_stmt, "dxccName")
        val _columnIndexOfGrid: Int = getColumnIndexOrThrow(_stmt, "grid")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfStateFieldName: Int = getColumnIndexOrThrow(_stmt, "stateFieldName")
        val _columnIndexOfCounty: Int = getColumnIndexOrThrow(_stmt, "county")
        val _columnIndexOfCountyFieldName: Int = getColumnIndexOrThrow(_stmt, "countyFieldName")
        val _columnIndexOfPark: Int = getColumnIndexOrThrow(_stmt, "park")
        val _columnIndexOfParkFieldName: Int = getColumnIndexOrThrow(_stmt, "parkFieldName")
        val _columnIndexOfCqZone: Int = getColumnIndexOrThrow(_stmt, "cqZone")
        val _columnIndexOfItuZone: Int = getColumnIndexOrThrow(_stmt, "ituZone")
        val _columnIndexOfIota: Int = getColumnIndexOrThrow(_stmt, "iota")
        val _result: MutableList<StationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StationEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCallSign: String
          _tmpCallSign = _stmt.getText(_columnIndexOfCallSign)
          val _tmpDxcc: Int
          _tmpDxcc = _stmt.getLong(_columnIndexOfDxcc).toInt()
          val _tmpDxccName: String
          _tmpDxccName = _stmt.getText(_columnIndexOfDxccName)
          val _tmpGrid: String
          _tmpGrid = _stmt.getText(_columnIndexOfGrid)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpStateFieldName: String
          _tmpStateFieldName = _stmt.getText(_columnIndexOfStateFieldName)
          val _tmpCounty: String
          _tmpCounty = _stmt.getText(_columnIndexOfCounty)
          val _tmpCountyFieldName: String
          _tmpCountyFieldName = _stmt.getText(_columnIndexOfCountyFieldName)
          val _tmpPark: String
          _tmpPark = _stmt.getText(_columnIndexOfPark)
          val _tmpParkFieldName: String
          _tmpParkFieldName = _stmt.getText(_columnIndexOfParkFieldName)
          val _tmpCqZone: String
          _tmpCqZone = _stmt.getText(_columnIndexOfCqZone)
          val _tmpItuZone: String
          _tmpItuZone = _stmt.getText(_columnIndexOfItuZone)
          val _tmpIota: String
          _tmpIota = _stmt.getText(_columnIndexOfIota)
          _item =
              StationEntity(_tmpId,_tmpName,_tmpCallSign,_tmpDxcc,_tmpDxccName,_tmpGrid,_tmpState,_tmpStateFieldName,_tmpCounty,_tmpCountyFieldName,_tmpPark,_tmpParkFieldName,_tmpCqZone,_tmpItuZone,_tmpIota)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes by id alone without needing an entity; it runs in a write transaction like delete.
   */
  public override suspend fun deleteById(id: Long): Unit {
    val _sql: String = "DELETE FROM stations WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // A single step executes the DELETE; its boolean result is ignored, and an unknown id
        // simply deletes nothing.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list, because every column here maps directly to a Long, Int or String and
     * needs no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
