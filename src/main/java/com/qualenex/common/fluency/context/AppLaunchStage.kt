package com.qualenex.common.fluency.context

import android.os.Looper
import android.os.MessageQueue

object AppLaunchStage {
    enum class Stage { LAUNCHING, FIRST_FRAME, STEADY }

    @Volatile
    private var current: Stage = Stage.LAUNCHING

    @Volatile
    private var idleInstalled = false

    fun installIdleSwitcher() {
        // A second call would add another idle handler; one is enough because the stage never
        // leaves STEADY once set.
        if (idleInstalled) return
        idleInstalled = true
        // The first time the main looper goes idle, the app counts as steady; returning false removes the handler.
        Looper.getMainLooper().queue.addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                current = Stage.STEADY
                return false
            }
        })
    }

    fun markFirstFrame() {
        // Only advances from LAUNCHING, so a late call never moves STEADY back to FIRST_FRAME.
        if (current == Stage.LAUNCHING) {
            current = Stage.FIRST_FRAME
        }
    }

    fun stage(): Stage = current
}
