/*
 * Installs the apps named in the comma-separated system property apps, dropping blank entries,
 * then starts the launcher. It prints the glance line, the scrollbar, the app titles and the
 * settings rows, with each row's title and summary joined by " | ".
 */
package dralalio.launcher

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start (README), left out of the test run: starts the launcher and prints its screen. */
@RunWith(RobolectricTestRunner::class)
class LauncherStart {
    @Test
    fun start() {
        System.getProperty("apps", "").split(",").filter(String::isNotBlank).forEach { installApp(it) }
        val launcher = startLauncher()
        println("At a glance: ${launcher.glance.text}")
        println("Scrollbar: ${launcher.scrollbar.text}")
        println("Apps:")
        for (i in 0 until launcher.adapter.count) println("  ${launcher.adapter.getItem(i).getTitle()}")
        println("Settings:")
        launcher.rows().forEach { println("  " + it.replace("\n", " | ")) }
    }
}
