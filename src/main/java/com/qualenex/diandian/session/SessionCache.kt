/*
 * Keeps a single in-memory list of sessions, ordered newest first by updateTime, and reports each
 * added, updated or deleted batch to registered observers. Reads copy or search the list under the
 * read lock. Each mutating method changes the list under the write lock, re-sorts it where needed,
 * and then calls dispatchChange after the lock is released. Sessions are matched by chatId, or by
 * clientChatId when no chatId match is found.
 */
package com.qualenex.diandian.session

import android.os.Handler
import android.os.Looper
import com.qualenex.diandian.bean.SessionItem
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

object SessionCache {

    /**
     * Guarded by lock. indexOfSession and sortDescByUpdateTime do not take the lock themselves, so
     * callers must already hold the write lock.
     */
    private val sessions = mutableListOf<SessionItem>()
    private val lock = ReentrantReadWriteLock()
    /**
     * A copy-on-write list lets observers be added or removed while a dispatch is iterating over
     * them.
     */
    private val observers = CopyOnWriteArrayList<SessionCacheObserver>()
    private val mainHandler = Handler(Looper.getMainLooper())

    enum class ChangeType {
        ADD,
        UPDATE,
        DELETE,
    }

    fun interface SessionCacheObserver {
        fun onChanged(changeType: ChangeType, items: List<SessionItem>)
    }

    fun addObserver(observer: SessionCacheObserver) {
        observers.addIfAbsent(observer)
    }

    fun removeObserver(observer: SessionCacheObserver) {
        observers.remove(observer)
    }

    fun getSessions(): List<SessionItem> {
        return lock.read {
            sessions.toList()
        }
    }

    fun findByChatId(chatId: String): SessionItem? {
        return lock.read {
            if (chatId.isEmpty()) {
                // The non-local return leaves the inline read block, and the read lock is still
                // released.
                return null
            }
            sessions.firstOrNull { it.chatId == chatId }
        }
    }

    fun findByClientChatId(clientChatId: String): SessionItem? {
        return lock.read {
            if (clientChatId.isEmpty()) {
                return null
            }
            sessions.firstOrNull { it.clientChatId == clientChatId }
        }
    }

    /**
     * clientChatId takes priority. If clientChatId is "c1" and matches nothing, the lookup falls
     * back to chatId "x". If both are empty, the result is null.
     */
    fun findByClientChatIdOrChatId(clientChatId: String, chatId: String): SessionItem? {
        return lock.read {
            if (clientChatId.isNotEmpty()) {
                sessions.firstOrNull { it.clientChatId == clientChatId }?.let { return@read it }
            }
            if (chatId.isNotEmpty()) {
                return@read sessions.firstOrNull { it.chatId == chatId }
            }
            null
        }
    }

    fun upsertSession(item: SessionItem) {
        val existed = lock.write {
            val index = indexOfSession(item)
            if (index >= 0) {
                sessions[index] = item
            } else {
                sessions.add(item)
            }
            sortDescByUpdateTime()
            index >= 0
        }
        // The event fires after the write lock is released, so observers never run while this
        // method holds it.
        dispatchChange(if (existed) ChangeType.UPDATE else ChangeType.ADD, listOf(item))
    }

    /**
     * Each item is matched against the list as it stands at that point, including items added
     * earlier in the same call. If two items share chatId "a" and "a" is new, the first goes to
     * added and the second goes to updated.
     */
    fun upsertSessions(items: List<SessionItem>) {
        val added = mutableListOf<SessionItem>()
        val updated = mutableListOf<SessionItem>()
        lock.write {
            items.forEach { item ->
                val index = indexOfSession(item)
                if (index >= 0) {
                    sessions[index] = item
                    updated.add(item)
                } else {
                    sessions.add(item)
                    added.add(item)
                }
            }
            sortDescByUpdateTime()
        }
        // ADD is dispatched before UPDATE. An empty list produces no event.
        dispatchChange(ChangeType.ADD, added)
        dispatchChange(ChangeType.UPDATE, updated)
    }

    /**
     * The updater runs while the write lock is held, and only the first session with this chatId
     * is replaced. The list is re-sorted because the updater may change updateTime.
     */
    fun updateByChatId(chatId: String, updater: (SessionItem) -> SessionItem): Boolean {
        if (chatId.isEmpty()) {
            return false
        }
        var updated: SessionItem? = null
        val success = lock.write {
            val index = sessions.indexOfFirst { it.chatId == chatId }
            if (index >= 0) {
                val item = updater(sessions[index])
                sessions[index] = item
                sortDescByUpdateTime()
                updated = item
                true
            } else {
                false
            }
        }
        updated?.let { dispatchChange(ChangeType.UPDATE, listOf(it)) }
        return success
    }

    /**
     * Same as updateByChatId, but the match is by clientChatId.
     */
    fun updateByClientChatId(clientChatId: String, updater: (SessionItem) -> SessionItem): Boolean {
        if (clientChatId.isEmpty()) {
            return false
        }
        var updated: SessionItem? = null
        val success = lock.write {
            val index = sessions.indexOfFirst { it.clientChatId == clientChatId }
            if (index >= 0) {
                val item = updater(sessions[index])
                sessions[index] = item
                sortDescByUpdateTime()
                updated = item
                true
            } else {
                false
            }
        }
        updated?.let { dispatchChange(ChangeType.UPDATE, listOf(it)) }
        return success
    }

    fun removeByChatId(chatId: String): Boolean {
        if (chatId.isEmpty()) {
            return false
        }
        var removed: List<SessionItem> = emptyList()
        val removedSuccess = lock.write {
            // The matches are captured before removeAll, so observers receive the deleted items.
            // Every entry with this chatId is removed, not just the first, and the method returns
            // true if any entry was removed.
            removed = sessions.filter { it.chatId == chatId }
            sessions.removeAll { it.chatId == chatId }
        }
        dispatchChange(ChangeType.DELETE, removed)
        return removedSuccess
    }

    fun clearSessions() {
        val removed = lock.write {
            // The snapshot is taken before clearing so the DELETE event carries the removed
            // sessions. If the list is already empty, nothing is dispatched.
            val snapshot = sessions.toList()
            sessions.clear()
            snapshot
        }
        dispatchChange(ChangeType.DELETE, removed)
    }

    fun getSize(): Int {
        return lock.read {
            sessions.size
        }
    }

    /**
     * chatId is tried first. If it is empty, or non-empty but not found, the lookup falls back to
     * clientChatId. It returns -1 when both keys are empty or neither key matches.
     */
    fun indexOfSession(item: SessionItem): Int {
        if (item.chatId.isNotEmpty()) {
            val index = sessions.indexOfFirst { it.chatId == item.chatId }
            if (index >= 0) {
                return index
            }
        }
        if (item.clientChatId.isNotEmpty()) {
            return sessions.indexOfFirst { it.clientChatId == item.clientChatId }
        }
        return -1
    }

    fun sortDescByUpdateTime() {
        if (sessions.size > 1) {
            // The sort is stable, so sessions with equal updateTime keep their relative order.
            sessions.sortByDescending { it.updateTime }
        }
    }

    fun dispatchChange(changeType: ChangeType, items: List<SessionItem>) {
        if (items.isEmpty()) {
            return
        }
        // Observers are always notified on the main thread; their failures are ignored.
        val task = Runnable {
            observers.forEach { observer ->
                runCatching { observer.onChanged(changeType, items) }
            }
        }
        // On the main thread, observers run synchronously before the calling mutator returns. From
        // other threads they run later, and by then the cache may already reflect further changes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run()
        } else {
            mainHandler.post(task)
        }
    }
}
