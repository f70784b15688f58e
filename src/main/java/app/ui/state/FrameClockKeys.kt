/*
 * Returns MonotonicFrameClock.Key, read once into a private field; the clock argument is never
 * read, so every call yields the same key.
 */
package app.ui.state

import androidx.compose.runtime.MonotonicFrameClock
import kotlin.coroutines.CoroutineContext

/**
 * 提供MonotonicFrameClock的Key
 */
object FrameClockKeys {
    private val FrameClockKey = MonotonicFrameClock.Key

    /**
     * 获取MonotonicFrameClock的Key
     */
    @JvmStatic
    fun getFrameClockKey(clock: MonotonicFrameClock): CoroutineContext.Key<*> {
        return FrameClockKey
    }
}
