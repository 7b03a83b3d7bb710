/*
 * A settings row defined by a key, a title and summary given as text or resource id, an icon
 * resource and a click listener. title and summary prefer text set directly over the resource, and
 * a resource id of 0 means none, so either may come back null. PreferenceScreen calls createView,
 * title, summary and onClick, and createView, title and onClick are open to subclasses.
 */
package unnamed

import android.content.Context
import android.widget.TextView

/** A settings row under its key; a tap goes to onItemClickListener. */
open class KeyPreference(val key: String) {
    @JvmField
    var titleRes = 0
    private var summaryRes = 0
    internal var iconRes = 0
        private set
    private var title: CharSequence? = null
    private var summary: CharSequence? = null
    var onItemClickListener: OnItemClickListener? = null

    /** The group this row was added to, null for the root. */
    internal var parent: PreferenceGroup? = null

    fun setTitleRes(res: Int) { titleRes = res }

    fun setSummaryRes(res: Int) { summaryRes = res }

    fun setIconRes(res: Int) { iconRes = res }

    fun setTitle(text: CharSequence) { title = text }

    fun setSummary(text: CharSequence?) { summary = text }

    /**
     * Example: with titleRes set and setTitle("X") called, "X" wins; with neither, null.
     */
    internal open fun title(context: Context): CharSequence? =
        title ?: titleRes.takeIf { it != 0 }?.let(context::getText)

    internal fun summary(context: Context): CharSequence? =
        summary ?: summaryRes.takeIf { it != 0 }?.let(context::getText)

    internal open fun createView(context: Context): TextView = TextView(context)

    /**
     * With no listener set the tap does nothing.
     */
    internal open fun onClick(event: PreferenceScreen.ClickEvent, screen: PreferenceScreen) { onItemClickListener?.onItemClick(this, event) }

    interface OnItemClickListener { fun onItemClick(preference: KeyPreference, holder: PreferenceScreen.ClickEvent): Boolean }
}
