/*
 * Wraps a Runnable as a Choreographer frame callback and runs it inside a "commit#runnable" trace
 * section. task must be set before the frame fires, or the lateinit read throws.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.post2commit

import android.view.Choreographer
import androidx.core.os.TraceCompat

class RunnableCallback: Choreographer.FrameCallback {

    lateinit var task: Runnable

    override fun doFrame(frameTimeNanos: Long) {
        TraceCompat.beginSection("commit#runnable")
        task.run()
        TraceCompat.endSection()
    }
}
