/*
 * Wraps a LauncherActivityInfo together with the context needed to reach the package manager and
 * the launcher-apps service. Equality uses key, label and quiet while hashCode uses only the key,
 * so equal entries share a hash, and entries for one app differing in label or quiet compare
 * unequal, which ChangeSource's diff relies on.
 */
package unnamed

import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.LauncherApps.ShortcutQuery
import android.graphics.drawable.Drawable
import dralalio.launcher.util.ItemKey

/** One launchable app of a profile, and whether that profile was in quiet mode when it was read. */
class AppEntry(private val context: Context, private val info: LauncherActivityInfo, val quiet: Boolean) {
    val packageName: String get() = info.componentName.packageName
    val label: String get() = info.label.toString()

    fun key() = ItemKey(info.componentName, info.user)

    /**
     * Density 0 asks for the default density.
     */
    fun icon(): Drawable? = info.getIcon(0)

    /**
     * The badge marks the entry's profile; density 0 again means the default.
     */
    fun badge(): Drawable? = context.packageManager.getUserBadgeForDensity(info.user, 0)

    /** Only the default launcher may ask for shortcuts. */
    fun hasActions(): Boolean {
        val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
        // Dynamic, pinned and manifest shortcuts all count.
        val query = ShortcutQuery().setPackage(packageName).setQueryFlags(
            ShortcutQuery.FLAG_MATCH_DYNAMIC or ShortcutQuery.FLAG_MATCH_PINNED or ShortcutQuery.FLAG_MATCH_MANIFEST
        )
        // The permission check comes first and short-circuits, since getShortcuts throws
        // SecurityException without it; a null or empty result means no actions.
        return launcherApps.hasShortcutHostPermission() && !launcherApps.getShortcuts(query, info.user).isNullOrEmpty()
    }

    override fun equals(other: Any?) =
        other is AppEntry && other.key() == key() && other.label == label && other.quiet == quiet

    override fun hashCode() = key().hashCode()
}
