/*
 * Supplies a detail option for editing an entry's actions. bind stores the context, entry and
 * intent and returns the same instance, so it must run before label, the icons or isAvailable read
 * those lateinit fields.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import dralalio.launcher.R
import dralalio.launcher.details.DetailOption

class EditActionsDetail : DetailOption {
    lateinit var item: AppEntry
        private set
    private lateinit var context: Context
    lateinit var intent: Intent
        private set

    fun bind(context: Context, item: AppEntry, intent: Intent): EditActionsDetail {
        this.context = context
        this.item = item
        this.intent = intent
        return this
    }

    override fun label(): String {
        return context.getString(R.string.app_options_edit_actions)
    }

    override fun primaryIcon(): Drawable? {
        return item.icon()
    }

    override fun secondaryIcon(): Drawable? {
        return item.badge()
    }

    /**
     * The option is offered only when the bound entry reports actions.
     */
    override fun isAvailable(): Boolean {
        return this.item.hasActions()
    }
}
