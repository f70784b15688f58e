package com.lorvodex.fortuna.smart

import com.lorvodex.fortuna.smart.validation.SchemaFieldRule

/**
 * 二级 payload 解码器（应用层扩展）。
 *
 * 由业务注册的解码器把任意 JSON 转译成 SmartPayload。
 */
interface IFortunaPayloadDecoder {

    /** 把任意 JSON 结构转译成 SmartPayload；无法解码时返回 null。 */
    fun decodePayload(payload: Map<String, Any?>): SmartPayload?

    /**
     * 本扩展 type 对应的业务 schema。
     *
     * 返回 null 表示本扩展类型跳过 schema 校验。
     */
    val dataSchema: Map<String, SchemaFieldRule>? get() = null
}
