/*
 * Loads every profile's launchable apps once, at construction, and turns them into numbered
 * AppItems with scrollbar entries.
 */
package unnamed

import dralalio.launcher.core.LauncherActivity
import dralalio.launcher.scrollbar.ScrollbarIndex

/**
 * The app list's parent: every profile's apps sorted by section key, with a scrollbar entry at the
 * first app of each section. The list shows its children, so the list selects it.
 */
class AllAppsItem(launcher: LauncherActivity) : LauncherItem(launcher, 0, emptyArray()) {
    init {
        launcher.adapter.selected = this
        val userHelper = launcher.userHelper
        // The sort is stable, so apps with equal section keys keep the order that the profiles and
        // LauncherApps returned them in.
        val apps = userHelper.userManager.userProfiles.flatMap(userHelper::getAppsForUser)
            .sortedBy { launcher.sectionKeys.toSectionKey(it.label) }
            .mapIndexed { index, entry -> AppItem(launcher, index + 1, entry) }
        setChildren(apps.toMutableList())
        // distinctBy keeps the first app of each section, and since the list is sorted by key that
        // app is the section's first row. Example: sections A, A, B give two entries, A at the
        // first app and B at the third.
        setScrollbarEntries(apps.distinctBy { it.section }.map { ScrollbarIndex.Entry(it.section, it) })
    }
}
