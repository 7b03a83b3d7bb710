/*
 * An app as a list row and a scrollbar target: its title is the app's label and its section the
 * first letter of the label's section key.
 */
package unnamed

import dralalio.launcher.core.LauncherActivity
import dralalio.launcher.scrollbar.ScrollbarIndex
import dralalio.launcher.util.CharUtils

open class AppItem(launcher: LauncherActivity, itemId: Int, private val entry: AppEntry) :
    LauncherItem(launcher, itemId, emptyArray()), ChildItem {

    /**
     * Recomputed on every read from the current section key; letterAt takes a whole code point, so
     * a surrogate pair stays intact.
     */
    val section: String
        get() = CharUtils.letterAt(launcher.sectionKeys.toSectionKey(entry.label), 0)

    fun entry() = entry

    override fun getTitle(): CharSequence = entry.label

    /**
     * Binds under its own section, so a later item of the same section is dropped by
     * ScrollbarIndex.bind.
     */
    fun bindScrollbar(scrollbar: ScrollbarIndex) = scrollbar.bind(ScrollbarIndex.Entry(section, this))
}
