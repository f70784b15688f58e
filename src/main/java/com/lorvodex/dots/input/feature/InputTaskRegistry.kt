/*
 * Tracks one live ticket per key, so async input work can check whether a newer ticket, cancel or
 * close has superseded it. Every method locks the registry instance.
 */
package com.lorvodex.dots.input.feature

// Keeps the most recent ticket per key; older tickets for the same key are treated as stale.
internal class InputTaskRegistry {
    private var nextSequence = 0L

    private var closed = false

    private val tickets = mutableMapOf<String, Ticket>()

    data class Ticket(
        val key: String,
        val sequence: Long
    )

    @Synchronized
    fun createTicket(key: String): Ticket? {
        // Once closed, callers get null instead of a ticket.
        if (closed) return null
        val ticket = Ticket(key, ++nextSequence)
        tickets[key] = ticket
        return ticket
    }

    @Synchronized
    fun release(ticket: Ticket) {
        // Removes the entry only if it still holds this ticket, so releasing a stale ticket keeps
        // the newer one.
        if (tickets[ticket.key] == ticket) tickets.remove(ticket.key)
    }

    @Synchronized
    fun isCurrent(ticket: Ticket): Boolean = !closed && tickets[ticket.key] == ticket

    @Synchronized
    fun cancel(key: String) {
        tickets.remove(key)
    }

    @Synchronized
    fun close() {
        closed = true
        tickets.clear()
    }
}
