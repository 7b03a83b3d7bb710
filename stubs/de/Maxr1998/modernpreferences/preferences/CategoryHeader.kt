// Stand-in for the ModernPreferences library (no registry serves it): a header row, built on the
// launcher's own KeyPreference. A header has no click listener, so it takes no tap.
package de.Maxr1998.modernpreferences.preferences

import unnamed.KeyPreference

class CategoryHeader(key: String) : KeyPreference(key)
