/*
 * Buffers track batches in a pending queue and, once a second on a single scheduler thread,
 * uploads up to 10 of them at a time through TrackUploadService. Failed batches wait in a fail
 * queue until a later upload succeeds, then rejoin the pending queue. start must run before any
 * tick happens. markStopped lets the queues drain and then fires uploadFinishCallback, after which
 * the task cancels itself. stop cancels the ticks and discards everything queued.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track.upload

import com.lorvodex.xymap.rn_components.rnmap.sport.track.TrackLog
import com.lorvodex.xymap.service.TrackUploadService
import com.lorvodex.xymap.service.DalraRenBatch
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

// Upload queue: periodically uploads batches via TrackUploadService and re-queues failed ones.
internal class TrackUploadQueue(private val uploadService: TrackUploadService) {
    /**
     * Invoked on the scheduler thread after markStopped, once both queues are empty and no upload
     * is in flight.
     */
    var uploadFinishCallback: (() -> Unit)? = null

    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    private var scheduledTask: ScheduledFuture<*>? = null
    private val pendingQueue = LinkedBlockingQueue<DalraRenBatch>()
    private val failQueue = LinkedBlockingQueue<DalraRenBatch>()

    /**
     * Volatile so that writes from start, markStopped and stop are seen by uploadTick on the
     * scheduler thread.
     */
    @Volatile
    private var stopped = false

    // Number of uploads whose result callback has not yet run.
    private val inFlight = AtomicInteger(0)

    fun start() {
        stopped = false
        // Cancels any earlier task, so a repeated start never leaves two ticking tasks.
        scheduledTask?.cancel(false)
        scheduledTask = scheduler.scheduleAtFixedRate(::uploadTick, 1, 1, TimeUnit.SECONDS)
    }

    fun addBatch(batch: DalraRenBatch) {
        TrackLog.logInfo("TrackUploadQueue addBatch batchId:${batch.batchId}, isStopped:$stopped")
        // Batches offered after stop or markStopped are dropped, so anything packed later is never
        // uploaded.
        if (!stopped) pendingQueue.offer(batch)
    }

    /** 通知上传队列，主动上报状态已停止 **/
    fun markStopped() {
        stopped = true
        TrackLog.logInfo("TrackUploadQueue 状态已停止")
    }

    fun isStopped() = stopped

    fun isQueueEmpty() = pendingQueue.isEmpty()

    /**
     * Unlike markStopped, this discards queued batches and cancels the ticks, so no later tick
     * reaches uploadFinishCallback.
     */
    fun stop() {
        stopped = true
        scheduledTask?.cancel(false)
        pendingQueue.clear()
        failQueue.clear()
    }

    private fun uploadTick() {
        // Every exception is caught here because a scheduleAtFixedRate task that throws gets no
        // further runs.
        try {
            // Finishing needs a stop, both queues drained and no upload in flight. The task cancels
            // itself so later ticks do not fire the callback again.
            if (stopped && inFlight.get() == 0 && pendingQueue.isEmpty() && failQueue.isEmpty()) {
                scheduledTask?.cancel(false)
                TrackLog.logInfo("TrackUploadQueue onComplete -->> doUploadFinish")
                uploadFinishCallback?.invoke()
                return
            }
            // Batches come from the pending queue while running, or while stopped with pending
            // batches left. The fail queue is read only once stopped with pending empty, so
            // earlier failures are retried before settlement.
            val batches = getBatches(stopped && pendingQueue.isEmpty()) ?: return
            TrackLog.logInfo("TrackUploadQueue 开始上传 -->>")
            uploadBatches(batches)
        } catch (e: Exception) {
            TrackLog.logInfo("TrackUploadQueue onError -->> $e")
            e.printStackTrace()
        }
    }

    private fun getBatches(fromFailQueue: Boolean): List<DalraRenBatch>? {
        val fromQueue = if (fromFailQueue) failQueue else pendingQueue

        if (fromQueue.isEmpty()) {
            TrackLog.logDebug("TrackUploadQueue 从 ${ if(fromFailQueue) "失败队列" else "正常队列"} 获取数据; fromQueue is empty, return")
            return null
        }

        TrackLog.logInfo("TrackUploadQueue 从 ${ if(fromFailQueue) "失败队列" else "正常队列"} 获取数据")
        val batches = mutableListOf<DalraRenBatch>()
        var num = 0
        // Polls at most UPLOAD_URL_LIMIT batches; for example, 23 pending batches go out as 10, 10
        // and 3 over three ticks.
        while (num < UPLOAD_URL_LIMIT) {
            val batch = fromQueue.poll() ?: break
            batches.add(batch)
            num++
        }

        if (batches.isEmpty()) {
            TrackLog.logInfo("TrackUploadQueue 获取结果为空，返回")
            return null
        }
        val batchIds = batches.joinToString { it.batchId.toString() }
        TrackLog.logDebug("TrackUploadQueue 上传 batch ids:[$batchIds]")
        return batches
    }

    private fun uploadBatches(batches: List<DalraRenBatch>) {
        // Counted before the call so the finish check in uploadTick cannot pass while this
        // upload's result is still outstanding.
        inFlight.incrementAndGet()
        try {
            uploadService.uploadBatches(batches) { success ->
                // On success, move previously failed batches back to the pending queue
                if (success) {
                    // After a success, every earlier failure gets another turn in the pending
                    // queue.
                    while (failQueue.isNotEmpty()) {
                        pendingQueue.offer(failQueue.poll())
                    }
                } else {
                    // After a stop, the failed batches and the whole fail queue return to pending,
                    // so later ticks keep retrying from pending until everything succeeds.
                    if (stopped) {
                        pendingQueue.addAll(batches)
                        while (failQueue.isNotEmpty()) {
                            pendingQueue.offer(failQueue.poll())
                        }
                    } else {
                        // Enqueue at fail queue tail for failed uploads
                        failQueue.addAll(batches)
                    }
                }
                TrackLog.logInfo("TrackUploadQueue 上传结果:$success, 队列状态 -->> queue:${pendingQueue.size}, failQueue:${failQueue.size}")
                inFlight.decrementAndGet()
            }
        } catch (e: Exception) {
            // Undoes the count when uploadBatches throws before any callback, then rethrows to
            // uploadTick's handler.
            inFlight.decrementAndGet()
            throw e
        }
    }

    companion object {
        // Maximum number of batches taken per upload
        private const val UPLOAD_URL_LIMIT = 10
    }
}
