/*
 * A process-wide log front end. Each message goes to logcat only when debug was enabled in init,
 * and to an in-memory SafeLogCache only when caching was enabled there. Before init, or with both
 * turned off, messages are dropped. Buffered lines reach disk only through flushCache or
 * storeCacheAsync, both of which call SafeLogCache.flush.
 */
package com.qualenex.safemode.log

import android.content.Context
import android.util.Log
import java.util.Date
import kotlin.concurrent.thread

object SafeLog {

    private var debugEnabled = false
    var cache: SafeLogCache? = null

    fun logError(tag: String, msg: String, tr: Throwable) {
        if (debugEnabled) {
            Log.e(KEY_LOG, "$tag:$msg", tr)
        }
        cache?.append("$tag,  $msg, ${Log.getStackTraceString(tr)}")
    }

    fun logWarning(tag: String, msg: String) {
        if (debugEnabled) {
            Log.w(KEY_LOG, "$tag:$msg")
        }
        cache?.append("$tag,  $msg")
    }

    fun init(context: Context, cacheEnabled: Boolean, debug: Boolean) {
        debugEnabled = debug
        if (cacheEnabled) {
            cache = SafeLogCache(context)
        }
    }

    fun logInit(tag: String, time: Long) {
        if (debugEnabled) {
            Log.w(KEY_LOG, "$tag >>>>>>>>>>> init <<<<<<<<<<<")
        }
        cache?.append("$tag,  ${">>>>>>>>>>> init <<<<<<<<<<< ${Date(time)}"}")
    }

    fun flushCache() {
        this.cache?.flush()
    }

    fun storeCacheAsync() {
        // Returns without starting a thread when caching is off; otherwise the thread flushes
        // whatever the cache holds when it runs.
        val cache = cache?:return
        try {
            thread {
                flushCache()
            }
        }catch (t:Throwable){
            t.printStackTrace()
        }
    }

    private const val KEY_LOG = "safe_mode_log"
}
