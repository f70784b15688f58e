/*
 * Process-wide holder for tasks, task names and lock listeners keyed by name; as an object, every
 * caller shares these unsynchronized collections.
 */
package com.lorvodex.boot

import com.lorvodex.boot.task.Task
import com.lorvodex.boot.task.lock.BlockingLock

/**
 * Class: com.lorvodex.boot.AnchorsManagerBuilder
 */
internal object AnchorsManagerBuilder {
    val tasks: MutableSet<Task> = mutableSetOf()
    var taskNames: MutableList<String> = mutableListOf()
    var lockListeners: MutableMap<String, (lock: BlockingLock) -> Unit> = mutableMapOf()
}
