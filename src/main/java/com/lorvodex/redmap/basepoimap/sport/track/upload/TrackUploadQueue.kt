/*
 * Uploads packed track batches from a once-per-second loop that start launches. addPacked feeds
 * pendingQueue, and each tick polls up to ten packs and hands them to RedMapRepo.upload. Failed
 * batches are parked in failQueue until a later success, or the stopped phase, returns them to
 * pendingQueue. markStopped lets the loop drain both queues and wait for in-flight uploads before
 * completing and invoking onComplete, whereas stop discards everything at once.
 */
package com.lorvodex.redmap.basepoimap.sport.track.upload

import com.lorvodex.redmap.basepoimap.sport.track.TrackLog
import com.lorvodex.redmap.basepoimap.sport.track.repo.RedMapRepo
import com.lorvodex.utils.async.LightExecutor
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class TrackUploadQueue {
    /**
     * start disposes any earlier loop, so only the newest one runs.
     */
    private var uploadDisposable: Disposable? = null
    private val pendingQueue = LinkedBlockingQueue<TrackPacked>()
    private val failQueue = LinkedBlockingQueue<TrackPacked>()

    // Number of uploads whose result has not yet come back.
    private val inFlight = AtomicInteger(0)

    /**
     * Invoked only when the loop completes after draining, not when stop disposes it.
     */
    var onComplete: (() -> Unit)? = null
    @Volatile
    var stopped: Boolean = false
        private set

    fun addPacked(packed: TrackPacked) {
        TrackLog.logDebug("TrackUploader addPacked batchId:${packed.batchId}, isStopped:$stopped")
        // Packs offered after stop or markStopped are dropped.
        if (!stopped) {
            pendingQueue.offer(packed)
        }
    }

    /**
     * Unlike markStopped, this discards queued batches, and onComplete is not invoked by it.
     */
    fun stop() {
        stopped = true
        uploadDisposable?.dispose()
        pendingQueue.clear()
        failQueue.clear()
    }

    // Queue 中pedding 不为空，并且 stopped 未赋值为true 时，上传前args 为 false
    // Queue 为空，并且 stopped 为true ，上传前args 为 true
    // 获取下次上传需要的数据
    private fun getBatches(fromFailQueue: Boolean): List<TrackPacked>? {
        val fromQueue = if (fromFailQueue) {
            failQueue
        } else {
            pendingQueue
        }
        if (fromQueue.isEmpty()) {
            TrackLog.logError("TrackUploader 从 ${if (fromFailQueue) "失败队列" else "正常队列"} 获取数据; fromQueue is empty, return")
            return null
        }
        TrackLog.logDebug("TrackUploader 从 ${if (fromFailQueue) "失败队列" else "正常队列"} 获取数据")
        val list = mutableListOf<TrackPacked>()
        // Polls at most BATCH_SIZE packs; for example, 23 pending packs go out as 10, 10 and 3
        // over three ticks.
        for (i in 0 until BATCH_SIZE) {
            val packed = fromQueue.poll() ?: break
            list.add(packed)
        }
        if (list.isEmpty()) {
            TrackLog.logDebug("TrackUploader 获取结果为空，返回")
            return null
        }
        TrackLog.logError("TrackUploader 上传 batch ids:[${list.joinToString(transform = { "${it.batchId}" })}]")
        return list
    }

    fun start() {
        stopped = false
        uploadDisposable?.dispose()
        val observable: Observable<Long> =
            Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(LightExecutor.createDefaultScheduler())
        uploadDisposable = observable
            .takeUntil(Predicate { stopped && inFlight.get() == 0 && pendingQueue.isEmpty() && failQueue.isEmpty() })
            .flatMap {
                // The fail queue is read only after stopping with pendingQueue empty; otherwise
                // failed batches wait for a later success to requeue them.
                getBatches(stopped && pendingQueue.isEmpty())
                    ?.let {
                        TrackLog.logDebug("TrackUploader 开始上传 -->>")
                        uploadPacks(it)
                    } ?: Observable.empty<Boolean>()
            }
            .subscribe(
                { success ->
                    TrackLog.logDebug("TrackUploadQueue 上传结果:$success, 队列状态 -->> queue:${pendingQueue.size}, failQueue:${failQueue.size}")
                },
                { error ->
                    TrackLog.logDebug("TrackUploadQueue onError -->> $error")
                    error.printStackTrace()
                },
                {
                    TrackLog.logDebug("TrackUploadQueue onComplete -->> doUploadFinish")
                    onComplete?.invoke()
                }
            )
    }

    fun markStopped() {
        stopped = true
        TrackLog.logDebug("TrackUploader 状态已停止")
    }


    private fun uploadPacks(packs: List<TrackPacked>): Observable<Boolean> {
        // Counted before the upload is subscribed and released in doFinally, so takeUntil cannot
        // complete while a result is still pending.
        inFlight.incrementAndGet()
        return RedMapRepo.upload(packs)
            .observeOn(LightExecutor.createDefaultScheduler())
            .flatMap { success ->
                if (success) {
                    while (failQueue.isNotEmpty()) {
                        pendingQueue.offer(failQueue.poll())
                    }
                } else {
                    // When stopped, failed packs and the fail queue return to pendingQueue, so the
                    // draining loop retries them.
                    if (stopped) {
                        pendingQueue.addAll(packs)
                        while (failQueue.isNotEmpty()) {
                            pendingQueue.offer(failQueue.poll())
                        }
                    } else {
                        failQueue.addAll(packs)
                    }
                }
                Observable.just(success)
            }
            .doFinally { inFlight.decrementAndGet() }

    }

    val isPendingEmpty: Boolean
        get() {
            return pendingQueue.isEmpty()
        }

    companion object {
        private const val BATCH_SIZE = 10 // 单次上传的数组id 个数
    }
}
