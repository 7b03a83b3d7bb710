/*
 * Caches the last weather event's data and asks the at-a-glance controller to rebuild. It
 * subscribes to the host's widget registry on construction; destroy removes it again.
 */
package dralalio.launcher.weather

import dralalio.launcher.core.LauncherActivity
import unnamed.AtAGlanceController
import unnamed.WidgetRegistry

class WeatherWidget(private val controller: AtAGlanceController, private val host: LauncherActivity) :
    WidgetRegistry.WidgetListener {
    var weatherData: WeatherData? = null
        private set

    init {
        host.widgetRegistry.addListener(this)
    }

    override fun onWeatherChanged(weatherEvent: WidgetRegistry.WeatherEvent) {
        // Stored before the rebuild call, so anything the rebuild reads from weatherData is
        // already current.
        weatherData = weatherEvent.data
        controller.rebuildAtAGlanceInfo()
    }

    fun destroy() = host.widgetRegistry.removeListener(this)

    data class WeatherData(val temperature: Float, val condition: String?)
}
