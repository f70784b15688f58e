package com.lorvodex.chat_agent.pcm

import com.lorvodex.chat_agent.util.ChatAgentLog
import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 数据池，负责将输入数据分流到不同的通道
 *
 * 采用分发任务模型：
 * 1. [coreChannel] 作为入队通道（供 [offerData] 写入）
 * 2. 分发协程从 [coreChannel] 接收数据，分发到各业务通道（供 [takeData] 读取）
 *
 * 这样分发逻辑与入队逻辑完全解耦，避免 takeData/offerData 相互堵塞。
 *
 * **可重放通道（replayable channel）**：
 * 通过 [replayableChannels] 声明需要支持重放（如 LLM_RESPONSE）的通道。
 * 分发任务会额外维护一份 [replayCache] + [subscriptions] 列表：
 *  - 每接收一条数据：追加到 cache，同时 `trySend` 到所有 live 订阅的 liveChannel
 *  - 新订阅 [subscribeReplayable]：原子快照 cache + 注册 live，
 *    返回 [ChatAgentReplaySubscription]，其中 `snapshot` 为订阅前已缓存的旧数据。
 *
 * @param log 日志对象，用于记录数据池操作
 * @param coroutineScope 协程作用域，用于分发任务
 * @param replayableChannels 需要支持重放的通道（如 LLM_RESPONSE），有此项时需要上层显式决定，
 *                           否则各通道均走普通 Channel（takeData），零开销
 * @param channels 非默认通道列表（not INPUT_DATA），将自动创建对应的通道映射
 */
