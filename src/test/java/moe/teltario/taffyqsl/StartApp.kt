package moe.teltario.taffyqsl

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import moe.teltario.taffyqsl.data.settings.SettingsStore
import stubs.LotwStandIn

/**
 * The app's start on this machine: the LoTW stand-in (stubs/) is started and the app's LoTW address set to it, then
 * MainActivity runs under Robolectric, each tab opened from the bottom bar and drawn to target/screens/<tab>.png.
 * The README's start command runs it; the test run runs it too.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class StartApp {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsAndSwitchesTabs() {
        val lotw = LotwStandIn.start(File("target/lotw-standin"))
        SettingsStore(rule.activity).lotwUrl = lotw.url
        val dir = File("target/screens").apply { mkdirs() }
        // Each pair is the file name and the string that labels the tab in the bottom bar.
        for ((name, label) in listOf("logs" to R.string.nav_logs, "stations" to R.string.nav_stations,
                "certificates" to R.string.nav_certificates, "lotw" to R.string.nav_lotw, "settings" to R.string.nav_settings)) {
            val text = rule.activity.getString(label)
            // Taking node [0] from onAllNodesWithText avoids the failure onNodeWithText gives when
            // the label text appears more than once.
            rule.onAllNodesWithText(text)[0].performClick()
            rule.waitForIdle()
            assertTrue(rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty())
            val view = rule.activity.window.decorView
            // At xhdpi the 400 by 800 dp window comes to about 800 by 1600 pixels, with room for
            // alpha in ARGB_8888.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        lotw.stop()
    }
}
