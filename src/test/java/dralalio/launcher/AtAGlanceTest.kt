/*
 * Robolectric tests of the glance line: battery level and charging, weather from the provider's
 * broadcast, and how often glance listeners are told of preference changes.
 */
package dralalio.launcher

import android.content.Intent
import android.os.BatteryManager
import dralalio.launcher.R.string.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AtAGlanceController
import unnamed.WidgetRegistry

@RunWith(RobolectricTestRunner::class)
class AtAGlanceTest {
    private val launcher by lazy { startLauncher() }
    private val battery by lazy { shadowOf(launcher.getSystemService(BatteryManager::class.java)) }
    private fun line() = launcher.glance.text.toString()

    /**
     * Sends the broadcast WidgetRegistry listens for, then runs the main looper so the broadcast
     * is delivered before the test reads the line.
     */
    private fun weather(temperature: Float, condition: String) {
        context.sendBroadcast(Intent(WidgetRegistry.ACTION_WEATHER)
            .putExtra(WidgetRegistry.EXTRA_TEMPERATURE, temperature).putExtra(WidgetRegistry.EXTRA_CONDITION, condition))
        idle()
    }

    @Test
    fun showBatteryShowsLevelAndCharging() {
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80)
        battery.setIsCharging(true)
        launcher.tap(pref_show_battery)
        assertEquals("80% charging", line())
        // The new values show only after a battery-changed broadcast: a level of 79, not charging,
        // gives "79%".
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 79)
        battery.setIsCharging(false)
        context.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED))
        idle()
        assertEquals("79%", line())
        launcher.tap(pref_show_battery)
        assertEquals("", line())
    }

    @Test
    fun weatherShowsTheProvidersBroadcast() {
        launcher.tap(pref_weather)
        weather(21f, "Sunny")
        // The float temperature shows without decimals: 21f and Sunny give "21° Sunny".
        assertEquals("21° Sunny", line())
        launcher.tap(pref_weather)
        // Turning weather off drops the widget, so later broadcasts leave the line empty.
        assertNull(launcher.atAGlance.weatherWidget)
        weather(22f, "Rain")
        assertEquals("", line())
    }

    @Test
    fun listenersAreToldOncePerChange() {
        var told = 0
        launcher.atAGlance.addListener(object : AtAGlanceController.AtAGlanceListener {
            override fun onAtAGlanceChanged() {
                told++
            }
        })
        // Two watched keys written in one apply give one notification. A change to
        // WEATHER_ALLOW_LEGACY alone gives none.
        launcher.preferences.edit().putBoolean("dralalio.launcher.key.SHOW_BATTERY", true)
            .putBoolean("dralalio.launcher.key.WEATHER_ENABLED", true).apply()
        assertEquals(1, told)
        launcher.preferences.edit().putBoolean("dralalio.launcher.key.WEATHER_ALLOW_LEGACY", true).apply()
        assertEquals(1, told)
    }
}
