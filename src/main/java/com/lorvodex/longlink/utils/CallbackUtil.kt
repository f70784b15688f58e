/*
 * An Executor that moves every runnable onto one HandlerThread, so callbacks run one at a time in
 * the order they were posted.
 */
package com.lorvodex.longlink.utils

import android.os.Handler
import android.os.HandlerThread
import com.lorvodex.robust.PatchProxy
import java.util.concurrent.Executor

object CallbackUtil : Executor {
    /**
     * The thread is started when the object is first used and is never quit here, so its looper
     * stays usable by the handler below.
     */
    private val thread = HandlerThread("longlink_callback").apply { start() }
    private val handler = Handler(thread.looper)

    override fun execute(runnable: Runnable) {
        if (PatchProxy.proxyVoid1Para(runnable, this, CallbackUtil::class.java, 44538)) return
        handler.post { runRunnable(runnable) }
    }

    private fun runRunnable(runnable: Runnable) {
        if (PatchProxy.proxyVoid1Para(runnable, null, CallbackUtil::class.java, 44541)) return
        runnable.run()
    }
}
