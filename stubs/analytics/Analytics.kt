// Stand-in for the analytics service the launcher reports to: it keeps the logged event names in
// order and sends nothing anywhere.
package analytics

class Analytics {
    val events = mutableListOf<String>()

    fun logEvent(name: String) {
        events += name
    }
}
