/*
 * Opens the system home-app settings, and restarts the launcher activity.
 */
package dralalio.launcher.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import dralalio.launcher.core.LauncherActivity

object LauncherUtils {
    fun setDefaultHome(activity: Activity) = activity.startActivity(Intent(Settings.ACTION_HOME_SETTINGS))

    fun restart(context: Context) {
        // NEW_TASK with CLEAR_TASK ends the launcher's current task and starts a fresh
        // LauncherActivity as its only activity; NEW_TASK also lets a non-Activity context start
        // it.
        val intent = Intent(context, LauncherActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }
}
