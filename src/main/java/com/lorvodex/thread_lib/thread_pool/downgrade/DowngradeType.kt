/*
 * Four kinds of event: downgrade or recover, each for threads or memory.
 */
package com.lorvodex.thread_lib.thread_pool.downgrade

enum class DowngradeType {
    THREAD_DOWNGRADE,
    MEMORY_DOWNGRADE,

    THREAD_RECOVER,
    MEMORY_RECOVER
}
