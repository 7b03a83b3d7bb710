/*
 * Stores one boolean per package name in a private preference file named "save". update writes
 * with commit(), so the value is on disk when update returns. getRecord checks contains first, so
 * a missing key yields null rather than the default false.
 */
package dralalio.launcher.savesystem

import android.content.Context
import dralalio.launcher.core.LauncherContext
import unnamed.AppEntry

/** The launcher's save file: whether each app, by package, was last saved as paused. */
class SaveEntry(launcher: LauncherContext) {
    private val file = launcher.getSharedPreferences("save", Context.MODE_PRIVATE)

    fun update(app: AppEntry, quiet: Boolean) {
        file.edit().putBoolean(app.packageName, quiet).commit()
    }

    /** What the file holds for the package, null if it was never saved. */
    fun getRecord(packageName: String): Boolean? =
        if (file.contains(packageName)) file.getBoolean(packageName, false) else null
}
