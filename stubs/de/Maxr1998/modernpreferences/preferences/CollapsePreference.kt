// Stand-in for the ModernPreferences library's CollapsePreference: a foldable row, put in its parent
// before its items. Its title names the rows it holds; a tap unfolds them.
package de.Maxr1998.modernpreferences.preferences

import android.content.Context
import unnamed.KeyPreference
import unnamed.PreferenceGroup

class CollapsePreference(parent: PreferenceGroup.PreferenceGroupBuilder, key: String) :
    PreferenceGroup(key) {

    fun addPreferenceItem(preference: KeyPreference) = add(preference)

    /** Ends the building: the rows start folded. */
    fun clearContext() {
        folded = true
    }

    override fun title(context: Context): CharSequence =
        items.mapNotNull { it.title(context) }.joinToString()
}
