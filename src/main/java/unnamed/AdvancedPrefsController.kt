/*
 * Builds a hidden, collapsible "advanced" preference group and reacts to clicks on its entries.
 * addAdvancedItems creates one KeyPreference per action, registers this controller as each one's
 * click listener, nests a licence subgroup filled by LicenseItems, and adds the built group to the
 * caller's builder. onItemClick then switches on the clicked preference's key. It opens system
 * screens or links, or records the key in settings.pendingKeys, and for most keys it then moves
 * the launcher's navigator to a matching route.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import dralalio.launcher.R
import dralalio.launcher.core.LauncherActivity
import dralalio.launcher.settings.Settings
import dralalio.launcher.util.FeedbackHelper
import dralalio.launcher.util.LauncherUtils
import dralalio.launcher.util.LinkUtils
import unnamed.PreferenceGroup.PreferenceGroupBuilder
import unnamed.PreferenceScreen.ClickEvent

class AdvancedPrefsController(private val settings: Settings) :
    KeyPreference.OnItemClickListener {
    /**
     * Cached from settings once at construction so that the click branches can reach the navigator
     * directly.
     */
    private val launcher: LauncherActivity = settings.launcher
    /**
     * Used only by the privacy-policy and terms-of-service branches, which pass it an integer
     * argument.
     */
    private val linkOpener: FeedbackHelper = settings.feedback

    override fun onItemClick(preference: KeyPreference, clickEvent: ClickEvent): Boolean {
        // A key that matches no branch does nothing, and the method still returns false.
        when (preference.key) {
            "key_press_kit" -> Toaster.showInfo(settings.launcher.context)
            "key_set_launcher" -> {
                // The default-home request is issued before the navigator switches to
                // "pref_select_home", so both happen on the same click.
                LauncherUtils.setDefaultHome(launcher)
                launcher.navigator.navigateTo("pref_select_home")
            }
            "key_translations" -> {
                LinkUtils.openLink(settings.launcher.context, R.string.translations_link)
                launcher.navigator.navigateTo("pref_translations")
            }
            "key_app_info" -> {
                // The try covers only building and starting the intent. The navigation after the
                // catch runs whether or not an activity handled it.
                try {
                    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        // FLAG_ACTIVITY_NEW_TASK is required by Android when an activity is
                        // started from a non-activity context, which launcher.context may be.
                        addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                Intent.FLAG_ACTIVITY_TASK_ON_HOME
                        )
                        // The package name is written out literally, so the details screen always
                        // shows that package rather than whichever package is running this code.
                        data = Uri.fromParts("package", "dralalio.launcher", null)
                    }

                    settings.launcher.context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // On failure the user gets an error toast, and the exception itself is also
                    // passed to Toaster.
                    Toaster.showError(settings.launcher.context)
                    Toaster.show(e)
                }
                launcher.navigator.navigateTo("pref_app_info")
            }
            "key_restart_launcher" -> LauncherUtils.restart(settings.launcher.context)
            "key_changelog" -> LinkUtils.openChangelog(settings.launcher.context)
            "key_privacy_policy" -> {
                // Both policy branches open their link and then return the navigator to
                // "pref_advanced".
                linkOpener.openLink(13)
                launcher.navigator.navigateTo("pref_advanced")
            }
            "key_terms_of_service" -> {
                linkOpener.openLink(14)
                launcher.navigator.navigateTo("pref_advanced")
            }
            "key_analytics" -> settings.pendingKeys.add(preference.key)
        }
        // Every key, handled or not, yields false here.
        return false
    }

    fun addAdvancedItems(group: PreferenceGroupBuilder) {
        // The group starts invisible and collapsible, and it is only attached to the parent at the
        // end of this method.
        val advanced = PreferenceGroupBuilder(group, "").apply {
            setTitleRes(R.string.pref_advanced)
            setSummaryRes(R.string.pref_advanced_summary)
            setIconRes(R.drawable.ic_more_horiz_white_24dp)
            setVisible(false)
            setCollapsible(true)
        }

        val appInfo = KeyPreference("key_app_info").apply {
            setTitleRes(R.string.app_info_drop_target_label)
            onItemClickListener = this@AdvancedPrefsController
            setIconRes(R.drawable.ic_info_outline_white_24dp)
            // The summary string is formatted with the literal "0.25.0" as its argument.
            setSummary(
                settings.launcher.context.getString(
                    R.string.pref_app_info_summary,
                    "0.25.0"
                )
            )
        }
        // Each preference is added right after it is configured, so children join the group in the
        // order this method creates them.
        advanced.add(appInfo)

        val changelogPref = KeyPreference("key_changelog").apply {
            setTitleRes(R.string.pref_changelog)
            setIconRes(R.drawable.ic_insert_drive_file_24px)
            onItemClickListener = this@AdvancedPrefsController
        }
        advanced.add(changelogPref)

        val makeDefaultLauncherPref = KeyPreference("key_set_launcher").apply {
            setTitleRes(R.string.whichHomeApplication)
            onItemClickListener = this@AdvancedPrefsController
            setIconRes(R.drawable.ic_outline_home_24dp)
        }
        advanced.add(makeDefaultLauncherPref)

        val restartLauncherPref = KeyPreference("key_restart_launcher").apply {
            setTitleRes(R.string.pref_restart_launcher)
            setIconRes(R.drawable.ic_replay_black_24dp)
            setSummaryRes(R.string.pref_restart_launcher_summary)
            onItemClickListener = this@AdvancedPrefsController
        }
        advanced.add(restartLauncherPref)

        val privacyPolicyPref = KeyPreference("key_privacy_policy").apply {
            setTitleRes(R.string.terms_privacy_policy)
            onItemClickListener = this@AdvancedPrefsController
        }
        advanced.add(privacyPolicyPref)

        val tosPref = KeyPreference("key_terms_of_service").apply {
            setTitleRes(R.string.terms_terms_of_service)
            onItemClickListener = this@AdvancedPrefsController
        }
        advanced.add(tosPref)

        val analyticsPref = KeyPreference("key_analytics").apply {
            setTitleRes(R.string.pref_analytics)
            onItemClickListener = this@AdvancedPrefsController
        }
        advanced.add(analyticsPref)

        val pressKitPref = KeyPreference("key_press_kit").apply {
            setTitleRes(R.string.pref_press_kit)
            onItemClickListener = this@AdvancedPrefsController
        }
        advanced.add(pressKitPref)

        // The licences subgroup takes advanced as its parent builder. It must be built before it
        // is added, because add receives the built result.
        val licences = PreferenceGroupBuilder(advanced, "key_licenses").apply {
            LicenseItems.populate(this, settings)
        }
        advanced.add(licences.build())

        val translations = KeyPreference("key_translations").apply {
            setTitleRes(R.string.pref_translations)
            onItemClickListener = this@AdvancedPrefsController
        }
        advanced.add(translations)

        // advanced is built only after all its children have been added. Any preference added to
        // it afterwards would not be in the group given to the parent.
        group.add(advanced.build())
    }
}
