/*
 * Detects a burst of rapid taps. onClick queues a signal into an unbounded channel, and the single
 * coroutine started in init drains it in order on the main dispatcher, so clickCount and
 * lastClickTime are only touched there and onMultiClick runs on the main thread. With the default
 * of 6, six taps each under 1000 ms apart fire the callback once and reset the count.
 */
package com.qualenex.diandian.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class MultiClickDetector(
    private val clickThreshold: Int = 6,
    private val onMultiClick: () -> Unit
) {
    private var clickCount = 0
    private var lastClickTime: Long = 0
    private val clickChannel = Channel<Unit>(capacity = Channel.UNLIMITED)
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    init {
        scope.launch {
            for (click in clickChannel) {
                // The time is read when the queued tap is consumed, not when onClick was called.
                val currentTime = System.currentTimeMillis()
                // 两次点击间隔超过 1 秒则重新计数
                if (currentTime - lastClickTime > 1000L) {
                    clickCount = 1
                } else {
                    clickCount++
                    if (clickCount >= clickThreshold) {
                        onMultiClick()
                        clickCount = 0
                    }
                }
                lastClickTime = currentTime
            }
        }
    }

    fun onClick() {
        scope.launch {
            clickChannel.send(Unit)
        }
    }
}
