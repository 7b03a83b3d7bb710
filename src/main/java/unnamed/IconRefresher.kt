/*
 * Construction does the work: it collects the keys of every AppItem child of the launcher's app
 * list and asks that list to replace the matching items.
 */
package unnamed

import dralalio.launcher.core.LauncherActivity

class IconRefresher(launcher: LauncherActivity, reason: Int) {
    init {
        val apps = launcher.apps
        apps.replaceMatchingItems(apps.childItems.filterIsInstance<AppItem>().map { it.entry().key() })
    }
}
