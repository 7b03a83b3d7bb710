// Stand-in for the ModernPreferences library (no registry serves it): a switch row whose state is
// the Boolean stored under its key in the launcher's preferences.
package de.Maxr1998.modernpreferences.preferences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.widget.Switch
import android.widget.TextView
import unnamed.KeyPreference
import unnamed.PreferenceScreen

open class TwoStatePreference(key: String) : KeyPreference(key) {
    var checkedChangeListener: OnCheckedChangeListener? = null

    private fun preferences(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    override fun createView(context: Context): TextView =
        Switch(context).apply { isChecked = preferences(context).getBoolean(key, false) }

    /** The listener may refuse the value; groups that are not persistent store nothing. */
    override fun onClick(event: PreferenceScreen.ClickEvent, screen: PreferenceScreen) {
        val preferences = preferences(event.itemView.context)
        val newValue = !preferences.getBoolean(key, false)
        val accepted = checkedChangeListener?.onCheckedChanged(this, event, newValue) ?: true
        if (accepted && generateSequence(parent) { it.parent }.all { it.persistent }) {
            preferences.edit().putBoolean(key, newValue).apply()
        }
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(
            preference: TwoStatePreference,
            holder: PreferenceScreen.ClickEvent,
            newValue: Boolean
        ): Boolean
    }
}
