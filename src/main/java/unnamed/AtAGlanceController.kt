/*
 * Keeps an optional weather widget and battery widget in line with two boolean preferences and
 * with whether the widget registry reports itself available, and exposes their latest data as one
 * immutable snapshot. Preference changes and weather events both lead into refreshWidgets, which
 * creates or tears down widgets. When either widget appears or disappears, it rebuilds the
 * snapshot and notifies each registered listener in the order they were added.
 */
package unnamed

import android.content.SharedPreferences
import dralalio.launcher.core.LauncherActivity
import dralalio.launcher.weather.WeatherWidget

class AtAGlanceController(private val host: LauncherActivity) : WidgetRegistry.WidgetListener,
    SharedPreferences.OnSharedPreferenceChangeListener {
    private var batteryWidget: BatteryWidget? = null
    var weatherWidget: WeatherWidget? = null
        private set
    /**
     * Starts with both parts null; a null part means that widget is absent or that its data
     * property returned null.
     */
    var atAGlanceInfo =
        AtAGlanceInfo(null, null)
        private set
    private val listeners: MutableList<AtAGlanceListener>

    init {
        // Must be assigned before refreshWidgets runs below, because a widget change there calls
        // rebuildAtAGlanceInfo, which iterates this list.
        listeners = ArrayList()
        host.widgetRegistry.addListener(this)
        refreshWidgets()
        // Registered after the first refresh, so the initial state comes from the direct call
        // rather than from a preference event.
        host.preferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // Only these three keys matter; a null key or any other key is ignored.
        // WEATHER_ALLOW_LEGACY is not read in this class but still triggers a fresh check.
        when (key) {
            "dralalio.launcher.key.SHOW_BATTERY",
            "dralalio.launcher.key.WEATHER_ENABLED",
            "dralalio.launcher.key.WEATHER_ALLOW_LEGACY" -> refreshWidgets()
        }
    }

    /**
     * Replaces the snapshot rather than mutating it, so a listener holding an earlier
     * AtAGlanceInfo keeps its old values.
     */
    fun rebuildAtAGlanceInfo() {
        atAGlanceInfo = AtAGlanceInfo(
            weatherWidget?.weatherData,
            batteryWidget?.batteryInfo
        )
        for (listener in listeners) {
            listener.onAtAGlanceChanged()
        }
    }

    fun refreshWidgets() {
        val isWidgetHostAvailable: Boolean = host.widgetRegistry.state.isAvailable

        // Weather
        val preferences = host.preferences
        val weatherWidgetPreferenceEnabled =
            preferences.getBoolean("dralalio.launcher.key.WEATHER_ENABLED", false)
        val isWeatherEnabledAndAvailable = weatherWidgetPreferenceEnabled && isWidgetHostAvailable
        // A widget should exist exactly when its preference is on and the host is available. For
        // example, with the preference on, the host available and no widget, the check is true !=
        // false, so a widget is created.
        var dataChanged = isWeatherEnabledAndAvailable != (weatherWidget != null)
        if (dataChanged) {
            if (isWeatherEnabledAndAvailable) {
                weatherWidget = WeatherWidget(this, host)
            } else {
                weatherWidget?.destroy()
                weatherWidget = null
            }
        }

        // Battery
        val batteryWidgetPreferenceEnabled =
            preferences.getBoolean("dralalio.launcher.key.SHOW_BATTERY", false)
        val isBatteryEnabledAndAvailable = batteryWidgetPreferenceEnabled && isWidgetHostAvailable
        // Or-ed so that one rebuild covers a change to either widget.
        dataChanged = dataChanged or (isBatteryEnabledAndAvailable != (batteryWidget != null))
        if (isBatteryEnabledAndAvailable != (batteryWidget != null)) {
            if (isBatteryEnabledAndAvailable) {
                batteryWidget =
                    BatteryWidget(this, host.services, host.appContext)
            } else {
                batteryWidget?.unregister()
                batteryWidget = null
            }
        }
        // When neither widget appears or disappears, no rebuild or notification happens here.
        if (dataChanged) {
            rebuildAtAGlanceInfo()
        }
    }

    override fun onWeatherChanged(weatherEvent: WidgetRegistry.WeatherEvent) {
        // The event itself is ignored; it only prompts a fresh check of host availability and
        // preferences.
        refreshWidgets()
    }

    fun addListener(listener: AtAGlanceListener) {
        // Duplicates are not filtered and nothing here removes a listener, so a listener added
        // twice is notified twice.
        listeners.add(listener)
    }

    interface AtAGlanceListener {
        fun onAtAGlanceChanged()
    }

    data class AtAGlanceInfo(
        val weather: WeatherWidget.WeatherData?,
        val battery: BatteryWidget.BatteryInfo?
    )

}
