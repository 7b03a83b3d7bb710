// Stand-in for a ModernPreferences library class under its obfuscated name: a foldable row, put in
// its parent before its items. Its title names the rows it holds; a tap unfolds them.
package de.Maxr1998.modernpreferences.preferences

import android.content.Context
import unnamed.KeyPreference
import unnamed.PreferenceGroup

class tUwpevHBrohwXivSHMGzoY94ZyhD(parent: PreferenceGroup.PreferenceGroupBuilder, key: String) :
    PreferenceGroup(key) {

    fun AoNtHCLF7tYYP1LAlRG5fs82CEAv(preference: KeyPreference) = add(preference)

    fun l2osv4HcHmCRz4() {
        folded = true
    }

    override fun title(context: Context): CharSequence =
        items.mapNotNull { it.title(context) }.joinToString()
}
