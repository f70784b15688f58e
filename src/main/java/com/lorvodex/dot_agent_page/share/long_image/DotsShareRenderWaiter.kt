/*
 * Suspends a caller until a view has been laid out at a nonzero size and has then gone 300 ms
 * without drawing, giving up after 5 seconds. awaitReady runs awaitLayout and then
 * awaitRenderStable on the main thread, inside one timeout. Each wait adds a ViewTreeObserver
 * listener and removes it when it completes or is cancelled. The shared main-thread Handler
 * schedules the end of the quiet period.
 */
package com.lorvodex.dot_agent_page.share.long_image

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import com.qualenex.diandian.nordador.util.log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

internal object DotsShareRenderWaiter {
    private const val TAG = "dian-DotsShareRenderWaiter"
    /**
     * One main-looper Handler, so each postDelayed and its later removeCallbacks act on the same
     * message queue.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returns true once both waits finish and false on timeout; Main.immediate skips the dispatch
     * when the caller is already on the main thread.
     */
    suspend fun awaitReady(view: View): Boolean = withContext(Dispatchers.Main.immediate) {
        // On timeout the inner wait is cancelled, which runs its invokeOnCancellation cleanup
        // before false is returned.
        val ready = withTimeoutOrNull(5000L) {
            awaitLayout(view)
            awaitRenderStable(view)
            true
        } ?: false
        if (!ready) {
            log.w(
                TAG,
                "awaitReady timeout, timeoutMs=5000, stableWindowMs=300"
            )
        }
        ready
    }

    private suspend fun awaitLayout(view: View) {
        // A view that is already sized with no layout pending returns at once, without adding a
        // listener.
        if (view.width > 0 && view.height > 0 && !view.isLayoutRequested) return
        suspendCancellableCoroutine { continuation ->
            val viewTreeObserver = view.viewTreeObserver
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Layout passes that leave a zero width or height, or another layout pending,
                    // are ignored and the wait goes on.
                    if (view.width > 0 && view.height > 0 && !view.isLayoutRequested) {
                        if (viewTreeObserver.isAlive) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                        if (continuation.isActive) {
                            continuation.resume(Unit)
                        }
                    }
                }
            }
            viewTreeObserver.addOnGlobalLayoutListener(listener)
            // Cancellation can run on any thread, so the listener removal is handed to the main
            // thread.
            continuation.invokeOnCancellation {
                runOnMainThread {
                    if (viewTreeObserver.isAlive) {
                        viewTreeObserver.removeOnGlobalLayoutListener(listener)
                    }
                }
            }
        }
    }

    // Resumes once no draw has happened for 300 ms; every draw restarts the window.
    private suspend fun awaitRenderStable(view: View) {
        suspendCancellableCoroutine { continuation ->
            val viewTreeObserver = view.viewTreeObserver
            lateinit var drawListener: ViewTreeObserver.OnDrawListener
            // Both are lateinit because the runnable removes the listener and the listener
            // reschedules the runnable.
            lateinit var completeRunnable: Runnable
            completeRunnable = Runnable {
                detachRenderListeners(completeRunnable, viewTreeObserver, drawListener)
                if (continuation.isActive) {
                    continuation.resume(Unit)
                }
            }
            drawListener = ViewTreeObserver.OnDrawListener {
                // For example, draws at 0 ms and 200 ms move completion to 500 ms.
                mainHandler.removeCallbacks(completeRunnable)
                mainHandler.postDelayed(completeRunnable, 300L)
            }
            viewTreeObserver.addOnDrawListener(drawListener)
            // This first post lets a view that never draws again still finish after 300 ms.
            mainHandler.postDelayed(completeRunnable, 300L)
            continuation.invokeOnCancellation {
                mainHandler.removeCallbacks(completeRunnable)
                runOnMainThread {
                    if (viewTreeObserver.isAlive) {
                        viewTreeObserver.removeOnDrawListener(drawListener)
                    }
                }
            }
        }
    }

    private fun detachRenderListeners(
        completeRunnable: Runnable,
        viewTreeObserver: ViewTreeObserver,
        drawListener: ViewTreeObserver.OnDrawListener
    ) {
        mainHandler.removeCallbacks(completeRunnable)
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnDrawListener(drawListener)
        }
    }

    private fun runOnMainThread(action: () -> Unit) {
        // Runs the action inline on the main thread; otherwise it posts it to run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }
}
