/*
 * Shows fixed info and error toasts from string resources, which need a thread with a Looper, and
 * logs throwables at warning level under the tag "Toaster".
 */
package unnamed

import android.content.Context
import android.util.Log
import android.widget.Toast
import dralalio.launcher.R

object Toaster {
    fun showInfo(context: Context) = Toast.makeText(context, R.string.toast_info, Toast.LENGTH_SHORT).show()

    fun showError(context: Context) = Toast.makeText(context, R.string.toast_error, Toast.LENGTH_SHORT).show()

    /** Only logs, so any thread may call it. */
    fun show(e: Throwable) {
        Log.w("Toaster", e)
    }
}
