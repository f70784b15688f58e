package com.lorvodex.fortuna.jni

import com.lorvodex.fortuna.log.FortunaLogger
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Shared library loader for FortunaCore.so
 *
 * Thread-safety: uses double-checked locking with [synchronized].
 * The @Volatile [loaded] field provides fast-path reads without lock
 * and [loadError] is always written within the same synchronized block.
 */
internal object FortunaLibraryLoader {

    private const val LIB_NAME = "fortunacore"
    private const val TAG = "FortunaLibraryLoader"

    @Volatile
    private var loaded = false

    /** The most recent load error, or null if none. */
    @Volatile
    var loadError: Throwable? = null
        private set

    /** Whether the library has been successfully loaded. */
    val isLoaded: Boolean
        get() {
            val proxy0: PatchProxyResult = PatchProxy.proxy0Para(this, FortunaLibraryLoader::class.java, 67053)
            if (proxy0.isSupported) {
                return proxy0.result as Boolean
            }
            return loaded
        }

    /**
     * Attempt to load fortunacore.so.
     *
     * Uses double-checked locking for thread safety.
     * Calls after a successful load are no-ops (fast-path check).
     */
    fun load() {
        if (PatchProxy.proxyVoid0Para(this, FortunaLibraryLoader::class.java, 67056)) return
        // Fast-path: avoid lock if already loaded
        if (loaded) {
            FortunaLogger.debug(TAG, "fortunacore already loaded, skipped")
            return
        }
        // The second check inside the lock ensures that two threads racing past the fast path load
        // the library only once.
        synchronized(this) {
            if (!loaded) {
                try {
                    // Android maps "fortunacore" to libfortunacore.so.
                    System.loadLibrary(LIB_NAME)
                    // This is set only after loadLibrary returns, so a reader never sees true
                    // before the library is usable.
                    loaded = true
                    FortunaLogger.info(TAG, "libfortunacore.so loaded")
                } catch (e: UnsatisfiedLinkError) {
                    // A failed load leaves loaded false, so the next load() tries again and
                    // overwrites loadError.
                    loadError = e
                    FortunaLogger.warn(TAG, "libfortunacore.so not available", e)
                }
            }
        }
    }
}
