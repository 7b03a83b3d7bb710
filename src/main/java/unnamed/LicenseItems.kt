/*
 * Fills a settings group with one row per listed library, keyed "key_license_" plus the library
 * name, titled with the name and summarised with the same license text; the group's title comes
 * from R.string.pref_licenses.
 */
package unnamed

import dralalio.launcher.R
import dralalio.launcher.settings.Settings

object LicenseItems {
    private val LIBRARIES = listOf("Kotlin Standard Library", "kotlinx.coroutines")

    fun populate(builder: PreferenceGroup.PreferenceGroupBuilder, settings: Settings) {
        builder.setTitleRes(R.string.pref_licenses)
        for (name in LIBRARIES) {
            builder.add(KeyPreference("key_license_$name").apply {
                setTitle(name)
                setSummary(settings.launcher.context.getText(R.string.license_apache_2))
            })
        }
    }
}
