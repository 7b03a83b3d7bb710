/*
 * Keeps a stack of open groups, root first, and shows the top one's rows. notifyDataSetChanged is
 * overridden to recompute the flattened rows before the list redraws, so every change to the stack
 * or to folding must go through it; getCount and getItem read only the cached rows. A click runs
 * the row's onClick and then refreshes.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/** The settings list: the open screen's rows, each unfolded group followed by its own. */
class PreferenceScreen : BaseAdapter() {
    private val screens = mutableListOf<PreferenceGroup>()
    private var rows = emptyList<KeyPreference>()

    fun setRootScreen(group: PreferenceGroup) {
        // Clearing first leaves the given group as the only screen, so goBack returns false until
        // another group opens.
        screens.clear()
        open(group)
    }

    internal fun open(group: PreferenceGroup) {
        screens += group
        notifyDataSetChanged()
    }

    /** Closes the open standalone screen; false at the root. */
    fun goBack(): Boolean {
        // The root is never popped: with one screen, or none, nothing changes.
        if (screens.size < 2) return false
        screens.removeAt(screens.lastIndex)
        notifyDataSetChanged()
        return true
    }

    /**
     * Depth first: an unfolded inline group's rows follow it, while a standalone or folded group
     * shows only its own row. Example: root [A, G(B, C), D] with G unfolded gives A, G, B, C, D;
     * folded gives A, G, D.
     */
    private fun visibleRows(group: PreferenceGroup): List<KeyPreference> = group.items.flatMap {
        if (it is PreferenceGroup && !it.standalone && !it.folded) listOf(it) + visibleRows(it) else listOf(it)
    }

    override fun notifyDataSetChanged() {
        // screens.last() throws on an empty stack, so setRootScreen must come before the first
        // refresh.
        rows = visibleRows(screens.last())
        super.notifyDataSetChanged()
    }

    override fun getCount() = rows.size

    override fun getItem(position: Int) = rows[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val preference = rows[position]
        val context = parent.context
        return preference.createView(context).apply {
            text = listOfNotNull(preference.title(context), preference.summary(context)).joinToString("\n")
            // A 0 on any side means no drawable there, so an iconRes of 0 shows no icon.
            setCompoundDrawablesWithIntrinsicBounds(preference.iconRes, 0, 0, 0)
            setOnClickListener {
                preference.onClick(ClickEvent(it), this@PreferenceScreen)
                // Refreshing after every click makes a fold, an unfold or a newly opened screen
                // show at once.
                notifyDataSetChanged()
            }
        }
    }

    class ClickEvent(val itemView: View)
}
