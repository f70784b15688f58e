/*
 * On lock, calls the entry's stored function with the lock; both lateinit fields must be set
 * before onLock runs.
 */
package com.lorvodex.boot

import com.lorvodex.boot.task.lock.BlockingLock

internal class StartUpLockListener : BlockingLock.LockListener {
    lateinit var lock: BlockingLock

    lateinit var entry: MutableMap.MutableEntry<String, (BlockingLock) -> Unit>
    override fun onLock() {
        entry.value.invoke(lock)
    }
}
