/*
 * The scrollbar is a TextView whose text lists section labels separated by spaces;
 * ScrollbarAdapter feeds it an item's entries and can fade it in.
 */
package dralalio.launcher.scrollbar

import android.content.Context
import android.view.View
import android.widget.TextView
import unnamed.ChildItem
import unnamed.LauncherItem

/** The scrollbar: it shows one section per key, each leading to the first item of its section. */
class ScrollbarIndex(context: Context) : TextView(context) {
    var entries = emptyList<Entry>()
        private set

    fun bind(entry: Entry) {
        // distinctBy keeps the first entry of each section, so binding a section already present
        // changes nothing: with A and B bound, binding another A still shows "A B".
        entries = (entries + entry).distinctBy { it.section }
        text = entries.joinToString(" ") { it.section }
    }

    fun setHideInHome(hide: Boolean) {
        // GONE rather than INVISIBLE, so a hidden scrollbar gives its height to the lists below.
        visibility = if (hide) View.GONE else View.VISIBLE
    }

    data class Entry(val section: String, val item: ChildItem)
}

class ScrollbarAdapter(private val scrollbar: ScrollbarIndex) {
    fun insert(item: LauncherItem, animate: Boolean) {
        // Every entry of the item goes through bind, so sections already on the scrollbar are
        // skipped.
        item.entries.forEach(scrollbar::bind)
        if (animate) {
            // Starts fully transparent and animates to opaque over the default duration.
            scrollbar.alpha = 0f
            scrollbar.animate().alpha(1f)
        }
    }

    /** Items bind to the scrollbar only while it shows. */
    fun isActive() = scrollbar.isShown

    fun current(): ScrollbarIndex? = scrollbar
}
