/*
 * Simulates a transport channel entirely on the device. Bytes passed to send are parsed into
 * envelopes, and two envelope kinds start scripted sequences. A USER_INTENT call replays the
 * scenario JSON held in the companion object, or else posts a single TOOL_CALL. A TOOL_CALL result
 * posts a timed render sequence that ends in INTENT_FINISH. Every simulated frame is encoded and
 * then decoded by SmartCodec before it reaches the delegate as events, so consumers receive the
 * same shape a real channel would produce.
 */
package com.lorvodex.fortuna.transport.mock

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.lorvodex.fortuna.smart.SmartEnvelope
import com.lorvodex.fortuna.smart.SmartMessageParser
import com.lorvodex.fortuna.smart.SmartPayload
import com.lorvodex.fortuna.transport.codec.SmartCodec
import com.lorvodex.fortuna.transport.core.ITransportChannel
import com.lorvodex.fortuna.transport.core.ITransportDelegate
import com.lorvodex.fortuna.transport.core.TransportState
import org.json.JSONArray
import org.json.JSONObject

/**
 * 无依赖本地模拟通道。
 *
 *  - [send] 收到的 SMART_CALL 触发预置的模拟流程
 *  - 通过 [dispatchFrame] / [emitCall] / [emitResult] 可以人工注入事件，用于 Demo
 */
class MockTransport : ITransportChannel {

    /**
     * This handler is bound to the main looper, so state notifications and every scheduled frame
     * run on the main thread. Calling emitCall, emitResult or dispatchFrame directly delivers
     * events on the caller's thread instead.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val codec = SmartCodec()
    private val parser = SmartMessageParser()
    private var delegate: ITransportDelegate? = null
    private val transportId: String = "tr_demo_mock"
    /**
     * This value is passed to every decode call, so all events produced by this channel carry the
     * same session.
     */
    private val sessionId: String = "mock_session"
    /**
     * Marked volatile so that a write by connect or disconnect on one thread is visible to other
     * threads.
     */
    @Volatile
    private var state: TransportState = TransportState.DISCONNECTED

    /**
     * The state changes immediately, but onStateChanged is posted, so the delegate hears about it
     * on a later main-loop turn. Because the delegate is read when the post runs, a delegate set
     * just after connect still receives the notification.
     */
    override fun connect() {
        state = TransportState.CONNECTED
        handler.post { delegate?.onStateChanged(this, TransportState.CONNECTED) }
    }

    override fun disconnect() {
        state = TransportState.DISCONNECTED
        handler.post { delegate?.onStateChanged(this, TransportState.DISCONNECTED) }
    }

    /**
     * Returns success with the same requestId whether or not the bytes parse. Unparseable data
     * just produces no simulated reaction. handleEnvelope only schedules posts, so this returns
     * before any response event is delivered.
     */
    override fun send(data: ByteArray, requestId: String): Result<String> {
        val envelope = parser.parseEnvelope(data) ?: return Result.success(requestId)
        handleEnvelope(envelope)
        return Result.success(requestId)
    }

    /**
     * Pending posted blocks read this field when they run, so setting it to null silently drops
     * every event still scheduled.
     */
    override fun setDelegate(delegate: ITransportDelegate?) {
        this.delegate = delegate
    }

    /**
     * 用 SmartCodec 注入 frame 模拟真实传输，确保编解码逻辑被覆盖。
     */
    fun dispatchEnvelope(envelope: SmartEnvelope) {
        // The envelope makes a full encode/decode round trip. A single envelope may decode into
        // several events, and each is forwarded in order.
        val bytes = codec.encode(envelope)
        val events = codec.decode(bytes, sessionId = sessionId)
        events.forEach { delegate?.onEvent(this, it) }
    }

    /**
     * The frame is serialized to UTF-8 JSON and decoded as if it had arrived off the wire.
     * Scenario replay feeds frames through here.
     */
    fun dispatchFrame(frame: JSONObject) {
        val bytes = frame.toString().toByteArray(Charsets.UTF_8)
        val events = codec.decode(bytes, sessionId = sessionId)
        events.forEach { delegate?.onEvent(this, it) }
    }

