/*
 * Keeps the last AppEntry applied under each ItemKey and tells listeners after every apply.
 * getChanged diffs against that map with AppEntry equality, which compares key, label and quiet,
 * so an app whose label or quiet flag changed counts as changed.
 */
package dralalio.launcher.util

import unnamed.AppEntry

/** The model's record of the app entries applied so far, and the listeners told of each change. */
class ChangeSource {
    private val listeners = mutableListOf<Listener>()
    private val applied = HashMap<ItemKey, AppEntry>()

    fun track(listener: Listener, notifyNow: Boolean) {
        listeners += listener
        // notifyNow lets a new listener sync at once instead of waiting for the next change.
        if (notifyNow) listener.onChanged(this)
    }

    fun untrack(listener: Listener) {
        listeners -= listener
    }

    /** The apps that are new or differ from the entry last applied under their key. */
    fun getChanged(apps: List<AppEntry>): List<AppEntry> = apps.filter { applied[it.key()] != it }

    fun applyChange(app: AppEntry) {
        applied[app.key()] = app
        // Every listener hears every apply, given only the source, not which app changed.
        listeners.forEach { it.onChanged(this) }
    }

    interface Listener {
        fun onChanged(source: ChangeSource)
    }
}
