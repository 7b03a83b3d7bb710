/*
 * Robolectric tests of the launcher's app list: sort order, adapter and scrollbar contents, the
 * saved order, section keys, the switch to ScrollbarItem items, selection tracking and the
 * long-press options for apps with shortcuts. The lazy property installs four apps before the
 * launcher starts, and an app installed before a test first touches launcher joins them.
 */
package dralalio.launcher

import android.app.AlertDialog
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.os.Process
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import dralalio.launcher.R.string.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.*

@RunWith(RobolectricTestRunner::class)
class AppItemsTest {
    private val launcher by lazy { listOf("Zebra", "maps", "1Password", "Atlas").forEach { installApp(it) }; startLauncher() }
    private fun titles() = launcher.apps.childItems.map { "${it.getTitle()}" }

    @Test
    fun theAppListHoldsTheAppsSortedUnderOneParent(): Unit = with(launcher) {
        // Case is ignored: by plain string order "maps" would come after "Zebra".
        assertEquals(listOf("1Password", "Atlas", "maps", "Zebra"), titles())
        assertEquals(titles(), List(adapter.count) { "${adapter.getItem(it).getTitle()}" })
        assertEquals("# A M Z", scrollbar.text)
        // The sorted titles are also saved, joined by newlines, in the items preferences under key
        // 0.
        assertEquals(titles().joinToString("\n"), getSharedPreferences("items", 0).getString("0", null))
        // Subscribing an item flagged TRANSIENT puts the apps parent into latestDataManager, and
        // attaching apps empties that set again.
        val transient = object : LauncherItem(launcher, 99, arrayOf(BaseItem.TRANSIENT)) {}
        transient.subscribe()
        assertEquals(setOf(apps), latestDataManager)
        apps.attach()
        assertTrue(latestDataManager.isEmpty())
    }

    @Test
    fun sectionKeysFollowTheirRules() {
        val keys = SectionKeyNormalizer(launcher)
        // Letters are upper-cased, a leading digit gets a # prefix and an empty label becomes #.
        // With false as the second argument, "é b" becomes EB.
        assertEquals(listOf("ZEBRA", "#1ABC", "#"), listOf("Zebra", "1ABC", "").map { keys.toSectionKey(it) })
        assertEquals("EB", keys.toSectionKey("é b", false))
    }

    @Test
    @Config(qualifiers = "zh")
    fun hanLabelsTakeTheirGeneratorsLetter() {
        installApp("中文")
        val letter = ModernSectionGenerator().generate("中文")
        assertEquals(letter + "中文", SectionKeyNormalizer(launcher).toSectionKey("中文"))
        assertEquals(letter, (launcher.apps.childItems.single { it.getTitle() == "中文" } as AppItem).section)
        assertEquals((listOf("#", "A", "M", "Z") + letter).toSet(), launcher.scrollbar.entries.map { it.section }.toSet())
    }

    @Test
    fun iconsLoadAgainAsScrollbarItems(): Unit = with(launcher) {
        val before = apps.childItems.toList()
        tap(pref_round_icons)
        // Round icons remake every item as a ScrollbarItem that still equals the item it replaces,
        // and the adapter hands out the new instances.
        assertTrue(apps.childItems.all { it is ScrollbarItem } && before.none { it is ScrollbarItem })
        assertEquals(before, apps.childItems)
        assertSame(apps.childItems[2], adapter.getItem(2))
        installApp("Quiz")
        val quiz = userHelper.getAppsForUser(Process.myUserHandle()).single { it.label == "Quiz" }
        // Building a ScrollbarItem adds its section to the scrollbar only while the scrollbar is
        // not hidden in home.
        scrollbar.setHideInHome(true)
        ScrollbarItem(this, 50, quiz)
        assertFalse("Q" in scrollbar.text)
        scrollbar.setHideInHome(false)
        ScrollbarItem(this, 50, quiz)
        assertTrue("Q" in scrollbar.text)
    }

    @Test
    fun itemsFollowTheListsSelection(): Unit = with(launcher) {
        // An item recreated while apps is the selection reports its parent selected. With no
        // selection, a root item reports it instead and the earlier child stops doing so.
        val child = itemFactory.recreate(apps.childItems[0] as AppItem)
        assertTrue(child.isParentSelected())
        adapter.selected = null
        val atRoot = itemFactory.recreate(child)
        assertTrue(atRoot.isParentSelected() && !child.isParentSelected())
        adapter.selected = apps
        assertFalse(atRoot.isParentSelected())
    }

    @Test
    fun editActionsOpenForAppsWithShortcuts(): Unit = with(launcher) {
        val launcherApps = shadowOf(getSystemService(LauncherApps::class.java))
        // The shortcut comes from a context posing as app.atlas, which is the package installApp
        // gives Atlas, so only Atlas has a shortcut.
        launcherApps.setHasShortcutHostPermission(true)
        val atlas = object : ContextWrapper(context) {
            override fun getPackageName() = "app.atlas"
        }
        launcherApps.addDynamicShortcut(ShortcutInfo.Builder(atlas, "trip").setShortLabel("Trip").setIntent(Intent(Intent.ACTION_VIEW)).build())
        val list = FrameLayout(this)
        fun row(title: String) = List(adapter.count) { adapter.getView(it, null, list) as TextView }.single { it.text == title }.also(list::addView)
        // Zebra has no shortcuts, so its long press is not handled. Atlas's long press opens a
        // dialog whose first option has a left drawable and starts an activity for
        // package:app.atlas.
        assertFalse(row("Zebra").performLongClick())
        assertTrue(row("Atlas").performLongClick())
        val options = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<ViewGroup>(android.R.id.custom)!!.getChildAt(0) as ViewGroup
        val edit = options.getChildAt(0) as TextView
        assertEquals(getString(app_options_edit_actions), edit.text)
        assertNotNull(edit.compoundDrawables[0])
        edit.performClick()
        assertEquals("package:app.atlas", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
    }
}
