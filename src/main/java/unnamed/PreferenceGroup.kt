/*
 * A group is itself a row, so groups nest; add sets the child's parent and appends it, keeping
 * insertion order for display. The builder wraps one group and forwards setters to it, and build
 * returns that same group, so calls after build still change it. On a tap standalone wins over
 * collapsible, and a group that is neither ignores the tap.
 */
package unnamed

import android.content.Context

/**
 * A row holding rows. A collapsible group folds or unfolds them on a tap; a standalone group opens
 * them as a screen of its own. Switches inside a group that is not persistent store nothing.
 */
open class PreferenceGroup(key: String) : KeyPreference(key) {
    internal val items = mutableListOf<KeyPreference>()
    /**
     * Groups start unfolded, and PreferenceScreen shows the rows of an unfolded, non-standalone
     * group right below it.
     */
    internal var folded = false
    internal var collapsible = true
    internal var persistent = true
    internal var standalone = false

    fun add(preference: KeyPreference) {
        preference.parent = this
        items += preference
    }

    override fun onClick(event: PreferenceScreen.ClickEvent, screen: PreferenceScreen) {
        // Example: a collapsible group tapped twice goes folded, then unfolded; a standalone one
        // pushes itself onto the screen stack on each tap.
        if (standalone) { screen.open(this) } else if (collapsible) { folded = !folded }
    }

    class PreferenceGroupBuilder private constructor(key: String) {
        private val group = PreferenceGroup(key)

        /**
         * This constructor gives the group an empty key; the other uses the key passed in.
         */
        constructor(context: Context) : this("")

        constructor(parent: PreferenceGroupBuilder, key: String) : this(key)

        fun add(preference: KeyPreference) = group.add(preference)

        fun setTitleRes(res: Int) = group.setTitleRes(res)

        fun setSummaryRes(res: Int) = group.setSummaryRes(res)

        fun setIconRes(res: Int) = group.setIconRes(res)

        /** An invisible group starts folded. */
        fun setVisible(visible: Boolean) { group.folded = !visible }

        fun setCollapsible(collapsible: Boolean) { group.collapsible = collapsible }

        fun setPersistent(persistent: Boolean) { group.persistent = persistent }

        fun setStandalone(standalone: Boolean) { group.standalone = standalone }

        fun build(): PreferenceGroup = group
    }
}
