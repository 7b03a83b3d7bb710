/*
 * Tests how the launcher answers the work profile being paused and resumed. Pausing stores each
 * work app as paused and keeps the item objects; resuming stores the apps as unpaused and remakes
 * their items.
 */
package dralalio.launcher

import android.content.pm.UserInfo
import android.os.UserHandle
import android.os.UserManager
import kotlinx.coroutines.Job
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuietModeTest {
    private val work = UserHandle.of(10)
    private val users by lazy { context.getSystemService(UserManager::class.java)!! }
    private val packages by lazy {
        // Profile 10 must exist before its apps are installed and before the lazy launcher starts,
        // so launcher touches packages first.
        shadowOf(users).addProfile(0, 10, "Work", UserInfo.FLAG_MANAGED_PROFILE)
        listOf(installApp("Mail", work), installApp("Docs", work))
    }
    private val launcher by lazy { packages; startLauncher() }
    private val saved get() = launcher.getSharedPreferences("save", 0)

    /** Pauses or resumes the work profile as the system does, and waits for the launcher's answer. */
    private fun pause(paused: Boolean) {
        val scope = launcher.coroutineContext[Job]!!
        users.requestQuietModeEnabled(paused, work)
        idle()
        // Only jobs that have already started are waited for, for up to 500 rounds of 10 ms, with
        // the looper idled each round.
        val jobs = scope.children.toList()
        repeat(500) {
            if (jobs.any { it.isActive }) Thread.sleep(10)
            idle()
        }
    }

    @Test
    fun pausingSavesTheAppsAsPaused() {
        val items = launcher.apps.childItems.toList()
        pause(true)
        // The default is false here and true in the resume test, so each assertion passes only on
        // a value that was actually stored.
        assertEquals(listOf(true, true), packages.map { saved.getBoolean(it, false) })
        val apps = launcher.userHelper.getAppsForUser(work)
        assertEquals(emptyList<Any>(), launcher.model.changeSource.getChanged(apps))
        items.zip(launcher.apps.childItems).forEach { (before, after) -> assertSame(before, after) }
    }

    @Test
    fun resumingRemakesTheAppsItems() {
        pause(true)
        val items = launcher.apps.childItems.toList()
        pause(false)
        assertEquals(listOf(false, false), packages.map { saved.getBoolean(it, true) })
        items.zip(launcher.apps.childItems).forEach { (before, after) -> assertNotSame(before, after) }
    }
}
