/*
 * Holds the shared state and lifecycle of an item in the launcher's adapter: an id, a parent,
 * children, scrollbar entries, a title, a checked flag and a dirty flag. register puts the item
 * into the scrollbar adapter, saves it and adds its children to the adapter. subscribe starts
 * tracking and latest-data updates, and attach removes the item from both again. Subclasses supply
 * children and entries through the protected setters and override the open hooks, most of which
 * default to no-ops or fixed values. Equality rests only on the id, so two instances with the same
 * id compare equal.
 */
package unnamed

import android.content.Context
import dralalio.launcher.core.LauncherActivity
import dralalio.launcher.scrollbar.ScrollbarIndex
import dralalio.launcher.util.ChangeSource
import dralalio.launcher.util.ItemInfo
import java.util.Objects

/**
 * The parent defaults to what the adapter's parentOf returns at construction. When it is null,
 * isParentSelected falls back to the root selection.
 */
abstract class LauncherItem protected constructor(
    protected val launcher: LauncherActivity,
    private val itemId: Int,
    flags: Array<Int>,
    private val parent: LauncherItem? = launcher.adapter.parentOf()
) : BaseItem(flags), ChangeSource.Listener {

    private var checked: Boolean = false
    private var stateHolder: StateHolder? = null
    private var title: CharSequence? = null
    private var itemInfo: ItemInfo? = null
    private var dirty: Boolean = false
    private val adapter: ItemAdapter = launcher.adapter

    private var children: MutableList<ChildItem> = mutableListOf()
    private var scrollbarEntries: List<ScrollbarIndex.Entry> = emptyList()

    private val enabled: Boolean = true

    val entries: List<ScrollbarIndex.Entry>
        get() = this.scrollbarEntries

    val id: Int
        get() = this.itemId

    open val isExpandable: Boolean
        get() = false

    val childItems: List<ChildItem>
        get() = this.children

    open val isDraggable: Boolean
        get() = true

    protected open val isLocked: Boolean
        get() = false

    open fun setup() {}

    open val state: StateHolder?
        get() = this.stateHolder

    /**
     * The order is scrollbar insert, then persistence save, then adding the current children to
     * the adapter, so children must be set before this runs.
     */
    open fun register() {
        launcher.scrollbarAdapter.insert(asItem(), false)
        launcher.persistenceManager.save(this)
        adapter.addItems(children)
    }

    open fun subscribe() {
        // Transient items are still tracked but are never added to the latest-data manager.
        if (!isTransient()) {
            launcher.latestDataManager.add(this)
        }

        launcher.itemTracker()
            .track(this, false)
    }

    open fun attach() {
        launcher.itemTracker()
            .untrack(this)
        launcher.latestDataManager.remove(this)
    }

    // Swaps app children whose key is in [matching] for freshly built items.
    fun replaceMatchingItems(matching: List<dralalio.launcher.util.ItemKey>) {
        // Attachment is read once before the loop. Replacements happen in place by index, so the
        // list size and positions stay fixed and refreshItem(i) gets the matching adapter index.
        val isAttached = isAttached
        val size = children.size
        for (i in 0 until size) {
            val item = children[i]
            if (item is AppItem &&
                matching.contains(item.entry().key())
            ) {
                children[i] = launcher.itemFactory.recreate(item)
                if (isAttached) {
                    adapter.refreshItem(i)
                }
            }
        }
    }

    open fun shouldIntercept(from: Int, to: Int): Boolean {
        return false
    }

    open fun onSelectionChanged() {
    }

    open fun isChecked(): Boolean {
        return this.checked
    }

    override fun onChanged(source: ChangeSource) {
    }

    open fun getTitle(): CharSequence? {
        return this.title
    }

    protected open fun asItem(): LauncherItem {
        return this
    }

    open fun isEnabled(): Boolean {
        return this.enabled
    }

    protected fun adapter(): ItemAdapter {
        return adapter
    }

    open fun getItemInfo(): ItemInfo? {
        return this.itemInfo
    }

    open fun isParentSelected(): Boolean {
        return this.parent?.let { adapter.isSelected(it) }
            ?: adapter.isRootSelected()
    }

    open fun clearDirty() {
        this.dirty = false
    }

    val isAttached: Boolean
        get() = adapter.contains(this)

    protected fun setChildren(children: MutableList<ChildItem>) {
        this.children = children
    }

    protected fun setScrollbarEntries(entries: List<ScrollbarIndex.Entry>) {
        this.scrollbarEntries = entries
    }

    protected val context: Context
        get() {
            return launcher.context
        }

    protected val isDirty: Boolean
        get() {
            return this.dirty
        }

    /**
     * Subclasses read this flag through isDirty; it changes only via markDirty and clearDirty.
     */
    fun markDirty() {
        this.dirty = true
    }

    protected fun getChildren(): List<ChildItem> {
        return children
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LauncherItem) {
            return false
        }
        return itemId == other.itemId
    }

    override fun hashCode(): Int {
        // Hashes only itemId, which keeps it consistent with equals.
        return Objects.hash(itemId)
    }

    override fun toString(): String {
        return "HgT4yRizR+0/fg: " + itemId
    }
}
