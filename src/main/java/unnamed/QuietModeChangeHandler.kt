/*
 * When constructed, reads one user's quiet-mode state and reconciles that user's changed apps in
 * the background. The init block runs collectQuietModeChanges on the IO dispatcher, then
 * dispatches the result back in the launcher's coroutine context. Each changed app is saved with
 * the quiet-mode flag and applied to the change source. Only apps that already have a change
 * record are reported.
 */
package unnamed

import android.os.UserHandle
import dralalio.launcher.core.LauncherContext
import dralalio.launcher.savesystem.SaveEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.QuietModeChangeResult.Change

class QuietModeChangeHandler(
    private val launcher: LauncherContext,
    private val userHandle: UserHandle,
) {

    /**
     * The work starts as soon as the object is created, with no separate start call.
     */
    init {
        launcher.launch {
            val result = withContext(Dispatchers.IO) {
                collectQuietModeChanges()
            }
            result.dispatch()
        }
    }

    fun collectQuietModeChanges(): QuietModeChangeResult {
        val result = QuietModeChangeResult(launcher)
        val saveEntry = SaveEntry(launcher)

        val inQuietMode = launcher.userHelper.userManager.isQuietModeEnabled(userHandle)
        val changeSource = launcher.model.changeSource

        changeSource.getChanged(launcher.userHelper.getAppsForUser(userHandle))
            .forEach { installedItem ->
                val changeRecord = launcher.changeRecords.getRecord(installedItem.packageName)
                saveEntry.update(installedItem, inQuietMode).also {
                    try {
                        // A failing applyChange is caught for that item only, so the remaining
                        // items are still processed.
                        changeSource.applyChange(installedItem)
                    } catch (e: Exception) {
                        Toaster.show(e)
                    }
                }
                // Apps without an existing record are still saved and applied, but they are left
                // out of the dispatched result.
                if (changeRecord != null) {
                    result.add(Change(changeRecord, installedItem), isOp = false)
                }
            }

        return result
    }
}
