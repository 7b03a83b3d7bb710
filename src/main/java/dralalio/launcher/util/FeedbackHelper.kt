/*
 * Queues show and link requests as (kind, id) pairs; for example show(3) then openLink(5) leaves
 * ("show", 3), ("link", 5).
 */
package dralalio.launcher.util

/** Feedback and links by number. The texts behind the numbers are not in this code: requests are kept in order. */
class FeedbackHelper {
    val requests = mutableListOf<Pair<String, Int>>()

    fun show(id: Int) {
        requests += "show" to id
    }

    fun openLink(id: Int) {
        requests += "link" to id
    }
}
