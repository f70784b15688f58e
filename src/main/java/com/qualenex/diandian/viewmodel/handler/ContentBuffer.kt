/*
 * Holds content items under integer keys in a SparseArray, behind a coroutine Mutex so that each
 * suspend operation reads or changes the map one at a time. An item goes in at a key the caller
 * gives, after the highest key, or into the first gap in the key sequence. getLastIndex supplies
 * the highest key to the append, gap-fill and getLast paths.
 */
package com.qualenex.diandian.viewmodel.handler

import android.util.SparseArray
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ContentBuffer {
    /**
     * SparseArray keeps its keys sorted ascending, so keyAt(size - 1) is the highest key and
     * keyAt(i) walks the keys in order.
     */
    private val items = SparseArray<ContentItem>()
    private val mutex = Mutex()
    private val tag = "dian-ContentBuffer"
    suspend fun isEmpty(): Boolean {
        mutex.withLock {
            return items.size() == 0
        }
    }

    suspend fun addContent(index: Int, item: ContentItem) {
        mutex.withLock {
            XHSLog.infoAppLog(tag, "addContent: index:${index}  content:${item}")
            // put replaces any item already stored at this key.
            items.put(index, item)
        }
    }

    suspend fun appendContent(item: ContentItem) {
        mutex.withLock {
            // An empty buffer gives -1 + 1 = 0; keys {0, 4} give 5, and the gap at 1 to 3 stays
            // empty.
            val key = getLastIndex() + 1
            XHSLog.errorAppLog(tag, "add:content: index:${key} item:${item} ")
            items.put(key, item)
        }
    }

    suspend fun addEmptyOrLastIndex(item: ContentItem) {
        mutex.withLock {
            // Fill the first gap in the key sequence, otherwise append after the last key.
            for (i in 0 until items.size()) {
                // With keys {0, 1, 3}, i = 2 finds key 3 and the item goes in at 2; keys {0, 1, 2}
                // have no gap and fall through to key 3.
                if (items.keyAt(i) != i) {
                    XHSLog.errorAppLog(tag, "addEmptyOrLastIndex: index：${i}  item:${item}")
                    items.put(i, item)
                    return
                }
            }

            val index = getLastIndex() + 1
            items.put(index, item)
            XHSLog.errorAppLog(tag, "addEmptyOrLastIndex: addLast：${index} item:${item}")
        }
    }

    suspend fun clear() {
        mutex.withLock {
            XHSLog.infoAppLog(tag, "contentBuffer clear")
            items.clear()
        }
    }

    suspend fun get(index: Int): ContentItem? {
        mutex.withLock {
            // Negative indices read as null; any other index is looked up by key, and a
            // missing key reads as null.
            return if (index < 0) {
                null
            } else {
                items.get(index)
            }
        }
    }

    suspend fun getLast(): ContentItem? {
        mutex.withLock {
            // On an empty buffer this looks up key -1, which is absent, so it returns null.
            return items.get(getLastIndex())
        }
    }

    /**
     * It takes no lock, so the locked methods above can call it while holding the Mutex, which is
     * not reentrant.
     */
    fun getLastIndex(): Int {
        return if (items.size() > 0) {
            items.keyAt(items.size() - 1)
        } else -1
    }

}
