/*
 * Items carry an array of integer flags, and isTransient scans it, so order and repeats do not
 * matter. Example: flags [1] is transient, an empty array is not.
 */
package unnamed

/** An item and its flags; a TRANSIENT item is never held by the latest-data manager. */
abstract class BaseItem(private val flags: Array<Int>) {
    fun isTransient() = TRANSIENT in flags

    companion object {
        const val TRANSIENT = 1
    }
}

interface ChildItem {
    fun getTitle(): CharSequence?
}

interface StateHolder
