/*
 * Pairs a file observer event id with a path; equality and hashing use both, so repeats collapse
 * in hash collections.
 */
package com.elvatix.diskcache

class FileObserverEvent {
    var eventId: Int = 0
    lateinit var path: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileObserverEvent) return false

        if (eventId != other.eventId) return false
        if (path != other.path) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventId
        // Throws if path was never set.
        result = 31 * result + path.hashCode()
        return result
    }

    override fun toString(): String {
        return "FileObserverEvent(eventId=$eventId, path=$path)"
    }
}
