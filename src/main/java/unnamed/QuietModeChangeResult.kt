/*
 * Collects quiet-mode changes in order, each pairing an app with its saved record, and on dispatch
 * hands all their app keys to the launcher's app list in one replaceMatchingItems call.
 */
package unnamed

import dralalio.launcher.core.LauncherContext

class QuietModeChangeResult(private val launcher: LauncherContext) {
    private val changes = mutableListOf<Change>()

    fun add(change: Change, isOp: Boolean) {
        changes += change
    }

    /** On the main thread: the changed apps' items are made again in the list. */
    fun dispatch() = launcher.apps.replaceMatchingItems(changes.map { it.app.key() })

    /** record: whether the app was saved as paused before. */
    class Change(val record: Boolean, val app: AppEntry)
}
