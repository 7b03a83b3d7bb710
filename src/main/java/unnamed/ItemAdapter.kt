/*
 * Adapts the app list for a ListView. Every read flattens all stored lists afresh, so rows follow
 * later changes inside them, though notifyDataSetChanged is still needed to redraw. Rows are built
 * new on each call, coloured with launcher.textColor, and a long press opens a dialog of the app's
 * available options.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import dralalio.launcher.core.LauncherActivity

/** The app list. It keeps the children lists it is given, so a child replaced in its parent shows here. */
class ItemAdapter(private val launcher: LauncherActivity) : BaseAdapter() {
    private val lists = mutableListOf<List<ChildItem>>()
    /**
     * Flattened on every access, so positions count across lists in the order they were added.
     * Example: lists of 3 and 2 give 5 rows, and position 3 is the second list's first item.
     */
    private val items get() = lists.flatten()

    /** The parent whose children the list shows; null at the root. */
    var selected: LauncherItem? = null

    fun addItems(children: List<ChildItem>) {
        lists += children
        notifyDataSetChanged()
    }

    fun refreshItem(position: Int) = notifyDataSetChanged()

    fun contains(item: LauncherItem) = item == selected || items.any { it == item }

    fun parentOf() = selected

    fun isSelected(item: LauncherItem) = item == selected

    fun isRootSelected() = selected == null

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Rows are cast to AppItem for the label, icon and entry.
        val item = getItem(position) as AppItem
        return TextView(parent.context).apply {
            text = item.getTitle()
            setTextColor(launcher.textColor)
            setCompoundDrawablesWithIntrinsicBounds(item.entry().icon(), null, null, null)
            // The listener returns showOptions' result, so a press with no options is not
            // consumed.
            setOnLongClickListener { showOptions(context, item.entry()) }
        }
    }

    private fun showOptions(context: Context, entry: AppEntry): Boolean {
        // Targets the system details screen for this package, given as a package: URI.
        val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", entry.packageName, null))
        // Options that report unavailable are dropped; with none left no dialog opens and false is
        // returned.
        val options = listOf(EditActionsDetail().bind(context, entry, details)).filter { it.isAvailable() }
        if (options.isEmpty()) return false
        // Created before its rows so each row's click can dismiss it.
        val dialog = AlertDialog.Builder(context).create()
        val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        for (option in options) {
            rows.addView(TextView(context).apply {
                text = option.label()
                setCompoundDrawablesWithIntrinsicBounds(option.primaryIcon(), null, option.secondaryIcon(), null)
                setOnClickListener {
                    context.startActivity(option.intent)
                    dialog.dismiss()
                }
            })
        }
        dialog.setView(rows)
        dialog.show()
        return true
    }
}
