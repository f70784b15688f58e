/*
 * Keeps one process-wide list of sessions keyed by chatId, sorted by updateTime with the newest
 * first, and tells registered observers about each add, update or delete. Every write runs under
 * the write lock and works out what changed before the lock is released. Only then is the change
 * sent out, so observer callbacks never run while the lock is held. Reads hand back copies rather
 * than the live list. The scroll anchor is a separate volatile value that only clear() resets
 * alongside the sessions.
 */
package com.lorvodex.dot_agent_page.agent.drawer

import android.os.Handler
import android.os.Looper
import com.qualenex.diandian.bean.SessionItem
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

object DotsConversationCache {
    /**
     * Records a session id, an offset and whether the position came from a scroll or a click; it
     * is stored as a whole and never inspected here.
     */
    data class ScrollAnchor(
        val sessionId: String,
        val offset: Int,
        val kind: Kind,
    ) {
        enum class Kind { SCROLL, CLICK }
    }

    enum class ChangeType { ADD, UPDATE, DELETE }

    fun interface DotsConversationCacheObserver {
        fun onChanged(changeType: ChangeType, items: List<SessionItem>)
    }

    private val lock = ReentrantReadWriteLock()
    private val sessions = mutableListOf<SessionItem>()
    private val observers = CopyOnWriteArrayList<DotsConversationCacheObserver>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var scrollAnchor: ScrollAnchor? = null

    fun setScrollAnchor(anchor: ScrollAnchor?) {
        scrollAnchor = anchor
    }

    fun getScrollAnchor(): ScrollAnchor? = scrollAnchor

    fun clearScrollAnchor() {
        scrollAnchor = null
    }

    fun addObserver(observer: DotsConversationCacheObserver) {
        observers.addIfAbsent(observer)
    }

    fun removeObserver(observer: DotsConversationCacheObserver) {
        observers.remove(observer)
    }

    /**
     * Returns a snapshot copy, so callers can iterate it while other threads keep writing.
     */
    fun getSessions(): List<SessionItem> = lock.read { sessions.toList() }

    fun upsert(item: SessionItem) {
        // Items with a blank chatId are dropped silently and no event is sent.
        if (item.chatId.isBlank()) return

        val type = lock.write {
            val isUpdate = indexOf(item) >= 0
            if (isUpdate) {
                sessions[indexOf(item)] = item
            } else {
                sessions.add(item)
            }
            // The list is re-sorted after every insert or replace, so its order always follows
            // updateTime rather than arrival order.
            sortDescByUpdateTime()
            if (isUpdate) ChangeType.UPDATE else ChangeType.ADD
        }

        dispatchChange(type, listOf(item))
    }

    fun upsertAll(items: List<SessionItem>) {
        if (items.isEmpty()) return

        // Adds and updates are collected separately so that one event can report both.
        val addItems = ArrayList<SessionItem>()
        val updateItems = ArrayList<SessionItem>()
        lock.write {
            for (item in items) {
                if (item.chatId.isBlank()) continue
                val idx = indexOf(item)
                if (idx >= 0) {
                    sessions[idx] = item
                    updateItems.add(item)
                } else {
                    sessions.add(item)
                    addItems.add(item)
                }
            }
            // The list is sorted once after the whole batch rather than once per item.
            sortDescByUpdateTime()
        }

        val changedItems = addItems + updateItems
        if (changedItems.isEmpty()) return
        // A mixed batch is reported as a single UPDATE. For example, two new items and one
        // existing item give UPDATE with three items, the two new ones listed first. ADD is used
        // only when nothing was replaced.
        dispatchChange(
            type = if (updateItems.isEmpty()) ChangeType.ADD else ChangeType.UPDATE,
            items = changedItems,
        )
    }

    fun removeBySessionId(sessionId: String): Boolean {
        if (sessionId.isBlank()) return false

        val (removed, ok) = lock.write {
            // Matches are captured before removal so the DELETE event can carry them. When nothing
            // matches, the list is empty, no event fires and false is returned.
            val target = sessions.filter { it.chatId == sessionId }
            val ok = sessions.removeAll { it.chatId == sessionId }
            target to ok
        }

        dispatchChange(ChangeType.DELETE, removed)
        return ok
    }

    fun updateBySessionId(sessionId: String, updater: (SessionItem) -> SessionItem): Boolean {
        if (sessionId.isBlank()) return false
        var updated: SessionItem? = null
        val ok = lock.write {
            val idx = sessions.indexOfFirst { it.chatId == sessionId }
            if (idx < 0) return@write false
            // The updater runs while the write lock is held, so reads on other threads wait until
            // it returns.
            val newItem = updater(sessions[idx])
            updated = newItem
            sessions[idx] = newItem
            sortDescByUpdateTime()
            true
        }

        updated?.let {
            dispatchChange(ChangeType.UPDATE, listOf(it))
        }
        return ok
    }

    fun clear() {
        val removed = lock.write {
            val old = sessions.toList()
            sessions.clear()
            old
        }

        // The anchor is reset outside the lock, because it is volatile and not guarded by it.
        scrollAnchor = null

        dispatchChange(ChangeType.DELETE, removed)
    }

    fun findBySessionId(sessionId: String): SessionItem? {
        return lock.read {
            // A blank id returns null without scanning the list.
            if (sessionId.isBlank()) return@read null
            sessions.firstOrNull { it.chatId == sessionId }
        }
    }

    // Callers must hold the lock.
    fun indexOf(item: SessionItem): Int {
        return sessions.indexOfFirst { it.chatId == item.chatId }
    }

    fun sortDescByUpdateTime() {
        if (sessions.size > 1) {
            // sortByDescending is stable, so items with equal updateTime keep their relative
            // order.
            sessions.sortByDescending { it.updateTime }
        }
    }

    // Observers are always notified on the main thread; a failing observer does not stop the others.
    fun dispatchChange(type: ChangeType, items: List<SessionItem>) {
        if (items.isEmpty()) return
        val run = Runnable {
            observers.forEach { observer ->
                runCatching { observer.onChanged(type, items) }
            }
        }
        // On the main thread observers run before this method returns; from any other thread they
        // run later, after the caller has moved on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run()
        } else {
            mainHandler.post(run)
        }
    }
}
