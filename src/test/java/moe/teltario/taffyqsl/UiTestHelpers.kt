package moe.teltario.taffyqsl

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import org.robolectric.Shadows.shadowOf

/** Waits until a node showing [text] (or a text holding it) is there, or with [present] false, gone. */
fun ComposeTestRule.waitFor(text: String, present: Boolean = true) =
    waitUntil(10_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() == present }

/** Answers the document picker the activity just opened with [uri]. */
fun Activity.pickDocument(uri: Uri) =
    shadowOf(this).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri)) }
