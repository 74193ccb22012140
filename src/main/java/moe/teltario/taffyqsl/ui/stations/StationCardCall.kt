package moe.teltario.taffyqsl.ui.stations

import androidx.compose.runtime.Composer
import moe.teltario.taffyqsl.domain.model.StationLocation

/** The lowered StationsItemContent calls the card with its composer, which Kotlin source can't: Java hands the call on. */
fun StationCard(station: StationLocation, onEdit: () -> Unit, onDelete: () -> Unit, composer: Composer, changed: Int) =
    StationCardBridge.call(station, onEdit, onDelete, composer, changed)
