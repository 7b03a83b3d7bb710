// Stand-in for a ModernPreferences library class under its obfuscated name: a header row.
package de.Maxr1998.modernpreferences.preferences

class xi1tqTWiEVNce26vkw6OujYtFPALf(key: String) : CategoryHeader(key) {
    fun xlpO3vAmYM9S0Uovm40F4fFS(titleRes: Int) = setTitleRes(titleRes)
}
