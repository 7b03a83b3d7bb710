/*
 * Builds the display section of settings and applies display preferences to the launcher.
 * addPreferences adds a switch per SWITCHES entry, the icon-pack row and a plain row per ROWS
 * entry, then applies the stored background, text colour and icon-pack label so the screen matches
 * saved values. Switch changes and row taps go to the Settings object. Keys placed in pendingKeys
 * are acted on by refresh, which then clears them.
 */
package unnamed

import android.graphics.Color
import de.Maxr1998.modernpreferences.preferences.TwoStatePreference
import dralalio.launcher.R
import dralalio.launcher.settings.Settings
import dralalio.launcher.util.ChangeSet

class DisplaySettings(private val settings: Settings) {
    private val launcher = settings.launcher
    private val preferences = launcher.preferences
    private val iconPack = KeyPreference("key_icon_pack")

    internal val pendingKeys = ChangeSet<String>()

    fun addPreferences(builder: PreferenceGroup.PreferenceGroupBuilder) {
        for ((key, title) in SWITCHES) {
            // Switch keys get the "dralalio.launcher.key." prefix, the same one dark() and the
            // activity read back; ROWS keys are used as given.
            builder.add(TwoStatePreference("dralalio.launcher.key.$key").apply {
                setTitleRes(title)
                checkedChangeListener = settings
            })
        }
        iconPack.setTitleRes(R.string.pref_icon_pack)
        builder.add(iconPack)
        for ((key, title) in ROWS) {
            builder.add(KeyPreference(key).apply {
                setTitleRes(title)
                onItemClickListener = settings
            })
        }
        showIconPackLabel()
        updateDarkBackground()
        updateDarkText()
    }

    /**
     * A missing value counts as false, so both dark modes stay off until set.
     */
    private fun dark(mode: String) = preferences.getBoolean("dralalio.launcher.key.$mode", false)

    /**
     * Dark background is solid black; otherwise the root is transparent.
     */
    fun updateDarkBackground() =
        launcher.root.setBackgroundColor(if (dark("DARK_BACKGROUND_MODE")) Color.BLACK else Color.TRANSPARENT)

    /** The at-a-glance line takes the colour at once; the app list on refresh(). */
    fun updateDarkText() {
        launcher.textColor = if (dark("DARK_TEXT_MODE")) Color.BLACK else Color.WHITE
        launcher.glance.setTextColor(launcher.textColor)
    }

    /**
     * With no stored label the summary is null, and as summaryRes is 0 the row shows only its
     * title.
     */
    private fun showIconPackLabel() =
        iconPack.setSummary(preferences.getString("dralalio.launcher.key.ICON_PACK_LABEL", null))

    fun updateIconPackLabel() {
        showIconPackLabel()
        // The screen rebuilds its rows and redraws, since a summary is read only when a row's view
        // is made.
        settings.screen.notifyDataSetChanged()
    }

    fun refresh() {
        // A new icon-pack package rebuilds every app item; a dark-text change only redraws the
        // list, because getView reads launcher.textColor for each row. Any other pending key is
        // dropped by the clear.
        if ("dralalio.launcher.key.ICON_PACK_PACKAGE" in pendingKeys) IconRefresher(launcher, 1)
        if ("dralalio.launcher.key.DARK_TEXT_MODE" in pendingKeys) launcher.adapter.notifyDataSetChanged()
        pendingKeys.clear()
    }

    private companion object {
        val SWITCHES = listOf(
            "GOOGLE_BUTTON" to R.string.pref_google_button,
            "HIDE_SCROLLBAR_IN_HOME" to R.string.pref_hide_scrollbar,
            "SESAME_ENABLED" to R.string.pref_sesame,
            "USE_ROUND_ICONS" to R.string.pref_round_icons,
            "SHOW_BATTERY" to R.string.pref_show_battery,
            "HIDE_STATUS_BAR" to R.string.pref_hide_status_bar,
        )
        val ROWS = listOf(
            "key_faq" to R.string.pref_faq,
            "key_custom_category" to R.string.pref_custom_category,
            "key_new_year" to R.string.pref_new_year,
            "key_media_category" to R.string.pref_media_category,
        )
    }
}
