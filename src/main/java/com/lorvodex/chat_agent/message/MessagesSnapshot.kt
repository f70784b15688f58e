/*
 * Wraps a list of chat agent messages as a read-only List and adds lookups by id and by predicate.
 * Every member reads straight through to the wrapped list, which is not copied, so the snapshot
 * keeps no state of its own.
 */
package com.lorvodex.chat_agent.message

open class MessagesSnapshot(
    private val messages: List<ChatAgentMessageModel>
) : List<ChatAgentMessageModel> {

    companion object {
        /**
         * Makes EMPTY a static field for Java callers, with no Companion accessor needed.
         */
        @JvmField
        val EMPTY = MessagesSnapshot(emptyList())
    }

    fun getMessages(): List<ChatAgentMessageModel> = messages

    fun firstOrNull(): ChatAgentMessageModel? = messages.firstOrNull()

    /**
     * When ids repeat, the earliest message wins; null when none match.
     */
    fun findById(id: String): ChatAgentMessageModel? =
        messages.firstOrNull { it.id == id }

    /**
     * The result is a plain List, not a MessagesSnapshot.
     */
    fun filter(predicate: (ChatAgentMessageModel) -> Boolean): List<ChatAgentMessageModel> {
        return messages.filter(predicate)
    }

    fun findFirst(predicate: (ChatAgentMessageModel) -> Boolean): ChatAgentMessageModel? {
        return messages.firstOrNull(predicate)
    }

    /**
     * Returns the match nearest the end, or null when none match.
     */
    fun findLast(predicate: (ChatAgentMessageModel) -> Boolean): ChatAgentMessageModel? {
        return messages.findLast(predicate)
    }

    // Read-only List implementation delegating to the wrapped messages
    override val size: Int get() = messages.size

    override fun contains(element: ChatAgentMessageModel): Boolean =
        messages.contains(element)

    override fun containsAll(elements: Collection<ChatAgentMessageModel>): Boolean =
        messages.containsAll(elements)

    override fun get(index: Int): ChatAgentMessageModel = messages[index]

    override fun indexOf(element: ChatAgentMessageModel): Int = messages.indexOf(element)

    override fun isEmpty(): Boolean = messages.isEmpty()

    override fun iterator(): Iterator<ChatAgentMessageModel> = messages.iterator()

    override fun lastIndexOf(element: ChatAgentMessageModel): Int = messages.lastIndexOf(element)

    override fun listIterator(): ListIterator<ChatAgentMessageModel> = messages.listIterator()

    override fun listIterator(index: Int): ListIterator<ChatAgentMessageModel> =
        messages.listIterator(index)

    /**
     * Returns a view of the wrapped list, not a MessagesSnapshot.
     */
    override fun subList(fromIndex: Int, toIndex: Int): List<ChatAgentMessageModel> =
        messages.subList(fromIndex, toIndex)
}
