package moe.teltario.taffyqsl.data.config

import androidx.test.core.app.ApplicationProvider
import moe.teltario.taffyqsl.ui.stations.StationViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StationDataTest {
    private val data get() = StationData.get(ApplicationProvider.getApplicationContext())

    @Test
    fun statesAndZonesOfAnEntity() {
        assertEquals("US_STATE", data.stateFieldId(291))
        val states = data.stateValues("US_STATE", 291)
        assertEquals(49, states.size) // 48 states and DC; AK and HI are entities of their own
        assertEquals(StateValue("NY", "New York", "5", "8"), states.first { it.abbrev == "NY" })
        assertEquals(listOf("AK"), data.stateValues("US_STATE", 6).map { it.abbrev })
        assertEquals("CA_PROVINCE", data.stateFieldId(1))
        assertEquals("", data.stateFieldId(339))
        assertTrue(data.stateValues("US_STATE", 339).isEmpty())
        // Zones: from the state, else from the entity; only where the place lies in one zone.
        assertEquals("5" to "8", data.zones(291, "NY"))
        assertEquals("4" to "", data.zones(291, "WI"))
        assertEquals("" to "", data.zones(291))
        assertEquals("25" to "45", data.zones(339))
    }

    @Test
    fun gridIsFourOrSixMaidenheadCharacters() {
        listOf("FN31", "fn31pr", "RR99XX").forEach { assertTrue(it, StationViewModel.isValidGrid(it)) }
        listOf("ZZ99", "FN3", "FN31p", "FN31pry", "FN31YA", "F131").forEach { assertFalse(it, StationViewModel.isValidGrid(it)) }
    }
}
