/*
 * Adds, edits and deletes stations on the Stations screen after importing two certificates, then
 * reads the database to check the one row left. The first station is in the USA: an empty name and
 * a bad grid are refused, then corrected, and the state NY is chosen. The second, in Japan, shows
 * no state field. The first station's grid is then edited and the second station is deleted.
 * rows() reads the DAO directly, so waitUntil can poll until saves and deletes have reached the
 * database.
 */
package moe.teltario.taffyqsl.ui.stations

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import moe.teltario.taffyqsl.MainActivity
import moe.teltario.taffyqsl.R
import moe.teltario.taffyqsl.data.cert.CertificateStore
import moe.teltario.taffyqsl.data.cert.dl1xyzP12
import moe.teltario.taffyqsl.data.cert.k1abcP12
import moe.teltario.taffyqsl.data.db.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StationsScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun s(id: Int) = rule.activity.getString(id)
    private fun type(label: Int, text: String) = rule.onNodeWithText(s(label)).performTextInput(text)
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun pick(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Wrapped in runBlocking because getAll suspends. waitUntil calls it again and again while
     * polling.
     */
    private fun rows() = runBlocking { AppDatabase.get(rule.activity).stationDao().getAll() }

    @Test
    fun addEditAndDeleteStations() {
        // Both certificates are imported with the same password, so the station form offers DL1XYZ
        // and K1ABC as callsigns.
        CertificateStore(rule.activity).run { import(k1abcP12("secret").readBytes(), "secret"); import(dl1xyzP12("secret").readBytes(), "secret") }
        click(s(R.string.nav_stations))
        rule.onNodeWithText(s(R.string.no_stations)).assertExists()
        // USA with a state: empty name and a bad grid are refused; zones come from the state.
        rule.onNodeWithContentDescription(s(R.string.add_station)).performClick()
        // The later choice wins: the final row is expected to store K1ABC.
        pick("DL1XYZ"); pick("K1ABC")
        // Typing filters the entity list; the option picked is the full entity name.
        type(R.string.dxcc_entity, "United States"); pick("United States of America")
        type(R.string.grid_square, "ZZ99")
        // The state dropdown shows the none entry until a state is picked, so clicking it opens
        // the list.
        pick(s(R.string.none)); pick("NY - New York")
        click(s(R.string.save))
        // A single save shows both errors at once: the empty name and the grid format.
        rule.onNodeWithText(s(R.string.required_field)).assertExists()
        rule.onNodeWithText(s(R.string.grid_format_error)).assertExists()
        type(R.string.station_name, "Home")
        // The grid field is found by the text it currently holds, cleared, and then retyped.
        rule.onNodeWithText("ZZ99").performTextClearance(); type(R.string.grid_square, "FN31")
        click(s(R.string.save))
        // Japan: no state field.
        rule.onNodeWithContentDescription(s(R.string.add_station)).performClick()
        type(R.string.station_name, "Tokyo")
        type(R.string.dxcc_entity, "Jap"); pick("Japan")
        rule.onNodeWithText(s(R.string.state_province)).assertDoesNotExist()
        click(s(R.string.save))
        // Waits for both stations to be stored before the list is addressed by index.
        rule.waitUntil { rows().size == 2 }
        // Index 0 is the Home station: the final row, which keeps the edited grid FN42, is Home.
        rule.onAllNodesWithContentDescription(s(R.string.edit_station))[0].performClick()
        rule.onNodeWithText("FN31").performTextClearance(); type(R.string.grid_square, "FN42")
        click(s(R.string.save))
        // Index 1 is the Tokyo station, which leaves only Home.
        rule.onAllNodesWithContentDescription(s(R.string.delete_station))[1].performClick()
        click(s(R.string.delete_station_confirm))
        // Waits for both the delete and the grid edit to reach the database.
        rule.waitUntil { rows().size == 1 && rows()[0].grid == "FN42" }
        val r = rows()[0]
        // The dxcc, state, state field name and zones are those stored for United States of
        // America with NY. Both zones are kept as strings.
        assertEquals(listOf("Home", "K1ABC", 291, "NY", "US_STATE", "5", "8"), listOf(r.name, r.callSign, r.dxcc, r.state, r.stateFieldName, r.cqZone, r.ituZone))
    }
}
