/*
 * Small helpers the launcher activity creates and holds: navigation history, network and
 * user-profile access, locale rules, the change source, item persistence and item recreation. Each
 * takes its Context, launcher or system service in the constructor and keeps little state of its
 * own beyond Navigator's route list and PersistenceManager's preference file.
 */
package dralalio.launcher.core

import android.content.Context
import android.content.pm.LauncherApps
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.UserHandle
import android.os.UserManager
import de.Maxr1998.modernpreferences.preferences.TwoStatePreference
import dralalio.launcher.util.ChangeSource
import unnamed.AppEntry
import unnamed.AppItem
import unnamed.LauncherItem
import unnamed.ScrollbarItem
import java.util.Locale

class Navigator {
    /**
     * Each navigateTo appends, so a route visited twice appears twice, in visit order.
     */
    val history = mutableListOf<String>()

    fun navigateTo(route: String) {
        history += route
    }
}

/**
 * Asks the manager on every read, so the value follows the current network rather than the one at
 * construction.
 */
class Connectivity(private val manager: ConnectivityManager) {
    /** The active network's info; with no active network, a disconnected one. */
    val networkInfo: NetworkInfo
        get() = manager.activeNetworkInfo ?: NetworkInfo(ConnectivityManager.TYPE_NONE, 0, null, null)
}

/**
 * getPackageInfo throws NameNotFoundException when the package is absent, and runCatching turns
 * that into false. Example: on true with the package missing gives false; on false gives true
 * without any lookup.
 */
class SesameSettings(private val context: Context) {
    /** Turning Sesame on is refused unless the Sesame app is installed; off is allowed. */
    fun onToggle(on: Boolean, preference: TwoStatePreference) =
        !on || runCatching { context.packageManager.getPackageInfo(SESAME_PACKAGE, 0) }.isSuccess

    companion object {
        const val SESAME_PACKAGE = "ninja.sesame.app.edge"
    }
}

class LauncherModel {
    val changeSource = ChangeSource()
}

/**
 * Example: a Japanese locale has language "ja", so useComplexSections is true; English "en" gives
 * false.
 */
class Localization(private val locale: Locale) {
    /** Chinese, Japanese and Korean have no A–Z sections of their own. */
    fun useComplexSections() = locale.language in setOf("zh", "ja", "ko")
}

class UserHelper(private val context: Context) {
    /**
     * Public so AllAppsItem can list the user's profiles through it.
     */
    val userManager: UserManager = context.getSystemService(Context.USER_SERVICE) as UserManager

    fun getAppsForUser(user: UserHandle): List<AppEntry> {
        // Quiet mode is read once per call and stamped on every entry, so the entries hold the
        // state as of this read.
        val quiet = userManager.isQuietModeEnabled(user)
        // A null package lists every launchable activity of that user.
        return (context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps).getActivityList(null, user)
            .map { AppEntry(context, it, quiet) }
    }
}

/** Saves each registered item's children, in order, to the launcher's item file. */
class PersistenceManager(context: Context) {
    private val file = context.getSharedPreferences("items", Context.MODE_PRIVATE)

    /**
     * The key is the item's id as text and the value its children's titles joined by newlines;
     * saving the same id again overwrites. Example: id 0 with children titled A and B stores
     * "A\nB" under "0". apply() writes to disk in the background.
     */
    fun save(item: LauncherItem) =
        file.edit().putString(item.id.toString(), item.childItems.joinToString("\n") { "${it.getTitle()}" }).apply()
}

class ItemFactory(private val launcher: LauncherActivity) {
    /**
     * The new ScrollbarItem keeps the app item's id and entry.
     */
    fun recreate(app: AppItem) = ScrollbarItem(launcher, app.id, app.entry())
}
