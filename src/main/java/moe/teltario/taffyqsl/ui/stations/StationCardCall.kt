package moe.teltario.taffyqsl.ui.stations

import androidx.compose.runtime.Composer
import moe.teltario.taffyqsl.domain.model.StationLocation

/**
 * The form in which the compiler-lowered StationsItemContent calls the card: with its composer. Kotlin source can't call
 * a composable that way, so this overload hands the call to the compiled `@Composable StationCard` through Java.
 */
fun StationCard(station: StationLocation, onEdit: () -> Unit, onDelete: () -> Unit, composer: Composer, changed: Int) =
    StationCardBridge.call(station, onEdit, onDelete, composer, changed)
