/*
 * Exposes one private SharedPreferences file, "settings", as typed properties. Each getter reads
 * the stored value or falls back to its default, so nothing needs to be written first. Each setter
 * commits through apply, so the next read sees the new value at once while the disk write finishes
 * in the background.
 */
package moe.teltario.taffyqsl.data.settings

import android.content.Context

/** The app's one settings store, kept in SharedPreferences across restarts; every screen reads its settings here. */
class SettingsStore(context: Context) {
    /**
     * applicationContext keeps the store from holding on to whatever Activity or other context was
     * passed in.
     */
    private val prefs = context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)

    var useLocalTime: Boolean
        get() = prefs.getBoolean("use_local_time", false)
        set(value) = prefs.edit().putBoolean("use_local_time", value).apply()

    /** A java.time pattern for the dates that cards show. */
    var dateFormat: String
        get() = prefs.getString("date_format", null) ?: "yyyy-MM-dd"
        set(value) = prefs.edit().putString("date_format", value).apply()

    var offlineMode: Boolean
        get() = prefs.getBoolean("offline_mode", false)
        set(value) = prefs.edit().putBoolean("offline_mode", value).apply()

    /**
     * Empty until set; the fallback is "" and never null.
     */
    var lotwUsername: String
        get() = prefs.getString("lotw_username", null) ?: ""
        set(value) = prefs.edit().putString("lotw_username", value).apply()

    var lotwPassword: String
        get() = prefs.getString("lotw_password", null) ?: ""
        set(value) = prefs.edit().putString("lotw_password", value).apply()

    /**
     * Every Boolean setting, this one included, reads false until it is first written.
     */
    var debugMode: Boolean
        get() = prefs.getBoolean("debug_mode", false)
        set(value) = prefs.edit().putBoolean("debug_mode", value).apply()

    /** A language tag from xml/locale_config, or "" to follow the system. */
    var language: String
        get() = prefs.getString("language", null) ?: ""
        set(value) = prefs.edit().putString("language", value).apply()

    /** Where the LoTW service lives; the client appends its upload and report paths. */
    var lotwUrl: String
        get() = prefs.getString("lotw_url", null) ?: "https://lotw.arrl.org"
        set(value) = prefs.edit().putString("lotw_url", value).apply()
}
