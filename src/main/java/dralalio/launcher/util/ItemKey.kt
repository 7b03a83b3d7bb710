/*
 * ItemKey identifies an app by component and user, so the same app in a work profile has its own
 * key; data-class equality compares both.
 */
package dralalio.launcher.util

import android.content.ComponentName
import android.os.UserHandle

data class ItemKey(val component: ComponentName, val user: UserHandle)

interface ItemInfo
