/*
 * Drives the Settings screen. The first test saves and clears LoTW credentials, empties the cache
 * folder and opens About. The second flips three switches and picks a date format and a language.
 * It then recreates the activity and checks that every choice is shown again. The helpers match
 * nodes by text together with an action, so a label is not confused with the field or button that
 * carries the same text.
 */
package moe.teltario.taffyqsl.ui.settings

import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import moe.teltario.taffyqsl.BuildConfig
import moe.teltario.taffyqsl.MainActivity
import moe.teltario.taffyqsl.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun s(id: Int, vararg args: Any) = rule.activity.getString(id, *args)
    /**
     * Finds the editable field whose label is the given text.
     */
    private fun type(label: String, text: String) = rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)
    private fun click(text: String) = rule.onNode(hasText(text) and hasClickAction()).performClick()
    /**
     * Scrolls the settings list until the clickable row is there, because rows below the visible
     * area are not in the tree to click until scrolled to.
     */
    private fun row(text: String) {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text) and hasClickAction())
        click(text)
    }

    @Test
    fun credentialsCacheAndPages() {
        click(s(R.string.nav_settings))
        row(s(R.string.lotw_credentials))
        type(s(R.string.lotw_username), "w1aw")
        type(s(R.string.password), "pw")
        click(s(R.string.save))
        // After saving, the credentials row shows the logged-in username instead of its
        // description.
        rule.onNodeWithText(s(R.string.lotw_logged_in_as, "w1aw")).assertExists()
        row(s(R.string.lotw_credentials))
        click(s(R.string.lotw_credentials_clear))
        // Clearing returns the row to its description text, which shows that no username is
        // stored.
        rule.onNodeWithText(s(R.string.lotw_credentials_desc)).assertExists()

        // A file is seeded in the cache folder so the clear has something to remove; the assert
        // then expects the folder to be empty.
        File(rule.activity.cacheDir, "x.tq8").writeText("x")
        row(s(R.string.clear_cache))
        assertEquals(0, rule.activity.cacheDir.listFiles()!!.size)
        row(s(R.string.about))
        rule.onNodeWithText(s(R.string.about_version, BuildConfig.VERSION_NAME)).assertExists()
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    fun settingsAreReadBackAfterRestart() {
        click(s(R.string.nav_settings))
        // Each switch is clicked once and asserted on after restart, so all three start off.
        for (id in listOf(R.string.use_local_time, R.string.offline_mode, R.string.debug_mode)) click(s(id))
        click(s(R.string.date_format))
        // Matched as a substring because the option's text holds the pattern among other text.
        rule.onNode(hasText("dd.MM.yyyy", substring = true) and hasClickAction()).performClick()
        click(s(R.string.settings_language))
        click("English")
        // Recreating the activity drops in-memory UI state, so the checks below can pass only if
        // the choices were stored.
        rule.activityRule.scenario.recreate()

        click(s(R.string.nav_settings))
        for (id in listOf(R.string.use_local_time, R.string.offline_mode, R.string.debug_mode)) {
            rule.onNodeWithText(s(id)).assertIsOn()
        }
        // The date-format row shows today's date written in the chosen pattern.
        rule.onNodeWithText(LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), substring = true).assertExists()
        rule.onNodeWithText("English").assertExists()
    }
}
