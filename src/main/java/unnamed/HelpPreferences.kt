/*
 * Builds the help section of the settings screen and reacts to taps on its entries.
 * addHelpPreferences nests a help group holding a standalone request subgroup, two link entries
 * and a collapsible group with mail and tips, and sets this object as the click listener on each
 * keyed entry. onItemClick then dispatches on the entry key to open external pages, show tips or
 * record a pending key, logging analytics for some branches. The launcher and tips helper are read
 * from settings once, at construction.
 */
package unnamed

import dralalio.launcher.R
import dralalio.launcher.core.LauncherActivity
import dralalio.launcher.settings.Settings
import dralalio.launcher.util.FeedbackHelper
import dralalio.launcher.util.LinkUtils
import dralalio.launcher.util.WebLauncher
import de.Maxr1998.modernpreferences.preferences.CategoryHeader
import de.Maxr1998.modernpreferences.preferences.CollapsePreference

class HelpPreferences(private val settings: Settings) :
    KeyPreference.OnItemClickListener {
    private val launcher: LauncherActivity
    private val tipsManager: FeedbackHelper
    /**
     * Unknown keys match no branch and nothing happens. The result is false for every key, whether
     * or not a branch handled it.
     */
    override fun onItemClick(preference: KeyPreference, event: PreferenceScreen.ClickEvent): Boolean {
        when (preference.key) {
            "key_tips" -> {
                // The tips and link branches log their own analytics event after acting, while the
                // mail and request branches log none.
                tipsManager.show(11)
                launcher.analytics.logEvent("pref_tips")
            }
            "key_reddit" -> {
                LinkUtils.openLink(settings.launcher.appContext, R.string.reddit_link)
                launcher.analytics.logEvent("pref_reddit")
            }
            "key_telegram" -> {
                LinkUtils.openTelegramGroup(settings.launcher.appContext)
                launcher.analytics.logEvent("pref_telegram")
            }
            "key_git_hub" -> {
                LinkUtils.openLink(settings.launcher.appContext, R.string.git_hub_issues_link)
                launcher.analytics.logEvent("pref_git_hub")
            }
            "key_mail" -> settings.pendingKeys.add(preference.key)
            "key_request_password" -> openIssuePage(event, 332)
            "key_request_double_tap" -> openIssuePage(event, 63)
            "key_request_folders" -> openIssuePage(event, 13)
        }
        return false
    }

    private fun openIssuePage(event: PreferenceScreen.ClickEvent, issueNumber: Int) {
        // The issue number is appended as the last path segment, so each request entry maps to one
        // fixed page.
        val url = "https://issues.example/launcher/issues/$issueNumber"
        // The tapped row's view is passed along with the URL.
        WebLauncher.openUrl(settings.launcher.appContext, url, event.itemView)
    }

    fun addHelpPreferences(screenBuilder: PreferenceGroup.PreferenceGroupBuilder) {
        // The help group is nested under the screen builder, and the request group under the help
        // group. Each child group is built and added before its parent is built.
        val helpGroupBuilder = PreferenceGroup.PreferenceGroupBuilder(screenBuilder, "")
        helpGroupBuilder.setTitleRes(R.string.pref_category_help)
        helpGroupBuilder.setSummaryRes(R.string.pref_category_help_summary)
        helpGroupBuilder.setIconRes(R.drawable.ic_help_outline_white_24dp)
        helpGroupBuilder.setPersistent(false)
        val requestGroupBuilder = PreferenceGroup.PreferenceGroupBuilder(helpGroupBuilder, "")
        requestGroupBuilder.setTitleRes(R.string.pref_request)
        requestGroupBuilder.setSummaryRes(R.string.pref_request_summary)
        requestGroupBuilder.setIconRes(R.drawable.ic_outline_explore_24px)
        requestGroupBuilder.setPersistent(false)
        requestGroupBuilder.setStandalone(true)
        // Keyed key_git_hub, so tapping this entry runs the issues-link branch in onItemClick and
        // logs pref_git_hub rather than reaching a request-specific branch.
        val allPref = KeyPreference("key_git_hub")
        allPref.setTitleRes(R.string.pref_request_all)
        allPref.setSummaryRes(R.string.pref_request_all_summary)
        allPref.setIconRes(R.drawable.ic_outline_question_answer_24px)
        // Every entry handled in onItemClick is given this listener.
        allPref.onItemClickListener = this
        requestGroupBuilder.add(allPref)
        // This header gets no click listener and has no branch in onItemClick.
        val popularHeader = CategoryHeader("key_header_request_most_popular")
        popularHeader.titleRes = R.string.pref_request_most_popular
        requestGroupBuilder.add(popularHeader)
        // Each request entry's key matches one openIssuePage branch in onItemClick. Changing a key
        // here without changing its branch makes the tap do nothing.
        val foldersPref = KeyPreference("key_request_folders")
        foldersPref.setTitleRes(R.string.pref_request_folders)
        foldersPref.onItemClickListener = this
        requestGroupBuilder.add(foldersPref)
        val doubleTapPref = KeyPreference("key_request_double_tap")
        doubleTapPref.setTitleRes(R.string.pref_request_lock_screen)
        doubleTapPref.onItemClickListener = this
        requestGroupBuilder.add(doubleTapPref)
        val passwordPref = KeyPreference("key_request_password")
        passwordPref.setTitleRes(R.string.pref_request_password)
        passwordPref.onItemClickListener = this
        requestGroupBuilder.add(passwordPref)
        // Built only after the all entry, the header and the three request entries have been
        // added.
        helpGroupBuilder.add(requestGroupBuilder.build())
        val telegramPref = KeyPreference("key_telegram")
        telegramPref.setTitleRes(R.string.pref_telegram_group)
        telegramPref.setSummaryRes(R.string.pref_telegram_group_summary)
        telegramPref.setIconRes(R.drawable.ic_outline_contact_support_24px)
        telegramPref.onItemClickListener = this
        helpGroupBuilder.add(telegramPref)
        val subredditPref = KeyPreference("key_reddit")
        subredditPref.setTitleRes(R.string.pref_reddit)
        subredditPref.setSummaryRes(R.string.pref_reddit_summary)
        subredditPref.setIconRes(R.drawable.ic_outline_public_24px)
        subredditPref.onItemClickListener = this
        helpGroupBuilder.add(subredditPref)
        // This group is added to the help group before mail and tips go into it. clearContext
        // runs on it before the help group is built.
        val advancedCollapse = CollapsePreference(helpGroupBuilder, "advanced")
        helpGroupBuilder.add(advancedCollapse)
        val mailPref = KeyPreference("key_mail")
        mailPref.setTitleRes(R.string.pref_mail)
        mailPref.setSummaryRes(R.string.pref_mail_summary)
        mailPref.onItemClickListener = this
        mailPref.setIconRes(R.drawable.ic_mail_outline_white_24dp)
        // Mail and tips go into the collapse group rather than directly into the help group.
        advancedCollapse.addPreferenceItem(mailPref)
        val tipsPref = KeyPreference("key_tips")
        tipsPref.setTitleRes(R.string.pref_tips)
        tipsPref.setIconRes(R.drawable.ic_info_outline_white_24dp)
        tipsPref.onItemClickListener = this
        advancedCollapse.addPreferenceItem(tipsPref)
        advancedCollapse.clearContext()
        // Each call builds a new help group, so calling addHelpPreferences twice adds two help
        // groups to the screen.
        screenBuilder.add(helpGroupBuilder.build())
    }

    init {
        // The field declarations above have no initializers, so this block supplies them once,
        // from settings.
        launcher = settings.launcher
        tipsManager = settings.feedback
    }
}