    /**
     * Wraps the arguments in a SMART_CALL envelope with no status set.
     */
    fun emitCall(callId: String, kind: String, payload: Map<String, Any?>) {
        val envelope = SmartEnvelope(
            callId = callId,
            type = "SMART_CALL",
            payload = SmartPayload(kind = kind, data = payload)
        )
        dispatchEnvelope(envelope)
    }

    fun emitResult(callId: String, kind: String, status: String, payload: Map<String, Any?>) {
        val envelope = SmartEnvelope(
            callId = callId,
            type = "SMART_RESULT",
            payload = SmartPayload(kind = kind, data = payload, status = status)
        )
        dispatchEnvelope(envelope)
    }

    private fun handleEnvelope(envelope: SmartEnvelope) {
        // Only two combinations trigger anything: SMART_CALL with kind USER_INTENT, and
        // SMART_RESULT with kind TOOL_CALL. Every other type or kind is ignored.
        when (envelope.type) {
            "SMART_CALL" -> {
                if (envelope.payload.kind == "USER_INTENT") {
                    // 调试模式：尝试使用 scenario 模拟，否则走默认 fallback
                    val scenario = scenarioJson
                    if (scenario != null) {
                        replayScenario(scenario)
                    } else {
                        simulateToolCallFlow()
                    }
                }
            }
            "SMART_RESULT" -> {
                // This is the result the client sends back after the call_002 TOOL_CALL posted by
                // simulateToolCallFlow, which closes the mock loop.
                if (envelope.payload.kind == "TOOL_CALL") {
                    simulateRenderFlow()
                }
            }
        }
    }

    /**
     * Delays accumulate: each frame fires at the sum of its own _delay_ms and all earlier ones,
     * with 80 used when the field is missing. For example, frames with 100, no delay and 50 fire
     * at 100, 180 and 230 ms.
     */
    private fun replayScenario(scenario: String) {
        try {
            val jsonArray = JSONArray(scenario)
            var cumulativeDelay = 0L
            for (i in 0 until jsonArray.length()) {
                val frame = jsonArray.getJSONObject(i)
                val delay = frame.optLong("_delay_ms", 80L)
                cumulativeDelay += delay
                // 移除调试字段
                val cleanFrame = JSONObject(frame.toString())
                cleanFrame.remove("_delay_ms")
                postDelayed(cumulativeDelay) { dispatchFrame(cleanFrame) }
            }
            Log.i(TAG, "Scenario replay scheduled: ${jsonArray.length()} frames")
        } catch (t: Throwable) {
            Log.e(TAG, "Failed to replay scenario: ${t.message}", t)
            simulateToolCallFlow()
        }
    }

    private fun simulateToolCallFlow() {
        postDelayed(300) {
            emitCall(
                "call_002",
                "TOOL_CALL",
                mapOf(
                    "name" to "app.getLocation",
                    "args" to emptyMap<String, Any?>()
                )
            )
        }
    }

