/*
 * Room table qso_records, one row per QSO, tied to a qso_files row by fileId. The CASCADE foreign
 * key removes a log's QSOs when its qso_files row is deleted, and the fileId index serves the
 * per-log queries and counts.
 */
package moe.teltario.taffyqsl.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One QSO of a log (fileId = QsoFileEntity.fileName). dateStr is UTC yyyyMMdd, timeStr UTC HHmm or
 * HHmmss, freq and rxFreq MHz as text ("" = none), bands and modes by their ADIF names.
 */
@Entity(
    tableName = "qso_records",
    foreignKeys = [ForeignKey(entity = QsoFileEntity::class, parentColumns = ["fileName"], childColumns = ["fileId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("fileId")],
)
/**
 * Optional fields default to "" rather than null, so the DAO binds every one of them with
 * bindText.
 */
data class QsoRecordEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val fileId: String,
    val callsign: String,
    val bandName: String = "",
    val modeName: String = "",
    val submode: String = "",
    val dateStr: String,
    val timeStr: String,
    val freq: String = "",
    val rxFreq: String = "",
    val rxBandName: String = "",
    val propMode: String = "",
    val satName: String = "",
)
