/*
 * Reports battery level and charging state for the at-a-glance line. At construction it registers
 * itself on the application context for ACTION_BATTERY_CHANGED, a sticky broadcast, and each
 * delivery only asks the controller to rebuild. The values themselves are read fresh from
 * BatteryManager whenever batteryInfo is read; unregister uses the same context to stop it.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

class BatteryWidget(
    private val controller: AtAGlanceController,
    private val services: BatteryManager,
    private val appContext: Context
) : BroadcastReceiver() {
    /**
     * Level is BATTERY_PROPERTY_CAPACITY, the remaining charge as a percentage.
     */
    val batteryInfo
        get() = BatteryInfo(services.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY), services.isCharging)

    init {
        appContext.registerReceiver(this, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    override fun onReceive(context: Context, intent: Intent) = controller.rebuildAtAGlanceInfo()

    fun unregister() = appContext.unregisterReceiver(this)

    data class BatteryInfo(val level: Int, val charging: Boolean)
}
