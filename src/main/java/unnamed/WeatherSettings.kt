/*
 * Builds the weather rows of the settings screen, an enable switch, a metric-units switch and a
 * location row, and shows stored values as the summaries of the last two. addPreferences must run
 * before updateUnits or updateLocation, because it titles and adds the same row objects that those
 * methods refresh before asking the screen to redraw.
 */
package unnamed

import de.Maxr1998.modernpreferences.preferences.TwoStatePreference
import dralalio.launcher.R
import dralalio.launcher.settings.Settings

class WeatherSettings(private val settings: Settings) {
    private val preferences = settings.launcher.preferences
    private val units = TwoStatePreference("dralalio.launcher.key.USE_METRIC_UNITS")
    private val location = KeyPreference("key_weather_location")

    fun addPreferences(builder: PreferenceGroup.PreferenceGroupBuilder) {
        builder.add(TwoStatePreference("dralalio.launcher.key.WEATHER_ENABLED").apply {
            setTitleRes(R.string.pref_weather)
            checkedChangeListener = settings
        })
        units.setTitleRes(R.string.pref_metric_units)
        units.checkedChangeListener = settings
        builder.add(units)
        location.setTitleRes(R.string.pref_weather_location)
        builder.add(location)
        showUnits()
        showLocation()
    }

    /**
     * The summary follows the stored flag rather than the switch. With no value stored the flag
     * reads as false, so the row shows °F.
     */
    private fun showUnits() =
        units.setSummary(if (preferences.getBoolean("dralalio.launcher.key.USE_METRIC_UNITS", false)) "°C" else "°F")

    private fun showLocation() =
        location.setSummary(preferences.getString("dralalio.launcher.key.WEATHER_LOCATION_NAME", null))

    fun updateUnits() {
        showUnits()
        settings.screen.notifyDataSetChanged()
    }

    fun updateLocation() {
        showLocation()
        settings.screen.notifyDataSetChanged()
    }
}
