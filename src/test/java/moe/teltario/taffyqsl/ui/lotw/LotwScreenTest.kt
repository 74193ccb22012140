/*
 * Exercises the LoTW query screen against a LotwStandIn server. Uploads are made directly through
 * LotwClient: W1AW's file with K1ABC and N0XYZ, and K1ABC's file confirming the contact with W1AW.
 * The screen is then walked through several states: no credentials, a successful query, a filtered
 * query with no results, an authentication failure and, after the server stops, a network failure.
 * Credentials are written through SettingsStore and the tab is reopened so the screen shows them.
 */
package moe.teltario.taffyqsl.ui.lotw

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import moe.teltario.taffyqsl.MainActivity
import moe.teltario.taffyqsl.R
import moe.teltario.taffyqsl.waitFor
import moe.teltario.taffyqsl.data.lotw.LotwClient
import moe.teltario.taffyqsl.data.settings.SettingsStore
import moe.teltario.taffyqsl.data.sign.testQso
import moe.teltario.taffyqsl.data.sign.testSign
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.LotwStandIn
import java.nio.file.Files

/**
 * The tall screen qualifier lets the form and the result rows be laid out without the test
 * scrolling to them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class LotwScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun s(id: Int, vararg args: Any) = rule.activity.getString(id, *args)
    /**
     * Matching on text together with a click action picks the navigation item rather than any
     * other node showing the same label.
     */
    private fun tab(id: Int) = rule.onNode(hasText(s(id)) and hasClickAction()).performClick()

    @Test
    fun queryListsTheUsersQsos() {
        val server = LotwStandIn.start(Files.createTempDirectory("lotw").toFile())
        server.addUser("w1aw", "pw", "W1AW")
        // W1AW's contacts: K1ABC with testQso defaults, and N0XYZ on 40m.
        LotwClient(server.url).upload("a.tq8", testSign("W1AW", testQso("K1ABC"), testQso("N0XYZ", "BAND" to "40m")).tq8)
        // K1ABC's contact with W1AW, with TIME_ON set to 1205, is what lets the server confirm
        // W1AW's contact with K1ABC. No upload matches N0XYZ.
        LotwClient(server.url).upload("b.tq8", testSign("K1ABC", testQso("W1AW", "TIME_ON" to "1205")).tq8)

        tab(R.string.nav_lotw)
        rule.onNodeWithText(s(R.string.lotw_no_credentials)).assertExists()
        rule.onNodeWithText(s(R.string.lotw_go_to_settings)).performClick()
        SettingsStore(rule.activity).apply { lotwUsername = "w1aw"; lotwPassword = "pw"; lotwUrl = server.url }
        tab(R.string.nav_lotw)
        rule.onNodeWithText(s(R.string.lotw_logged_in_as, "w1aw")).assertExists()

        rule.onNodeWithText(s(R.string.lotw_query)).performClick()
        // The unconfirmed N0XYZ row appears, so the query the screen sends does not set qso_qsl to
        // yes. The band is uppercase because the server stores fields uppercased.
        rule.waitFor("40M · CW")
        rule.onNodeWithText("K1ABC").assertExists()
        rule.onNodeWithText(s(R.string.lotw_filter_confirmed)).assertExists()

        // DL1AA was never worked, so filtering on it leaves no rows.
        rule.onNodeWithText(s(R.string.lotw_filter_worked_call)).performTextInput("DL1AA")
        rule.onNodeWithText(s(R.string.lotw_query)).performClick()
        rule.waitFor(s(R.string.lotw_no_results))

        // No tab reopen follows, so the screen reads the password from settings when each query
        // runs.
        SettingsStore(rule.activity).lotwPassword = "wrong"
        rule.onNodeWithText(s(R.string.lotw_query)).performClick()
        rule.waitFor(s(R.string.lotw_error_auth_failed))
        server.stop()
        rule.onNodeWithText(s(R.string.lotw_query)).performClick()
        rule.waitFor(s(R.string.lotw_error_network))
    }
}
