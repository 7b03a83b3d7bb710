/*
 * Receives the weather broadcast, turns its extras into a WeatherData and hands each listener a
 * WeatherEvent. start registers the receiver and marks state available; stop unregisters it and
 * marks it unavailable. stop must follow a start on the same context, because unregistering a
 * receiver that is not registered throws IllegalArgumentException.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import dralalio.launcher.weather.WeatherWidget

/** Once started, tells its listeners of each broadcast from the weather provider app. */
class WidgetRegistry : BroadcastReceiver() {
    private val listeners = mutableListOf<WidgetListener>()
    var state = State(false)
        private set

    fun start(context: Context) {
        // RECEIVER_EXPORTED lets broadcasts sent by other apps reach this receiver.
        context.registerReceiver(this, IntentFilter(ACTION_WEATHER), Context.RECEIVER_EXPORTED)
        state = State(true)
    }

    fun stop(context: Context) {
        context.unregisterReceiver(this)
        state = State(false)
    }

    fun addListener(listener: WidgetListener) {
        listeners += listener
    }

    fun removeListener(listener: WidgetListener) {
        listeners -= listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing temperature extra arrives as 0f and a missing condition as null.
        val data = WeatherWidget.WeatherData(
            intent.getFloatExtra(EXTRA_TEMPERATURE, 0f),
            intent.getStringExtra(EXTRA_CONDITION)
        )
        // Iterating a copy lets a listener add or remove listeners during its own callback.
        listeners.toList().forEach { it.onWeatherChanged(WeatherEvent(data)) }
    }

    interface WidgetListener {
        fun onWeatherChanged(weatherEvent: WeatherEvent)
    }

    class WeatherEvent(val data: WeatherWidget.WeatherData)

    data class State(val isAvailable: Boolean)

    companion object {
        const val ACTION_WEATHER = "dralalio.launcher.action.WEATHER"
        const val EXTRA_TEMPERATURE = "temperature"
        const val EXTRA_CONDITION = "condition"
    }
}
