/*
 * Holds blocking locks by task id; locks must be assigned before any access.
 */
package com.lorvodex.boot

import com.lorvodex.boot.task.lock.BlockingLock

/**
 * Class: com.lorvodex.boot.BootManager
 */
internal class BootManager {
    lateinit var locks: HashMap<String, BlockingLock?>

    companion object
}
