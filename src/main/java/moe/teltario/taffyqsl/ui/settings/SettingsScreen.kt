/*
 * Draws the settings list and its about and licences pages, writing each change straight through
 * to SettingsStore. SettingsScreen copies the stored values into local state once, then updates
 * both the state and the store on every switch or pick. It opens at most one dialog at a time
 * through the dialog string. The language picker reads its choices from the locale_config XML
 * resource and applies a pick through LocaleManager, which needs Android 13. AboutScreen and
 * LicensesScreen share PageScaffold for the back arrow and the scrolling column.
 */
package moe.teltario.taffyqsl.ui.settings

import android.app.LocaleManager
import android.content.Context
import android.os.Build
import android.os.LocaleList
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import moe.teltario.taffyqsl.BuildConfig
import moe.teltario.taffyqsl.R
import moe.teltario.taffyqsl.data.settings.SettingsStore
import moe.teltario.taffyqsl.ui.certificates.PasswordField
import org.xmlpull.v1.XmlPullParser
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Patterns offered in the date dialog, in this order. Each is passed to
 * DateTimeFormatter.ofPattern, and the stored choice is always one of these strings. For example,
 * dd.MM.yyyy puts the day first with dots, while yyyyMMdd has no separators.
 */
private val DATE_FORMATS = listOf("yyyy-MM-dd", "dd.MM.yyyy", "dd/MM/yyyy", "MM/dd/yyyy", "yyyyMMdd")

/** The language tags that R.xml.locale_config lists. */
private fun configLocales(context: Context): List<String> {
    val tags = ArrayList<String>()
    // Reads events until END_DOCUMENT and keeps the android:name attribute of each locale element,
    // in file order. Elements without that attribute are skipped, and use closes the parser
    // afterwards.
    context.resources.getXml(R.xml.locale_config).use { p ->
        while (p.next() != XmlPullParser.END_DOCUMENT) {
            if (p.eventType == XmlPullParser.START_TAG && p.name == "locale") {
                p.getAttributeValue("http://schemas.android.com/apk/res/android", "name")?.let { tags += it }
            }
        }
    }
    return tags
}

/**
 * Names a language in that same language, e.g. "de" gives "Deutsch" and "fr" gives "français", so
 * each option reads in its own language.
 */
private fun languageName(tag: String) = Locale.forLanguageTag(tag).let { it.getDisplayName(it) }

/** The settings' date format, for the cards that show dates. */
@Composable
internal fun dateFormatter(): DateTimeFormatter {
    val context = LocalContext.current
    // remember has no keys, so the formatter is built once per call site. A format changed later
    // shows on that card only after the card leaves composition and comes back.
    return remember { DateTimeFormatter.ofPattern(SettingsStore(context).dateFormat) }
}

@Composable
fun SettingsSectionHeader(text: String) {
    Text(
        text = text,
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 4.dp),
    )
}

/**
 * A null onClick leaves the row without a click modifier, so it neither reacts nor shows a ripple.
 * A null subtitle drops the supporting line.
 */
@Composable
private fun SettingsRow(title: String, subtitle: String?, onClick: (() -> Unit)?, trailing: (@Composable () -> Unit)? = null) {
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = subtitle?.let { { Text(it) } },
        trailingContent = trailing,
        modifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier,
    )
}

/**
 * The Switch has no handler of its own. The whole row is toggleable, so a tap anywhere, switch
 * included, calls onChange with the flipped value.
 */
@Composable
private fun SwitchRow(title: Int, desc: Int, checked: Boolean, onChange: (Boolean) -> Unit) {
    ListItem(
        headlineContent = { Text(stringResource(title)) },
        supportingContent = { Text(stringResource(desc)) },
        trailingContent = { Switch(checked = checked, onCheckedChange = null) },
        modifier = Modifier.toggleable(value = checked, onValueChange = onChange),
    )
}

