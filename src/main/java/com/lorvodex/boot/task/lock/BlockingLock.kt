package com.lorvodex.boot.task.lock

/**
 * The lock a boot task waits on; its listeners hear when it is taken (onLock) and let go (release).
 */
class BlockingLock {
    interface LockListener {
        fun onLock()
    }

    interface ReleaseListener {
        fun release()
    }
}
