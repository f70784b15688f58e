/*
 * Runs one coroutine loop that takes PCM data from a pool for one channel and hands each item to
 * the handler for its runtime class. While the active flag is set, items are polled without
 * suspending. The first empty poll clears the flag and runs the optional stop callback on the main
 * dispatcher, and later items are taken by suspending. Handler lookups go through
 * ChatAgentConversationManager.findForClass and are cached per class, misses included. Start and
 * stop coordinate through the consuming flag and the current job reference.
 */
package com.lorvodex.chat_agent.pcm

import com.lorvodex.chat_agent.ChatAgentConversationManager
import com.lorvodex.chat_agent.handler.ChatAgentDataHandler
import com.lorvodex.chat_agent.util.ChatAgentLog
import com.lorvodex.robust.PatchProxy
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.withContext

class ChatAgentDataConsumer(
    private val log: ChatAgentLog,
    private val dataPool: ChatAgentDataPool,
    private val dataChannel: ChatAgentDataChannel,
    private val scope: CoroutineScope,
    private val onStopCallback: (() -> Unit)? = null
) : IChatAgentDataConsumer {

    companion object {
        private const val TAG = "ChatAgentDataConsumer"
    }

    /**
     * Set by start and cleared by stop or when the current job ends; while true, further start
     * calls return at once.
     */
    private var consuming = false
    private var active = false // 活动标识：为 true 时先尝试非挂起地取数据
    private var consumeJob: Job? = null

    // 已注册的 handler，按数据类型存储
    private val handlers = HashMap<Class<*>, ChatAgentDataHandler<*>>()
    // 缓存
    private val handlerCache = HashMap<Class<*>, ChatAgentDataHandler<ChatAgentPCMData>?>()

    override fun startConsumeTask(enable: Boolean) {
        if (PatchProxy.proxyVoid1Para(enable, this, ChatAgentDataConsumer::class.java, 56623)) {
            return
        }
        log.infoWithTag(TAG, "尝试启动消费任务, isConsuming: $consuming")
        if (consuming) {
            return
        }
        consuming = true
        // Each start resets active, so the first items are polled without suspending and the stop
        // callback can fire again once the pool runs dry.
        active = true

        consumeJob = scope.launch(CoroutineName(TAG)) {
            try {
                log.infoWithTag(TAG, "消费任务启动成功")
                while (consuming && isActive) {
                    try {
                        consumeOnce()
                    } catch (e: CancellationException) {
                        // Rethrow cancellation and a closed pool channel so the loop ends; any
                        // other error only skips the current item and the loop goes on.
                        throw e
                    } catch (e: ClosedReceiveChannelException) {
                        throw e
                    } catch (e: Throwable) {
                        log.errorWithTag(TAG, "单次消费异常，已跳过当前数据继续消费: ${e.message}")
                    }
                }
            } catch (e: CancellationException) {
                log.infoWithTag(TAG, "消费任务被取消")
            } catch (e: Throwable) {
                log.errorWithTag(TAG, "消费任务异常中断: ${e.message}")
            } finally {
                // Only the job that is still current clears the shared state; after a stop and a
                // new start, the old job's finally block must not reset the newer job's flag or
                // reference.
                if (consumeJob == coroutineContext[Job]) {
                    consuming = false
                    consumeJob = null
                }
                log.infoWithTag(TAG, "消费任务已停止")
            }
        }
    }

    override fun stopConsumeTask(function: (() -> Unit)?) {
        if (PatchProxy.proxyVoid1Para(function, this, ChatAgentDataConsumer::class.java, 56631)) {
            return
        }
        val oldJob = consumeJob
        log.infoWithTag(TAG, "尝试停止消费任务")
        consuming = false
        // Clearing these before cancelling lets a later start launch a new job at once, while the
        // old job is still winding down.
        consumeJob = null

        if (oldJob == null) {
            function?.invoke()
            return
        }

        oldJob.cancel()
        // 等待旧任务完成，但不阻塞线程
        scope.launch(Dispatchers.Main) {
            oldJob.join() // 等待任务真正结束
            function?.invoke()
        }
    }

    /**
     * 根据不同业务按照不同策略消费一次数据
     */
    private suspend fun consumeOnce() {
        if (PatchProxy.proxy1Para(null, this, ChatAgentDataConsumer::class.java, 56625).isSupported) {
            return
        }
        if (active) {
            val data = dataPool.pollData(dataChannel)
            if (data != null) {
                when (val handler = findHandler(data::class.java)) {
                    // Items with no matching handler are dropped; the true flag marks data
                    // obtained by the non-suspending poll, and the later call passes false.
                    null -> {}
                    else -> handler.handle(data, true)
                }
                return
            } else { // 池中暂无数据，退出活动状态并在主线程通知
                active = false
                // This runs once per active period, and withContext suspends the loop until the
                // callback returns.
                onStopCallback?.let { callback -> withContext(Dispatchers.Main) { callback.invoke() } }
            }
        }

        val data: ChatAgentPCMData = dataPool.takeData(dataChannel)
        when (val handler = findHandler(data::class.java)) {
            null -> {}
            else -> handler.handle(data, false)
        }
    }

    private fun findHandler(c: Class<out ChatAgentPCMData>): ChatAgentDataHandler<ChatAgentPCMData>? {
        val proxy = PatchProxy.proxy1Para(c, this, ChatAgentDataConsumer::class.java, 56627)
        if (proxy.isSupported) {
            return proxy.result as ChatAgentDataHandler<ChatAgentPCMData>?
        }
        // containsKey is checked so that a cached null, meaning no handler, is not looked up
        // again.
        if (handlerCache.containsKey(c)) {
            return handlerCache[c]
        }

        @Suppress("UNCHECKED_CAST")
        val handler = ChatAgentConversationManager.findForClass(
            c,
            handlers as HashMap<Class<*>, ChatAgentDataHandler<ChatAgentPCMData>>
        )
        handlerCache[c] = handler
        return handler

    }

    override fun <T : ChatAgentPCMData> registerHandler(
        c: Class<T>,
        handler: ChatAgentDataHandler<T>
    ) {
        if (PatchProxy.proxyVoid2Para(c, handler, this, ChatAgentDataConsumer::class.java, 56622)) {
            return
        }
        handlers[c] = handler
        // A new registration can change the result for any class, including classes cached as
        // having no handler.
        handlerCache.clear()
    }
}
