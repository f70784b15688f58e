/*
 * Holds chat messages in a sparse map keyed by integer position, with every read and write going
 * through one coroutine mutex so concurrent callers see a consistent view. Callers can place a
 * message at a chosen key, append after the highest key, or fill the lowest missing key counting
 * from zero. Removal by message id drops matching entries and then renumbers the survivors from
 * zero in key order, so keys that had gaps become contiguous again.
 */
package com.qualenex.diandian.viewmodel.handler

import android.util.SparseArray
import com.qualenex.diandian.utils.ChatUtils
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ChatContentBuffer {
    private val TAG = "dian-ChatContentBuffer"
    /**
     * Keys stay sorted ascending, so keyAt(size-1) is the highest key and keyAt(i) walks the keys
     * in order.
     */
    private val contentBuffer: SparseArray<MessageWrapper> = SparseArray()
    /**
     * Mutex is not reentrant, which is why getLastIndex takes no lock: the locked methods call it
     * from inside withLock.
     */
    private val mutex = Mutex()
    suspend fun addContent(index: Int, content: MessageWrapper) {
        mutex.withLock {
            XHSLog.infoAppLog(TAG, "addContent: index:$index  content:$content")
            // Replaces any message already stored at this key.
            contentBuffer.put(index, content)
        }
    }

    suspend fun appendContent(content: MessageWrapper) {
        mutex.withLock {
            // Follows the highest key, not the count: keys 0 and 5 give 6, and an empty buffer
            // gives 0.
            val index = getLastIndex() + 1
            XHSLog.errorAppLog(TAG, "add:content: index:$index item:$content ")
            contentBuffer.put(index, content)
        }
    }

    suspend fun addEmptyOrLastIndex(content: MessageWrapper) {
        mutex.withLock {
            val length = contentBuffer.size()
            // With sorted distinct keys, the first position whose key differs from i is the lowest
            // gap: keys 0,1,3 put the message at 2.
            for (i in 0 until length) {
                val index = contentBuffer.keyAt(i)
                if (index != i) {
                    XHSLog.errorAppLog(TAG, "addEmptyOrLastIndex: index：$i  item:$content")
                    contentBuffer.put(i, content)
                    // Returns from the whole function; withLock still releases the mutex.
                    return
                }
            }
            // Reached only when the keys run 0..size-1 with no gap, so this appends at key size.
            val last = getLastIndex() + 1
            contentBuffer.put(last, content)
            XHSLog.errorAppLog(TAG, "addEmptyOrLastIndex: addLast：$last item:$content")
        }
    }

    suspend fun clear() {
        mutex.withLock {
            XHSLog.infoAppLog(TAG, "contentBuffer clear")
            contentBuffer.clear()
        }

    }

    suspend fun getContentAt(index: Int): MessageWrapper? {
        return mutex.withLock {
            // Checks the stored keys, so this matches keys whether or not they run 0..size-1.
            if (index < 0 || contentBuffer.indexOfKey(index) < 0) {
                return@withLock null
            }
            return@withLock contentBuffer[index]
        }
    }


    suspend fun getLast(): MessageWrapper? {
        return mutex.withLock {
            // When the buffer is empty this looks up key -1.
            return@withLock contentBuffer.get(getLastIndex())
        }
    }


    fun getLastIndex(): Int {
        return if (contentBuffer.size() > 0) contentBuffer.keyAt(contentBuffer.size() - 1) else -1
    }

    suspend fun isEmpty(): Boolean {
        return mutex.withLock {
            return@withLock contentBuffer.size() == 0
        }
    }

    /**
     * 根据 messageId 列表删除消息
     *
     * @param messageIds 要删除的消息 ID 列表
     * @return 被删除的消息的 key 列表
     */
    suspend fun removeByMessageIds(messageIds: List<String>): List<Int> {
        if (messageIds.isEmpty()) {
            return emptyList()
        }
        return mutex.withLock {
            if (contentBuffer.size() == 0) {
                return@withLock emptyList()
            }

            // A set gives constant-time membership checks and ignores duplicate ids.
            val messageIdSet = messageIds.toSet()
            val keysToRemove = mutableListOf<Int>()

            // 遍历找到匹配的消息
            for (i in 0 until contentBuffer.size()) {
                val key = contentBuffer.keyAt(i)
                val messageWrapper = contentBuffer[key]
                // Falls back to the rich item id when the plain message id is null.
                val messageId = ChatUtils.getMessageId(messageWrapper?.message) ?: ChatUtils.getRichItemMessageId(messageWrapper?.message)

                if (messageId != null && messageId in messageIdSet) {
                    keysToRemove.add(key)
                    XHSLog.debugAppLog(TAG, "removeByMessageIds: found message to remove - key:$key, messageId:$messageId")
                }
            }

            // 删除找到的消息
            keysToRemove.forEach { key ->
                contentBuffer.remove(key)
            }


            // Example: keys 0,2,5 with 2 removed leave 0,5, which become 0,1.
            if (keysToRemove.isNotEmpty()) {
                // 重新索引消息
                val remainingValues = ArrayList<MessageWrapper>()
                for (i in 0 until contentBuffer.size()) {
                    remainingValues.add(contentBuffer.valueAt(i))
                }
                contentBuffer.clear()
                var newIndex = 0
                for (value in remainingValues) {
                    contentBuffer.put(newIndex++, value)
                }
                XHSLog.infoAppLog(TAG, "removeByMessageIds: re-indexed buffer to ensure continuity. size=${contentBuffer.size()}")
            }

            XHSLog.infoAppLog(TAG, "removeByMessageIds: current buffer=$contentBuffer ")
            if (keysToRemove.isNotEmpty()) {
                XHSLog.infoAppLog(TAG, "removeByMessageIds: keysToRemove=$keysToRemove messages for messageIds: $messageIds")
            } else {
                XHSLog.debugAppLog(TAG, "removeByMessageIds: no messages found to remove for messageIds: $messageIds")
            }

            // These are keys from before renumbering, so they may no longer match positions in the
            // buffer.
            return@withLock keysToRemove
        }
    }
}
