/*
 * ChangeSet is LinkedHashSet under another name: insertion order is kept and adding a present
 * element changes nothing.
 */
package dralalio.launcher.util

typealias ChangeSet<T> = LinkedHashSet<T>
