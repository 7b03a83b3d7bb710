/*
 * Starts share and view intents built from string resources.
 */
package dralalio.launcher.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import dralalio.launcher.R

/** Callers pass the application context, so every activity starts in a new task. */
object LinkUtils {
    fun shareApp(context: Context) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_link))
        // createChooser makes the system show its app picker every time, even when a default
        // handler for plain text exists; a null title uses the system's own.
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openLink(context: Context, res: Int) {
        // The resource must hold a URI; its scheme picks the app that opens it, and startActivity
        // throws ActivityNotFoundException when none can.
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(res)))
        context.startActivity(view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun openChangelog(context: Context) = openLink(context, R.string.changelog_link)

    fun openTelegramGroup(context: Context) = openLink(context, R.string.telegram_link)
}
