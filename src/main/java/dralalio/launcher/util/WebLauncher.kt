/*
 * Opens a URL in a new task with a scale-up animation starting from the given view.
 */
package dralalio.launcher.util

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

object WebLauncher {
    fun openUrl(context: Context, url: String, view: View) {
        // The start rectangle is the view's own area, origin 0,0 at its full width and height, so
        // the new activity grows out of the tapped view.
        val options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.width, view.height)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent, options.toBundle())
    }
}
