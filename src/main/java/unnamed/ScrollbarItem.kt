/*
 * Creates an app item that binds to the current scrollbar at construction, if the scrollbar
 * adapter is active.
 */
package unnamed

import dralalio.launcher.core.LauncherActivity

class ScrollbarItem(launcher: LauncherActivity, itemId: Int, item: AppEntry) : AppItem(launcher, itemId, item) {
    init {
        if (launcher.scrollbarAdapter.isActive()) {
            val scrollbar = launcher.scrollbarAdapter.current()
            scrollbar?.let(this::bindScrollbar)
        }
    }
}
