/*
 * The contract a detail option fills: its label, optional icons on the left and right, and whether
 * it is available.
 */
package dralalio.launcher.details

import android.graphics.drawable.Drawable

interface DetailOption {
    fun label(): String

    fun primaryIcon(): Drawable?

    fun secondaryIcon(): Drawable?

    fun isAvailable(): Boolean
}
