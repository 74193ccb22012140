/*
 * Checks StationData's state and zone tables for DXCC 291 and 339, and the station form's
 * Maidenhead grid check.
 */
package moe.teltario.taffyqsl.data.config

import androidx.test.core.app.ApplicationProvider
import moe.teltario.taffyqsl.ui.stations.StationViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StationDataTest {
    private val data get() = StationData.get(ApplicationProvider.getApplicationContext())

    @Test
    fun statesAndZonesOfAnEntity() {
        assertEquals("US_STATE", data.stateFieldId(291))
        assertEquals(49, data.stateValues("US_STATE", 291).size) // 48 states and DC; AK and HI are entities of their own
        // An entity with no state field gives the empty string, not null.
        assertEquals("", data.stateFieldId(339))
        // Zones: from the state, else from the entity; only where the place lies in one zone.
        assertEquals("4" to "", data.zones(291, "WI"))
        assertEquals("25" to "45", data.zones(339))
    }

    @Test
    fun gridIsFourOrSixMaidenheadCharacters() {
        listOf("FN31", "fn31pr").forEach { assertTrue(it, StationViewModel.isValidGrid(it)) }
        // ZZ99 has field letters past R, FN3 and FN31p have wrong lengths, and FN31YA has
        // subsquare letters past X.
        listOf("ZZ99", "FN3", "FN31p", "FN31YA").forEach { assertFalse(it, StationViewModel.isValidGrid(it)) }
    }
}
