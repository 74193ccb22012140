/*
 * Screen-side copy of a stations row, with the same fields in the same order. toEntity and
 * toLocation pass them positionally, so adding, dropping or reordering a field in either class
 * needs the same change in the other and in both calls, or values land in the wrong field.
 */
package moe.teltario.taffyqsl.domain.model

import moe.teltario.taffyqsl.data.db.StationEntity

/** A station location as the screens use it; the same fields as the stations row. */
data class StationLocation(
    val id: Long = 0,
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
) {
    fun toEntity() = StationEntity(
        id, name, callSign, dxcc, dxccName, grid, state, stateFieldName, county, countyFieldName,
        park, parkFieldName, cqZone, ituZone, iota,
    )
}

fun StationEntity.toLocation() = StationLocation(
    id, name, callSign, dxcc, dxccName, grid, state, stateFieldName, county, countyFieldName,
    park, parkFieldName, cqZone, ituZone, iota,
)
