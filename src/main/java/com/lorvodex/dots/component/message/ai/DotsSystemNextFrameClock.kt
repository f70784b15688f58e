/*
 * Runs one callback after the next display frame and passes it the elapsedRealtime time. The
 * callback first goes to a Choreographer frame callback, which then posts a runnable to the main
 * looper, so the callback runs after that frame's work. Only one schedule is pending at a time. A
 * generation counter makes stale frame callbacks and runnables return without doing anything.
 * Failures are logged and never thrown. All public calls must be made on the main thread.
 */
package com.lorvodex.dots.component.message.ai

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer
import androidx.annotation.MainThread
import com.lorvodex.xhs.log.XHSLog

internal class DotsSystemNextFrameClock {

  private val mainHandler = Handler(Looper.getMainLooper())
  private var choreographer: Choreographer? = null
  private var choreographerCallback: Choreographer.FrameCallback? = null
  private var postFrameRunnable: Runnable? = null
  private var pendingCallback: ((Long) -> Unit)? = null
  /**
   * Both cancel and schedule raise this counter. Example: a fresh clock scheduling once goes 0 to
   * 1 in reset and then to 2, and it captures 2. A later cancel raises it to 3, so the pending
   * frame callback carrying 2 exits early.
   */
  private var generation = 0L

  @MainThread
  fun schedule(callback: (Long) -> Unit): Boolean {
    // Cancels any earlier schedule, so a new call always replaces the old one instead of queuing
    // beside it.
    reset()
    val scheduledGeneration = ++generation
    pendingCallback = callback
    return try {
      val choreographer = Choreographer.getInstance()
      val frameCallback = Choreographer.FrameCallback {
        // Passes the generation captured at scheduling time, not the live field, so onFrame can
        // tell whether this schedule is still current.
        onFrame(generation = scheduledGeneration)
      }
      this.choreographer = choreographer
      this.choreographerCallback = frameCallback
      choreographer.postFrameCallback(frameCallback)
      true
    } catch (exception: RuntimeException) {
      // Clears the fields set before the throw and bumps the generation; the caller sees false.
      cancel()
      reportError(operation = "postFrameCallback", throwable = exception)
      false
    }
  }

  @MainThread
  fun cancel() {
    // The bump happens before removal, so even if removeFrameCallback throws, a callback already
    // queued sees a mismatched generation and does nothing.
    generation++
    val frameCallback = choreographerCallback
    val boundChoreographer = choreographer
    choreographerCallback = null
    choreographer = null
    if (frameCallback != null && boundChoreographer != null) {
      try {
        boundChoreographer.removeFrameCallback(frameCallback)
      } catch (exception: RuntimeException) {
        reportError(operation = "removeFrameCallback", throwable = exception)
      }
    }
    // Drops an after-frame runnable that was posted but has not run yet.
    postFrameRunnable?.let(mainHandler::removeCallbacks)
    postFrameRunnable = null
    pendingCallback = null
  }

  @MainThread
  fun reset() {
    cancel()
  }

  // Runs on the next frame; defers the callback to the main looper so it fires after the frame is drawn
  private fun onFrame(generation: Long) {
    if (generation != this.generation) {
      return
    }
    if (pendingCallback == null) {
      return
    }
    // The frame callback has already fired, so a later cancel has nothing to remove from the
    // Choreographer.
    choreographerCallback = null
    val runnable = Runnable { dispatchCallback(generation) }
    postFrameRunnable = runnable
    // Handler.post returns false when the main looper is quitting. Everything is then cleared and
    // the failure is logged, not thrown.
    if (!mainHandler.post(runnable)) {
      cancel()
      reportError(
        operation = "postAfterFrame",
        throwable = IllegalStateException("main looper rejected render metrics callback")
      )
    }
  }

  private fun dispatchCallback(generation: Long) {
    if (generation != this.generation) {
      return
    }
    postFrameRunnable = null
    // Clears the pending callback before invoking it, so each schedule delivers at most once.
    val callback = pendingCallback ?: return
    pendingCallback = null
    choreographer = null
    // Only a RuntimeException thrown by the callback is caught and logged; the clock state is
    // already reset, so the next schedule starts cleanly.
    try {
      callback(SystemClock.elapsedRealtime())
    } catch (exception: RuntimeException) {
      reportError(operation = "frameCallback", throwable = exception)
    }
  }

  private fun reportError(operation: String, throwable: Throwable) {
    XHSLog.errorAppLogWithThrowable(TAG, "$operation failed, ignore render metrics", throwable)
  }

  private companion object {
    const val TAG = "DotsSystemNextFrameClock"
  }
}
