/*
 * Consumes chat agent data from a pool subscription, first replaying the snapshot of items already
 * held (unless skipped) and then handling live items until the channel closes or the job is
 * cancelled. Each item is routed to the handler found for its runtime class, with lookups cached
 * until a new handler is registered. The start and stop calls share the job, subscription and
 * consuming flag, and a finishing job only clears them if it is still the current one.
 */
package com.lorvodex.chat_agent.pcm

import com.lorvodex.chat_agent.ChatAgentConversationManager
import com.lorvodex.chat_agent.handler.ChatAgentDataHandler
import com.lorvodex.chat_agent.util.ChatAgentLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.withContext

/**
 * 可重放的事件消费者
 *
 * - 基于 ChatAgentDataPool，支持订阅与回放
 * - 通过 snapshot + liveChannel 消费
 */
class ReplayableChatAgentDataConsumer(
    private val log: ChatAgentLog,
    private val dataPool: ChatAgentDataPool,
    private val channel: ChatAgentDataChannel,
    private val coroutineScope: CoroutineScope,
    private val onStop: (() -> Unit)? = null
) : IChatAgentDataConsumer {

    /**
     * Identity of the current job, compared in the coroutine's finally block so that an older job
     * cannot reset state that belongs to a newer one.
     */
    private var consumeJob: Job? = null

    @Volatile
    private var replaySubscription: ChatAgentReplaySubscription? = null

    /**
     * Guards against starting twice; it is set before the launch, so a second start call returns
     * even while the first job is still subscribing.
     */
    @Volatile
    private var consuming: Boolean = false

    private val handlers: HashMap<Class<*>, ChatAgentDataHandler<*>> = HashMap()
    /**
     * Also caches null, meaning no handler matched, so unmatched classes are not looked up again.
     */
    private val handlerCache: HashMap<Class<*>, ChatAgentDataHandler<*>?> = HashMap()

    
    override fun startConsumeTask(skipSnapshot: Boolean) {
        log.infoWithTag(TAG, "尝试启动消费任务, isConsuming: $consuming, skipSnapshot: $skipSnapshot")
        if (consuming) {
            return
        }
        // 设置启动标志位为 true
        this.consuming = true
        // Captured inside the coroutine so that its finally block can compare against consumeJob
        // after a stop and restart.
        var launchedJob: Job? = null
        launchedJob = coroutineScope.launch(CoroutineName("ReplayableChatAgentDataConsumer")) {
            try {
                log.infoWithTag(TAG, "消费任务启动成功")
                val subscription = dataPool.subscribeReplayable(channel)
                replaySubscription = subscription

                if (skipSnapshot) {
                    log.infoWithTag(TAG, "跳过快照回放 (skipSnapshot=true), snapshotSize=${subscription.snapshot.size}")
                } else {
                    log.infoWithTag(TAG, "回放快照, size=${subscription.snapshot.size}")
                    for (data in subscription.snapshot) {
                        handleData(data, replay = true)
                    }
                }
                
                // Runs on the main dispatcher after the snapshot has been replayed or skipped, and
                // before any live item is handled.
                onStop?.let {
                    withContext(Dispatchers.Main) {
                        onStop.invoke()
                    }
                }

                // Suspends for each item, and ends only when the channel is closed or the job is
                // cancelled.
                for (data in subscription.liveChannel) {
                    handleData(data, replay = false)
                }

            } catch (e: CancellationException) {
                log.infoWithTag(TAG, "消费任务被取消")
            } catch (e: ClosedReceiveChannelException) {
                log.infoWithTag(TAG, "消费任务: liveChannel 已关闭，正常结束")
            } catch (e: Exception) {
                log.errorWithThrowable(TAG, "消费任务异常中断: ${e.message}", e)
            } finally {
                // After a stop, consumeJob is null or points to a newer job, so this cleanup is
                // skipped and that state is left alone.
                if (consumeJob == launchedJob) {
                    replaySubscription?.cancel()
                    replaySubscription = null
                    this@ReplayableChatAgentDataConsumer.consuming = false
                    this@ReplayableChatAgentDataConsumer.consumeJob = null
                }
                log.infoWithTag(TAG, "消费任务已停止")
            }
        }
        this.consumeJob = launchedJob
    }

    
    /**
     * Resets the state at once, so startConsumeTask can launch a new job before the cancelled one
     * has finished.
     */
    override fun stopConsumeTask(onCompleted: (() -> Unit)?) {
        val job = consumeJob
        log.infoWithTag(TAG, "尝试停止消费任务")
        consuming = false
        consumeJob = null

        // 释放订阅
        replaySubscription?.cancel()
        replaySubscription = null

        if (job == null) {
            onCompleted?.invoke()
            return
        }

        job.cancel()
        // onCompleted runs on the main dispatcher only after the cancelled job has fully finished,
        // including its finally block.
        coroutineScope.launch(Dispatchers.Main) {
            job.join()
            onCompleted?.invoke()
        }
    }

    private suspend fun handleData(data: ChatAgentPCMData, replay: Boolean) {
        @Suppress("UNCHECKED_CAST")
        val handler = findHandler(data::class.java) as ChatAgentDataHandler<ChatAgentPCMData>?
        handler?.handle(data, replay)
    }

    private fun findHandler(dataClass: Class<*>): ChatAgentDataHandler<*>? {
        // containsKey is needed because a cached null means no handler, which a plain get cannot
        // tell apart from not cached.
        if (handlerCache.containsKey(dataClass)) return handlerCache[dataClass]
        return ChatAgentConversationManager.findForClass(dataClass, handlers).also {
            handlerCache[dataClass] = it
        }
    }

    
    override fun <T : ChatAgentPCMData> registerHandler(dataType: Class<T>, handler: ChatAgentDataHandler<T>) {
        this.handlers[dataType] = handler
        // A new registration can change which handler matches an already cached class, so every
        // cached lookup is dropped.
        handlerCache.clear()
    }

    companion object {
        private const val TAG = "ReplayableChatAgentDataConsumer"
    }
}
