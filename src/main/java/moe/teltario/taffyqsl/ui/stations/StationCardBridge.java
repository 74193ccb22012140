/*
 * Hands a StationCard call, Composer and change bits included, on to StationsScreenKt.StationCard;
 * it holds no logic of its own.
 */
package moe.teltario.taffyqsl.ui.stations;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import moe.teltario.taffyqsl.domain.model.StationLocation;

final class StationCardBridge {
    static void call(StationLocation station, Function0<Unit> onEdit, Function0<Unit> onDelete, Composer composer, int changed) {
        StationsScreenKt.StationCard(station, onEdit, onDelete, composer, changed);
    }
}
