/*
 * Implements the Room database for four tables: stations, duplicate_qsos, qso_files and
 * qso_records. When Room opens the file it asks createOpenDelegate for a delegate. On first
 * creation the delegate builds the tables and records a schema hash. On every open it turns on
 * foreign keys, starts the invalidation tracker and checks each table's real structure against the
 * expected one. The four DAOs are built on first request, each bound to this database instance,
 * and the invalidation tracker watches the same four tables that clearAllTables empties.
 */
package moe.teltario.taffyqsl.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Compiler warnings about casts, deprecations and naming in this class are suppressed so they do
 * not clutter builds.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO is built only when first asked for and then reused; Kotlin's default lazy is
   * synchronized, so threads racing on first access still share one instance.
   */
  private val _stationDao: Lazy<StationDao> = lazy {
    StationDao_Impl(this)
  }

  private val _duplicateQsoDao: Lazy<DuplicateQsoDao> = lazy {
    DuplicateQsoDao_Impl(this)
  }

  private val _qsoFileDao: Lazy<QsoFileDao> = lazy {
    QsoFileDao_Impl(this)
  }

  private val _qsoRecordDao: Lazy<QsoRecordDao> = lazy {
    QsoRecordDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version is 1; the first hash string is the same one stored in room_master_table by
    // createAllTables, so a stored hash that differs shows Room that the on-disk schema no longer
    // matches this code.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "803f3fb90c94082a56bc889aeae4f33f", "96b8c2c936b73871681b402126faa0a8") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Because id is AUTOINCREMENT, SQLite never reuses the id of a deleted station for a new
        // row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `stations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `callSign` TEXT NOT NULL, `dxcc` INTEGER NOT NULL, `dxccName` TEXT NOT NULL, `grid` TEXT NOT NULL, `state` TEXT NOT NULL, `stateFieldName` TEXT NOT NULL, `county` TEXT NOT NULL, `countyFieldName` TEXT NOT NULL, `park` TEXT NOT NULL, `parkFieldName` TEXT NOT NULL, `cqZone` TEXT NOT NULL, `ituZone` TEXT NOT NULL, `iota` TEXT NOT NULL)")
        // The text key is the whole primary key, so a second row with the same key conflicts;
        // DuplicateQsoDao's REPLACE inserts rely on this to overwrite.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `duplicate_qsos` (`key` TEXT NOT NULL, `callsign` TEXT NOT NULL, `band` TEXT NOT NULL, `mode` TEXT NOT NULL, `date` TEXT NOT NULL, `time` TEXT NOT NULL, `certAlias` TEXT NOT NULL, `stationName` TEXT NOT NULL, `signedAt` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `qso_files` (`fileName` TEXT NOT NULL, `displayName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `qsoCount` INTEGER NOT NULL, PRIMARY KEY(`fileName`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `qso_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileId` TEXT NOT NULL, `callsign` TEXT NOT NULL, `bandName` TEXT NOT NULL, `modeName` TEXT NOT NULL, `submode` TEXT NOT NULL, `dateStr` TEXT NOT NULL, `timeStr` TEXT NOT NULL, `freq` TEXT NOT NULL, `rxFreq` TEXT NOT NULL, `rxBandName` TEXT NOT NULL, `propMode` TEXT NOT NULL, `satName` TEXT NOT NULL, FOREIGN KEY(`fileId`) REFERENCES `qso_files`(`fileName`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Without this index, each lookup by fileId and each cascading delete from qso_files would
        // scan all of qso_records.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_qso_records_fileId` ON `qso_records` (`fileId`)")
        // The master table holds a single row with the identity hash, and INSERT OR REPLACE keeps
        // it at one row when this runs again.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '803f3fb90c94082a56bc889aeae4f33f')")
      }

      // Room calls this when it rebuilds the schema destructively; the IF EXISTS clauses let it
      // run on a file where some tables are missing.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `stations`")
        connection.execSQL("DROP TABLE IF EXISTS `duplicate_qsos`")
        connection.execSQL("DROP TABLE IF EXISTS `qso_files`")
        connection.execSQL("DROP TABLE IF EXISTS `qso_records`")
      }

      // Nothing is seeded on creation, so a new database starts with all four tables empty.
      public override fun onCreate(connection: SQLiteConnection): Unit {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // SQLite leaves foreign key enforcement off for each new connection, so it must be set on
        // every open; without it the qso_records cascade and fileId check would not apply.
        connection.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        // Room removes any FTS sync triggers before migrations run so that they cannot fire on
        // half-migrated tables.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection): Unit {
      }

      // Checks one table at a time in the order stations, duplicate_qsos, qso_files, qso_records.
      // For each, it builds the expected TableInfo, reads the real one from the connection and
      // returns a failure at the first mismatch; the message puts the expected description before
      // the found one.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsStations: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The Column arguments are name, SQL type, not-null flag, primary key position, default
        // value and origin. Here id is position 1, the only key column, while every other column
        // uses 0 because it is not part of the key.
        _columnsStations.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStations.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStations.put("callSign", TableInfo.Column("callSign", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStations.put("dxcc", TableInfo.Column("dxcc", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStations.put("dxccName", TableInfo.Column("dxccName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStations.put("grid", TableInfo.Column("grid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStations.put("state", TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStations.put("stateFieldName", TableInfo.Column("stateFieldName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStations.put("county", TableInfo.Column("county", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStations.put("countyFieldName", TableInfo.Column("countyFieldName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStations.put("park", TableInfo.Column("park", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStations.put("parkFieldName", TableInfo.Column("parkFieldName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStations.put("cqZone", TableInfo.Column("cqZone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStations.put("ituZone", TableInfo.Column("ituZone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsStations.put("iota", TableInfo.Column("iota", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysStations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesStations: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoStations: TableInfo = TableInfo("stations", _columnsStations, _foreignKeysStations, _indicesStations)
        // Reads the table's real columns, foreign keys and indices from the open connection, so
        // the check sees the file as it is on disk.
        val _existingStations: TableInfo = TableInfo.read(connection, "stations")
        // Any difference fails the check, including a changed type, nullability, key position,
        // foreign key or index.
        if (!_infoStations.equals(_existingStations)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |stations(moe.teltario.taffyqsl.data.db.StationEntity).
              | Expected:
              |""".trimMargin() + _infoStations + """
              |
              | Found:
              |""".trimMargin() + _existingStations)
        }
        val _columnsDuplicateQsos: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The key column is the only primary key column, matching PRIMARY KEY(`key`) in
        // createAllTables.
        _columnsDuplicateQsos.put("key", TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDuplicateQsos.put("callsign", TableInfo.Column("callsign", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDuplicateQsos.put("band", TableInfo.Column("band", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDuplicateQsos.put("mode", TableInfo.Column("mode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDuplicateQsos.put("date", TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDuplicateQsos.put("time", TableInfo.Column("time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDuplicateQsos.put("certAlias", TableInfo.Column("certAlias", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDuplicateQsos.put("stationName", TableInfo.Column("stationName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDuplicateQsos.put("signedAt", TableInfo.Column("signedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDuplicateQsos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDuplicateQsos: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDuplicateQsos: TableInfo = TableInfo("duplicate_qsos", _columnsDuplicateQsos, _foreignKeysDuplicateQsos, _indicesDuplicateQsos)
        val _existingDuplicateQsos: TableInfo = TableInfo.read(connection, "duplicate_qsos")
        if (!_infoDuplicateQsos.equals(_existingDuplicateQsos)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |duplicate_qsos(moe.teltario.taffyqsl.data.db.DuplicateQsoEntity).
              | Expected:
              |""".trimMargin() + _infoDuplicateQsos + """
              |
              | Found:
              |""".trimMargin() + _existingDuplicateQsos)
        }
        val _columnsQsoFiles: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // fileName is the primary key that qso_records.fileId refers to.
        _columnsQsoFiles.put("fileName", TableInfo.Column("fileName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQsoFiles.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQsoFiles.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQsoFiles.put("qsoCount", TableInfo.Column("qsoCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysQsoFiles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesQsoFiles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoQsoFiles: TableInfo = TableInfo("qso_files", _columnsQsoFiles, _foreignKeysQsoFiles, _indicesQsoFiles)
        val _existingQsoFiles: TableInfo = TableInfo.read(connection, "qso_files")
        if (!_infoQsoFiles.equals(_existingQsoFiles)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |qso_files(moe.teltario.taffyqsl.data.db.QsoFileEntity).
              | Expected:
              |""".trimMargin() + _infoQsoFiles + """
              |
              | Found:
              |""".trimMargin() + _existingQsoFiles)
        }
        val _columnsQsoRecords: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsQsoRecords.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQsoRecords.put("fileId", TableInfo.Column("fileId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQsoRecords.put("callsign", TableInfo.Column("callsign", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQsoRecords.put("bandName", TableInfo.Column("bandName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQsoRecords.put("modeName", TableInfo.Column("modeName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQsoRecords.put("submode", TableInfo.Column("submode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQsoRecords.put("dateStr", TableInfo.Column("dateStr", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQsoRecords.put("timeStr", TableInfo.Column("timeStr", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQsoRecords.put("freq", TableInfo.Column("freq", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQsoRecords.put("rxFreq", TableInfo.Column("rxFreq", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQsoRecords.put("rxBandName", TableInfo.Column("rxBandName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQsoRecords.put("propMode", TableInfo.Column("propMode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsQsoRecords.put("satName", TableInfo.Column("satName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysQsoRecords: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The arguments are the referenced table, the ON DELETE action (CASCADE), the ON UPDATE
        // action (NO ACTION), the local columns and the referenced columns, and they must agree
        // with the CREATE TABLE statement for qso_records.
        _foreignKeysQsoRecords.add(TableInfo.ForeignKey("qso_files", "CASCADE", "NO ACTION", listOf("fileId"), listOf("fileName")))
        val _indicesQsoRecords: MutableSet<TableInfo.Index> = mutableSetOf()
        // The index is non-unique, because many records share one fileId, and its single column is
        // sorted ascending, matching the CREATE INDEX statement.
        _indicesQsoRecords.add(TableInfo.Index("index_qso_records_fileId", false, listOf("fileId"), listOf("ASC")))
        val _infoQsoRecords: TableInfo = TableInfo("qso_records", _columnsQsoRecords, _foreignKeysQsoRecords, _indicesQsoRecords)
        val _existingQsoRecords: TableInfo = TableInfo.read(connection, "qso_records")
        if (!_infoQsoRecords.equals(_existingQsoRecords)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |qso_records(moe.teltario.taffyqsl.data.db.QsoRecordEntity).
              | Expected:
              |""".trimMargin() + _infoQsoRecords + """
              |
              | Found:
              |""".trimMargin() + _existingQsoRecords)
        }
        // Reached only after all four tables matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * There are no FTS shadow tables and no views, so both maps stay empty and only the four listed
   * tables are watched for changes.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "stations", "duplicate_qsos", "qso_files", "qso_records")
  }

  public override fun clearAllTables() {
    // Passing true tells Room that the schema has foreign keys, so it can delete from qso_files
    // and qso_records without the fileId constraint blocking the clear.
    super.performClear(true, "stations", "duplicate_qsos", "qso_files", "qso_records")
  }

  /**
   * Maps each DAO interface to the type converter classes its queries need, so Room can check that
   * they were supplied before the DAOs are used.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf<KClass<*>, List<KClass<*>>>()
    _typeConvertersMap.put(StationDao::class, StationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DuplicateQsoDao::class, DuplicateQsoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(QsoFileDao::class, QsoFileDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(QsoRecordDao::class, QsoRecordDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, so the set is empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf<KClass<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * No auto-migrations exist at version 1, so the list is always empty.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each call returns the one cached StationDao_Impl, built on the first call.
   */
  public override fun stationDao(): StationDao = _stationDao.value

  public override fun duplicateQsoDao(): DuplicateQsoDao = _duplicateQsoDao.value

  public override fun qsoFileDao(): QsoFileDao = _qsoFileDao.value

  public override fun qsoRecordDao(): QsoRecordDao = _qsoRecordDao.value
}
