/*
 * Shows a growing text buffer step by step. append adds text to the buffer and starts at most one
 * coroutine on Dispatchers.Default. Every delayMillis, that coroutine sends a longer prefix and
 * the current label to onTextUpdate on the main thread. When the prefix covers the whole buffer,
 * it calls onFinished. reset stops the loop and clears all progress, so typing starts again from
 * zero on the next append.
 */
package com.qualenex.diandian.viewholder.render

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

class DeepThinkTypewriter(
    private val delayMillis: Long,
    private val batchSize: Int,
    private val onTextUpdate: (String, String?) -> Unit,
    private val onFinished: () -> Unit
) {
    /**
     * Count of characters already sent to onTextUpdate; each pass moves it forward by at most
     * batchSize.
     */
    private var position = 0
    private var fullText = StringBuilder()
    private var currentText: String = ""

    private var running = AtomicBoolean(false)

    private var job: Job? = null

    var label:String? = null

    // Adds text and starts typing when no run is going on; a running loop rereads fullText
    fun append(text: String) {
        fullText.append(text)
        // compareAndSet lets only the caller that flips running from false to true launch a loop,
        // so appends during typing never start a second coroutine.
        if (running.compareAndSet(false, true)) {
            typeNextBatch(CoroutineScope(Dispatchers.Default))
        }
    }

    fun reset() {
        // Clearing running before cancelling makes a loop that is still between checks stop at its
        // next running test.
        running.set(false)
        job?.cancel()
        job = null
        position = 0
        fullText.clear()
        currentText = ""
    }

    // Reveals the text one batch at a time on the main thread until it is complete or stopped
    fun typeNextBatch(scope: CoroutineScope) {
        job = scope.launch {
            try {
                while (position < fullText.length&&running.get()) {
                    // For example, position 10, batchSize 4 and length 12 give end 12, so the
                    // chunk is characters 0 to 11: the whole prefix so far, not only the new
                    // batch.
                    val end = minOf(position + batchSize, fullText.length)
                    val chunk =
                    fullText.substring(0, end)
                    if (!running.get() || !isActive) {
                        return@launch
                    }

                    withContext(Dispatchers.Main) {
                        onTextUpdate(chunk, label)
                        currentText =  chunk
                    }

                    // Position moves forward only after the main-thread update has returned.
                    position = end
                    delay(delayMillis)
                }

                // typing finished
                if (position >= fullText.length && isActive && running.get()) {
                    running.set(false)
                    withContext(Dispatchers.Main) {
                        onFinished()
                    }
                }
            } catch (e: CancellationException) {
                Log.i("TAG1234", "typeNextBatch: CancellationException:$e ")
            }catch (e:Exception){
                Log.e("TAG1234", "typeNextBatch: $e")
                if (isActive) {
                    running.set(false)
                }
            }
        }
    }
}
