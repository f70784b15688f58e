/*
 * Provides static entry points over ToCommitWorker. Both return false without posting on SDK M or
 * lower, and otherwise forward to postCommit. postToCommitNow is the zero-delay case. A false
 * result means nothing was queued.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.post2commit

import android.os.Build
import android.view.Choreographer
import kotlin.jvm.JvmStatic

class ToCommitWorkerCompat {

    companion object {

        @JvmStatic
        fun postToCommitNow(choreographer: Choreographer, action: Runnable): Boolean {
            return postToCommitDelayed(choreographer, action, 0L)
        }

        @JvmStatic
        fun postToCommitDelayed(
            choreographer: Choreographer,
            action: Runnable,
            delayMillis: Long
        ): Boolean {
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.M && ToCommitWorker.postCommit(
                choreographer,
                action,
                delayMillis
            )
        }
    }
}
