package moe.teltario.taffyqsl.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A QSO already signed; key identifies it, signedAt is epoch milliseconds.
 */
@Entity(tableName = "duplicate_qsos")
data class DuplicateQsoEntity(
    @PrimaryKey val key: String,
    val callsign: String,
    val band: String,
    val mode: String,
    val date: String,
    val time: String,
    val certAlias: String,
    val stationName: String,
    val signedAt: Long,
)
