/*
 * Robolectric tests of the settings screen: row order, folding and sub-screens, where each row's
 * tap leads, and how stored preference changes show. A tap can lead to a started intent, a toast,
 * a feedback request, an analytics event or a deferred key. The tests drive the screen as a user
 * would, through tap and rows, and read the launcher's recorders afterwards.
 */
package dralalio.launcher

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo.DetailedState
import android.provider.Settings
import android.view.View
import dralalio.launcher.R.string.*
import dralalio.launcher.core.LauncherActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import unnamed.KeyPreference
import unnamed.PreferenceScreen.ClickEvent

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Maps is installed before the launch, and the controller is kept so a test can pause and
     * resume the activity.
     */
    private val started by lazy { installApp("Maps"); launch() }
    private val launcher get() = started.get()
    private val device get() = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * Each call pops the most recently started intent, so several taps read back newest first:
     * advancedRowsDoTheirJobs reads translations before changelog. The call throws when nothing
     * was started.
     */
    private fun opened(): String = device.nextStartedActivity.dataString!!
    private fun stored(key: String) = launcher.preferences.getBoolean("dralalio.launcher.key.$key", false)
    /**
     * Each row shows its title on the first line and any summary on the second.
     */
    private fun titles() = launcher.rows().map { it.lines().first() }
    private fun shows(vararg res: Int) = res.all { launcher.getString(it) in titles() }
    private fun put(key: String, value: String) = launcher.preferences.edit().putString("dralalio.launcher.key.$key", value).apply()
    private fun put(key: String) = launcher.preferences.edit().putBoolean("dralalio.launcher.key.$key", true).apply()

    @Test
    fun startsWithTheSectionsInOrder(): Unit = with(launcher) {
        val share = getString(pref_share_v2, getString(app_name_untranslated))
        val order = listOf(pref_weather, pref_google_button, pref_category_misc, pref_category_help)
            .map { titles().indexOf(getString(it)) } + titles().indexOf(share)
        assertEquals(order.sorted(), order)
        assertFalse(-1 in order)
        assertEquals(getString(pref_advanced), titles().last())
    }

    @Test
    fun helpShowsItsRowsAndOpensRequestsAsAScreen(): Unit = with(launcher) {
        assertTrue(shows(pref_telegram_group, pref_reddit, pref_request))
        // Request opens its own screen, which lists only its five rows, and back returns to the
        // main list.
        tap(pref_request)
        val requests = listOf(pref_request_all, pref_request_most_popular, pref_request_folders, pref_request_lock_screen, pref_request_password)
        assertEquals(requests.map(::getString), titles())
        onBackPressed()
        assertTrue(shows(pref_category_help))
        // The folded row's title is its rows' titles joined by ", ", the default separator of
        // joinToString. Tapping it unfolds them.
        tap("${getString(pref_mail)}, ${getString(pref_tips)}")
        assertTrue(shows(pref_mail, pref_tips))
    }

    @Test
    fun advancedUnfoldsToItsRows(): Unit = with(launcher) {
        val rows = listOf(pref_advanced, app_info_drop_target_label, pref_changelog, whichHomeApplication, pref_restart_launcher,
            terms_privacy_policy, terms_terms_of_service, pref_analytics, pref_press_kit, pref_licenses)
        // Advanced starts folded. Once tapped, it lists its rows right after its own title, and
        // translations becomes the screen's last row.
        assertFalse(shows(app_info_drop_target_label))
        tap(pref_advanced)
        val at = titles().indexOf(getString(pref_advanced))
        assertEquals(rows.map(::getString), titles().subList(at, at + rows.size))
        assertEquals(getString(pref_translations), titles().last())
    }

    @Test
    fun tapsReachTheirHandlersAndSwitchesAskFirst(): Unit = with(launcher) {
        var event: ClickEvent? = null
        (settings.screen.getItem(titles().indexOf(getString(pref_reddit))) as KeyPreference).onItemClickListener =
            object : KeyPreference.OnItemClickListener {
                override fun onItemClick(preference: KeyPreference, holder: ClickEvent) = false.also { event = holder }
            }
        assertSame(tap(pref_reddit), event!!.itemView)
        val before = rows()
        tap(pref_category_misc)
        assertEquals(before, rows())
        // The sesame switch is not stored here while the weather switch is; switchesDoTheirJobs
        // registers a package first, and there the sesame switch is stored.
        tap(pref_sesame)
        tap(pref_weather)
        assertFalse(stored("SESAME_ENABLED"))
        assertTrue(stored("WEATHER_ENABLED"))
    }

    @Test
    fun shareStartsAChooser(): Unit = with(launcher) {
        tap(getString(pref_share_v2, getString(app_name_untranslated)))
        // Share starts a chooser wrapping an ACTION_SEND intent and logs one event.
        assertEquals(Intent.ACTION_SEND, device.nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)
        assertEquals(listOf("pref_share"), analytics.events)
    }

    @Test
    fun helpRowsDoTheirJobs(): Unit = with(launcher) {
        tap("${getString(pref_mail)}, ${getString(pref_tips)}")
        tap(pref_mail)
        // Mail's key is left in pendingKeys, and tips asks feedback for ("show", 11).
        assertEquals(setOf("key_mail"), settings.pendingKeys)
        tap(pref_tips)
        assertEquals(listOf("show" to 11), settings.feedback.requests)
        // The request row opens a screen rather than an intent, so four taps start three
        // activities. Popped newest first, they are request_all's link, then telegram's, then
        // reddit's.
        listOf(pref_reddit, pref_telegram_group, pref_request, pref_request_all).forEach { tap(it) }
        assertEquals(listOf(git_hub_issues_link, telegram_link, reddit_link).map(::getString), List(3) { opened() })
        listOf(pref_request_folders, pref_request_lock_screen, pref_request_password).forEach { tap(it) }
        // Popped newest first, the links of the password, lock screen and folders rows end in 332,
        // 63 and 13.
        assertEquals(listOf("332", "63", "13"), List(3) { opened().substringAfterLast('/') })
        assertEquals(listOf("pref_tips", "pref_reddit", "pref_telegram", "pref_git_hub"), analytics.events)
    }

    @Test
    fun advancedRowsDoTheirJobs(): Unit = with(launcher) {
        tap(pref_advanced)
        tap(app_info_drop_target_label)
        assertEquals("package:dralalio.launcher", opened())
        // With activity checking on, starting an intent that no installed activity handles throws
        // ActivityNotFoundException, and the row then shows the error toast.
        device.checkActivities(true)
        tap(app_info_drop_target_label)
        assertEquals(getString(toast_error), ShadowToast.getTextOfLatestToast())
        device.checkActivities(false)
        tap(pref_changelog)
        tap(pref_translations)
        assertEquals(listOf(translations_link, changelog_link).map(::getString), List(2) { opened() })
        tap(whichHomeApplication)
        assertEquals(Settings.ACTION_HOME_SETTINGS, device.nextStartedActivity.action)
        tap(pref_restart_launcher)
        assertEquals(LauncherActivity::class.java.name, device.nextStartedActivity.component!!.className)
        tap(terms_privacy_policy)
        tap(terms_terms_of_service)
        assertEquals(listOf("link" to 13, "link" to 14), settings.feedback.requests)
        // Both app-info taps are routed, including the one that failed.
        val routes = listOf("pref_app_info", "pref_app_info", "pref_translations", "pref_select_home", "pref_advanced", "pref_advanced")
        assertEquals(routes, navigator.history)
        tap(pref_analytics)
        assertEquals(setOf("key_analytics"), settings.pendingKeys)
        tap(pref_press_kit)
        assertEquals(getString(toast_info), ShadowToast.getTextOfLatestToast())
        assertTrue("Kotlin Standard Library\n" + getString(license_apache_2) in rows())
    }

    @Test
    fun switchesDoTheirJobs(): Unit = with(launcher) {
        tap(pref_google_button)
        // Two taps leave the key in the pendingKeys set only once but log both events.
        tap(pref_google_button)
        assertEquals(setOf("dralalio.launcher.key.GOOGLE_BUTTON"), settings.pendingKeys)
        assertEquals(listOf("google_button_enabled", "google_button_disabled"), analytics.events)
        tap(pref_hide_scrollbar)
        assertEquals(View.GONE, scrollbar.visibility)
        // Registering this package lets the sesame switch be stored this time.
        shadowOf(packageManager).installPackage(PackageInfo().apply { packageName = "ninja.sesame.app.edge" })
        tap(pref_sesame)
        val maps = apps.childItems.single()
        tap(pref_round_icons)
        assertNotSame(maps, apps.childItems.single())
        tap(pref_show_battery)
        tap(pref_hide_status_bar)
        assertTrue(stored("SESAME_ENABLED") && stored("SHOW_BATTERY") && stored("HIDE_STATUS_BAR"))
    }

    @Test
    fun offlineTheOnlineSwitchesAreRefused(): Unit = with(launcher) {
        val offline = ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false)
        // An active Wi-Fi network in the disconnected state counts as offline. Each refused switch
        // asks feedback for ("show", 34) and stores nothing.
        shadowOf(getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(offline)
        tap(pref_show_battery)
        tap(pref_hide_status_bar)
        assertFalse(stored("SHOW_BATTERY") || stored("HIDE_STATUS_BAR"))
        assertEquals(listOf("show" to 34, "show" to 34), settings.feedback.requests)
    }

    @Test
    fun displayRowsDoTheirJobs(): Unit = with(launcher) {
        tap(pref_faq)
        assertEquals(listOf("show" to 12), settings.feedback.requests)
        assertEquals(listOf("pref_faq"), analytics.events)
        listOf(pref_custom_category, pref_new_year, pref_media_category).forEach { tap(it) }
        // These three rows each leave their key in pendingKeys.
        assertEquals(setOf("key_custom_category", "key_new_year", "key_media_category"), settings.pendingKeys)
    }

    @Test
    fun preferenceChangesShow(): Unit = with(launcher) {
        put("DARK_BACKGROUND_MODE")
        // Background and text colour follow the stored flags as soon as the flags are written.
        assertEquals(Color.BLACK, (root.background as ColorDrawable).color)
        put("DARK_TEXT_MODE")
        assertEquals(Color.BLACK, glance.currentTextColor)
        put("USE_METRIC_UNITS")
        put("WEATHER_LOCATION_NAME", "Lisbon")
        put("ICON_PACK_LABEL", "Pastel")
        // Summaries are read from the second line of each row: the metric flag shows °C, and the
        // other two rows show the stored text.
        val summaries = listOf(pref_metric_units, pref_weather_location, pref_icon_pack).map { res -> rows().single { it.startsWith(getString(res)) }.lines()[1] }
        assertEquals(listOf("°C", "Lisbon", "Pastel"), summaries)
        put("ICON_PACK_PACKAGE", "pastel")
        val maps = apps.childItems.single()
        // DARK_TEXT_MODE and ICON_PACK_PACKAGE wait in the display settings' pendingKeys, but
        // DARK_BACKGROUND_MODE does not. After a pause and resume, the Maps item is remade and the
        // list is empty.
        assertEquals(listOf("DARK_TEXT_MODE", "ICON_PACK_PACKAGE"), settings.displaySettings.pendingKeys.map { it.substringAfterLast('.') })
        started.pause().resume()
        assertNotSame(maps, apps.childItems.single())
        assertTrue(settings.displaySettings.pendingKeys.isEmpty())
    }
}
