/*
 * Resolves Linux thread ids for Java threads through native calls from the library that
 * RocketBoostLoader loads. Each call runs checkLoaded first, so the load is attempted once, and
 * then falls back if loading failed. The calling thread's id then comes from Process.myTid, while
 * any other thread's id becomes -1.
 */
package com.lorvodex.rocketboost.optimize.artvm

import android.os.Process
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

object ArtVmThreadTidHelper : RocketBoostLoader() {

    fun getMyTid(): Int {
        val result = PatchProxy.proxy0Para(this, ArtVmThreadTidHelper::class.java, 31636)
        if (result.isSupported) {
            return result.result as Int
        }
        return try {
            checkLoaded()
            if (!isLoaded()) {
                Process.myTid()
            } else {
                getCurrentNativeThreadId()
            }
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("ArtVmThreadTidHelper", "Failed to myTid: ", e)
            -1
        }
    }

    fun getThreadTid(thread: Thread): Int {
        val result = PatchProxy.proxy1Para(thread, this, ArtVmThreadTidHelper::class.java, 31638)
        if (result.isSupported) {
            return result.result as Int
        }
        return try {
            checkLoaded()
            // Unlike getMyTid there is no fallback here, so without the native library every
            // thread gets -1.
            if (!isLoaded()) {
                -1
            } else {
                getTidByThread(thread)
            }
        } catch (e: Throwable) {
            XHSLog.errorAppLogWithThrowable("ArtVmThreadTidHelper", "Failed to targetTid: ", e)
            -1
        }
    }

    private external fun getCurrentNativeThreadId(): Int

    private external fun getTidByThread(thread: Thread?): Int
}
