/*
 * On release, sets the manager's lock entry for the task's id to null. Both lateinit fields must
 * be assigned before release runs, or it throws.
 */
package com.lorvodex.boot

import com.lorvodex.boot.task.Task
import com.lorvodex.boot.task.lock.BlockingLock

/**
 * Class: com.lorvodex.boot.BlockWhenFinishReleaseListener
 */
internal class BlockWhenFinishReleaseListener : BlockingLock.ReleaseListener {

    lateinit var task: Task

    lateinit var manager: BootManager

    override fun release() {
        manager.locks[task.id] = null
    }
}