class ChatAgentDataPool(
    private val log: ChatAgentLog,
    private val coroutineScope: CoroutineScope,
    replayableChannels: List<ChatAgentDataChannel>,
    vararg channels: ChatAgentDataChannel,
) {
    companion object {
        private const val TAG = "ChatAgentDataPool"
    }

    /** 核心通道，用于接收输入数据并分发 */
    private val coreChannel = Channel<ChatAgentPCMData>(capacity = Channel.UNLIMITED)

    /** 通道映射表，用于管理不同通道的数据流（非 replayable 通道） */
    private val channelMap = mutableMapOf<String, Channel<ChatAgentPCMData>>()

    /** 可重放通道 key 集合（与 DataChannel.value 对齐） */
    private val replayableKeys = replayableChannels.map { it.value }.toSet()

    /** 可重放通道的历史缓存，append-only，用于新订阅时回放快照 */
    private val replayCache = mutableListOf<ChatAgentPCMData>()

    /** 当前活跃订阅集合，分发任务每来一条数据都 trySend 到这里所有 liveChannel */
    private val subscriptions = mutableListOf<ChatAgentReplaySubscription>()

    /** 保护 [replayCache] / [subscriptions] / [closed] 的互斥锁 */
    private val lock = ReentrantLock()

    /** 分发任务 Job */
    private var job: Job? = null

    /** 是否已关闭，关闭后 subscribeReplayable 抛错 */
    @Volatile
    private var closed = false

    init {
        // 初始化通道映射（可重放通道走专属路径，不进入 channelMap）
        channels.forEach { channel ->
            if (channel.value !in replayableKeys) {
                // Each non-replayable channel receives every item. A channel listed twice maps to
                // a single Channel.
                channelMap[channel.value] = Channel(capacity = Channel.UNLIMITED)
            }
        }

        // 启动分发任务：从 coreChannel 接收数据，分发到各业务通道 + 可重放 cache & 订阅
        job = coroutineScope.launch {
            try {
                while (isActive) {
                    // Throws ClosedReceiveChannelException once coreChannel is closed, which ends
                    // the loop below.
                    val data = coreChannel.receive()
                    // 分发到非可重放通道
                    channelMap.values.forEach { channel ->
                        channel.send(data)
                    }
                    // 分发到可重放通道：写 cache + fan-out 给活跃订阅
                    if (replayableKeys.isNotEmpty()) {
                        // The cache append and the fan-out share the lock with the snapshot and
                        // registration in subscribeReplayable, so each item reaches a subscriber
                        // exactly once: either in its snapshot or on its liveChannel. Every item
                        // is cached, whatever channel a subscriber named.
                        lock.withLock<Unit> {
                            // Once shutdown has set closed, the cache is not refilled after it was
                            // cleared.
                            if (closed) return@withLock
                            replayCache.add(data)
                            val iter = subscriptions.iterator()
                            while (iter.hasNext()) {
                                val sub = iter.next()
                                // Live channels are UNLIMITED, so trySend fails only when the
                                // subscriber's channel is closed or cancelled; that subscription
                                // is then dropped here, as well as through onUnsubscribe.
                                val result = sub.liveChannel.trySend(data)
                                if (result.isFailure) {
                                    // 订阅 channel 已关闭/被取消，清理
                                    iter.remove()
                                }
                            }
                        }
                    }
                }
            } catch (e: CancellationException) {
                // Also catches coroutine cancellation, since kotlinx's CancellationException is
                // this type.
                log.infoWithTag(TAG, "数据池分发任务被取消")
            } catch (e: ClosedReceiveChannelException) {
                log.errorWithTag(TAG, "数据池核心通道已关闭: ${e.message}")
            } catch (e: ClosedSendChannelException) {
                log.errorWithTag(TAG, "数据池接收通道已关闭: ${e.message}")
            } finally {
                log.infoWithTag(TAG, "数据池分发任务已停止")
            }
        }
    }

    /**
     * 关闭数据池
     *
     * 幂等调用。关闭后 [subscribeReplayable] 会抛 IllegalStateException，
     * [takeData] 会因通道关闭而抛 ClosedReceiveChannelException。
     */
    fun shutdown() {
        if (closed) return
        closed = true
        // Cancellation is asynchronous, so a loop that has not yet stopped may hit the channels
        // closed below; those Closed* exceptions are caught in the loop.
        job?.cancel()
        job = null
        // takeData callers still receive buffered items, then get ClosedReceiveChannelException;
        // pollData returns null.
        channelMap.values.forEach { it.close() }
        // Later offerData calls fail with isClosed and return false.
        coreChannel.close()
        if (replayableKeys.isNotEmpty()) {
            lock.withLock {
                replayCache.clear()
                // Subscribers iterating liveChannel drain what is buffered, then their loop ends.
                subscriptions.forEach { it.liveChannel.close() }
                subscriptions.clear()
            }
        }
    }

    /**
     * 向数据池写入数据
     *
     * 数据写入核心通道，由分发任务分发到所有业务通道及可重放订阅。
     *
     * @param data PCM数据
     * @return 入队成功返回 true，失败返回 false
     */
    fun offerData(data: ChatAgentPCMData): Boolean {
        // The core channel is UNLIMITED, so this fails only after shutdown has closed it.
        val result = coreChannel.trySend(data)
        if (result.isFailure) {
            val closed = result.isClosed
            val exception = result.exceptionOrNull()
            log.errorWithTag(TAG, "offerData 入队失败: closed=$closed, exception=${exception?.message}")
            return false
        }
        log.debugWithTag(TAG, "写入数据: $data")
        return true
    }

    /**
     * 从指定通道取出数据（会阻塞等待）
     *
     * 如果通道中有数据，立即返回；如果通道为空，会挂起当前协程并等待直到有数据可用。
     *
     * **注意**：若 channel 已被声明为 replayable，调用方应改用 [subscribeReplayable]，
     * 否则会因找不到对应的数据通道而抛出 IllegalStateException。
     *
     * @param channel 通道类型
     * @return 该通道的第一个数据，如果通道已关闭则抛出异常
     * @throws IllegalStateException 如果通道不存在
     * @throws ClosedReceiveChannelException 如果通道已关闭
     */
    suspend fun takeData(channel: ChatAgentDataChannel): ChatAgentPCMData {
        val ch = channelMap[channel.value]
            ?: throw IllegalStateException("未找到通道 [${channel.value}] 对应的数据通道（可重放通道请改用 subscribeReplayable）")
        // Suspends until the dispatch job forwards an item.
        return ch.receive()
    }

    /**
     * 订阅指定可重放通道（原子 catch-up + live race）
     *
     * 仅对 ChatAgentDataPool 构造时声明在 `replayableChannels` 中的 channel 有效，
     * 否则抛 [IllegalArgumentException]（避免静默返回一个永远收不到数据的 channel）。
     *
     * 调用方典型用法：
     * ```
     * val sub = dataPool.subscribeReplayable(LLM_RESPONSE)
     * try {
     *     for (event in sub.liveChannel) { handle(event) }
     * } finally {
     *     sub.close()
     * }
     * ```
     *
     * @param channel 目标通道，必须是构造时声明的可重放通道
     * @return 订阅 handle，含已缓存历史快照 + live channel
     * @throws IllegalArgumentException channel 未声明为可重放
     * @throws IllegalStateException 数据池已关闭
     */
    suspend fun subscribeReplayable(channel: ChatAgentDataChannel): ChatAgentReplaySubscription {
        // Checked before the closed state, so an undeclared channel gets IllegalArgumentException
        // even after shutdown.
        require(channel.value in replayableKeys) {
            "通道 [${channel.value}] 未声明为 replayable，请先在 ChatAgentDataPool 的 replayableChannels 中声明"
        }
        lock.withLock {
            if (closed) error("ChatAgentDataPool 已关闭")
            // Copied under the lock, so later appends do not change a snapshot already handed out.
            val snapshot = replayCache.toList()
            // UNLIMITED 容量：慢订阅者不会在回调里背压主分发循环
            val liveChannel = Channel<ChatAgentPCMData>(capacity = Channel.UNLIMITED)
            val sub = ChatAgentReplaySubscription(
                snapshot = snapshot,
                liveChannel = liveChannel,
                onCancel = { target ->
                    lock.withLock { subscriptions.remove(target) }
                },
            )
            // Registered in the same critical section as the snapshot; items arriving after the
            // lock is released go to liveChannel.
            subscriptions.add(sub)
            log.infoWithTag(TAG, "subscribeReplayable: channel=${channel.value}, snapshotSize=${snapshot.size}, totalSubs=${subscriptions.size}")
            return sub
        }
    }

    /**
     * 尝试从指定通道取出数据（非阻塞）
     *
     * 如果通道中有数据，立即返回；如果通道为空，返回 null（不会阻塞）。
     * 适用于需要轮询或快速检查的场景。
     *
     * **注意**：若 channel 已被声明为 replayable，始终返回 null（消费者应使用 [subscribeReplayable]）。
     *
     * @param channel 通道类型
     * @return 该通道的第一个数据，如果通道为空则返回 null
     */
    fun pollData(channel: ChatAgentDataChannel): ChatAgentPCMData? {
        // A replayable, undeclared or empty channel all give null.
        val ch = channelMap[channel.value] ?: return null
        return ch.tryReceive().getOrNull()
    }

    /**
     * 是否为已声明的可重放通道
     *
     * 声明为 replayable 的 channel 应由 producer 走 [offerData] 入队并经 coreChannel -> fan-out 分发；订阅者走 [subscribeReplayable] 拿快照 + live 流。
     */
    fun isReplayable(channel: ChatAgentDataChannel): Boolean = channel.value in replayableKeys
}
