package moe.teltario.taffyqsl.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "stations")
data class StationEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val callSign: String,
    val dxcc: Int,
    val dxccName: String,
    val grid: String = "",
    val state: String = "",
    val stateFieldName: String = "",
    val county: String = "",
    val countyFieldName: String = "",
    val park: String = "",
    val parkFieldName: String = "",
    val cqZone: String = "",
    val ituZone: String = "",
    val iota: String = "",
)
