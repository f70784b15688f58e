/*
 * Turns raw product detail payloads into a stream of ProductDetailUiState updates for one session.
 * start launches a consumer on a Default-dispatcher scope, then subscribes, so handlePayload
 * drains payloads in the order the source callback queues them. Each frame is folded into uiState
 * through ProductDetailParseHelper. Updates are throttled by scheduleEmit, while finished or
 * failed frames emit at once, notify and end the session. cancel runs only once and tears down the
 * source, the channel and the scope.
 */
package com.qualenex.diandian.reactnative.session

import com.qualenex.diandian.model.ProductDetailUiState
import com.qualenex.diandian.usecase.ProductDetailParseHelper
import com.lorvodex.xhs.log.XHSLog
import kotlin.jvm.Volatile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

/**
 * 商品详情数据会话。
 * 通过 ProductDetailDataSource 接口订阅数据源，不直接依赖 SSE 或长链。
 * cancel 时销毁 scope，杀掉所有协程。
 */
class ProductDetailSession(
    private val sessionId: String,
    private val productId: String?,
    private val dataSource: ProductDetailDataSource,
    private val throttleMillis: Long = 100L,
    private val onState: (ProductDetailUiState) -> Unit,
    private val onDone: (ProductDetailUiState) -> Unit,
    private val onError: (code: Int, message: String) -> Unit
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Unlimited capacity, so trySend from the source callback does not fail while the channel is
     * open; after close it fails and the payload is discarded.
     */
    private val payloadChannel = Channel<String>(Channel.UNLIMITED)

    @Volatile private var uiState: ProductDetailUiState = ProductDetailUiState.empty(sessionId)
    @Volatile private var cancelled = false

    // onState 节流状态
    @Volatile private var lastEmitMillis = 0L
    /**
     * Pending trailing emit; emitState clears it, and scheduleEmit checks it to avoid queuing a
     * second one.
     */
    @Volatile private var scheduledEmit: Job? = null

    fun start() {
        XHSLog.infoAppLog("dian-PDSession", "start sessionId=$sessionId")
        // 启动消费循环
        consumePayloads()
        // 通过 dataSource 订阅数据
        dataSource.subscribe(
            sessionId = sessionId,
            productId = productId,
            onPayload = { payload -> payloadChannel.trySend(payload) },
            onUpFailed = { code, msg -> reportError(code, msg) }
        )
    }

    fun cancel() {
        if (cancelled) return
        cancelled = true
        XHSLog.infoAppLog("dian-PDSession", "cancel sessionId=$sessionId")
        // Errors from the source are swallowed so that the channel close and the scope cancel
        // below still run.
        try { dataSource.cancel() } catch (_: Throwable) {}
        payloadChannel.close()
        // Cancelling the scope also stops any pending scheduledEmit, so no state is sent after
        // cancel.
        scope.cancel()
    }

    private fun reportError(code: Int, message: String) {
        if (cancelled) return
        // The error is folded into uiState and emitted before onError, so observers see the failed
        // state first.
        uiState = ProductDetailParseHelper.withError(uiState, code, message)
        emitState()
        try { onError(code, message) } catch (_: Throwable) {}
        cancel()
    }

    private fun emitState() {
        if (cancelled) return
        lastEmitMillis = System.currentTimeMillis()
        scheduledEmit = null
        try { onState(uiState) } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable("dian-PDSession", "onState callback error", t)
        }
    }

    private fun handlePayload(payload: String) {
        val envelope = ProductDetailParseHelper.parseEnvelope(payload) ?: return
        when (val outcome = ProductDetailParseHelper.handleEnvelope(uiState, envelope)) {
            is ProductDetailParseHelper.FrameOutcome.Update -> {
                uiState = outcome.state
                scheduleEmit()
            }
            is ProductDetailParseHelper.FrameOutcome.Finished -> {
                uiState = outcome.state
                emitState()
                onDone(uiState)
                cancel()
            }
            is ProductDetailParseHelper.FrameOutcome.Failed -> {
                uiState = outcome.state
                emitState()
                onError(outcome.code, outcome.msg)
                cancel()
            }
            ProductDetailParseHelper.FrameOutcome.Skip -> Unit
        }
    }

    /**
     * 节流 + 尾沿补发：
     * - 上一次 emit 距今已超过 throttleMillis → 立即 emitState
     * - 否则：若当前没排队定时任务，排一个延迟剩余时间后的补发；
     *   已排队则只更新 uiState 供补发时一起发出（同一份 state 快照）
     * - Finished/Failed 分支在 onDone/onError 之前强制 emitState，保证终态一定发出
     */
    private fun scheduleEmit() {
        val now = System.currentTimeMillis()
        val elapsed = now - lastEmitMillis
        // Example with throttleMillis 100: the last emit was at 1000 and now is 1030, so elapsed
        // is 30 and a job waits 70 ms. An update at 1050 finds that job active and returns, and
        // the job later sends the newest uiState. The first update emits at once because
        // lastEmitMillis starts at 0.
        if (elapsed >= throttleMillis) {
            emitState()
            return
        }
        if (scheduledEmit?.isActive == true) return
        val wait = throttleMillis - elapsed
        scheduledEmit = scope.launch {
            delay(wait)
            emitState()
        }
    }

    private fun consumePayloads() {
        scope.launch {
            for (payload in payloadChannel) {
                // Stops the loop after the scope is cancelled; the loop also ends when cancel
                // closes the channel.
                if (!isActive) break
                handlePayload(payload)
            }
        }
    }
}