/** A dialog listing [options] with a radio button each; a tap picks one and closes. */
@Composable
private fun ChoiceDialog(title: String, options: List<Pair<String, String>>, selected: String, onPick: (String?) -> Unit) {
    // Tapping outside and pressing Cancel both report null, which callers treat as no change.
    AlertDialog(
        onDismissRequest = { onPick(null) },
        title = { Text(title) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                // Options are pairs of stored value and shown label. The radio is set where the
                // value equals selected, and both the row and the radio report that value.
                options.forEach { (value, label) ->
                    Row(Modifier.fillMaxWidth().clickable { onPick(value) }, verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(selected = value == selected, onClick = { onPick(value) })
                        Text(label)
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = { onPick(null) }, content = ComposableSingletons.cancelButtonText) },
    )
}

@Composable
fun SettingsScreen(navController: NavController) {
    val context = LocalContext.current
    // The store is created once. The vars below copy it only on first composition, and each change
    // then writes both the var and the store to keep them in step.
    val store = remember { SettingsStore(context) }
    var language by remember { mutableStateOf(store.language) }
    var localTime by remember { mutableStateOf(store.useLocalTime) }
    var dateFormat by remember { mutableStateOf(store.dateFormat) }
    var offline by remember { mutableStateOf(store.offlineMode) }
    var username by remember { mutableStateOf(store.lotwUsername) }
    var debug by remember { mutableStateOf(store.debugMode) }
    // Names the open dialog: "language", "date" or "credentials"; "" means none is open.
    var dialog by remember { mutableStateOf("") }
    // Per-app locales through LocaleManager exist from API 33. Below that, the language row shows
    // a notice and has no click handler.
    val canSetLanguage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    val followSystem = stringResource(R.string.language_follow_system)

    LazyColumn(Modifier.fillMaxSize()) {
        item(content = ComposableSingletons.generalSectionHeader)
        item {
            // Subtitle: a notice on older Android; otherwise the follow-system text for an empty
            // tag, else the language's own name.
            SettingsRow(
                stringResource(R.string.settings_language),
                if (!canSetLanguage) stringResource(R.string.language_requires_android_13)
                else if (language.isEmpty()) followSystem else languageName(language),
                if (canSetLanguage) ({ dialog = "language" }) else null,
            )
        }
        item { SwitchRow(R.string.use_local_time, R.string.use_local_time_desc, localTime) { localTime = it; store.useLocalTime = it } }
        // Today's date, formatted with the chosen pattern, serves as a live sample in the
        // subtitle.
        item {
            SettingsRow(
                stringResource(R.string.date_format),
                stringResource(R.string.date_format_desc) + ": " + LocalDate.now().format(DateTimeFormatter.ofPattern(dateFormat)),
                { dialog = "date" },
            )
        }
        // LotwViewModel.query reads this flag before any request and refuses with the offline
        // message.
        item { SwitchRow(R.string.offline_mode, R.string.offline_mode_desc, offline) { offline = it; store.offlineMode = it } }
        item(content = ComposableSingletons.generalDivider)
        item(content = ComposableSingletons.lotwSectionHeader)
        // When the credentials dialog closes, username is read again from the store, so Save or
        // Clear shows here at once.
        item {
            SettingsRow(
                stringResource(R.string.lotw_credentials),
                if (username.isEmpty()) stringResource(R.string.lotw_credentials_desc) else stringResource(R.string.lotw_logged_in_as, username),
                { dialog = "credentials" },
            )
        }
        item(content = ComposableSingletons.lotwDivider)
        item { SettingsSectionHeader(stringResource(R.string.settings_section_storage)) }
        item {
            SettingsRow(stringResource(R.string.clear_cache), stringResource(R.string.clear_cache_desc), {
                // Deletes every entry inside the cache directory but keeps the directory itself.
                // If listFiles returns null, nothing is deleted.
                context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
            })
        }
        item(content = ComposableSingletons.generalDivider)
        item(content = ComposableSingletons.aboutSectionHeader)
        item { SettingsRow(stringResource(R.string.about), null, { navController.navigate("about") }, ComposableSingletons.chevronIcon) }
        item {
            SettingsRow(stringResource(R.string.open_source_licenses), null, { navController.navigate("licenses") }, ComposableSingletons.chevronIcon)
        }
        item(content = ComposableSingletons.aboutDivider)
        item(content = ComposableSingletons.developerSectionHeader)
        // The station editor reads this when it opens and then adds the entity number to each DXCC
        // label.
        item { SwitchRow(R.string.debug_mode, R.string.debug_mode_desc, debug) { debug = it; store.debugMode = it } }
    }

    // Each branch first sets dialog back to "" and only then acts on the pick.
    when (dialog) {
        "language" -> ChoiceDialog(
            stringResource(R.string.settings_language),
            listOf("" to followSystem) + configLocales(context).map { it to languageName(it) },
            language,
        ) { picked ->
            dialog = ""
            // Guards the API 33 LocaleManager call; on older versions the row never opens this
            // dialog.
            if (picked != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                language = picked
                store.language = picked
                // An empty list hands the app back to the system locale; otherwise the single
                // picked tag becomes the app's locale.
                context.getSystemService(LocaleManager::class.java)?.applicationLocales =
                    if (picked.isEmpty()) LocaleList.getEmptyLocaleList() else LocaleList.forLanguageTags(picked)
            }
        }
        "date" -> ChoiceDialog(
            stringResource(R.string.date_format),
            DATE_FORMATS.map { it to "$it (${LocalDate.now().format(DateTimeFormatter.ofPattern(it))})" },
            dateFormat,
        ) { picked ->
            dialog = ""
            // The raw pattern is stored, and dateFormatter reads it back for the cards.
            if (picked != null) { dateFormat = picked; store.dateFormat = picked }
        }
        "credentials" -> CredentialsDialog(store) { dialog = ""; username = store.lotwUsername }
    }
}

@Composable
private fun CredentialsDialog(store: SettingsStore, onClose: () -> Unit) {
    // The fields start from the stored values. Nothing is written until Save or Clear, so Cancel
    // or dismiss leaves the store unchanged.
    var user by remember { mutableStateOf(store.lotwUsername) }
    var password by remember { mutableStateOf(store.lotwPassword) }
    AlertDialog(
        onDismissRequest = onClose,
        title = ComposableSingletons.lotwCredentialsDialogTitle,
        text = {
            Column {
                // On Save the username is trimmed, while the password is stored exactly as typed.
                OutlinedTextField(user, { user = it }, label = ComposableSingletons.lotwUsernameLabel, singleLine = true)
                PasswordField(password, { password = it }, ComposableSingletons.passwordLabel)
            }
        },
        confirmButton = {
            TextButton(onClick = {
                store.lotwUsername = user.trim()
                store.lotwPassword = password
                onClose()
            }, content = ComposableSingletons.saveButtonText)
        },
        dismissButton = {
            Row {
                // Clear empties both stored values, after which LotwViewModel.query stops with the
                // no-credentials error.
                TextButton(onClick = {
                    store.lotwUsername = ""
                    store.lotwPassword = ""
                    onClose()
                }, content = ComposableSingletons.clearButtonText)
                TextButton(onClick = onClose, content = ComposableSingletons.cancelButtonText)
            }
        },
    )
}

/**
 * The back arrow pops the back stack. Content goes into one padded, vertically scrolling column
 * with 8 dp between children.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PageScaffold(navController: NavController, title: String, content: @Composable () -> Unit) {
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(title) },
            navigationIcon = {
                IconButton(onClick = { navController.popBackStack() }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            },
        )
    }) { padding ->
        Column(
            Modifier.padding(padding).padding(16.dp).fillMaxSize().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) { content() }
    }
}

@Composable
fun AboutScreen(navController: NavController) {
    PageScaffold(navController, stringResource(R.string.about)) {
        Text(stringResource(R.string.about_app_name), style = MaterialTheme.typography.headlineSmall)
        Text(stringResource(R.string.about_subtitle))
        Text(stringResource(R.string.about_version, BuildConfig.VERSION_NAME))
        // Each id becomes its own Text line, in this order.
        for (id in listOf(R.string.about_description, R.string.about_designed_by, R.string.about_copyleft, R.string.about_license_label,
            R.string.about_license_name, R.string.about_source_code_label)) Text(stringResource(id))
    }
}

/**
 * Fixed pairs of library and licence for the licences page; this list is the only source, so the
 * page changes only when the list is edited.
 */
private val LIBRARIES = listOf(
    "Kotlin, kotlinx.coroutines" to "Apache License 2.0",
    "Jetpack Compose (runtime, ui, foundation, material3, icons)" to "Apache License 2.0",
    "AndroidX Activity, Lifecycle, Navigation" to "Apache License 2.0",
    "AndroidX Room, SQLite" to "Apache License 2.0",
)

@Composable
fun LicensesScreen(navController: NavController) {
    PageScaffold(navController, stringResource(R.string.licenses_title)) {
        Text(stringResource(R.string.licenses_subtitle))
        Text(stringResource(R.string.licenses_intro))
        LIBRARIES.forEach { (name, licence) -> Text("$name: $licence") }
    }
}