    /**
     * Every offset is measured from when this method runs, not chained. The container fires at 300
     * ms, the text stream at 600, the five tokens at 800, 1200, 1600, 2000 and 2400, the surface
     * at 800+5*400+300 = 3100, and the finish at 3400.
     */
    private fun simulateRenderFlow() {
        // 模拟云端收到工具结果后下发渲染指令。
        // 此处为本地 Demo 的预置演示数据。
        val weatherContainerId = "ctn_weather_001"
        val weatherStreamId = "stm_weather_001"
        val weatherSurfaceId = "sf_weather_001"

        // 1. 创建容器
        postDelayed(300) {
            emitCall(
                weatherContainerId,
                "CREATE_CONTAINER",
                mapOf(
                    "container_id" to weatherContainerId,
                    "layout" to "vertical",
                    "slots" to listOf(
                        mapOf("slot_id" to "s1", "type" to "streaming_text"),
                        mapOf("slot_id" to "s2", "type" to "surface")
                    )
                )
            )
        }

        // 2. 开启流式文本通道
        postDelayed(600) {
            emitCall(
                weatherStreamId,
                "CREATE_TEXT",
                mapOf(
                    "stream_id" to weatherStreamId,
                    "container_id" to weatherContainerId,
                    "slot_id" to "s1"
                )
            )
        }

        // 3. 逐 token 流式推送天气预警文本
        val tokens = listOf("明天上海", "多云转小雨，", "气温 17~23℃，", "降雨概率 75%，", "建议带伞出行 ☂️")
        // postDelayed receives this value before the increment, so each token keeps its own offset
        // even though the variable keeps changing.
        var tokenDelay = 800L
        tokens.forEachIndexed { index, token ->
            postDelayed(tokenDelay) {
                // Each token gets a distinct callId suffixed with its index, and seq equals that
                // index. done is true only for the last token, which is index 4 here.
                emitCall(
                    "${weatherStreamId}_append_$index",
                    "APPEND_TEXT",
                    mapOf(
                        "stream_id" to weatherStreamId,
                        "seq" to index,
                        "text" to token,
                        "done" to (index == tokens.size - 1)
                    )
                )
            }
            tokenDelay += 400L
        }

        // 4. 渲染天气卡片
        postDelayed(800L + tokens.size * 400L + 300L) {
            // Components form a tree through parent_id under root. city_text binds its text
            // through a path into data_model, and the button's action carries an app.navigate tool
            // call.
            emitCall(
                weatherSurfaceId,
                "CREATE_SURFACE",
                mapOf(
                    "container_id" to weatherContainerId,
                    "slot_id" to "s2",
                    "surface_id" to weatherSurfaceId,
                    "status" to "completed",
                    "components" to listOf(
                        mapOf(
                            "id" to "root",
                            "component" to "card"
                        ),
                        mapOf(
                            "id" to "weather_col",
                            "component" to "vbox",
                            "parent_id" to "root"
                        ),
                        mapOf(
                            "id" to "city_text",
                            "component" to "text",
                            "parent_id" to "weather_col",
                            "props" to mapOf("text" to mapOf("path" to "/weather/city"))
                        ),
                        mapOf(
                            "id" to "btn_umbrella",
                            "component" to "button",
                            "parent_id" to "root",
                            "props" to mapOf("text" to "☂️ 建议带伞"),
                            "action" to mapOf(
                                "id" to "act_nav",
                                "name" to "navigate_to_search",
                                "trigger" to "click",
                                "tools" to listOf(
                                    mapOf(
                                        "name" to "app.navigate",
                                        "args" to mapOf(
                                            "schema" to "demoapp://search?q=下雨天穿搭推荐"
                                        )
                                    )
                                )
                            )
                        )
                    ),
                    "data_model" to mapOf(
                        "weather" to mapOf(
                            "city" to "上海",
                            "tempRange" to "17~23℃",
                            "condition" to "多云转小雨",
                            "rainProbability" to 75,
                            "umbrella" to true
                        )
                    )
                )
            )
        }

        // 5. 意图完结，退场（延迟到最后一个渲染元素之后）
        postDelayed(800L + tokens.size * 400L + 300L + 300L) {
            // Sent as SMART_RESULT with a fixed callId that does not depend on the intent that
            // triggered the flow.
            emitResult(
                "invoke_001",
                "INTENT_FINISH",
                "success",
                mapOf(
                    "container_id" to weatherContainerId
                )
            )
        }
    }

    /**
     * No token or runnable reference is kept, so disconnect does not cancel frames that are
     * already scheduled.
     */
    private fun postDelayed(delayMs: Long, block: () -> Unit) {
        handler.postDelayed({ block() }, delayMs)
    }

    companion object {
        private const val TAG = "MockTransport"

        /** 调试用 scenario JSON，设置后下次 USER_INTENT 会自动 replay */
        @JvmField
        var scenarioJson: String? = null

        private val gson = Gson()
    }
}
