/*
 * Builds the launcher's preference screen and reacts to edits made on it. At construction it
 * passes one PreferenceGroup builder through the weather, display, help and advanced helpers in
 * turn, adding a misc header and a share item between them. It then sets the result as the root of
 * a PreferenceScreen and subscribes to shared-preference changes. After that, three callbacks
 * route the work: stored-value changes go to the matching helper's update method, toggle changes
 * are accepted, refused or checked against connectivity, and item clicks start sharing or show
 * feedback. Keys whose effect is applied later are collected in a pendingKeys set, and
 * unregisterListener undoes the subscription made in init.
 */
package dralalio.launcher.settings

import android.content.SharedPreferences

import dralalio.launcher.R
import dralalio.launcher.core.LauncherActivity
import dralalio.launcher.util.ChangeSet
import dralalio.launcher.util.FeedbackHelper
import dralalio.launcher.util.LinkUtils

import de.Maxr1998.modernpreferences.preferences.CategoryHeader
import de.Maxr1998.modernpreferences.preferences.TwoStatePreference

import unnamed.AdvancedPrefsController
import unnamed.DisplaySettings
import unnamed.HelpPreferences
import unnamed.IconRefresher
import unnamed.KeyPreference
import unnamed.PreferenceGroup
import unnamed.PreferenceScreen
import unnamed.WeatherSettings

class Settings(internal val launcher: LauncherActivity) :
    KeyPreference.OnItemClickListener,
    TwoStatePreference.OnCheckedChangeListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

    // this is only used for registering the listener
    private val preferences = launcher.preferences
    /**
     * Toggles and item clicks queue their keys here, while display keys from stored-value changes
     * go into displaySettings' own pendingKeys instead.
     */
    internal val pendingKeys = ChangeSet<String>()
    internal val feedback = FeedbackHelper()

    private val weatherSettings = WeatherSettings(this)
    internal val displaySettings = DisplaySettings(this)
    private val helpSettings = HelpPreferences(this)
    private val aboutSettings = AdvancedPrefsController(this)

    val screen: PreferenceScreen

    init {
        val adapter = PreferenceScreen()
        val context = launcher.context
        val builder = PreferenceGroup.PreferenceGroupBuilder(context)
        builder.setCollapsible(false)

        // Each helper appends its items to the shared builder, so the order of these calls sets
        // the order of items on the screen.
        weatherSettings.addPreferences(builder)

        displaySettings.addPreferences(builder)

        val miscCategory = CategoryHeader("key_category_misc")
        miscCategory.titleRes = R.string.pref_category_misc
        builder.add(miscCategory)

        helpSettings.addHelpPreferences(builder)

        val share = KeyPreference("key_share")
        share.setTitle(
            launcher.context.getString(
                R.string.pref_share_v2,
                launcher.context.getText(R.string.app_name_untranslated)
            )
        )
        share.setIconRes(R.drawable.ic_outline_share_24px)
        share.onItemClickListener = this
        builder.add(share)

        aboutSettings.addAdvancedItems(builder)

        adapter.setRootScreen(builder.build())
        screen = adapter

        // Registered only after the screen is built, so no change callback runs before every
        // helper has added its items; unregisterListener must be called to undo it.
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    fun unregisterListener() =
        launcher.preferences.unregisterOnSharedPreferenceChangeListener(this)

    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        // A null key, or any key not listed, matches no branch and is ignored.
        when (key) {
            "dralalio.launcher.key.DARK_BACKGROUND_MODE" -> displaySettings.updateDarkBackground()
            "dralalio.launcher.key.DARK_TEXT_MODE" -> {
                displaySettings.updateDarkText()
                // Dark text is applied at once and also queued in the display helper's set, while
                // an icon pack package change is only queued.
                displaySettings.pendingKeys.add("dralalio.launcher.key.DARK_TEXT_MODE")
            }

            "dralalio.launcher.key.USE_METRIC_UNITS" -> weatherSettings.updateUnits()
            "dralalio.launcher.key.WEATHER_LOCATION_NAME" -> weatherSettings.updateLocation()

            "dralalio.launcher.key.ICON_PACK_LABEL" -> displaySettings.updateIconPackLabel()
            "dralalio.launcher.key.ICON_PACK_PACKAGE" ->
                displaySettings.pendingKeys.add("dralalio.launcher.key.ICON_PACK_PACKAGE")
        }
    }

    fun refreshDisplay() = displaySettings.refresh()

    override fun onCheckedChanged(
        preference: TwoStatePreference,
        holder: PreferenceScreen.ClickEvent,
        newValue: Boolean
    ): Boolean {
        when (preference.key) {
            "dralalio.launcher.key.WEATHER_ENABLED" -> return true
            "dralalio.launcher.key.GOOGLE_BUTTON" -> {
                // Only enabling is queued; switching the button off just logs the event.
                if (newValue) pendingKeys.add("dralalio.launcher.key.GOOGLE_BUTTON")
                launcher.analytics.logEvent(if (newValue) "google_button_enabled" else "google_button_disabled")
                return true
            }

            "dralalio.launcher.key.HIDE_SCROLLBAR_IN_HOME" -> {
                launcher.scrollbar.setHideInHome(newValue)
                return true
            }
            "dralalio.launcher.key.SESAME_ENABLED" -> return launcher.sesameSettings.onToggle(newValue, preference)

            "dralalio.launcher.key.USE_ROUND_ICONS" -> {
                IconRefresher(launcher, 2)
                return true
            }

            // these options are only saved when the check below passes
            "dralalio.launcher.key.SHOW_BATTERY", "dralalio.launcher.key.HIDE_STATUS_BAR" -> {
            }

            else -> return true
        }
        // Only SHOW_BATTERY and HIDE_STATUS_BAR reach this line, because every other branch
        // returns earlier; when offline, the toggle is refused with false.
        return runWhenOnline()
    }

    /**
     * Runs action and returns true when the network reports connected; otherwise it shows feedback
     * 34, skips action and returns false. With the default empty action it works as a plain
     * connectivity check.
     */
    fun runWhenOnline(action: () -> Unit = {}): Boolean {
        return if (launcher.connectivity.networkInfo.isConnected) {
            action()
            true
        } else {
            feedback.show(34)
            false
        }
    }

    override fun onItemClick(preference: KeyPreference, holder: PreferenceScreen.ClickEvent): Boolean {
        val context = launcher.context
        when (preference.key) {
            "key_share" -> {
                LinkUtils.shareApp(context)
                launcher.analytics.logEvent("pref_share")
                return false
            }
            "key_faq" -> {
                feedback.show(12)
                launcher.analytics.logEvent("pref_faq")
                return false
            }
            "key_custom_category", "key_new_year", "key_media_category" -> {
                pendingKeys.add(preference.key)
                return false
            }
        }
        // Every branch returns false, and so do unlisted keys.
        return false
    }
}
