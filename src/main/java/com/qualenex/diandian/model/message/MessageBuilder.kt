/*
 * Abstract base for builders of outgoing SendMessage objects. It holds shared header fields, whose
 * defaults are computed when the builder is created, and exposes fluent setters. Each subclass
 * assembles the message in build().
 */
package com.qualenex.diandian.model.message

import com.qualenex.common.utils.DeviceUtils
import com.qualenex.diandian.model.SendContext
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.model.UpMessageEvent
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.TraceIdUtil
import kotlin.random.Random

/**
 * 消息构建器基类
 */
abstract class MessageBuilder {

    /**
     * These defaults are evaluated once per builder instance. Separate builders get distinct ids
     * and timestamps, but reusing one builder repeats them unless the setters are called.
     */
    var uuid: String = generateUUID()
    var traceId: String = TraceIdUtil.generateTraceId()
    var timestamp: String = System.currentTimeMillis().toString()
    var event: String = UpMessageEvent.BatchChat.value  // 默认为批量聊天事件
    var context: SendContext = SendContext()
    var chatId: String? = null  // 聊天ID（若为空则使用缓存中的聊天ID）
    var packageId: String? = null
    var chatMode: Int? = null
    var clientChatId: String? = null
    var selectedSugType: String? = null

    companion object {
        /**
         * 生成消息UUID
         */
        fun generateUUID(): String {
            // Device id, millisecond time and a signed random int are joined with hyphens, so a
            // negative random value gives a double hyphen, e.g. "...-123--42".
            val deviceId = DeviceUtils.getDeviceId()
            val timestamp = System.currentTimeMillis()
            val randomValue = Random.Default.nextInt()
            return "$deviceId-$timestamp-$randomValue"
        }
    }

    /**
     * These setters return the base type, so a chain cannot reach subclass-specific setters
     * afterwards without a cast.
     */
    fun uuid(uuid: String): MessageBuilder = apply { this.uuid = uuid }
    fun traceId(traceId: String): MessageBuilder = apply { this.traceId = traceId }
    fun timestamp(timestamp: String): MessageBuilder = apply { this.timestamp = timestamp }
    fun event(event: String): MessageBuilder = apply { this.event = event }
    fun context(context: SendContext): MessageBuilder = apply { this.context = context }
    fun chatId(chatId: String): MessageBuilder = apply { this.chatId = chatId }
    fun chatMode(chatMode: Int?): MessageBuilder = apply { this.chatMode = chatMode }
    fun clientChatId(clientChatId: String?): MessageBuilder = apply { this.clientChatId = clientChatId }
    fun packageId(packageId: String?): MessageBuilder = apply { this.packageId = packageId }
    fun selectedSugType(selectedSugType: String?): MessageBuilder = apply { this.selectedSugType = selectedSugType }

    abstract fun build(): SendMessage

    /**
     * This is recomputed on every read, so an unset chatId follows whichever chat ChatCache
     * reports as active at that moment.
     */
    val effectiveChatId: String get() = chatId ?: ChatCache.instance.getActiveChatId()
}
